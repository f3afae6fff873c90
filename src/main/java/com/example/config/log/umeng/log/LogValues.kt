package com.example.config.log.umeng.log

/**
 * Values of the analytics events: page, function and source names, reported in lower snake case.
 * Names that differ only by a get prefix or a Value suffix are one value.
 */
object LogValues {

    @JvmField
    val Instance: LogValues = this

    @JvmField
    val instance: LogValues = this

    fun getInstance(): LogValues = this

    val ACCOUNT_CENTER_INFOR: String get() = "account_center_infor"
    val addCoin: String get() = "add_coin"
    fun addCoinFunction(): String = "add_coin_function"
    fun addCoinLog(): String = "add_coin_log"
    fun addCoinPage(): String = "add_coin_page"
    val addCoinPageValue: String get() = "add_coin_page"
    val addCoinValue: String get() = "add_coin"
    val addPage: String get() = "add_page"
    fun altPage(): String = "alt_page"
    val likeMe: String get() = "like_me"
    val apply: String get() = "apply"
    val authorDetail: String get() = "author_detail"
    fun authorDetail(): String = authorDetail
    val authorDetailPage: String get() = "author_detail_page"
    fun authorDetailPage(): String = authorDetailPage
    @get:JvmName("authorPageProperty")
    val authorPage: String get() = "author_page"
    fun authorPage(): String = authorPage
    val backpackPage: String get() = "backpack_page"
    val backpackPageValue: String get() = "backpack_page"
    @get:JvmName("backpackRouteProperty")
    val backpackRoute: String get() = "backpack_route"
    val backpackRouteValue: String get() = "backpack_route"
    fun backpackSourcePage(): String = "backpack_source_page"
    fun backpackSourceRoute(): String = "backpack_source_route"
    fun buyPopupFunction(): String = "buy_popup_function"
    fun buyPopupPage(): String = "buy_popup_page"
    fun callHistory(): String = "call_history"
    val CHAT_DETAIL: String get() = "chat_detail"
    val chatDetail: String get() = "chat_detail"
    fun chatDetail(): String = chatDetail
    fun chatDetailPage(): String = "chat_detail_page"
    @get:JvmName("chatPageProperty")
    val chatPage: String get() = "chat_page"
    fun chatPage(): String = chatPage
    val CoinPage: String get() = "coin_page"
    fun coinStoreFunction(): String = "coin_store_function"
    fun coinStorePage(): String = "coin_store_page"
    @get:JvmName("currentFunctionProperty")
    val currentFunction: String get() = "current_function"
    fun currentFunction(): String = currentFunction
    val currentFunctionKey: String get() = "current_function"
    @get:JvmName("currentPageProperty")
    val currentPage: String get() = "current_page"
    fun currentPage(): String = currentPage
    val currentPageKey: String get() = "current_page"
    fun currentPageName(): String = "current_page_name"
    fun currentSource(): String = "current_source"
    fun entrySource(): String = "entry_source"
    fun feedbackEntry(): String = "feedback_entry"
    fun feedbackPage(): String = "feedback_page"
    val feedbackPageValue: String get() = "feedback_page"
    val feedbackValue: String get() = "feedback"
    val ffortune: String get() = "ffortune"
    val fortune: String get() = "fortune"
    fun freeOrDiscountSource(): String = "free_or_discount_source"
    fun functionLog(): String = "function_log"
    fun functionName(): String = "function_name"
    val functionValue: String get() = "function"
    fun functionValue(): String = functionValue
    fun get300Coins(): String = "get300_coins"
    fun getAddCoinPage(): String = "add_coin_page"
    fun getAltPageName(): String = "alt_page_name"
    fun getAuthorPage(): String = "author_page"
    fun getBackpackRoute(): String = "backpack_route"
    fun getBuyNow(): String = "buy_now"
    fun getChatPage(): String = "chat_page"
    fun getClose(): String = "close"
    fun getCoupon(): String = "coupon"
    fun getCurrentFunction(): String = "current_function"
    fun getCurrentPage(): String = "current_page"
    fun getDefaultValue(): String = "default"
    fun getFromPage(): String = "from_page"
    fun getFunctionCall(): String = "function_call"
    fun getFunctionName(): String = "function_name"
    fun getGiftPanPage(): String = "gift_pan_page"
    fun getIlikeFunction(): String = "ilike_function"
    fun getIlikePage(): String = "ilike_page"
    fun getManageCoupon(): String = "manage_coupon"
    fun getMatchPage(): String = "match_page"
    fun getMatchPageValue(): String = "match_page"
    fun getMeetPageValue(): String = "meet_page"
    fun getMore(): String = "more"
    fun getPageAuthor(): String = "page_author"
    fun getPageChat(): String = "page_chat"
    fun getPageMessage(): String = "page_message"
    fun getPageName(): String = "page_name"
    fun getPageOrigin(): String = "page_origin"
    fun getPageVideo(): String = "page_video"
    fun getPlayVideoPage(): String = "play_video_page"
    fun getPreviousPageValue(): String = "previous_page"
    fun getRankAltPage(): String = "rank_alt_page"
    fun getRankPage(): String = "rank_page"
    fun getRankSource(): String = "rank_source"
    fun getRechargeFunction(): String = "recharge_function"
    fun getRechargePage(): String = "recharge_page"
    fun getRouteName(): String = "route_name"
    fun getTabPage(): String = "tab_page"
    fun getTabPageAlt(): String = "tab_page_alt"
    fun getToPage(): String = "to_page"
    fun getVideoCallPage(): String = "video_call_page"
    fun getVideoPage(): String = "video_page"
    fun girlPage(): String = "girl_page"
    fun homePage(): String = "home_page"
    val hotGirlDialog: String get() = "hot_girl_dialog"
    val hotGirlPage: String get() = "hot_girl_page"
    val hotPageType: String get() = "hot_page_type"
    fun liveMatchEntry(): String = "live_match_entry"
    fun liveMatchPage(): String = "live_match_page"
    fun logSource(): String = "log_source"
    fun luckyGiftSource(): String = "lucky_gift_source"
    val MATCH_XINGXING: String get() = "match_xingxing"
    fun matchFunction(): String = "match_function"
    fun matchPage(): String = "match_page"
    val meet: String get() = "meet"
    fun message(): String = "message"
    fun momentsPage(): String = "moments_page"
    fun momentsTab(): String = "moments_tab"
    fun newPage(): String = "new_page"
    fun none(): String = "none"
    val page: String get() = "page"
    val PAGE_RECHARGE: String get() = "page_recharge"
    val pageAlt: String get() = "page_alt"
    fun pageFrom(): String = "page_from"
    fun pageLog(): String = "page_log"
    fun pageName(): String = "page_name"
    val pageValue: String get() = "page"
    fun pageValue(): String = pageValue
    fun popularPage(): String = "popular_page"
    val previousPage: String get() = "previous_page"
    fun previousPageValue(): String = "previous_page"
    fun previousPageName(): String = "previous_page_name"
    fun previousValue(): String = "previous"
    val primaryPage: String get() = "primary_page"
    val profileValue: String get() = "profile"
    fun rankEntryPage(): String = "rank_entry_page"
    val rankList: String get() = "rank_list"
    @get:JvmName("rankPageProperty")
    val rankPage: String get() = "rank_page"
    fun rankPage(): String = rankPage
    fun rechargeEntry(): String = "recharge_entry"
    @get:JvmName("rechargeFunctionProperty")
    val rechargeFunction: String get() = "recharge_function"
    @get:JvmName("rechargePageProperty")
    val rechargePage: String get() = "recharge_page"
    fun recommendPage(): String = "recommend_page"
    fun routeName(): String = "route_name"
    val secondaryPage: String get() = "secondary_page"
    fun sourceLabel(): String = "source_label"
    val sourcePage: String get() = "source_page"
    fun sourcePage(): String = sourcePage
    val statisticsPageType: String get() = "statistics_page_type"
    fun targetPage(): String = "target_page"
    fun toLiveFunction(): String = "to_live_function"
    fun toLivePage(): String = "to_live_page"
    val URL_WATCH_VIDEO: String get() = "url_watch_video"
    fun userDetailPage(): String = "user_detail_page"
    val VIDEO_PLAY: String get() = "video_play"
    @get:JvmName("videoCallPageProperty")
    val videoCallPage: String get() = "video_call_page"
    fun videoCallPage(): String = videoCallPage
    val videoChat: String get() = "video_chat"
    val videoChatPage: String get() = "video_chat_page"
    @get:JvmName("videoPageProperty")
    val videoPage: String get() = "video_page"
    fun videoShowPage(): String = "video_show_page"
}
