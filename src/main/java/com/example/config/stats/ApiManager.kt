/*
 * Wraps every endpoint of the Retrofit Api interface behind one process-wide singleton. init
 * builds the OkHttp client and Retrofit instance once, and resetApi can swap in a new one for
 * another base URL. Most methods send the request on the io scheduler and deliver results on the
 * main thread. A method then either hands the stream to a caller's Observer, returns it
 * unsubscribed, or subscribes here and applies the answer itself. Self-handled answers write into
 * CommonConfig.instance (the count in pageIndex, VIP state, order number, assistant chat) and
 * announce changes as RxBus string events.
 */
package com.example.config.stats

import android.annotation.SuppressLint
import com.example.config.CommonConfig
import com.example.config.ToastUtils
import com.example.config.RxSchedulers
import com.example.config.UdidUtils
import com.example.config.FirebaseTracker
import com.example.config.config.ConfigKeys
import com.example.config.config.DialogKeys
import com.example.config.config.OneTwoThreeCodes
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.model.ChatProducts
import com.example.config.model.CoinLog
import com.example.config.model.CoinResponse
import com.example.config.model.CommentModelData
import com.example.config.model.CommonResponse
import com.example.config.model.CommonResponseT
import com.example.config.model.ConfigModel
import com.example.config.model.ConsumeLogModel
import com.example.config.model.GiftHistoryModel
import com.example.config.model.GirlList
import com.example.config.model.HistoryListModel
import com.example.config.model.LoginModel
import com.example.config.model.MatchChatGirl
import com.example.config.model.PayOrderModel
import com.example.config.model.PurchaseDataModel
import com.example.config.model.RankListModel
import com.example.config.model.RelationList
import com.example.config.model.SendModel
import com.example.config.model.SignInDoneModel
import com.example.config.model.SignModel
import com.example.config.model.SkuModel
import com.example.config.model.SubstepDetail
import com.example.config.model.TagData
import com.example.config.model.TagItemListData
import com.example.config.model.TagList
import com.example.config.model.VideoListModel
import com.example.config.model.WhatsAppResponse
import com.example.config.model.live.MatchUserRespModel
import com.example.config.model.square.SquareSendBean
import com.example.config.model.square.SquareSendComment
import com.example.config.net.api.Api
import com.hwangjr.rxbus.RxBus
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Lint's CheckResult warning is silenced for the whole object because many methods subscribe with
 * lambdas or anonymous observers and keep no Disposable; those requests run until they finish, and
 * clearDisposables does not reach them.
 */
@SuppressLint("CheckResult")
object ApiManager {

    /**
     * One 5000 ms limit applied separately to connect, write and read, in both init and resetApi;
     * each phase has its own clock, so a whole call can take longer than 5000 ms.
     */
    private const val TIMEOUT_MS = 5000L
    /**
     * Minimum gap for reportPay: a report is sent only when more than 3000 ms have passed since
     * the last one was sent; calls inside the gap are dropped, not queued.
     */
    private const val PAY_REPORT_INTERVAL_MS = 3000L

    /**
     * Time in ms of the last report that reportPay sent; starting at 0 means the first call is
     * always sent, since the current time is far beyond 3000.
     */
    private var lastPayReportTime = 0L

    /**
     * Last installment detail stored by loadInstallmentDetail; a single entry that is not keyed by
     * activity id, so within the cache window any activityId is answered with whatever detail was
     * stored last.
     */
    private var cachedInstallmentDetail: SubstepDetail? = null
    /**
     * When the cached detail was last marked fresh; stays 0 until a response arrives with no day
     * about to become claimable, and is left unchanged otherwise so that the next call fetches
     * again.
     */
    private var installmentCacheTime = 0L
    /**
     * Tag list from the first successful getTagList; nothing in this object clears it, so once it
     * is non-null every later getTagList call answers from memory for the rest of the process.
     */
    private var cachedTagList: ArrayList<TagList>? = null

    private val TAG = javaClass.simpleName
    /**
     * Public container that callers can add their subscriptions to; it is created on first access,
     * and clearDisposables or release empties it.
     */
    val disposables: CompositeDisposable by lazy { CompositeDisposable() }
    /**
     * Name of the system property that points the client at another server, such as the backend
     * stand-in on this machine (set by the start command and the tests). When it is set, it
     * replaces both base URLs below.
     */
    const val BASE_URL_PROPERTY = "api.base.url"

    /**
     * Read once while the object initializes, so the system property has to be set before anything
     * first touches ApiManager; changing it later has no effect on this value.
     */
    private val defaultBaseUrl: String = System.getProperty(BASE_URL_PROPERTY) ?: "https://api.app.example"

    /**
     * Same property and same fallback as defaultBaseUrl, so the two values are equal and the
     * useAlternateBaseUrl choice in init leads to the same host.
     */
    private val alternateBaseUrl: String = System.getProperty(BASE_URL_PROPERTY) ?: "https://api.app.example"
    /**
     * Replaced by resetApi together with the client, so a reference taken from getHttpInterceptor
     * before a reset belongs to the old client and sees none of the new client's requests.
     */
    private var httpInterceptor = RequestInterceptor()

    /**
     * Returns the object itself, so ApiManager.instance and ApiManager are the same singleton.
     */
    val instance: ApiManager
        get() = this

    fun getDefaultBaseUrl(): String = defaultBaseUrl

    fun getAlternateBaseUrl(): String = alternateBaseUrl

    /**
     * Declared nullable but always returns the current interceptor, which is assigned at its
     * declaration and again in resetApi.
     */
    fun getHttpInterceptor(): RequestInterceptor? = httpInterceptor

    /**
     * service() and getService() both read api at the moment of the call, so they return the new
     * interface after resetApi; a copy kept from before a reset still points at the old client.
     */
    fun service(): Api = api

    fun getService(): Api = api

    /**
     * Only this object assigns it: once in init and again on each resetApi.
     */
    var api: Api
        private set

    /**
     * Property initializers and init blocks run in the order written, so this block relies on
     * httpInterceptor and both base URLs being declared above it.
     */
    init {
        // resetApi builds an identical client, so a change to this interceptor, listener or
        // timeout chain has to be made in both places for reset clients to behave the same.
        val client = OkHttpClient.Builder()
            .addInterceptor(httpInterceptor)
            .eventListenerFactory(RequestTimingListener.FACTORY)
            .connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .writeTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .build()

        // The base URL is chosen once from useAlternateBaseUrl(); flipping that setting later has
        // no effect until resetApi builds a new instance. Retrofit's builder throws if a base URL
        // with a path does not end in a slash, which would make the whole object fail to
        // initialize.
        val retrofit = Retrofit.Builder()
            .baseUrl(
                if (ConfigKeys.CacheKeyDefaults.useAlternateBaseUrl()) {
                    alternateBaseUrl
                } else {
                    defaultBaseUrl
                }
            )
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()))
            .addConverterFactory(ResultConverterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) // 支持RxJava
            .build()

        // Every wrapper below calls through this instance until resetApi replaces it.
        api = retrofit.create(Api::class.java)
    }

    /**
     * subscribeOn still moves the request to io even though it sits after observeOn, and observeOn
     * keeps callback delivery on the main thread; swapping these two lines would not change either
     * thread.
     */
    fun getFreeCoins(phone: String, code: String, callback: CallbackSingleObserver<CommonResponse>) {
        api.getFreeCoins(phone, code)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(callback)
    }

    /**
     * doOnError sits before observeOn, so the failure is logged on the io thread first and then
     * still reaches observer.onError on the main thread; doOnError does not swallow it.
     */
    fun fetchVideoList(
        pageSize: Int,
        pageNum: Int,
        authorId: String,
        observer: Observer<VideoListModel>,
        videoId: String,
        isLive: Boolean
    ) {
        api.fetchVideoList(pageSize, pageNum, authorId, videoId, isLive)
            .subscribeOn(Schedulers.io())
            .doOnError { onFetchVideoListError(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Swaps the whole client for one pointed at url, ignoring both base URL fields and the
     * alternate setting. Observables already created from the old api keep using the old client
     * even if subscribed after the reset; only calls made through api afterwards use the new one.
     */
    fun resetApi(url: String) {
        // Assigned before the client is built so that getHttpInterceptor and the new client share
        // the same new interceptor.
        httpInterceptor = RequestInterceptor()
        val retrofit = Retrofit.Builder()
            .baseUrl(url)
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(httpInterceptor)
                    .eventListenerFactory(RequestTimingListener.FACTORY)
                    .connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .writeTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()))
            .addConverterFactory(ResultConverterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        api = retrofit.create(Api::class.java)
    }

    fun loadGirlGiftList(
        roomId: String,
        pageSize: Int,
        pageNum: Int,
        observer: Observer<GiftHistoryModel>
    ) {
        api.loadGirlGiftList(roomId, pageSize, pageNum)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Returns a cold stream: no request goes out until the caller subscribes, and each
     * subscription sends it again.
     */
    fun getGirlReceived(girlUdid: String, type: String): Observable<RankListModel> {
        return api.getGirlReceived(girlUdid, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun loadHotGirlList(observer: Observer<GirlList>) {
        api.loadHotGirlList()
            .subscribeOn(Schedulers.io())
            .doOnError { onLoadHotGirlListError(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * The caller's map is sent as given; nothing is added here, unlike the methods that insert
     * UdidUtils.udid.
     */
    fun payOrder(map: Map<String, String>): Observable<CommonResponseT<PayOrderModel>> {
        return api.payOrder(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getILikeList(pageSize: Int, pageNum: Int, observer: Observer<GirlList>) {
        api.getILike(pageSize, pageNum)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun getRankList(tabType: String, rankType: String): Observable<RankListModel> {
        return api.getRankList(tabType, rankType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getLikeMeList(observer: Observer<GirlList>) {
        api.getLikeMe()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * type defaults to 0 when the caller leaves it out.
     */
    fun getRelationList(
        start: Int,
        pageSize: Int,
        type: Int = 0,
    ): Observable<RelationList> {
        return api.getRelationList(start, pageSize, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun loadRecGirlList(
        type: String,
        pageSize: Int,
        pageNum: Int,
        area: String,
        tagCommon: String,
        observer: Observer<GirlList>
    ) {
        // UdidUtils.udid is read at call time and sent as the second argument, ahead of the paging
        // values.
        api.loadRecGirlList(
            type,
            UdidUtils.udid,
            pageSize,
            pageNum,
            area,
            tagCommon
        )
            .subscribeOn(Schedulers.io())
            .doOnError { onLoadRecGirlListError(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Cold stream like getGirlReceived; the caller's subscription sends the request.
     */
    fun getSignList(ifRFM: Boolean): Observable<SignModel> {
        return api.getSignList(ifRFM)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun loginOrRegister(
        user_name: String,
        password: String,
        oriUdid: String,
        isPhoneRegister: Boolean,
        callback: CallbackSingleObserver<LoginModel>
    ) {
        // Same observeOn-then-subscribeOn order as getFreeCoins, with the same threads: request on
        // io, callback on main.
        api.loginOrRegister(user_name, password, oriUdid, isPhoneRegister)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(callback)
    }

    /**
     * The error is logged under URL10 on the io thread and then still passed to whoever
     * subscribes.
     */
    fun matchUser(oriUdid: String, chosenArea: String): Observable<MatchUserRespModel> {
        return api.matchUser(oriUdid, chosenArea)
            .subscribeOn(Schedulers.io())
            .doOnError { onMatchUserError(it) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Answers through returnDataAction in one of two ways: synchronously on the caller's thread
     * when the list is cached, or later on the main thread after a request. A failed request
     * passes cachedTagList, which at that point is normally still null.
     */
    fun getTagList(returnDataAction: (ArrayList<TagList>?) -> Unit) {
        // Any non-null list counts as cached, including an empty one, so an empty answer is never
        // fetched again.
        cachedTagList?.let {
            returnDataAction.invoke(it)
            return
        }

        api.getTagList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({ onTagItemListLoaded(returnDataAction,it)
                        }, { onTagItemListError(returnDataAction,it)})
    }

    fun addMoment(
        squareSendBean: SquareSendBean,
        observer: Observer<CommonResponse>
    ) {
        // The bean is sent as a JSON body, serialized with the shared Gson held by CommonConfig,
        // rather than as separate fields.
        val mediaType = MediaType.parse("application/json; charset=utf-8")
        val requestBody = RequestBody.create(
            mediaType,
            CommonConfig.instance.gson?.toJson(squareSendBean),
        )
        api.momentAdd(requestBody)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(observer)
    }

    /**
     * The result is handled here, not by the caller: non-zero codes and errors end without a toast
     * or event.
     */
    fun blockAuthor(authorId: String, authorType: String, action: String) {
        api.block(authorId, authorType, action)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CommonResponse> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: CommonResponse) {
                    if (t.code != 0) return
                    // Posted for every successful action, before the toast, carrying the action
                    // string so listeners can tell a block from a cancel.
                    RxBus.get().post("UPDATE_BLOCKED_STATE", action)
                    // Only DialogKeys.cancel takes the short toast; every other action value is
                    // treated as a block and also posts REPORT_AUTHOR with the author id.
                    if (action == DialogKeys.cancel){
                        ToastUtils.postToast("Success")
                    } else {
                        RxBus.get().post("REPORT_AUTHOR", authorId)
                        ToastUtils.postToast("Block her success")
                    }
                }

                override fun onError(e: Throwable) {
                }
                override fun onComplete() {
                }
            })
    }

    fun getWhatsappInfo(authorId: String, observer: Observer<WhatsAppResponse>) {
        api.getWhatsapp(authorId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Like matchUser, failures are logged (under URL12) before they reach the subscriber.
     */
    fun notifyGirl(
        girlUdid: String,
        like: Boolean,
        unlockedChatNum: Int,
    ): Observable<MatchChatGirl> {
        return api.notifyGirl(girlUdid, like, unlockedChatNum)
            .subscribeOn(Schedulers.io())
            .doOnError { onNotifyGirlError(it) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Gives resultCallback the cached detail without a request when the last fresh mark is at most
     * 180000 ms old; otherwise it fetches. Example: marked at 1000000 ms and called at 1150000 ms
     * gives 150000, so the cache answers synchronously; at 1190000 ms it is 190000, so a request
     * is sent. On failure or a non-zero code the callback is never called.
     */
    fun loadInstallmentDetail(activityId: Int, resultCallback: (SubstepDetail) -> Unit) {
        val currentTime = System.currentTimeMillis()
        val timeSinceLastCache = currentTime - installmentCacheTime
        // 缓存 3 分钟
        val minCacheTime = 3 * 60 * 1000

        // Carries the same 180000 ms window into onInstallmentDetailResponse, which uses it to
        // decide whether the new answer may be marked fresh.
        val minInterval = Ref.IntRef()
        minInterval.element = minCacheTime
        // A stored detail alone is not enough; the age check also has to pass, so a detail stored
        // without a fresh mark is fetched again.
        cachedInstallmentDetail?.let {
            if (timeSinceLastCache <= minCacheTime) {
                resultCallback(it)
                return
            }
        }
        api.installmentDetail(activityId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onInstallmentDetailResponse(resultCallback, minInterval, it) },
                { onInstallmentDetailError(it) })
    }

    /**
     * Both handlers are empty, so the answer and any failure end there.
     */
    fun playStart(
        girlId: String,
        callType: String,
        videoCallType: Int?
    ) {
        api.playStart(girlId, callType, videoCallType)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ onPlayStartSuccess(it) }, { onPlayStartError(it) })
    }

    /**
     * The answer sets the user's state (new user, phone-binding coins, the assistant's chat); a failure is logged under
     * URL2.
     */
    fun postInit(upload: Int, pageSize: Int, nickname: String, avatar: String, gender: String) {
        api.postInit(UdidUtils.udid, upload, pageSize, nickname, avatar, gender)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CommonResponse> {

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: CommonResponse) {
                    // A non-zero code leaves every CommonConfig value as it was and posts nothing.
                    if (t.code != 0) return
                    CommonConfig.instance.isNewUser = t.isNewUser
                    CommonConfig.instance.setBindPhoneCoins(t.bindPhoneCoins)
                    // The assistant's chat and its latest message time: its icon, row and red dot follow them.
                    if (t.zegoRoomId != CommonConfig.instance.zegoRoomId || t.latestAdminTime != CommonConfig.instance.latestAdminTime) {
                        CommonConfig.instance.zegoRoomId = t.zegoRoomId
                        CommonConfig.instance.latestAdminTime = t.latestAdminTime
                        RxBus.get().post("ADMIN_NOTIFY_UDID_CHANGE", "")
                    }
                    // The event goes out only when guideCount changes, so repeated init answers
                    // with the same count post nothing.
                    if (t.guideCount != CommonConfig.instance.guideCount) {
                        CommonConfig.instance.guideCount = t.guideCount
                        RxBus.get().post("UPDATE_ADMIN_COINS_GUIDE_SHOW", "")
                    }
                }

                override fun onError(e: Throwable) {
                    CommonConfig.instance.logUrlFailure(CommonConfig.LogUrl.URL2, e)
                }

                override fun onComplete() {

                }
            })
    }


    /**
     * Reports a payment to the server and applies the result locally; action gets true with the
     * data on code 0, and false with null on any other code. skuModel picks the local update: a
     * type of Coins adds num to pageIndex, and anything else, including a null skuModel or type,
     * goes through the VIP path.
     */
    fun purchase(
        content: String,
        sign: String,
        orderId: String,
        chatId: String,
        type: String,
        skuModel: SkuModel?,
        action: (Boolean, PurchaseDataModel?) -> Unit,
        isSubs: Boolean,
        goodsId: String,
        goodsShowPrice: String,
        goodsShowPriceCurrencyCode: String,
    ) {

        // The sku id is sent as text, or as an empty string when skuModel or its id is null.
        // retryWhen resubscribes, sending a new HTTP call each time, only for errors and as
        // RetryWithDelay decides; a body with a non-zero code is a normal onNext and is not
        // retried.
        api.purchase(
            UdidUtils.udid,
            content,
            sign,
            orderId,
            skuModel?.id?.toString() ?: "",
            chatId,
            type,
            isSubs,
            goodsId,
            goodsShowPrice,
            goodsShowPriceCurrencyCode,
        ).retryWhen(RetryWithDelay(360, 10 * 1000))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CommonResponseT<PurchaseDataModel>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: CommonResponseT<PurchaseDataModel>) {
                    if (t.code == 0) {
                        t.data?.orderNum?.let {
                            CommonConfig.instance.setOrderNum(it.toInt())
                        }
                        // Checked before the purchase is added, so the value from before the
                        // purchase decides. Example: 50 with a 100-unit Coins sku is below 80, so
                        // RECOMMEND_REFRESH_ITEM is posted, and pageIndex then becomes 150.
                        if (CommonConfig.instance.pageIndex < 80) {
                            RxBus.get().post("RECOMMEND_REFRESH_ITEM", "")
                        }
                        // Called before pageIndex and the VIP fields are updated below, so the
                        // action sees the values from before this purchase.
                        action(true, t.data)
                        FirebaseTracker.logSkuEvent(skuModel, "callback_success")

                        // String?.equals accepts null here: a null skuModel or type compares false
                        // and takes the VIP branch.
                        if (skuModel?.type.equals("Coins")) {
                            CommonConfig.instance.pageIndex =
                                CommonConfig.instance.pageIndex + (skuModel?.num ?: 0)
                            RxBus.get().post(
                                "UPDATE_TASK",
                                CommonConfig.instance.pageIndex.toString()
                            )
                        } else {
                            // Extra coins from a non-Coins sku are added first, but the
                            // UPDATE_TASK that reports them is posted only inside the data block
                            // below, so with null data the change goes unannounced.
                            val addCoins = skuModel?.extraCoins ?: 0
                            if (addCoins > 0) {
                                CommonConfig.instance.pageIndex += addCoins
                            }
                            t.data?.let {
                                val vipExTime = CommonConfig.instance.vipExpireTime
                                // Compared before anything is written: isSameVip stays true only
                                // when both the expiry time and the vip type match the stored
                                // values.
                                var isSameVip = vipExTime == it.vipExpireTime
                                val count = CommonConfig.instance.vipCount
                                if (count == it.subVipType) {

                                } else {
                                    isSameVip = false
                                    // A null subVipType is stored as OneTwoThreeCodes.one.
                                    CommonConfig.instance.vipCount = it.subVipType ?: OneTwoThreeCodes.one
                                }
                                // Written before the UPDATE_VIP post so the event payload carries
                                // the new expiry; a null expiry is stored as 0.
                                CommonConfig.instance.setVipExpireTime(it.vipExpireTime ?: 0L)
                                if (!isSameVip) {
                                    RxBus.get()
                                        .post(
                                            "UPDATE_VIP",
                                            CommonConfig.instance.vipExpireTime.toString()
                                        )
                                }

                                RxBus.get().post(
                                    "UPDATE_TASK",
                                    CommonConfig.instance.pageIndex.toString()
                                )
                            }
                        }

                        // Runs after every other update once the code is 0, whichever branch was
                        // taken.
                        if (type == "rate") {
                            RxBus.get().post("SHOW_SUCCESS", "s")
                        }
                    } else {
                        action(false, null)
                    }
                }

                // When retries end in an error it stops here without a word; action is never
                // called in that case, so a caller waiting on it hears neither true nor false.
                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Same request as purchase, with authorId added between type and isSubs. The retry policy and
     * the onNext handling are line for line the same, so a change to one needs the same change in
     * the other.
     */
    fun purchaseWithAuthorId(
        content: String,
        sign: String,
        orderId: String,
        chatId: String,
        type: String,
        skuModel: SkuModel?,
        authorId: String,
        action: (Boolean, PurchaseDataModel?) -> Unit,
        isSubs: Boolean,
        goodsId: String,
        goodsShowPrice: String,
        goodsShowPriceCurrencyCode: String,
    ) {
        api.purchaseWithAuthorId(
            UdidUtils.udid,
            content,
            sign,
            orderId,
            skuModel?.id?.toString() ?: "",
            chatId,
            type,
            authorId,
            isSubs,
            goodsId,
            goodsShowPrice,
            goodsShowPriceCurrencyCode,
        ).retryWhen(RetryWithDelay(360, 10 * 1000))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CommonResponseT<PurchaseDataModel>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: CommonResponseT<PurchaseDataModel>) {
                    if (t.code == 0) {
                        t.data?.orderNum?.let {
                            CommonConfig.instance.setOrderNum(it.toInt())
                        }
                        if (CommonConfig.instance.pageIndex < 80) {
                            RxBus.get().post("RECOMMEND_REFRESH_ITEM", "")
                        }
                        action(true, t.data)
                        FirebaseTracker.logSkuEvent(skuModel, "callback_success")

                        if (skuModel?.type.equals("Coins")) {
                            CommonConfig.instance.pageIndex =
                                CommonConfig.instance.pageIndex + (skuModel?.num ?: 0)
                            RxBus.get().post(
                                "UPDATE_TASK",
                                CommonConfig.instance.pageIndex.toString()
                            )
                        } else {
                            val addCoins = skuModel?.extraCoins ?: 0
                            if (addCoins > 0) {
                                CommonConfig.instance.pageIndex += addCoins
                            }
                            t.data?.let {
                                val vipExTime = CommonConfig.instance.vipExpireTime
                                var isSameVip = vipExTime == it.vipExpireTime
                                val count = CommonConfig.instance.vipCount
                                if (count == it.subVipType) {

                                } else {
                                    isSameVip = false
                                    CommonConfig.instance.vipCount = it.subVipType ?: OneTwoThreeCodes.one
                                }
                                CommonConfig.instance.setVipExpireTime(it.vipExpireTime ?: 0L)
                                if (!isSameVip) {
                                    RxBus.get()
                                        .post(
                                            "UPDATE_VIP",
                                            CommonConfig.instance.vipExpireTime.toString()
                                        )
                                }

                                RxBus.get().post(
                                    "UPDATE_TASK",
                                    CommonConfig.instance.pageIndex.toString()
                                )
                            }
                        }

                        if (type == "rate") {
                            RxBus.get().post("SHOW_SUCCESS", "s")
                        }
                    } else {
                        action(false, null)
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }



    /**
     * Tags are sent as one comma-joined string: [3, 7] becomes "3,7", and an empty list becomes
     * "". The rate goes as Float.toString, so 4.5 is sent as "4.5" and 5 as "5.0".
     */
    fun rateAuthor(
        girlId: String,
        rate: Float,
        action: String,
        comment: String?,
        videoCallType: String,
        tags:ArrayList<Int>
    ) {
        val param = StringBuilder()

        tags.forEach {
            param.append("${it},")
        }
        // Drops the trailing comma left by the loop; skipped when there are no tags so an empty
        // builder is not touched.
        if (param.isNotEmpty()) {
            param.deleteCharAt(param.length - 1)
        }
        api.rateAuthor(
            girlId,
            rate.toString(),
            action,
            comment,
            videoCallType,
            param.toString(),
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CommonResponse> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: CommonResponse) {
                    // The toast appears for any answer that arrives, whatever its code; only a
                    // transport error stays quiet.
                    ToastUtils.postToast("rate success ~")
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }

            })
    }


    fun refreshProducts(param: Observer<ChatProducts>) {

        api.refreshProducts()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(param)
    }


    /**
     * clear disposes what the container holds but leaves it usable, so later additions still work.
     * The isDisposed check only matters if a caller disposes the container itself; after that,
     * nothing is cleared.
     */
    fun clearDisposables() {
        if (disposables.isDisposed.not()) {
            disposables.clear()
        }
    }

    fun removeRelationById(girlUdid: String): Observable<CommonResponse> {
        return api.removeRelationById(girlUdid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * As with rateAuthor, the success toast shows for any answer, whatever its code, and failures
     * end quietly.
     */
    fun reportAuthor(authorId: String, reason: String, type: String?, scene: String) {
        api.reportAuthor(authorId, reason, type, scene).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<CommonResponse> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: CommonResponse) {
                    ToastUtils.postToast("Report Success ~")
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }

            })
    }


    fun addSpecial(param: Observer<ChatProducts>, isBind: Boolean = false) {
        api.addSpecial(UdidUtils.udid, isBind)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(param)
    }

    /**
     * Sends nothing unless CommonConfig.instance.isUnlockEnabled is true. Both the request and the
     * empty handlers stay on io threads, since nothing here touches the UI.
     */
    fun reportError(
        action: String,
        oldId: String?,
        udid: String,
        desc: String,
        msg: String,
    ) {
        if (!CommonConfig.instance.isUnlockEnabled) {
            return
        }
        // oldId is turned into text by string concatenation, so a null oldId is sent as the four
        // letters "null", not as an empty value.
        api.reportError(
            udid,
            action,
            "" + oldId,
            desc,
            msg
        )
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(
                { onReportErrorSuccess(it) },
                { onReportErrorFailure(it) })
    }

    /**
     * Asks the server to increase the count, sending the local pageIndex read at call time.
     * retry(5) resubscribes at once on each error, for up to six attempts in all. Every attempt
     * resends the same arguments, including the pageIndex value from the first call.
     */
    fun addTimesByRate(rate: Int, orderId: String, type: String, chatProductId: String) {
        api.addTimesByRate(
            UdidUtils.udid,
            rate,
            CommonConfig.instance.pageIndex,
            "increase",
            orderId,
            type,
            chatProductId,
        )
            .retry(5)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CoinResponse> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: CoinResponse) {
                    if (t.code == 0) {
                        t.data?.let {
                            // The server's value overwrites the local count rather than being
                            // added to it; with null data pageIndex stays as it was, but
                            // UPDATE_TASK is still posted.
                            CommonConfig.instance.pageIndex = it.toInt()
                        }
                        RxBus.get().post(
                            "UPDATE_TASK",
                            CommonConfig.instance.pageIndex.toString()
                        )

                        if (type == "rate") {
                            RxBus.get().post("SHOW_SUCCESS", "s")
                        }
                    }
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }

            })
    }

    /**
     * Scheduling comes from RxSchedulers.ioToMain(); both handlers are empty, so the answer ends
     * there.
     */
    fun addPhone(phone: String) {
        api.addPhone(phone)
            .compose(RxSchedulers.ioToMain())
            .subscribe({ onAddPhoneSuccess(it) }, { onAddPhoneError(it) })
    }

    /**
     * Sends at most one report per 3000 ms window. Example: after a send at 10000, calls at 12000
     * and 13000 are dropped (2000 and 3000 are not greater than 3000), and a call at 13001 is
     * sent. The window starts when the request is made, so a failed report still blocks the next
     * one.
     */
    fun reportPay(payType: String, authorId: String, chatProductId: String) {
        if (System.currentTimeMillis() - lastPayReportTime > PAY_REPORT_INTERVAL_MS) {
            lastPayReportTime = System.currentTimeMillis()
            // Api.reportPay takes chatProductId before authorId, the reverse of this method's
            // parameters.
            api.reportPay(payType, chatProductId, authorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onReportPaySuccess(it) },
                    { onReportPayError(it) })
        }
    }

    fun getChatGirlInfo(girlUdid: String, pageSize: Int, isCursor: Boolean, observer: Observer<VideoListModel>) {
        api.chatGirlInfo(girlUdid, pageSize, isCursor)
            .subscribeOn(Schedulers.io())
            .doOnError { onChatGirlInfoError(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Same as reportError but for a numeric id: through the same concatenation, null becomes
     * "null" and 42 becomes "42".
     */
    fun reportErrorWithId(
        action: String,
        oldId: Long?,
        udid: String,
        desc: String,
        msg: String
    ) {
        if (!CommonConfig.instance.isUnlockEnabled) {
            return
        }
        api.reportError(
            udid,
            action,
            "" + oldId,
            desc,
            msg
        )
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(
                { onReportErrorWithIdSuccess(it) },
                { onReportErrorWithIdFailure(it) })
    }

    fun getCoinLog(
        currentPage: Int,
        limit: Int,
        observer: Observer<CoinLog>
    ) {
        api.coinLog(
            UdidUtils.udid,
            currentPage,
            limit,
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Like addMoment, the comment bean goes as a JSON body built with CommonConfig's Gson; the
     * answer goes to observer unchanged.
     */
    fun addComment(squareSendComment: SquareSendComment, observer: Observer<CommonResponseT<CommentModelData>>){
        val mediaType = MediaType.parse("application/json; charset=utf-8")
        val requestBody = RequestBody.create(
            mediaType,
            CommonConfig.instance.gson?.toJson(squareSendComment),
        )
        api.commentAdd(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun requestCode(phone: String, callback: CallbackSingleObserver<CommonResponse>) {
        api.requestCode(phone)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(callback)
    }

    /**
     * Asks the server to decrease the count by num, sending pageIndex read at call time and an
     * empty order id. On code 0 it first fills consumeLogModel and reports it, then replaces
     * pageIndex with the server's number and posts UPDATE_TASK. Errors and non-zero codes change
     * nothing locally.
     */
    fun updateNum(
        num: Int,
        type: String,
        consumeLogModel: ConsumeLogModel,
    ) {
        api.updateNum(
            UdidUtils.udid,
            num,
            CommonConfig.instance.pageIndex,
            "decrease",
            "",
            type,
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CoinResponse> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: CoinResponse) {
                    if (t.code == 0) {
                        // The caller's consumeLogModel is changed in place before the report, so
                        // the caller sees num and source_channel set afterwards.
                        consumeLogModel.num = num
                        consumeLogModel.source_channel = type
                        SensorsLogReporter.Instance.reportConsume(consumeLogModel)

                        t.data?.let {
                            CommonConfig.instance.pageIndex = it.toInt()
                        }
                        RxBus.get().post(
                            "UPDATE_TASK",
                            CommonConfig.instance.pageIndex.toString()
                        )
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Returns a cold stream: nothing is sent until subscribed, and each subscription sends the
     * message again and repeats the side effects. Api.sendMsg takes authorId before type and
     * content, unlike this method's parameter order.
     */
    fun sendMsg(
        content: String,
        type: String,
        authorId: String,
        replyMsgId: String,
        replyMsgStr: String,
        feedbackNodeId: String = ""
    ): Observable<SendModel> {
        return api.sendMsg(
            UdidUtils.udid,
            authorId,
            type,
            content,
            replyMsgId,
            replyMsgStr,
            feedbackNodeId
        )
            .doOnNext { onSendMsgSuccess(it) }
            .doOnError { onSendMsgError(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same as updateNum, but it sends authorId and also records it as girlUdid in the consume log.
     */
    fun updateNumWithAuthorId(
        num: Int,
        type: String,
        authorId: String,
        consumeLogModel: ConsumeLogModel,
    ) {
        api.updateNumWithAuthorId(
            UdidUtils.udid,
            num,
            CommonConfig.instance.pageIndex,
            "decrease",
            "",
            type,
            authorId,
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CoinResponse> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: CoinResponse) {
                    if (t.code == 0) {
                        consumeLogModel.num = num
                        consumeLogModel.source_channel = type
                        consumeLogModel.girlUdid = authorId
                        SensorsLogReporter.Instance.reportConsume(consumeLogModel)

                        t.data?.let {
                            CommonConfig.instance.pageIndex = it.toInt()
                        }
                        RxBus.get().post(
                            "UPDATE_TASK",
                            CommonConfig.instance.pageIndex.toString()
                        )
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }


    /**
     * Decreases the count during a live session. seqId is built once from the udid and the current
     * time, so udid u1 at 5000 ms gives "u1_5000", and every retried attempt sends the same seqId.
     */
    fun updateNumWithAuthorIdInLive(
        num: Int,
        type: String,
        authorId: String,
        reason: String,
        callId: String,
        consumeLogModel: ConsumeLogModel,
    ) {
        val seqId = "${UdidUtils.udid}_${System.currentTimeMillis()}"
        val obs = api.updateNumWithAuthorIdInLive(
            UdidUtils.udid,
            num,
            CommonConfig.instance.pageIndex,
            "decrease",
            "",
            type,
            reason,
            authorId,
            seqId,
            callId,
        )
        // Only the live_chat_girl type gets the retry wrapper; every other type is sent once, and
        // a failure ends in the empty onError.
        val source = if("live_chat_girl" == type) {
            obs.retryWhen(RetryWithDelay(60, 60 * 1000))
        } else {
            obs
        }
        source.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CoinResponse> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: CoinResponse) {
                    if (t.code == 0) {
                        consumeLogModel.num = num
                        consumeLogModel.source_channel = type
                        consumeLogModel.girlUdid = authorId
                        SensorsLogReporter.Instance.reportConsume(consumeLogModel)

                        t.data?.let {
                            CommonConfig.instance.pageIndex = it.toInt()
                        }
                        RxBus.get().post(
                            "UPDATE_TASK",
                            CommonConfig.instance.pageIndex.toString()
                        )
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }


    /**
     * callId defaults to -1; because consumeLogModel comes after it, a caller relying on that
     * default has to pass consumeLogModel by name.
     */
    fun updateNumWithChatId(
        num: Int,
        type: String,
        chatId: Int,
        authorId: String,
        callId: Long = -1,
        consumeLogModel: ConsumeLogModel,
    ) {
        api.updateNumWithChatId(
            UdidUtils.udid,
            num,
            CommonConfig.instance.pageIndex,
            "decrease",
            "",
            type,
            chatId,
            authorId,
            callId,
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CoinResponse> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: CoinResponse) {
                    if (t.code == 0) {
                        consumeLogModel.num = num
                        consumeLogModel.source_channel = type
                        consumeLogModel.girlUdid = authorId
                        SensorsLogReporter.Instance.reportConsume(consumeLogModel)

                        t.data?.let {
                            CommonConfig.instance.pageIndex = it.toInt()
                        }
                        RxBus.get().post(
                            "UPDATE_TASK",
                            CommonConfig.instance.pageIndex.toString()
                        )
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * inCall and sourceChannel go to the server as given; failures are logged under URL5, the same
     * tag as sendMsg.
     */
    fun sendMsgFromVideoCall(
        content: String,
        type: String,
        authorId: String,
        inCall: Boolean,
        sourceChannel: String = ""
    ): Observable<SendModel> {
        // Schedulers.single() is one thread shared by everything in the process that uses it, so
        // other work queued there also delays these sends.
        return api.sendMsgFromVideoCall(
            UdidUtils.udid,
            authorId,
            type,
            content,
            inCall,
            sourceChannel
        )
            .doOnError { onSendMsgFromVideoCallError(it) }
            .subscribeOn(Schedulers.single()) // one at a time: messages reach her in the order they were sent
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Cold stream: the sign request goes out only when the caller subscribes, and again for each
     * subscription.
     */
    fun doSign(ifRFM: Boolean): Observable<SignInDoneModel> {
        return api.doSign(ifRFM)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends UdidUtils.udid first, then the paging values.
     */
    fun getFeedList(pageSize: Int, pageNum: Int, observer: Observer<GirlList>) {
        api.feedList(UdidUtils.udid, pageSize, pageNum)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Failures are logged under URL4 on the io thread before they reach the subscriber.
     */
    fun getLatestMsg(
        start: Int,
        pageSize: Int,
        chatStatus: Int,
        beforeUpdateTime: Long,
        anotherId: String,
    ): Observable<HistoryListModel> {
        return api.getLatestMsg(start, pageSize, chatStatus, beforeUpdateTime, anotherId)
            .subscribeOn(Schedulers.io())
            .doOnError { onGetLatestMsgError(it) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun showTagList(observer: Observer<TagData>) {
        api.showTagList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Both handlers are empty, so the answer and any failure end there.
     */
    fun stopVideoCall(
        anotherId: String,
        callId: String,
        videoCallType: String,
        page: String,
        successCount: Int
    ) {
        api.stopVideoCall(anotherId, callId, videoCallType, page, successCount)
            .compose(RxSchedulers.ioToMain())
            .subscribe({ onStopVideoCallSuccess(it) }, { onStopVideoCallError(it) })
    }


    /**
     * Sends FETCH_GIRLS_SOURCE as the source; failures are logged under URL7, the tag that
     * fetchMatchGirls also uses.
     */
    fun fetchGirls(pageSize: Int, pageNum: Int, observer: Observer<GirlList>) {
        api.fetchGirls(pageSize, pageNum, FETCH_GIRLS_SOURCE)
            .subscribeOn(Schedulers.io())
            .doOnError { onFetchGirlsError(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Returns a cold stream that the caller must subscribe to; followGirl returns this same
     * stream. likeGirlAndPost and likeGirlWithObserver call the same endpoint with handling of
     * their own.
     */
    fun likeGirl(authorId: String): Observable<CommonResponse> {
        return api.likeGirl(authorId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Subscribes here and posts LIKE_GIRL with the author id only on code 0; other codes and
     * errors produce no event.
     */
    fun likeGirlAndPost(authorId: String) {
        api.likeGirl(authorId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<CommonResponse> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: CommonResponse) {
                    if (t.code == 0) {
                        RxBus.get().post("LIKE_GIRL", authorId)
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }

            })
    }

    fun swipeResult(girlId: String, action: String) {
        api.swipeResult(girlId, action)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onSwipeResultSuccess(it) },
                { onSwipeResultError(it) })
    }

    fun likeGirlWithObserver(authorId: String, observer: Observer<CommonResponse>) {
        api.likeGirl(authorId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun getAreaList(observer: Observer<List<String>>) {
        api.getAreaList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun fetchConfig(observer: Observer<ConfigModel>) {
        api.fetchConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun fetchMatchGirls(pageNum: Int, observer: Observer<GirlList>) {
        api.fetchGirls(pageNum, MATCH_GIRLS_PAGE_SIZE, MATCH_GIRLS_SOURCE)
            .subscribeOn(Schedulers.io())
            .doOnError { onFetchMatchGirlsError(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun dislikeGirl(authorId: String): Observable<CommonResponse> {
        return api.dislikeGirl(authorId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends UdidUtils.udid along with the author id; the answer goes to observer unchanged.
     */
    fun unlockGirl(authorId: String, observer: Observer<CommonResponse>) {
        api.unlockGirl(UdidUtils.udid, authorId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Another name for postInit, taking the same arguments.
     */
    fun reportStart(upload: Int, pageSize: Int, nickname: String, avatar: String, gender: String) =
        postInit(upload, pageSize, nickname, avatar, gender)

    /**
     * Another name for clearDisposables.
     */
    fun release() = clearDisposables()

    /**
     * A null productId returns at once, and resultCallback is never called; otherwise the id is
     * used as loadInstallmentDetail's activityId, sharing its cache.
     */
    fun getSubstepDetail(productId: Int?, resultCallback: (SubstepDetail) -> Unit) {
        productId ?: return
        loadInstallmentDetail(productId, resultCallback)
    }

    /**
     * This sendMsg overload is told apart from the reply version by its Boolean fourth argument
     * and goes to sendMsgFromVideoCall with an empty sourceChannel; sendMessage and the
     * four-argument sendChatMessage do the same.
     */
    fun sendMsg(content: String, type: String, authorId: String, inCall: Boolean) =
        sendMsgFromVideoCall(content, type, authorId, inCall)

    fun sendMessage(content: String, type: String, authorId: String, inCall: Boolean) =
        sendMsgFromVideoCall(content, type, authorId, inCall)

    fun sendChatMessage(content: String, type: String, authorId: String, inCall: Boolean) =
        sendMsgFromVideoCall(content, type, authorId, inCall)

    /**
     * The five-string sendChatMessage goes to the reply version of sendMsg, with an empty
     * feedbackNodeId.
     */
    fun sendChatMessage(content: String, type: String, authorId: String, replyMsgId: String, replyMsgStr: String) =
        sendMsg(content, type, authorId, replyMsgId, replyMsgStr)

    fun getHistoryList(start: Int, pageSize: Int, chatId: Int, lastMsgId: Long, authorId: String) =
        getLatestMsg(start, pageSize, chatId, lastMsgId, authorId)

    fun getWhatsapp(authorId: String, observer: Observer<WhatsAppResponse>) = getWhatsappInfo(authorId, observer)

    fun fetchVideos(
        offset: Int,
        pageSize: Int,
        authorId: String,
        observer: Observer<VideoListModel>,
        videoId: String,
        isLive: Boolean
    ) = fetchVideoList(offset, pageSize, authorId, observer, videoId, isLive)

    /**
     * Following a girl is liking her on the server; unfollowing is the dislike.
     */
    fun followGirl(authorId: String) = likeGirl(authorId)

    /**
     * Returns dislikeGirl's cold stream; nothing is sent until the caller subscribes.
     */
    fun unfollowGirl(authorId: String) = dislikeGirl(authorId)

    /**
     * Both names lead to refreshProducts: the product list goes to the given observer on the main
     * thread.
     */
    fun fetchChargeList(observer: Observer<ChatProducts>) = refreshProducts(observer)

    fun fetchChatProducts(observer: Observer<ChatProducts>) = refreshProducts(observer)

    /**
     * Source value that fetchGirls sends.
     */
    private const val FETCH_GIRLS_SOURCE = "spin"

    private const val MATCH_GIRLS_SOURCE = "match"

    /**
     * Passed by fetchMatchGirls as the second argument of api.fetchGirls.
     */
    private const val MATCH_GIRLS_PAGE_SIZE = 4

    /**
     * The error hooks below run from doOnError, on the io thread and before the subscriber's
     * onError; they log under a CommonConfig.LogUrl tag and do not consume the error.
     */
    private fun onFetchVideoListError(e: Throwable) {
        CommonConfig.instance.logUrlFailure(CommonConfig.LogUrl.URL9, e)
    }

    /**
     * URL6 is shared with onLoadRecGirlListError, so failures from both girl lists land under one
     * tag.
     */
    private fun onLoadHotGirlListError(t: Throwable) {
        CommonConfig.instance.logUrlFailure(CommonConfig.LogUrl.URL6, t)
    }

    /**
     * Only prints the stack trace; the report window that reportPay already started stays in
     * effect.
     */
    private fun onReportPayError(t: Throwable) {
        t.printStackTrace()
    }

    private fun onChatGirlInfoError(t: Throwable) {
        CommonConfig.instance.logUrlFailure(CommonConfig.LogUrl.URL8, t)
    }

    private fun onLoadRecGirlListError(t: Throwable) {
        CommonConfig.instance.logUrlFailure(CommonConfig.LogUrl.URL6, t)
    }

    private fun onMatchUserError(it: Throwable) {
        CommonConfig.instance.logUrlFailure(CommonConfig.LogUrl.URL10, it)
    }

    /**
     * Stores the list and passes that same instance to the caller, so a caller that changes the
     * list changes what later getTagList calls receive. A null itemList leaves the cache empty, so
     * the next call fetches again.
     */
    private fun onTagItemListLoaded(returnDataAction: (ArrayList<TagList>?) -> Unit, it: TagItemListData) {
        cachedTagList = it.itemList
        returnDataAction.invoke(cachedTagList)
    }

    /**
     * Falls back to whatever is cached; since getTagList only sends a request when the cache was
     * null, this is usually null unless another call filled it meanwhile.
     */
    private fun onTagItemListError(returnDataAction: (ArrayList<TagList>?) -> Unit, it: Throwable) {
        returnDataAction.invoke(cachedTagList)
    }

    private fun onNotifyGirlError(it: Throwable) {
        CommonConfig.instance.logUrlFailure(CommonConfig.LogUrl.URL12, it)
    }

    /**
     * Marks the new detail fresh only when no day becomes claimable within the window; when data
     * is present, the detail itself is always stored and passed on. With the 180000 ms window, a
     * day claimable in 100000 ms keeps the old mark, so the next call fetches again and can show
     * that day as claimable.
     */
    private fun onInstallmentDetailResponse(
        resultCallback: (SubstepDetail) -> Unit,
        minInterval: Ref.IntRef,
        t: CommonResponseT<SubstepDetail>
    ) {
        // A non-zero code shows the server's msg as a toast when present and never calls
        // resultCallback; code 0 with null data also skips the callback.
        if (t.code == 0) {
            t.data?.let { activity ->
                var hasAllPassedTwice = true
                // A null dayList skips the loop, leaving the mark to be set.
                activity.dayList?.forEach { day ->
                    val timeDiff = (day.canClaimTime ?: 0L) - System.currentTimeMillis()
                    // Only differences in (0, window] block the mark: 60000 blocks it, while
                    // 200000 and -5000 do not. A day with no canClaimTime counts as 0, so its
                    // difference is negative.
                    if (timeDiff <= minInterval.element && timeDiff > 0) {
                        hasAllPassedTwice = false // 存在未到的天数
                    }
                }
                if (hasAllPassedTwice) {
                    // 间隔内没有即将可领取的天数时才记录缓存时间
                    installmentCacheTime = System.currentTimeMillis()
                }
                // Stored even when the mark was not refreshed. A fetch only happens once the mark
                // is older than the window, so leaving the mark unchanged means the next call
                // fetches again.
                cachedInstallmentDetail = activity
                resultCallback.invoke(activity)
            }
        } else {
            t.msg?.let {
                ToastUtils.postToast(it)
            }
        }
    }

    /**
     * Failures are swallowed: nothing is logged, and resultCallback is not called.
     */
    private fun onInstallmentDetailError(it: Throwable) {}

    private fun onPlayStartSuccess(it: CommonResponse) {

    }

    private fun onPlayStartError(it: Throwable) {

    }

    private fun onReportErrorSuccess(it: CommonResponse) {

    }

    private fun onReportErrorFailure(it: Throwable) {

    }

    private fun onAddPhoneSuccess(t: Any?) {

    }

    private fun onAddPhoneError(e: Throwable?) {

    }

    private fun onReportPaySuccess(it: CommonResponse) {

    }

    private fun onReportErrorWithIdSuccess(it: CommonResponse) {

    }

    private fun onReportErrorWithIdFailure(it: Throwable) {

    }

    /**
     * Logged under URL5, the same tag as onSendMsgFromVideoCallError, so failures from both send
     * paths share one tag.
     */
    private fun onSendMsgError(it: Throwable) {
        CommonConfig.instance.logUrlFailure(CommonConfig.LogUrl.URL5, it)
    }

    /**
     * Runs from doOnNext, before the caller's onNext and on the io thread, so UPDATE_MSG_LIST_ITEM
     * is posted from a background thread; a non-zero code posts nothing.
     */
    private fun onSendMsgSuccess(it: SendModel) {
        if (it.code == 0) {
            RxBus.get().post("UPDATE_MSG_LIST_ITEM", it)
        }
    }

    private fun onSendMsgFromVideoCallError(it: Throwable) {
        CommonConfig.instance.logUrlFailure(CommonConfig.LogUrl.URL5, it)
    }

    private fun onGetLatestMsgError(it: Throwable) {
        CommonConfig.instance.logUrlFailure(CommonConfig.LogUrl.URL4, it)
    }

    private fun onFetchGirlsError(it: Throwable) {
        CommonConfig.instance.logUrlFailure(CommonConfig.LogUrl.URL7, it)
    }

    private fun onFetchMatchGirlsError(it: Throwable) {
        CommonConfig.instance.logUrlFailure(CommonConfig.LogUrl.URL7, it)
    }

    private fun onStopVideoCallSuccess(it: Any?) {

    }

    private fun onStopVideoCallError(it: Throwable?) {

    }

    private fun onSwipeResultSuccess(it: CommonResponse?) {

    }

    private fun onSwipeResultError(it: Throwable?) {

    }

}
