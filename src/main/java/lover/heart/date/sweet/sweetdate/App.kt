/*
 * Application subclass that sets up process-wide services in a fixed order before any activity
 * runs. attachBaseContext publishes the singleton and selects the Exo2 player kernel. onCreate
 * then initialises storage, screen adaptation, the device id and coin and product config. On a
 * first run it also starts an install-referrer query, and ReferrerListener stores that referrer
 * and passes it to the HTTP interceptor and analytics. Crash reporting, player options and the
 * video cache start 500 ms later in initSdks, while Facebook and Branch start synchronously.
 * onLowMemory and onTrimMemory release image caches when the system asks.
 */
package lover.heart.date.sweet.sweetdate

import android.app.ActivityManager
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.os.RemoteException
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse
import com.android.installreferrer.api.InstallReferrerStateListener
import com.bumptech.glide.Glide
import com.example.cache.VideoCache
import com.example.config.ActivityTracker
import com.example.config.CommonConfig
import com.example.config.DeviceId
import com.example.config.DirectoryHelper
import com.example.config.ImageLoader2
import com.example.config.Logger
import com.example.config.SpUtils
import com.example.config.SystemUtil
import com.example.config.ToastUtils
import com.example.config.base.SoundManager
import com.example.config.config.PrefKeys
import com.example.config.config.StoreKeys
import com.example.config.config.TranssionKeys
import com.example.config.stats.ApiManager
import com.example.config.stats.RequestInterceptor
import com.example.config.log.umeng.log.SensorsLogUtils
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import io.branch.referral.Branch
import lover.heart.date.sweet.sweetdate.hack.AlarmScheduler
import lover.heart.date.sweet.sweetdate.utils.CrashHandler
import com.example.config.ThreadUtils
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

class App : Application() {
    companion object {
        /**
         * Assigned in attachBaseContext, the earliest callback, so onCreate, isMainProcess and any
         * other caller can read it. Reading it before that throws
         * UninitializedPropertyAccessException, and the private setter keeps every assignment
         * inside this class.
         */
        lateinit var instance: App
            private set
        // 使用 const 定义编译时常量字符串，更高效。
        private const val TAG = "App"
    }

    /**
     * 基础上下文初始化。
     * 这是 Application 被创建时调用的第一个方法。
     * @param base 基础上下文
     */
    override fun attachBaseContext(base: Context) {
        // 设置全局应用上下文
        ActivityTracker.setAppContext(this)
        instance = this

        // 设置播放器内核
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)

        super.attachBaseContext(base)
    }

    /**
     * 判断应用进程是否处于前台。
     * @return 如果应用进程处于前台，则返回 true；否则返回 false。
     */
    fun isMainProcess(): Boolean {
        // 直接获取 ActivityManager 实例
        val am = instance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        // 获取当前正在运行的进程列表
        val runningProcesses = am.runningAppProcesses

        // 如果无法获取进程列表，返回 false
        if (runningProcesses.isNullOrEmpty()) {
            // A null or empty process list is treated as not foreground rather than as an error.
            return false
        }

        // 遍历进程列表，寻找当前应用的前台进程
        for (procInfo in runningProcesses) {
            // Only processes at exactly IMPORTANCE_FOREGROUND are considered. For example, this
            // package's process at IMPORTANCE_VISIBLE still returns false.
            if (procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // 如果找到与当前应用包名匹配的前台进程
                val foregroundProcessName = procInfo.processName
                // The process name must equal the package name exactly, so a secondary process
                // named "<package>:something" never matches.
                if (foregroundProcessName == instance.packageName) {
                    return true
                }
            }
        }

        // 如果没有找到匹配的前台进程
        return false
    }

    /**
     * 应用创建时的主要初始化入口。
     */
    override fun onCreate() {
        // 初始化 MMKV 键值对存储
        MMKV.initialize(this, MMKVLogLevel.LevelError)
        ActivityTracker.init(this)

        // 调用父类的 onCreate
        super.onCreate()
        DirectoryHelper.initRootPath(this)
        CommonConfig.instance.reportUmengLog()

        AutoSize.checkAndInit(this) //这个初始化顺序很靠前。

        // 获取设备ID
        val deviceId = DeviceId.getDeviceId()
        Logger.log(TAG, "init1: $deviceId")

        RequestInterceptor.getOsVersionKey()

        CommonConfig.instance.loadCoinBalance()
        CommonConfig.instance.fetchChatProducts(true)

        // 检查是否为首次打开应用
        if (!SpUtils.getInstances().getBoolean(PrefKeys.getFirstOpenKey(), false)) {
            // 如果是首次打开，则请求安装来源信息
            this.requestInstallReferrer()
        }

        // 配置自定义 AutoSize 策略
        AutoSizeConfig.getInstance().isCustomFragment = true

        // 延迟初始化一些 SDK
        ThreadUtils.postDelayed({
            // initSdks runs from a task posted 500 ms after this point. The crash handler, Bugly
            // and the VideoCache manager are therefore not yet installed while the rest of
            // onCreate runs, including the Facebook and Branch setup below.
            initSdks()
        }, 500L)

        // 设置视频播放类型
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)

        SoundManager.INSTANCE.init(this)

        // 初始化 Facebook SDK
        initFacebook()

        // 尚未保存设备ID时，将其持久化
        val currentDeviceId = SpUtils.getInstances().getString(PrefKeys.ConfigKeys.getDeviceIdKey(), "")
        // The id read at the top of onCreate is written only when no non-blank id is stored yet,
        // so an id saved on an earlier launch is never overwritten.
        if (currentDeviceId.isNullOrBlank()) {
            SpUtils.getInstances().putString(PrefKeys.ConfigKeys.getDeviceIdKey(), deviceId)
        }

        // 初始化 Branch SDK
        initBranch()
        AlarmScheduler.reschedule(this)

    }

    /**
     * Runs once from the delayed task in onCreate. The crash handler is installed before Bugly
     * starts. Then the player options are applied, and Exo2 is selected again together with
     * VideoCache as the player cache manager.
     */
    private fun initSdks() {
        // 集中式的 SDK 初始化，便于管理

        // 初始化崩溃处理程序和日志记录器
        val crashHandler = CrashHandler.getInstance()
        crashHandler.install(applicationContext)

        // 初始化 Bugly
        if ("YOUR_BUGLY_APP_ID".isNotEmpty()) { // 检查 Bugly Key 是否存在
            // The same DeviceId value is given to Bugly both as the strategy's device id and as
            // the user id, matching the id that onCreate persists.
            val strategy = CrashReport.UserStrategy(applicationContext)
            strategy.deviceID = DeviceId.getDeviceId() // 传入设备ID
            // The third argument keeps Bugly's debug mode off.
            CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false, strategy)
            CrashReport.setUserId(DeviceId.getDeviceId())
        }

        // 配置视频播放器
        configurePlayer()

        // 初始化播放器组件
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        com.shuyu.gsyvideoplayer.cache.CacheFactory.setCacheManager(VideoCache::class.java)
    }

    /**
     * 初始化 GSYVideoPlayer 的播放器设置。
     */
    private fun configurePlayer() {
        // The list replaces the manager's whole option list. A probesize of 128000 bytes limits
        // how much input is read to detect the stream format, and packet-buffering 0 turns packet
        // buffering off.
        val options: MutableList<VideoOptionModel> = mutableListOf()

        // 格式探测大小，加快首次播放速度
        options.add(VideoOptionModel(1, "probesize", (128000))) // 128000 字节

        // 关闭 packet-buffering
        options.add(VideoOptionModel(4, "packet-buffering", 0))

        // --- 应用配置 ---
        com.shuyu.gsyvideoplayer.GSYVideoManager.instance().setOptionModelList(options)
    }

    /**
     * 内存警告回调。
     * 当系统可用内存不足时会调用此方法。
     */
    override fun onLowMemory() {
        super.onLowMemory()
        // A low-memory callback always clears ImageLoader2's memory cache completely, whereas
        // onTrimMemory passes the level on and lets ImageLoader2 decide.
        ImageLoader2.getManager(this).clearMemory()
        Logger.log("imageCache", "on low memory")
    }

    /**
     * 内存修剪回调。
     * 当系统认为当前应用可以释放一些内存时调用。
     * @param level 内存修剪级别，可以根据不同级别执行不同程度的清理。
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_UI_HIDDEN is 20, so the running-state levels 5, 10 and 15 and UI_HIDDEN
        // itself clear Glide's memory cache. The background levels 40, 60 and 80 skip this branch.
        // For example, level 15 clears Glide's cache and level 80 does not.
        if(level <= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) { // TRIM_MEMORY_UI_HIDDEN (20)
            // 清除 Glide 内存缓存
            Glide.get(this).clearMemory()
        }
        // Runs for every level, whether or not Glide was cleared above.
        ImageLoader2.getManager(this).trimMemory(level)
        Logger.log("imageCache", "ontrimemory$level")
    }


    /**
     * 获取 Google Play 安装来源 (Install Referrer)。
     */
    private fun requestInstallReferrer() {
        // Google Play Install Referrer API 的客户端实例
        val referrerClient = InstallReferrerClient.newBuilder(this).build()

        // startConnection returns at once and the result arrives later in ReferrerListener, which
        // is responsible for ending the connection. Only SecurityException is caught here.
        try {
            // 建立与 Play 商店的连接并监听状态变化
            referrerClient.startConnection(ReferrerListener(referrerClient))
        } catch (e: SecurityException) {
            // 捕获安全异常
            e.printStackTrace()
        }
    }

    /**
     * Runs synchronously during onCreate. The SDK is initialised first, then auto-init and
     * automatic app event logging are turned on, debug output stays off and APP_EVENTS logging
     * behaviour is added.
     */
    private fun initFacebook() {
        FacebookSdk.sdkInitialize(this)
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.fullyInitialize()
        FacebookSdk.setAutoLogAppEventsEnabled(true)
        // 设置为 true 可以在 Logcat 中看到 Facebook SDK 的详细日志，方便调试。
        FacebookSdk.setIsDebugEnabled(false)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
    }

    /**
     * 初始化 Branch SDK
     */
    private fun initBranch() {
        // When SystemUtil.isAvailable() returns false, Branch is not set up at all on this launch.
        if (SystemUtil.isAvailable()) {
            // 初始化 Branch
            Branch.getAutoInstance(this);

            if ("" == StoreKeys.getTranssionStore()) {
                Branch.getInstance().setPreinstallCampaign(StoreKeys.getTranssionStore())
                Branch.getInstance().setPreinstallPartner(TranssionKeys.getTranssionAlias())
            }
        }
    }

    /**
     * 监听器，用于处理安装来源服务的连接和响应。
     */
    class ReferrerListener(private val client: InstallReferrerClient) : InstallReferrerStateListener {
        /**
         * Each of the three handled response codes ends the client connection. Any other code
         * falls through the when without any action.
         */
        override fun onInstallReferrerSetupFinished(responseCode: Int) {
            when (responseCode) {
                // 连接成功
                InstallReferrerResponse.OK -> {
                    try {
                        val details = client.installReferrer

                        val referrerString = details.installReferrer
                        // A null or blank referrer stores nothing, so the first-open flag stays
                        // false and onCreate requests the referrer again on the next launch.
                        if (referrerString != null && referrerString.isNotBlank()) {
                            // 读取已存储的渠道key
                            val referrerKey = SpUtils.getInstances().getString(PrefKeys.ConfigKeys.getInstallReferrerKey(), "")
                            // Values are written only when no referrer was stored before, so a
                            // later response never overwrites the first one. The first-open flag
                            // set here stops onCreate from querying again. The interceptor call is
                            // skipped when getHttpInterceptor returns null.
                            if (referrerKey.isNullOrBlank()) {
                                // 首次安装，存储首次打开标记
                                SpUtils.getInstances().putBoolean(PrefKeys.getFirstOpenKey(), true)

                                // 存储渠道key
                                SpUtils.getInstances().putString(PrefKeys.ConfigKeys.getInstallReferrerKey(), details.installReferrer)

                                // 将渠道传给后端api拦截器
                                ApiManager.getHttpInterceptor()?.setReferrer(details.installReferrer)

                                // 同步神策统计参数
                                SensorsLogUtils.registerSuperProperties()

                                Logger.e(TAG, "InstallReferrer:${details.installReferrer}")
                            }
                        }

                        // The debug toast is posted for every OK response, whether or not anything
                        // was stored.
                        ToastUtils.postDebugToast("$details")

                        // 关闭连接，释放资源
                        client.endConnection()
                    } catch (e: RemoteException) {
                        // 捕获服务远程异常
                        e.printStackTrace()
                        // The connection is also ended when reading the referrer throws.
                        client.endConnection()
                    }
                }
                // 服务不可用
                InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                    Logger.log(TAG, "SERVICE_UNAVAILABLE")
                    client.endConnection()
                }
                // 功能不支持
                InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                    Logger.log(TAG, "FEATURE_NOT_SUPPORTED")
                    client.endConnection()
                }
            }
        }

        /**
         * Only logs the disconnect, with no reconnect. The referrer is read again only on a later
         * launch where the first-open flag is still false.
         */
        override fun onInstallReferrerServiceDisconnected() {
            Logger.log(TAG, "onInstallReferrerServiceDisconnected")
        }
    }
}
