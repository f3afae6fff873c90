/*
 * Every member returns a fixed string literal and holds no state, so any name for a key can be
 * read at any time from Kotlin or Java. Many literals are reachable under several names: a
 * property, a function, or an upper-case or snake-case form. Some functions, such as action(),
 * return their property, but others, such as getActionKey(), repeat the literal. Renaming a
 * reported key therefore means changing every member that returns it, or the same field ends up
 * reported under two names.
 */
package com.example.config.log.umeng.log

/**
 * Keys of the analytics events: each is the name a value is reported under. Names that differ
 * only by a get/key prefix or a Key suffix (action, actionKey, getActionKey, keyAction) are one key.
 */
object LogKeys {

    @JvmField
    val Instance: LogKeys = this

    @JvmField
    val instance: LogKeys = this

    fun getInstance(): LogKeys = this

    /**
     * The property compiles to a getAction() getter, while action() keeps its own name, so both
     * can return "action" without a JVM clash.
     */
    val action: String get() = "action"
    fun action(): String = action
    fun action_type(): String = "action_type"
    @get:JvmName("actionKeyProperty")
    val actionKey: String get() = "action"
    fun actionKey(): String = actionKey
    /**
     * Renamed for the same reason: its getter would be getActionType(), which is also declared as
     * a function further down.
     */
    @get:JvmName("actionTypeProperty")
    val actionType: String get() = "action_type"
    fun actionType(): String = actionType
    fun actionTypeKey(): String = "action_type"
    val audioUrl: String get() = "audio_url"
    /**
     * No rename is needed here, because the getter getAuthorCountry() differs from
     * getAuthorCountryKey().
     */
    val authorCountry: String get() = "author_country"
    fun authorCountry(): String = authorCountry
    /**
     * Renamed because getAuthorId() is also declared as a function below.
     */
    @get:JvmName("authorIdProperty")
    val authorId: String get() = "author_id"
    fun authorId(): String = authorId
    fun authorLocale(): String = "author_locale"
    fun authorUdid(): String = "author_udid"
    /**
     * The snake-case and camel-case properties both return "button_name", while button_value and
     * buttonAction are separate keys.
     */
    val button_name: String get() = "button_name"
    val button_value: String get() = "button_value"
    val buttonAction: String get() = "button_action"
    fun buttonId(): String = "button_id"
    val buttonName: String get() = "button_name"
    fun buttonName(): String = buttonName
    val buttonType: String get() = "button_type"
    fun buttonType(): String = buttonType
    val callSource: String get() = "call_source"
    val callType: String get() = "call_type"
    /**
     * Not an alias: "call_type_alt" differs from the "call_type" that callType and callTypeKey
     * both return.
     */
    val callTypeAltKey: String get() = "call_type_alt"
    val callTypeKey: String get() = "call_type"
    fun campaignIdKey(): String = "campaign_id"
    /**
     * Upper-case names such as CARD_ID and CARD_TYPE return the same literals as cardIdKey() and
     * cardTypeKey().
     */
    val CARD_ID: String get() = "card_id"
    val CARD_TYPE: String get() = "card_type"
    fun cardIdKey(): String = "card_id"
    val cardName: String get() = "card_name"
    fun cardTypeKey(): String = "card_type"
    /**
     * CG_LIBRARY, cgLibrary() and cgLibraryKey() are three names for "cg_library", which is
     * distinct from the plain "library" key.
     */
    val CG_LIBRARY: String get() = "cg_library"
    fun cgLibrary(): String = "cg_library"
    fun cgLibraryKey(): String = "cg_library"
    fun chinaHourKey(): String = "china_hour"
    val click_type: String get() = "click_type"
    /**
     * Renamed because getClickAction() is declared as a function below.
     */
    @get:JvmName("clickActionProperty")
    val clickAction: String get() = "click_action"
    fun clickAction(): String = clickAction
    /**
     * The value is "click_element". The Name and Type properties below carry their suffixes in the
     * value itself, so they are separate keys.
     */
    fun clickElement(): String = "click_element"
    val clickElementName: String get() = "click_element_name"
    val clickElementType: String get() = "click_element_type"
    fun clickName(): String = "click_name"
    val clickType: String get() = "click_type"
    fun coins(): String = "coins"
    /**
     * COINS_PER_MIN, coinsPerMinKey() and getCoinsPerMinKey() all return "coins_per_min".
     */
    val COINS_PER_MIN: String get() = "coins_per_min"
    fun coinsPerMinKey(): String = "coins_per_min"
    val content: String get() = "content"
    val content_name: String get() = "content_name"
    val countryKey: String get() = "country"
    fun couponId(): String = "coupon_id"
    fun couponType(): String = "coupon_type"
    val currency: String get() = "currency"
    val currencyType: String get() = "currency_type"
    val currencyTypeKey: String get() = "currency_type"
    val currentFunctionKey: String get() = "current_function"
    fun currentHourKey(): String = "current_hour"
    val currentPageKey: String get() = "current_page"
    fun duration(): String = "duration"
    val effectDay: String get() = "effect_day"
    /**
     * The three elapsed keys are separate values for hours, minutes and seconds.
     */
    fun elapsedHoursKey(): String = "elapsed_hours"
    fun elapsedMinutesKey(): String = "elapsed_minutes"
    fun elapsedSecondsKey(): String = "elapsed_seconds"
    val elementAction: String get() = "element_action"
    fun elementAction(): String = elementAction
    /**
     * The value is "element", not "element_key": none of these values carries the Key suffix.
     */
    @get:JvmName("elementKeyProperty")
    val elementKey: String get() = "element"
    /**
     * This getter and the element type getters are renamed to avoid clashing with the
     * getElementName(), getElementType() and getElementTypeKey() functions.
     */
    @get:JvmName("elementNameProperty")
    val elementName: String get() = "element_name"
    fun elementName(): String = elementName
    fun elementNameKey(): String = "element_name"
    @get:JvmName("elementTypeProperty")
    val elementType: String get() = "element_type"
    fun elementType(): String = elementType
    @get:JvmName("elementTypeKeyProperty")
    val elementTypeKey: String get() = "element_type"
    fun elementTypeKey(): String = elementTypeKey
    /**
     * The value is "event", while eventNameKey and eventTypeKey are different keys.
     */
    fun eventKey(): String = "event"
    val eventNameKey: String get() = "event_name"
    val eventType: String get() = "event_type"
    val eventTypeKey: String get() = "event_type"
    fun expiredKey(): String = "expired"
    fun extraKey(): String = "extra"
    fun feedbackId(): String = "feedback_id"
    val followSource: String get() = "follow_source"
    /**
     * free_match, freeMatch() and freeMatchKey() are one key under three spellings.
     */
    val free_match: String get() = "free_match"
    fun freeMatch(): String = "free_match"
    fun freeMatchKey(): String = "free_match"
    fun freeTrialKey(): String = "free_trial"
    fun function(): String = "function"
    val functionName: String get() = "function_name"
    val functionType: String get() = "function_type"
    val functionTypeKey: String get() = "function_type"
    fun getActionKey(): String = "action"
    fun getActionType(): String = "action_type"
    fun getActionTypeKey(): String = "action_type"
    fun getAuthorCountryKey(): String = "author_country"
    fun getAuthorId(): String = "author_id"
    fun getAuthorIdKey(): String = "author_id"
    fun getAuthorLocale(): String = "author_locale"
    fun getCardIdKey(): String = "card_id"
    fun getCardTypeKey(): String = "card_type"
    fun getCategoryKey(): String = "category"
    fun getClickAction(): String = "click_action"
    fun getClickTarget(): String = "click_target"
    fun getCoinsPerMinKey(): String = "coins_per_min"
    fun getControlKey(): String = "control"
    fun getDayKey(): String = "day"
    fun getElementKey(): String = "element"
    fun getElementName(): String = "element_name"
    fun getElementNameKey(): String = "element_name"
    fun getElementType(): String = "element_type"
    fun getElementTypeKey(): String = "element_type"
    fun getEventKey(): String = "event"
    fun getFromPage(): String = "from_page"
    fun getFunctionKey(): String = "function"
    fun getGiftNameKey(): String = "gift_name"
    fun getGiftSource(): String = "gift_source"
    fun getGiftSourceKey(): String = "gift_source"
    fun getGirlCountryKey(): String = "girl_country"
    fun getGirlIdKey(): String = "girl_id"
    /**
     * getKeyAction(), getActionKey() and keyAction all return "action"; like the suffix, the key
     * prefix is absent from the value.
     */
    fun getKeyAction(): String = "action"
    fun getKeyEventSource(): String = "event_source"
    fun getKeyName(): String = "name"
    fun getKeyText(): String = "text"
    fun getKeyType(): String = "type"
    fun getLibraryKey(): String = "library"
    fun getLocale(): String = "locale"
    fun getLocaleKey(): String = "locale"
    fun getLoginTypeKey(): String = "login_type"
    fun getNameKey(): String = "name"
    fun getPageElement(): String = "page_element"
    fun getPageKey(): String = "page"
    fun getPreviousPageKey(): String = "previous_page"
    fun getProductType(): String = "product_type"
    fun getResultKey(): String = "result"
    fun getRewardTypeKey(): String = "reward_type"
    fun getSourceChannelKey(): String = "source_channel"
    fun getTaskName(): String = "task_name"
    fun getTaskNameKey(): String = "task_name"
    fun getTriggerKey(): String = "trigger"
    fun getTriggerPageKey(): String = "trigger_page"
    fun getTypeKey(): String = "type"
    val giftName: String get() = "gift_name"
    val giftType: String get() = "gift_type"
    /**
     * The value is "girl_locale", separate from the "locale" that locale, localeKey, keyLocale and
     * getLocale() return.
     */
    val GIRL_LOCALE: String get() = "girl_locale"
    fun girlCountry(): String = "girl_country"
    fun girlIdKey(): String = "girl_id"
    fun goodsId(): String = "goods_id"
    val guide_to: String get() = "guide_to"
    fun idKey(): String = "id"
    /**
     * IF_MATCH and IS_FREECHAT have no other spelling in this object.
     */
    val IF_MATCH: String get() = "if_match"
    val IS_FREECHAT: String get() = "is_freechat"
    val itemType: String get() = "item_type"
    val jumpTypeKey: String get() = "jump_type"
    /**
     * Renamed because getKeyAction() is declared above. keyName and keyType below are renamed for
     * the same reason, against getKeyName() and getKeyType().
     */
    @get:JvmName("keyActionProperty")
    val keyAction: String get() = "action"
    fun keyAction(): String = keyAction
    /**
     * keyAppId, keyDeviceId and keyUserId() drop the prefix in their values: "app_id", "device_id"
     * and "user_id".
     */
    val keyAppId: String get() = "app_id"
    val keyChannel: String get() = "channel"
    fun keyChannel(): String = keyChannel
    fun keyChatType(): String = "chat_type"
    val keyDeviceId: String get() = "device_id"
    val keyIconType: String get() = "icon_type"
    val keyIsNew: String get() = "is_new"
    fun keyItem(): String = "item"
    val keyLocale: String get() = "locale"
    fun keyLocale(): String = keyLocale
    @get:JvmName("keyNameProperty")
    val keyName: String get() = "name"
    fun keyName(): String = keyName
    val keyOnline: String get() = "online"
    val keyPage: String get() = "page"
    fun keyPage(): String = keyPage
    fun keyPinAction(): String = "pin_action"
    val keySuperProp: String get() = "super_prop"
    val keyTask: String get() = "task"
    @get:JvmName("keyTypeProperty")
    val keyType: String get() = "type"
    fun keyType(): String = keyType
    fun keyUserId(): String = "user_id"
    fun keyValue(): String = "value"
    val keyVersion: String get() = "version"
    val label: String get() = "label"
    fun library(): String = "library"
    /**
     * Both locale and localeKey need renaming, since getLocale() and getLocaleKey() exist as
     * functions.
     */
    @get:JvmName("localeProperty")
    val locale: String get() = "locale"
    fun locale(): String = locale
    @get:JvmName("localeKeyProperty")
    val localeKey: String get() = "locale"
    fun localeKey(): String = localeKey
    fun matchModeKey(): String = "match_mode"
    fun moduleKey(): String = "module"
    fun momentId(): String = "moment_id"
    fun msg(): String = "msg"
    /**
     * Renamed against getNameKey(). The value "name" is shared with keyName, getKeyName() and
     * getNameKey().
     */
    @get:JvmName("nameKeyProperty")
    val nameKey: String get() = "name"
    fun nameKey(): String = nameKey
    val nicknameKey: String get() = "nickname"
    fun num(): String = "num"
    fun page(): String = "page"
    /**
     * The value is "page_index", a separate key from the "page" returned by page(), keyPage,
     * pageKey and getPageKey().
     */
    fun pageIndexKey(): String = "page_index"
    @get:JvmName("pageKeyProperty")
    val pageKey: String get() = "page"
    val pageName: String get() = "page_name"
    fun pageName(): String = pageName
    val pageTitle: String get() = "page_title"
    fun pageUrl(): String = "page_url"
    fun pageUrlParameter(): String = "page_url_parameter"
    val PHENOMENA: String get() = "phenomena"
    val popupState: String get() = "popup_state"
    /**
     * PREVIOUS_PAGE, previousPage, previousPage(), previousPageKey() and getPreviousPageKey() all
     * return "previous_page".
     */
    val PREVIOUS_PAGE: String get() = "previous_page"
    val previousPage: String get() = "previous_page"
    fun previousPage(): String = previousPage
    fun previousPageKey(): String = "previous_page"
    val PROFILE_ID: String get() = "profile_id"
    val referrerTitle: String get() = "referrer_title"
    val referrerUrl: String get() = "referrer_url"
    val RELEASE_TYPE: String get() = "release_type"
    val result: String get() = "result"
    val rewardType: String get() = "reward_type"
    fun roomId(): String = "room_id"
    val scene: String get() = "scene"
    fun sourceChannel(): String = "source_channel"
    val sourceKey: String get() = "source"
    fun sourceKey(): String = sourceKey
    fun sourcePage(): String = "source_page"
    fun statusKey(): String = "status"
    val tabName: String get() = "tab_name"
    val target: String get() = "target"
    fun targetId(): String = "target_id"
    fun targetKey(): String = "target"
    fun taskKey(): String = "task"
    fun taskName(): String = "task_name"
    /**
     * The value is "task_result", unlike the plain "result" of result and getResultKey().
     */
    fun taskResult(): String = "task_result"
    val taskType: String get() = "task_type"
    val TRIGGER_PAGE: String get() = "trigger_page"
    fun triggerPage(): String = "trigger_page"
    fun triggerPageKey(): String = "trigger_page"
    /**
     * type, type(), typeKey, keyType, getKeyType() and getTypeKey() all give "type". Of these,
     * only typeKey and keyType need JvmName renames.
     */
    val type: String get() = "type"
    fun type(): String = type
    @get:JvmName("typeKeyProperty")
    val typeKey: String get() = "type"
    fun typeKey(): String = typeKey
    /**
     * Both return "video_call_type", which is distinct from "call_type".
     */
    fun videoCallType(): String = "video_call_type"
    fun videoCallTypeKey(): String = "video_call_type"
}
