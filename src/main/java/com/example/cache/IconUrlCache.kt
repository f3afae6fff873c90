/*
 * Picks, preloads and loads author avatar and icon images through ImageLoader2, and keeps a
 * GreenDao table of AuthorCache records that hold a URL which loaded, plus a local path.
 * resolveAvatarUrl prefers a stored local file, then a stored URL. Otherwise it takes the next URL
 * from a per-id cursor and preloads it, saving a record only when that preload succeeds. The load
 * methods start a request on a view with a retry listener, which on failure calls back into
 * loadIcon, loadAvatars or loadUrls with a later URL. For author loads, the listener calls
 * removeAuthor once the list runs out.
 */
package com.example.cache

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.example.config.ActivityTracker
import com.example.config.AuthorCacheListener
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.Logger
import com.example.config.ThreadUtils
import com.example.config.model.AuthorCache
import com.example.config.model.AuthorCacheDao
import com.example.config.model.Girl
import com.example.config.model.util.GreenDaoManager
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * IconUrlCache - 头像/图标URL缓存管理器
 *
 * 持久化数据结构：AuthorCache (GreenDao)
 *   - authorId:    作者ID
 *   - url:         预加载成功的图片URL（在线URL）
 *   - path:        本地文件路径
 *   - updateTime:  更新时间戳
 *
 * 预加载使用 Glide diskCacheStrategy.ALL
 */
class IconUrlCache {

    private val TAG =  "IconUtil"

    /**
     * 内存缓存：authorId -> 图片URL，通过 getLoadedUrls() 对外提供
     */
    private val loadedUrls = ConcurrentHashMap<String, String>()

    private val urlById = ConcurrentHashMap<String, String>()

    /**
     * 预加载成功的 authorId -> 图片URL
     */
    private val urlMap = ConcurrentHashMap<String, String>()

    /**
     * 重试索引：authorId -> 当前使用的列表下标
     * 首次选择 list[0]，之后依次 list[1], list[2]...
     */
    private val indexById = ConcurrentHashMap<Int, Int>()

    /**
     * 返回传入的URL
     *
     * @param id   作者ID
     * @param url  图片URL
     */
    @Synchronized
    fun normalizeUrl(id:String, url: String): String {
        return url
    }

    /**
     * The lock covers only building and starting the request; the listener below runs later,
     * outside the lock, once Glide finishes.
     */
    @Synchronized
    private fun preloadImage(id: String, url: String) {
        Logger.d("url,5: ", "$id,$url")
        // DiskCacheStrategy.ALL writes both the source data and the decoded result to disk, so a
        // later load of this URL can be served from disk; preload() loads without a view.
        ImageLoader2.with(ActivityTracker.getAppContext())
            .load(ImageUrlModel(url))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    Logger.d(TAG, "failed,id:$id,$url")
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // The database write runs off the callback thread, while urlMap is updated at
                    // once.
                    ThreadUtils.runInBackground { saveAuthorCache(id, url) }
                    urlMap[id] = url
                    Logger.d(TAG, "success,id:$id,$url")
                    // Returning false lets Glide also notify the preload target, which then clears
                    // the request.
                    return false
                }
            }).preload()
    }

    /**
     * Updates the first stored record for the author, or fills a new AuthorCache when there is
     * none, setting url and updateTime; path is left as it was. Without a DAO nothing is written.
     */
    private fun saveAuthorCache(id: String, url: String) {
        val query = getAuthorCacheDao()?.queryBuilder()
        query?.where(AuthorCacheDao.Properties.AuthorId.eq(id.toString()))
        val list = query?.build()?.list()
        val cache: AuthorCache? = if (list.isNullOrEmpty()) {
            AuthorCache()
        } else {
            list[0]
        }
        cache?.authorId = id.toString()
        cache?.url = url
        cache?.updateTime = System.currentTimeMillis()
        getAuthorCacheDao()?.insertOrReplace(cache)
    }

    /**
     * 解析并返回头像显示用的URL
     *
     * @param id         作者ID
     * @param orderById  头像URL列表
     * @return           返回要加载的URL，决策优先级：
     *                   1. 磁盘缓存 + 文件存在 → 使用本地文件URL (file://)
     *                   2. 磁盘缓存 + 无文件 → 使用在线URL
     *                   3. 无缓存 → 按重试索引从列表中取URL并预加载
     */
    fun resolveAvatarUrl(id: String, orderById: ArrayList<Girl.AvatarBean>): String {
        // Ids that are not numeric, such as "abc", and ids of zero or less, such as "0", return an
        // empty string and start no preload.
        val authorId = id.toIntOrNull() ?: return ""
        if(authorId <= 0) return ""

        // 查磁盘缓存
        val query = authorCacheDao?.queryBuilder()
        query?.where(AuthorCacheDao.Properties.AuthorId.eq(id.toString()))
        val result = query?.build()
        // A null result means there is no DAO; it is handled like a cache miss.
        if (result == null) {
            val nextUrl = nextIconUrl(id.toIntOrNull() ?: 0,orderById)
            preloadImage(id,nextUrl)
            return nextUrl
        }
        val list = result.list()
        if (list.isNullOrEmpty()) {
            // Each miss moves the author's cursor on, so repeated calls for an uncached author
            // walk down orderById until a preload succeeds and its record is saved.
            val nextUrl = nextIconUrl(id.toIntOrNull() ?: 0,orderById)
            preloadImage(id,nextUrl)
            return nextUrl
        }
        val cache = list[0]

        // A blank path, or a file that no longer exists, falls back to the stored online URL.
        if (cache.path.isNullOrBlank() || !File(cache.path).exists()) {
            return cache.url
        }
        return "file://${cache.path}"
    }

    /**
     * 获取下一个URL
     * 第一次调用返回列表第1个，后续逐个递进，超出列表时返回空字符串
     */
    private fun nextIconUrl(id: Int, orderById: ArrayList<Girl.AvatarBean>): String {
        // This is a per-id cursor into orderById. With three entries, successive calls return [0],
        // [1], [2], then "" from then on, with the cursor held at 2. An empty list returns "" from
        // the first call.
        val idx = indexById[id]
        val nextIconUrl = if(idx == null) {
            indexById[id] = 0
            orderById.getOrNull(0)?.url ?: ""
        }else {
            val newIndex = idx+1
            if (orderById.size > newIndex) {
                indexById[id] = newIndex
                orderById[newIndex].url
            }else {
                ""
            }
        }
        return nextIconUrl
    }

    /**
     * 获取内存缓存的URL映射（用于UI层直接查询）
     */
    fun getLoadedUrls(): ConcurrentHashMap<String, String> = loadedUrls

    /**
     * 加载图标图片，失败时依次重试列表中的后续URL
     * @param testUrl 要加载的URL
     * @param id      当前作者id
     * @param urls    可重试的URL列表
     */
    fun loadIcon(testUrl: String?,
                 id: Int,
                 urls: ArrayList<String>?,
                 view: ImageView,
                 requestOption: RequestOptions,
                 transitionOptions: DrawableTransitionOptions
    ) {
        // A null or empty URL shows the default round icon with no listener, so nothing is
        // retried.
        if (testUrl.isNullOrEmpty()) {
            ImageLoader2.with(ActivityTracker.getAppContext())
                .load(R.drawable.default_icon_round)
                .apply(requestOption)
                .transition(transitionOptions)
                .into(view)
        } else {
            // The listener receives the full urls list and the id so it can call loadIcon again
            // with the next entry.
            ImageLoader2.with(ActivityTracker.getAppContext())
                .load(ImageUrlModel(testUrl))
                .listener(
                    IconRetryListener(
                        testUrl, urls, this, id, view, requestOption,
                        transitionOptions, id.toLong()
                    )
                )
                .apply(requestOption)
                .transition(transitionOptions)
                .into(view)
        }
    }

    /**
     * 加载头像（带重试机制）
     *
     * 加载失败后，从列表第2个开始依次重试
     */
    fun loadAvatars(
        url: String?,
        key: String?,
        columnUrl: ArrayList<Girl.AvatarBean>?,
        imageView: ImageView,
        options: RequestOptions,
        transition: DrawableTransitionOptions
    ) {
        // With no URL, the options' placeholder is shown, or the default round icon when no
        // placeholder is set, with no listener or transition.
        if (url.isNullOrEmpty()) {
            val defaultResId = if (options.placeholderId > 0) options.placeholderId else R.drawable.default_icon_round
            ImageLoader2.with(ActivityTracker.getAppContext())
                .load(defaultResId)
                .apply(options)
                .into(imageView)
            return
        }

        // 占位图请求，用作缩略图
        val placeholderId = options.placeholderId
        // This request is shown as a thumbnail while the main request loads.
        val placeholderRequest = ImageLoader2.with(ActivityTracker.getAppContext())
            .load(placeholderId)
            .apply(options)
        val avatars = columnUrl ?: ArrayList<Girl.AvatarBean>()
        var last = -1
        var current = -1

        // Finds where url sits in columnUrl; current stays -1 when url is absent or the list is
        // null.
        for (avatar in avatars) {
            if (url == avatar.url && columnUrl != null) {
                current = columnUrl.indexOf(avatar)
            }
        }

        var errorId = options.errorId
        if (errorId == 0) {
            errorId = R.drawable.default_icon_round
        }
        val errorRequest = ImageLoader2.with(ActivityTracker.getAppContext())
            .load(errorId)
            .apply(options)
        // errorRequest is attached only when current equals the list size, or equals last (-1)
        // when columnUrl is null. A found index is always below the size, so only a null list gets
        // it, e.g. null: -1 == -1. In every other case failures are left to AvatarRetryListener.
        val mainRequest = ImageLoader2.with(ActivityTracker.getAppContext())
            .load(ImageUrlModel(url))
            .error(if (current != (columnUrl?.size ?: last)) null else errorRequest)
            .thumbnail(placeholderRequest)

        // A key that is not a number gives 0 as the listener's numeric id; the key string itself
        // is still passed on for removeAuthor.
        val longKey = key?.toLongOrNull() ?: 0L
        mainRequest.listener(
            AvatarRetryListener(url, columnUrl, this, key, imageView, options, transition, longKey)
        ).apply(options).into(imageView)
    }

    /**
     * 带回调的头像加载
     *
     * @param imageUrl    当前显示的URL
     * @param idNubmer    作者ID
     * @param imageUrls   所有可用URL
     * @param view        目标ImageView
     * @param options     Glide选项
     * @param transition  过渡动画
     * @param callback    成功/失败回调
     */
    fun loadAvatarsWithCallback(
        imageUrl: String?,
        idNubmer: String?,
        imageUrls: ArrayList<Girl.AvatarBean>?,
        view: ImageView,
        options: RequestOptions,
        transition: DrawableTransitionOptions,
        callback: AuthorCacheListener.Callback
    ) {
        // A null or empty URL shows the default round icon and returns without calling callback.
        if (imageUrl.isNullOrEmpty()) {
            ImageLoader2.with(ActivityTracker.getAppContext())
                .load(R.drawable.default_icon_round)
                .apply(options)
                .into(view)
            return
        }

        val placeholderId = options.placeholderId
        val placeholderRequest = ImageLoader2.with(ActivityTracker.getAppContext())
            .load(placeholderId)
            .apply(options)
        val urlList = imageUrls ?: ArrayList()
        var imageIndex = -1
        var errorIndex = -1

        // Same lookup and error-request rule as loadAvatars, so errorRequest is attached only when
        // imageUrls is null.
        for (url in urlList) {
            if (imageUrl == url.url && imageUrls != null) {
                imageIndex = imageUrls.indexOf(url)
            }
        }

        var errorId = options.errorId
        if (errorId == 0) {
            errorId = R.drawable.default_icon_round
        }
        val errorRequest = ImageLoader2.with(ActivityTracker.getAppContext())
            .load(errorId)
            .apply(options)
        val mainRequest = ImageLoader2.with(ActivityTracker.getAppContext())
            .load(ImageUrlModel(imageUrl))
            .error(if (imageIndex != (imageUrls?.size ?: errorIndex)) null else errorRequest)
            .thumbnail(placeholderRequest)

        val authorId = idNubmer?.toLongOrNull() ?: 0L
        // The callback listener covers only this first request; its retries go through
        // loadAvatars.
        mainRequest.listener(
            AvatarCallbackRetryListener(imageUrl, callback, imageUrls, this, idNubmer, view, options, transition, authorId)
        ).apply(options).into(view)
    }

    /**
     * 通用图片URL加载（带重试）
     */
    fun loadUrls(
        url: String?,
        id: String?,
        urls: ArrayList<String>?,
        imageView: ImageView,
        options: RequestOptions,
        transition: DrawableTransitionOptions
    ) {
        // A null or empty URL shows the default round icon with the given transition and no
        // listener.
        if (url.isNullOrEmpty()) {
            ImageLoader2.with(ActivityTracker.getAppContext())
                .load(R.drawable.default_icon_round)
                .apply(options)
                .transition(transition)
                .into(imageView)
            return
        }

        // 占位图请求，用作缩略图
        val placeholderId = options.placeholderId
        val placeholderRequest = ImageLoader2.with(ActivityTracker.getAppContext())
            .load(placeholderId)
            .apply(options)
            .transition(transition)

        // Plain strings are compared here, so urlIndex is the first equal string's index; with
        // urls null the loop does not run.
        val urlList = urls ?: ArrayList()
        var urlIndex = -1
        var errorIndex = -1

        for (u in urlList) {
            if (url == u) {
                urlIndex = urls?.indexOf(u) ?: -1
            }
        }

        var errorId = options.errorId
        if (errorId == 0) {
            errorId = R.drawable.default_icon_round
        }
        val errorRequest = ImageLoader2.with(ActivityTracker.getAppContext())
            .load(errorId)
            .apply(options)
            .transition(transition)

        Logger.d("url,4", url)
        // As in loadAvatars, errorRequest is attached only when urls is null, since a found
        // urlIndex is always below the size.
        val mainRequest = ImageLoader2.with(ActivityTracker.getAppContext())
            .load(ImageUrlModel(url))
            .error(if (urlIndex != (urls?.size ?: errorIndex)) null else errorRequest)
            .thumbnail(placeholderRequest)

        // UrlRetryListener gets the id string for removeAuthor and its numeric form, which is 0
        // when the id is not a number.
        val authorId = id?.toLongOrNull() ?: 0L
        mainRequest.listener(
            UrlRetryListener(url, urls, this, id, imageView, options, transition, authorId)
        ).apply(options).transition(transition).into(imageView)
    }

    /**
     * 删除该作者的第一条磁盘缓存记录
     */
    internal fun removeAuthor(authorId: String?) {
        // A null authorId becomes the string "null" in the query, so it matches only a record
        // stored under that text.
        val query = authorCacheDao?.queryBuilder()
        query?.where(AuthorCacheDao.Properties.AuthorId.eq(authorId.toString()))
        val result = query?.build() ?: return
        val list = result.list()
        if (!list.isNullOrEmpty()) {
            // Only the first matching record is deleted; any others stay.
            authorCacheDao?.delete(list[0])
        }
    }

    companion object {
        @Volatile
        private var instance: IconUrlCache? = null

        /**
         * Read once when the companion is initialised, so GreenDaoManager's session must be ready
         * before IconUrlCache is first used.
         */
        private var authorCacheDao: AuthorCacheDao? =
            GreenDaoManager.getInstance().getmDaoSession().authorCacheDao

        fun getInstance(): IconUrlCache {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = IconUrlCache()
                    }
                }
            }
            return instance!!
        }

        /**
         * saveAuthorCache goes through this getter, while resolveAvatarUrl and removeAuthor read
         * the field directly; both reach the same DAO.
         */
        fun getAuthorCacheDao(): AuthorCacheDao? {
            return authorCacheDao
        }
    }
}
