/*
 * Declares the backend calls as Retrofit method signatures. Retrofit turns each annotated method
 * into an HTTP request, and its return type into the RxJava stream that carries the decoded reply.
 * A caller such as ApiManager holds one implementation and subscribes, and no request goes out
 * before that subscription. Most replies come as CommonResponse or CommonResponseT wrappers, while
 * lists come as ItemList or dedicated models. Paging appears in three forms: offset with limit,
 * start with limit, or page with pageSize.
 */
package com.example.config.net.api

import com.example.config.model.BackPackBean
import com.example.config.model.CPRankListModel
import com.example.config.model.CardDetailGirlList
import com.example.config.model.ChatProducts
import com.example.config.model.CoinLog
import com.example.config.model.CoinResponse
import com.example.config.model.CommentModelData
import com.example.config.model.CommonResponse
import com.example.config.model.CommonResponseT
import com.example.config.model.ConfigModel
import com.example.config.model.DetailRequest
import com.example.config.model.GiftHistoryModel
import com.example.config.model.GiftWall
import com.example.config.model.GirlList
import com.example.config.model.HistoryListModel
import com.example.config.model.HotGirlModel
import com.example.config.model.LoginModel
import com.example.config.model.LuckyGiftHistoryList
import com.example.config.model.LuckyGiftPlay
import com.example.config.model.LuckyGiftRuleModel
import com.example.config.model.MatchChatGirl
import com.example.config.model.MomentsModelList
import com.example.config.model.PayOrderModel
import com.example.config.model.PrivacySetList
import com.example.config.model.PurchaseDataModel
import com.example.config.model.RankListModel
import com.example.config.model.RealUser
import com.example.config.model.RefreshResponse
import com.example.config.model.RelationList
import com.example.config.model.SMSStatus
import com.example.config.model.SendModel
import com.example.config.model.SignInDoneModel
import com.example.config.model.SignModel
import com.example.config.model.SubstepDetail
import com.example.config.model.TagData
import com.example.config.model.TagItemListData
import com.example.config.model.TaskListBean
import com.example.config.model.UserRequset
import com.example.config.model.VideoListModel
import com.example.config.model.WhatsAppResponse
import com.example.config.model.game.SudShortCode
import com.example.config.model.live.MatchUserRespModel
import com.example.config.model.liveroom.JoinPartyResult
import com.example.config.model.liveroom.LiveRecommend
import com.example.config.model.liveroom.LiveUserList
import com.example.config.model.square.NotificationItem
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The app's backend, as Retrofit sees it. Each path is named after its method. Reads are GETs
 * with query parameters; changes are form POSTs, which RequestInterceptor extends with the device
 * fields; momentAdd and commentAdd post JSON, and requestUrl fetches a full URL.
 */
interface Api {

    /**
     * Helpers that fill the translate call's key and source fields. They sit in the companion so
     * callers can reach them as Api.getKey() and Api.getLang() without an instance.
     */
    companion object {
        /**
         * Key for the translate call. The app holds none, so none is sent; the backend stand-in
         * needs none.
         */
        fun getKey(): String = ""

        /**
         * Source language of the translate call; empty lets the service detect it.
         */
        fun getLang(): String = ""
    }

    // ---- account and profile ----

    @FormUrlEncoded
    @POST("loginOrRegister")
    fun loginOrRegister(
        @Field("userName") userName: String,
        @Field("password") password: String,
        @Field("oriUdid") oriUdid: String,
        @Field("isPhoneRegister") isPhoneRegister: Boolean
    ): Single<LoginModel>

    /**
     * Email sign-in. setLogin and setRegister below send the same two fields to different paths,
     * and both reply with LoginModel wrapped in CommonResponseT. loginOrRegister, by contrast,
     * returns a Single that yields LoginModel directly.
     */
    @FormUrlEncoded
    @POST("setLogin")
    fun setLogin(
        @Field("email") email: String,
        @Field("password") password: String
    ): Observable<CommonResponseT<LoginModel>>

    @FormUrlEncoded
    @POST("setRegister")
    fun setRegister(
        @Field("email") email: String,
        @Field("password") password: String
    ): Observable<CommonResponseT<LoginModel>>

    /**
     * Asks the backend for a code for this email, and type travels with it. getVerifyCode then
     * posts the email, the entered code and a type for checking.
     */
    @FormUrlEncoded
    @POST("getRequestCode")
    fun getRequestCode(@Field("email") email: String, @Field("type") type: String): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("getVerifyCode")
    fun getVerifyCode(
        @Field("email") email: String,
        @Field("code") code: String,
        @Field("type") type: String
    ): Observable<CommonResponse>

    /**
     * The third-party sign-ins send the provider's user id, name and avatar. This one and the next
     * also send email, while insLogin has no email field.
     */
    @FormUrlEncoded
    @POST("facebookLogin")
    fun facebookLogin(
        @Field("uid") uid: String,
        @Field("name") name: String,
        @Field("avatar") avatar: String,
        @Field("email") email: String
    ): Observable<CommonResponseT<LoginModel>>

    @FormUrlEncoded
    @POST("googleLogin")
    fun googleLogin(
        @Field("uid") uid: String,
        @Field("name") name: String,
        @Field("avatar") avatar: String,
        @Field("email") email: String
    ): Observable<CommonResponseT<LoginModel>>

    @FormUrlEncoded
    @POST("insLogin")
    fun insLogin(
        @Field("uid") uid: String,
        @Field("name") name: String,
        @Field("avatar") avatar: String
    ): Observable<CommonResponseT<LoginModel>>

    /**
     * Phone flow: requestCode posts the number, and getFreeCoins submits that number with a code.
     * Both return a Single, so each delivers exactly one response or one error.
     */
    @FormUrlEncoded
    @POST("requestCode")
    fun requestCode(@Field("phone") phone: String): Single<CommonResponse>

    @FormUrlEncoded
    @POST("getFreeCoins")
    fun getFreeCoins(@Field("phone") phone: String, @Field("code") code: String): Single<CommonResponse>

    @FormUrlEncoded
    @POST("addPhone")
    fun addPhone(@Field("phone") phone: String): Observable<CommonResponse>

    /**
     * All six fields are non-null, so each is present in every posted form; the Int fields go as
     * decimal text.
     */
    @FormUrlEncoded
    @POST("postInit")
    fun postInit(
        @Field("udid") udid: String,
        @Field("upload") upload: Int,
        @Field("pageSize") pageSize: Int,
        @Field("nickname") nickname: String,
        @Field("avatar") avatar: String,
        @Field("gender") gender: String
    ): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("setProfile")
    fun setProfile(
        @Field("avatar") avatar: String?,
        @Field("nickname") nickname: String?,
        @Field("gender") gender: String?,
        @Field("liveTitle") liveTitle: String?,
        @Field("age") age: String? = null
    ): Observable<CommonResponse>

    /**
     * This is a property, not a function. Each read of profile builds a new request that has not
     * been sent, so subscribing to two reads fetches the profile twice.
     */
    @get:GET("profile")
    val profile: Observable<UserRequset>

    @GET("userDetail")
    fun userDetail(@Query("deviceId") deviceId: String): Observable<RealUser>

    @FormUrlEncoded
    @POST("getAddHobby")
    fun getAddHobby(@Field("tagIds") tagIds: String): Observable<CommonResponse>

    /**
     * detectAvatar and detectPicture post an image url to their paths. A null url leaves the field
     * out of the form entirely.
     */
    @FormUrlEncoded
    @POST("detectAvatar")
    fun detectAvatar(@Field("url") url: String?): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("detectPicture")
    fun detectPicture(@Field("url") url: String?): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("uploadAuditInfo")
    fun uploadAuditInfo(@Field("imgUrl") imgUrl: String, @Field("videoUrl") videoUrl: String): Observable<CommonResponse>

    /**
     * Registers a media item by its video and thumbnail urls, with duration, width and height sent
     * as integers.
     */
    @FormUrlEncoded
    @POST("uploadResource")
    fun uploadResource(
        @Field("type") type: String,
        @Field("videoUrl") videoUrl: String,
        @Field("thumbUrl") thumbUrl: String,
        @Field("duration") duration: Int,
        @Field("width") width: Int,
        @Field("height") height: Int
    ): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("setOfflineResource")
    fun setOfflineResource(@Field("resourceId") resourceId: String): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("refreshToken")
    fun refreshToken(@Field("token") token: String, @Field("deviceId") deviceId: String): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("sendPushResult")
    fun sendPushResult(@Field("uniqueId") uniqueId: String, @Field("action") action: String): Observable<CommonResponse>

    @GET("getConfigInfo")
    fun getConfigInfo(): Observable<SMSStatus>

    @FormUrlEncoded
    @POST("setSms")
    fun setSms(@Field("status") status: String): Observable<CommonResponse>

    /**
     * A getter-backed request like profile. setPrivacyConfig below switches one setting chosen by
     * type, with open sent as true or false.
     */
    @get:GET("privacyList")
    val privacyList: Observable<PrivacySetList>

    @FormUrlEncoded
    @POST("setPrivacyConfig")
    fun setPrivacyConfig(@Field("type") type: String, @Field("open") open: Boolean): Observable<CommonResponse>

    @GET("getQuestionList")
    fun getQuestionList(@Query("deviceId") deviceId: String): Observable<ItemList<String>>

    /**
     * All four fields are nullable, so a report may go out with only some of category, content,
     * timeZone and nickname.
     */
    @FormUrlEncoded
    @POST("report")
    fun report(
        @Field("category") category: String?,
        @Field("content") content: String?,
        @Field("timeZone") timeZone: String?,
        @Field("nickname") nickname: String?
    ): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("reportError")
    fun reportError(
        @Field("udid") udid: String,
        @Field("action") action: String,
        @Field("oldId") oldId: String,
        @Field("desc") desc: String,
        @Field("msg") msg: String
    ): Observable<CommonResponse>

    @GET("fetchConfig")
    fun fetchConfig(): Observable<ConfigModel>

    /**
     * The reply is a bare JSON array of strings rather than a wrapper object, so the converter has
     * to find a list at the top level.
     */
    @GET("getAreaList")
    fun getAreaList(): Observable<List<String>>

    @GET("getTagList")
    fun getTagList(): Observable<TagItemListData>

    @GET("showTagList")
    fun showTagList(): Observable<TagData>

    // ---- girls, likes and relations ----

    @GET("fetchGirls")
    fun fetchGirls(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("source") source: String
    ): Observable<GirlList>

    @GET("feedList")
    fun feedList(
        @Query("udid") udid: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Observable<GirlList>

    @GET("loadHotGirlList")
    fun loadHotGirlList(): Observable<GirlList>

    @GET("loadRecGirlList")
    fun loadRecGirlList(
        @Query("type") type: String,
        @Query("udid") udid: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("area") area: String,
        @Query("tagCommon") tagCommon: String
    ): Observable<GirlList>

    @GET("getRecommendGirlAfterRating")
    fun getRecommendGirlAfterRating(@Query("uid") uid: String, @Query("rating") rating: Int): Observable<GirlList>

    /**
     * Pages by page number and pageSize, unlike the offset-based list calls around it.
     */
    @GET("getCardDetailGirlList")
    fun getCardDetailGirlList(
        @Query("cardId") cardId: Int,
        @Query("cardType") cardType: String,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<CardDetailGirlList>

    /**
     * isLive goes into the query string as the text true or false, next to the offset and limit
     * paging values.
     */
    @GET("fetchVideoList")
    fun fetchVideoList(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("authorId") authorId: String,
        @Query("videoId") videoId: String,
        @Query("isLive") isLive: Boolean
    ): Observable<VideoListModel>

    /**
     * isCursor is a Boolean query flag. The reply uses the same VideoListModel as fetchVideoList.
     */
    @GET("chatGirlInfo")
    fun chatGirlInfo(
        @Query("girlUdid") girlUdid: String,
        @Query("pageSize") pageSize: Int,
        @Query("isCursor") isCursor: Boolean
    ): Observable<VideoListModel>

    @FormUrlEncoded
    @POST("matchUser")
    fun matchUser(@Field("oriUdid") oriUdid: String, @Field("chosenArea") chosenArea: String): Observable<MatchUserRespModel>

    @FormUrlEncoded
    @POST("matchLive")
    fun matchLive(@Field("action") action: String): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("likeGirl")
    fun likeGirl(@Field("authorId") authorId: String): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("dislikeGirl")
    fun dislikeGirl(@Field("authorId") authorId: String): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("swipeResult")
    fun swipeResult(@Field("girlId") girlId: String, @Field("action") action: String): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("unlockGirl")
    fun unlockGirl(@Field("udid") udid: String, @Field("authorId") authorId: String): Observable<CommonResponse>

    /**
     * Two overloads share the notifyGirl path and differ only in their form fields. Kotlin picks
     * one by argument types: String, Boolean and Int here, against three Strings in the next one.
     */
    @FormUrlEncoded
    @POST("notifyGirl")
    fun notifyGirl(
        @Field("girlUdid") girlUdid: String,
        @Field("like") like: Boolean,
        @Field("unlockedChatNum") unlockedChatNum: Int
    ): Observable<MatchChatGirl>

    /**
     * The parameter is named girlId but is posted under the girlUdid key, the same form key the
     * other overload uses.
     */
    @FormUrlEncoded
    @POST("notifyGirl")
    fun notifyGirl(
        @Field("girlUdid") girlId: String,
        @Field("roomId") roomId: String,
        @Field("callId") callId: String
    ): Observable<MatchChatGirl>

    /**
     * authorIds is a single form field, so several ids reach the backend as one string built by
     * the caller.
     */
    @FormUrlEncoded
    @POST("pushGirlUdids")
    fun pushGirlUdids(@Field("authorIds") authorIds: String): Observable<CommonResponseT<HotGirlModel>>

    @GET("getILike")
    fun getILike(@Query("offset") offset: Int, @Query("limit") limit: Int): Observable<GirlList>

    @GET("getLikeMe")
    fun getLikeMe(): Observable<GirlList>

    /**
     * type is an Int here, while most type parameters in this interface are strings. Paging uses
     * start and limit.
     */
    @GET("getRelationList")
    fun getRelationList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("type") type: Int
    ): Observable<RelationList>

    @FormUrlEncoded
    @POST("removeRelationById")
    fun removeRelationById(@Field("girlUdid") girlUdid: String): Observable<CommonResponse>

    /**
     * authorId and authorType are nullable and are dropped from the form when null. action is
     * always sent.
     */
    @FormUrlEncoded
    @POST("block")
    fun block(
        @Field("authorId") authorId: String?,
        @Field("authorType") authorType: String?,
        @Field("action") action: String
    ): Observable<CommonResponse>

    @GET("getBlocklist")
    fun getBlocklist(@Query("start") start: Int, @Query("limit") limit: Int): Observable<GirlList>

    @FormUrlEncoded
    @POST("stayProfileLong")
    fun stayProfileLong(@Field("authorUdid") authorUdid: String): Observable<CommonResponse>

    @GET("getWhatsapp")
    fun getWhatsapp(@Query("authorId") authorId: String): Observable<WhatsAppResponse>

    @FormUrlEncoded
    @POST("reportAuthor")
    fun reportAuthor(
        @Field("authorId") authorId: String,
        @Field("reason") reason: String,
        @Field("type") type: String?,
        @Field("scene") scene: String
    ): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("reportCall")
    fun reportCall(
        @Field("authorId") authorId: String,
        @Field("reason") reason: String,
        @Field("pageSource") pageSource: String?,
        @Field("pageDetail") pageDetail: String?
    ): Observable<CommonResponse>

    /**
     * One of two rating calls. rateAuthor sends rate as a String along with an optional comment
     * and a tags string. girlRate below sends rating as an Int together with callId and sessionId.
     */
    @FormUrlEncoded
    @POST("rateAuthor")
    fun rateAuthor(
        @Field("girlId") girlId: String,
        @Field("rate") rate: String,
        @Field("action") action: String,
        @Field("comment") comment: String?,
        @Field("videoCallType") videoCallType: String,
        @Field("tags") tags: String
    ): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("girlRate")
    fun girlRate(
        @Field("girlId") girlId: String,
        @Field("rating") rating: Int,
        @Field("callId") callId: String,
        @Field("sessionId") sessionId: String,
        @Field("tags") tags: String
    ): Observable<CommonResponse>

    // ---- messages ----

    @FormUrlEncoded
    @POST("user/sendMsg")
    fun sendMsg(
        @Field("udid") udid: String,
        @Field("authorId") authorId: String,
        @Field("type") type: String,
        @Field("content") content: String,
        @Field("replyMsgId") replyMsgId: String,
        @Field("replyMsgStr") replyMsgStr: String,
        @Field("feedbackNodeId") feedbackNodeId: String
    ): Observable<SendModel>

    /**
     * Unlike user/sendMsg, this call has no reply or feedback fields. Instead it says whether the
     * message was sent during a call, and from which sourceChannel.
     */
    @FormUrlEncoded
    @POST("sendMsgFromVideoCall")
    fun sendMsgFromVideoCall(
        @Field("udid") udid: String,
        @Field("authorId") authorId: String,
        @Field("type") type: String,
        @Field("content") content: String,
        @Field("inCall") inCall: Boolean,
        @Field("sourceChannel") sourceChannel: String
    ): Observable<SendModel>

    /**
     * The path chat/load differs from the method name. start and limit page the result, and
     * beforeUpdateTime is sent as a Long.
     */
    @GET("chat/load")
    fun getLatestMsg(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("chatStatus") chatStatus: Int,
        @Query("beforeUpdateTime") beforeUpdateTime: Long,
        @Query("anotherId") anotherId: String
    ): Observable<HistoryListModel>

    /**
     * The companion's getKey and getLang exist to supply key and source. A null text drops q from
     * the form altogether.
     */
    @FormUrlEncoded
    @POST("translate")
    fun translate(
        @Field("key") key: String,
        @Field("q") text: String?,
        @Field("source") source: String,
        @Field("target") target: String
    ): Observable<TranslateResponse>

    @GET("getInsDetail")
    fun getInsDetail(@Query("link") link: String): Observable<DetailRequest>

    @GET
    fun requestUrl(@Url url: String): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("refreshPlayUrl")
    fun refreshPlayUrl(@Field("deviceId") deviceId: String, @Field("url") url: String): Observable<RefreshResponse>

    // ---- coins, products and purchases ----

    @GET("refreshProducts")
    fun refreshProducts(): Observable<ChatProducts>

    @FormUrlEncoded
    @POST("addSpecial")
    fun addSpecial(@Field("udid") udid: String, @Field("isBind") isBind: Boolean): Observable<ChatProducts>

    @GET("installmentDetail")
    fun installmentDetail(@Query("activityId") activityId: Int): Observable<CommonResponseT<SubstepDetail>>

    /**
     * Each map entry becomes one form field, so the caller, not this declaration, decides which
     * fields a payment order sends.
     */
    @FormUrlEncoded
    @POST("payOrder")
    fun payOrder(@FieldMap map: Map<String, String>): Observable<CommonResponseT<PayOrderModel>>

    @FormUrlEncoded
    @POST("reportPay")
    fun reportPay(
        @Field("payType") payType: String,
        @Field("chatProductId") chatProductId: String,
        @Field("authorId") authorId: String
    ): Observable<CommonResponse>

    /**
     * purchase posts eleven fields. purchaseWithAuthorId below posts the same eleven plus
     * authorId, and both reply with PurchaseDataModel inside CommonResponseT.
     */
    @FormUrlEncoded
    @POST("purchase")
    fun purchase(
        @Field("udid") udid: String,
        @Field("content") content: String,
        @Field("sign") sign: String,
        @Field("orderId") orderId: String,
        @Field("skuId") skuId: String,
        @Field("chatId") chatId: String,
        @Field("type") type: String,
        @Field("isSubs") isSubs: Boolean,
        @Field("goodsId") goodsId: String,
        @Field("goodsShowPrice") goodsShowPrice: String,
        @Field("goodsShowPriceCurrencyCode") goodsShowPriceCurrencyCode: String
    ): Observable<CommonResponseT<PurchaseDataModel>>

    @FormUrlEncoded
    @POST("purchaseWithAuthorId")
    fun purchaseWithAuthorId(
        @Field("udid") udid: String,
        @Field("content") content: String,
        @Field("sign") sign: String,
        @Field("orderId") orderId: String,
        @Field("skuId") skuId: String,
        @Field("chatId") chatId: String,
        @Field("type") type: String,
        @Field("authorId") authorId: String,
        @Field("isSubs") isSubs: Boolean,
        @Field("goodsId") goodsId: String,
        @Field("goodsShowPrice") goodsShowPrice: String,
        @Field("goodsShowPriceCurrencyCode") goodsShowPriceCurrencyCode: String
    ): Observable<CommonResponseT<PurchaseDataModel>>

    @FormUrlEncoded
    @POST("addTimesByRate")
    fun addTimesByRate(
        @Field("udid") udid: String,
        @Field("rate") rate: Int,
        @Field("coins") coins: Int,
        @Field("action") action: String,
        @Field("orderId") orderId: String,
        @Field("type") type: String,
        @Field("chatProductId") chatProductId: String
    ): Observable<CoinResponse>

    /**
     * The updateNum family shares six base fields: udid, num, coins, action, orderId and type.
     * updateNumWithAuthorId adds authorId. The live variant adds reason, authorId, seqId and
     * callId. updateNumWithChatId adds an Int chatId, authorId and a Long callId.
     */
    @FormUrlEncoded
    @POST("updateNum")
    fun updateNum(
        @Field("udid") udid: String,
        @Field("num") num: Int,
        @Field("coins") coins: Int,
        @Field("action") action: String,
        @Field("orderId") orderId: String,
        @Field("type") type: String
    ): Observable<CoinResponse>

    @FormUrlEncoded
    @POST("updateNumWithAuthorId")
    fun updateNumWithAuthorId(
        @Field("udid") udid: String,
        @Field("num") num: Int,
        @Field("coins") coins: Int,
        @Field("action") action: String,
        @Field("orderId") orderId: String,
        @Field("type") type: String,
        @Field("authorId") authorId: String
    ): Observable<CoinResponse>

    /**
     * callId is a String here but a Long in updateNumWithChatId, so the same id travels in two
     * different types across these calls.
     */
    @FormUrlEncoded
    @POST("updateNumWithAuthorIdInLive")
    fun updateNumWithAuthorIdInLive(
        @Field("udid") udid: String,
        @Field("num") num: Int,
        @Field("coins") coins: Int,
        @Field("action") action: String,
        @Field("orderId") orderId: String,
        @Field("type") type: String,
        @Field("reason") reason: String,
        @Field("authorId") authorId: String,
        @Field("seqId") seqId: String,
        @Field("callId") callId: String
    ): Observable<CoinResponse>

    @FormUrlEncoded
    @POST("updateNumWithChatId")
    fun updateNumWithChatId(
        @Field("udid") udid: String,
        @Field("num") num: Int,
        @Field("coins") coins: Int,
        @Field("action") action: String,
        @Field("orderId") orderId: String,
        @Field("type") type: String,
        @Field("chatId") chatId: Int,
        @Field("authorId") authorId: String,
        @Field("callId") callId: Long
    ): Observable<CoinResponse>

    @GET("coinLog")
    fun coinLog(
        @Query("udid") udid: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Observable<CoinLog>

    /**
     * A POST with no fields and no FormUrlEncoded, so it sends an empty request body.
     * getBackFreeCoins works the same way.
     */
    @POST("getFreeCard")
    fun getFreeCard(): Observable<CommonResponseT<FreeCardResult>>

    @POST("getBackFreeCoins")
    fun getBackFreeCoins(): Observable<CommonResponse>

    /**
     * The same ifRFM flag goes as a query parameter when reading the sign-in list, and as a form
     * field in doSign.
     */
    @GET("getSignList")
    fun getSignList(@Query("ifRFM") ifRFM: Boolean): Observable<SignModel>

    @FormUrlEncoded
    @POST("doSign")
    fun doSign(@Field("ifRFM") ifRFM: Boolean): Observable<SignInDoneModel>

    @GET("getTaskList")
    fun getTaskList(): Observable<TaskListBean>

    @FormUrlEncoded
    @POST("getSevenDaysReward")
    fun getSevenDaysReward(@Field("taskName") taskName: String, @Field("effectDay") effectDay: Int): Observable<CommonResponse>

    @GET("getHistoryBackpack")
    fun getHistoryBackpack(): Observable<BackPackBean>

    @GET("getMyBackpack")
    fun getMyBackpack(): Observable<BackPackBean>

    // ---- gifts, ranks and lucky gifts ----

    @GET("loadGirlGiftList")
    fun loadGirlGiftList(
        @Query("roomId") roomId: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Observable<GiftHistoryModel>

    /**
     * playGame and luckyGiftPlay take the same three arguments and both return LuckyGiftPlay; only
     * the path differs.
     */
    @FormUrlEncoded
    @POST("playGame")
    fun playGame(@Field("giftId") giftId: Int, @Field("num") num: Int, @Field("authorId") authorId: String): Observable<LuckyGiftPlay>

    @FormUrlEncoded
    @POST("luckyGiftPlay")
    fun luckyGiftPlay(@Field("giftId") giftId: Int, @Field("num") num: Int, @Field("authorId") authorId: String): Observable<LuckyGiftPlay>

    /**
     * authorId and giftName may be null, in which case they are omitted. msgId and chatId are
     * always sent.
     */
    @FormUrlEncoded
    @POST("cancelGift")
    fun cancelGift(
        @Field("msgId") msgId: String,
        @Field("authorId") authorId: String?,
        @Field("giftName") giftName: String?,
        @Field("chatId") chatId: String
    ): Observable<CommonResponse>

    @GET("getGiftWallList")
    fun getGiftWallList(@Query("offset") offset: Int, @Query("limit") limit: Int): Observable<ItemList<GiftWall>>

    @GET("getGirlReceived")
    fun getGirlReceived(@Query("girlUdid") girlUdid: String, @Query("type") type: String): Observable<RankListModel>

    @GET("getRankList")
    fun getRankList(@Query("tabType") tabType: String, @Query("rankType") rankType: String): Observable<RankListModel>

    @GET("getCPRankList")
    fun getCPRankList(@Query("tabType") tabType: String, @Query("rankType") rankType: String): Observable<CPRankListModel>

    @GET("getPrayRank")
    fun getPrayRank(@Query("type") type: String, @Query("time") time: String): Observable<PrayRankList>

    @GET("getLuckyGiftRule")
    fun getLuckyGiftRule(): Observable<LuckyGiftRuleModel>

    @GET("getOrderHistory")
    fun getOrderHistory(@Query("offset") offset: Int, @Query("limit") limit: Int): Observable<LuckyGiftHistoryList>

    @FormUrlEncoded
    @POST("lotteryStart")
    fun lotteryStart(@Field("sessionId") sessionId: String, @Field("callId") callId: String): Observable<CommonResponseT<LotteryResult>>

    /**
     * lotteryGiftId is a Long while giftId is a String, and option is dropped when null. Like
     * lotteryStart, this call carries sessionId and callId.
     */
    @FormUrlEncoded
    @POST("lotteryChooseResult")
    fun lotteryChooseResult(
        @Field("sessionId") sessionId: String,
        @Field("lotteryGiftId") lotteryGiftId: Long,
        @Field("action") action: String,
        @Field("callId") callId: String,
        @Field("giftId") giftId: String,
        @Field("option") option: String?
    ): Observable<CommonResponse>

    // ---- calls and live rooms ----

    @FormUrlEncoded
    @POST("playStart")
    fun playStart(
        @Field("girlId") girlId: String,
        @Field("callType") callType: String,
        @Field("videoCallType") videoCallType: Int?
    ): Observable<CommonResponse>

    /**
     * videoCallType is a String here but an optional Int in playStart.
     */
    @FormUrlEncoded
    @POST("stopVideoCall")
    fun stopVideoCall(
        @Field("anotherId") anotherId: String,
        @Field("callId") callId: String,
        @Field("videoCallType") videoCallType: String,
        @Field("page") page: String,
        @Field("successCount") successCount: Int
    ): Observable<CommonResponse>

    /**
     * seconds is a whole-second Int. A null videoCallType leaves that field out.
     */
    @FormUrlEncoded
    @POST("callDuration")
    fun callDuration(
        @Field("videoCallType") videoCallType: String?,
        @Field("girlId") girlId: String,
        @Field("seconds") seconds: Int
    ): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("cancelChat")
    fun cancelChat(@Field("girlId") girlId: String): Observable<CommonResponse>

    @GET("getCallHistory")
    fun getCallHistory(@Query("offset") offset: Int, @Query("limit") limit: Int): Observable<GirlList>

    /**
     * roomId and streamId are nullable Strings here, whereas the party calls below take roomId as
     * an Int.
     */
    @FormUrlEncoded
    @POST("videoCallblur")
    fun videoCallblur(
        @Field("roomId") roomId: String?,
        @Field("streamId") streamId: String?,
        @Field("action") action: String
    ): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("operate")
    fun operate(
        @Field("girlUdid") girlUdid: String,
        @Field("warningText") warningText: String,
        @Field("forceEnd") forceEnd: Boolean,
        @Field("detectCoins") detectCoins: Int,
        @Field("blockMinutes") blockMinutes: Int
    ): Observable<CommonResponse>

    /**
     * A null userId is left out of the form. The reply wraps SudShortCode in CommonResponseT.
     */
    @FormUrlEncoded
    @POST("gameGetCode")
    fun gameGetCode(@Field("userId") userId: String?): Observable<CommonResponseT<SudShortCode>>

    /**
     * sudGameEnter and sudGameLeave both send girlId and a Long mgId. The third field differs:
     * includePackage on entering, action on leaving.
     */
    @FormUrlEncoded
    @POST("sudGameEnter")
    fun sudGameEnter(
        @Field("girlId") girlId: String?,
        @Field("mgId") mgId: Long,
        @Field("includePackage") includePackage: String?
    ): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("sudGameLeave")
    fun sudGameLeave(
        @Field("girlId") girlId: String?,
        @Field("mgId") mgId: Long,
        @Field("action") action: String?
    ): Observable<CommonResponse>

    /**
     * livingList and multLivingList share their offset and limit arguments and the LiveRecommend
     * reply; only the path differs.
     */
    @GET("livingList")
    fun livingList(@Query("offset") offset: Int, @Query("limit") limit: Int): Observable<LiveRecommend>

    @GET("multLivingList")
    fun multLivingList(@Query("offset") offset: Int, @Query("limit") limit: Int): Observable<LiveRecommend>

    /**
     * Pages the audience with start and limit, and a null type is left out of the query.
     * multLiveUserList is the same call without type. In the reply, the liveUserList field may be
     * null.
     */
    @GET("liveUserList")
    fun liveUserList(
        @Query("roomId") roomId: String,
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("type") type: String?
    ): Observable<LiveUserList>

    @GET("multLiveUserList")
    fun multLiveUserList(
        @Query("roomId") roomId: String,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<LiveUserList>

    /**
     * These calls take roomId as an Int, unlike liveUserList's String, plus an index. Only
     * upJoinLive returns JoinPartyResult; downJoinLive and partyBlur return CommonResponse.
     */
    @FormUrlEncoded
    @POST("upJoinLive")
    fun upJoinLive(@Field("roomId") roomId: Int, @Field("index") index: Int): Observable<JoinPartyResult>

    @FormUrlEncoded
    @POST("downJoinLive")
    fun downJoinLive(@Field("roomId") roomId: Int, @Field("index") index: Int): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("partyBlur")
    fun partyBlur(
        @Field("roomId") roomId: Int,
        @Field("index") index: Int,
        @Field("action") action: String
    ): Observable<CommonResponse>

    // ---- moments and comments ----

    @GET("getMoments")
    fun getMoments(
        @Query("type") type: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Observable<ItemList<MomentsModelList>>

    @GET("getMyMoments")
    fun getMyMoments(
        @Query("deviceId") deviceId: String,
        @Query("userUdid") userUdid: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Observable<ItemList<MomentsModelList>>

    /**
     * Names a moment's id squareId, while the square write calls below post it under the momentId
     * key.
     */
    @GET("getSquareDetail")
    fun getSquareDetail(@Query("squareId") squareId: String): Observable<CommonResponseT<MomentsModelList>>

    /**
     * Takes a ready RequestBody, so the caller chooses the serialization and content type. No form
     * fields are added here.
     */
    @POST("momentAdd")
    fun momentAdd(@Body body: RequestBody): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("squareDel")
    fun squareDel(@Field("momentId") momentId: String): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("squareLike")
    fun squareLike(@Field("momentId") momentId: String): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("squareDisLike")
    fun squareDisLike(@Field("momentId") momentId: String): Observable<CommonResponse>

    /**
     * msg is optional and is left out when null; reason and type are always sent.
     */
    @FormUrlEncoded
    @POST("squareReport")
    fun squareReport(
        @Field("momentId") momentId: String,
        @Field("reason") reason: String,
        @Field("msg") msg: String?,
        @Field("type") type: String
    ): Observable<CommonResponse>

    /**
     * Each item is a NotificationItem whose user, moment, comment and replyComment may each be
     * null.
     */
    @GET("getMomentNotificationMessages")
    fun getMomentNotificationMessages(@Query("start") start: Int, @Query("limit") limit: Int): Observable<ItemList<NotificationItem>>

    /**
     * rootParentId selects the thread to page. It is the same field that SquareSendComment fills
     * when posting, where its default is the text 0.
     */
    @GET("getComments")
    fun getComments(
        @Query("squareId") squareId: String,
        @Query("rootParentId") rootParentId: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Observable<ItemList<CommentModelData>>

    /**
     * Unlike momentAdd, the reply carries the created comment, wrapped in CommonResponseT.
     */
    @POST("commentAdd")
    fun commentAdd(@Body body: RequestBody): Observable<CommonResponseT<CommentModelData>>

    /**
     * Needs both the comment id and the squareId of its moment.
     */
    @FormUrlEncoded
    @POST("commentDel")
    fun commentDel(@Field("commentId") commentId: String, @Field("squareId") squareId: String): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("commentLike")
    fun commentLike(@Field("commentId") commentId: String): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("commentDisLike")
    fun commentDisLike(@Field("commentId") commentId: String): Observable<CommonResponse>

    /**
     * Sends the same set of fields as squareReport, keyed by commentId instead of momentId.
     */
    @FormUrlEncoded
    @POST("commentReport")
    fun commentReport(
        @Field("commentId") commentId: String,
        @Field("reason") reason: String,
        @Field("msg") msg: String?,
        @Field("type") type: String
    ): Observable<CommonResponse>
}
