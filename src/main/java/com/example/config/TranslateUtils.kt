/*
 * Resolves a translation for a chat message by trying four sources in order: the text already on
 * the ChatItem, a translation inside its JSON content, a local GreenDao cache keyed by the text's
 * hash, and then the remote translate API. Each hit passes the text to the callback, optionally
 * sets the item's switch status, and saves the item. An API result is also written to the cache,
 * so a later message with identical text skips the network. The target language is read once from
 * SystemUtil and changes only through refreshLanguage.
 */
package com.example.config

import android.text.Html
import com.example.config.model.ChatContentModel
import com.example.config.model.ChatItem
import com.example.config.model.ChatItemDao
import com.example.config.model.translate.TranslateCacheModel
import com.example.config.model.translate.TranslateCacheModelDao
import com.example.config.model.util.GreenDaoManager
import com.example.config.net.api.Api
import com.example.config.stats.ApiManager
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object TranslateUtils {
    /**
     * Runs on the IO dispatcher and returns every cache row whose MsgMd5 equals the given hash, or
     * an empty list when none match.
     */
    suspend fun getHistoryList(md5Msg: String?): List<TranslateCacheModel> =
        withContext(Dispatchers.IO) {
            translateCacheModelDao.queryBuilder().apply {
                where(TranslateCacheModelDao.Properties.MsgMd5.eq(md5Msg))
            }.list()
        }
    /**
     * Captured when the object initializes, so it stays unchanged after a system language switch
     * until refreshLanguage is called.
     */
    private var language = SystemUtil.language
    private val chatItemDao: ChatItemDao? = GreenDaoManager.getInstance().getmDaoSession().chatItemDao
    val translateCacheModelDao: TranslateCacheModelDao = GreenDaoManager.getInstance().getmDaoSession().translateCacheModelDao

    fun refreshLanguage() {
        language = SystemUtil.language
    }

    fun translateMsgMainLaunch(
        msg: ChatItem,
        callBack: (String)->Unit,
        isSwitchTranslateStatus: Boolean = true
    ) {
        // Launches in a new Main scope that no lifecycle owns, so the coroutine is not cancelled
        // when the caller goes away.
        CoroutineScope(Dispatchers.Main).launch {
            translateMsg(msg,callBack,isSwitchTranslateStatus)
        }
    }

    /**
     * When isSwitchTranslateStatus is false, any found translation also sets the item's switch
     * status to true before the item is saved.
     */
    suspend fun translateMsg(
        msg: ChatItem,
        callBack: (String)->Unit,
        isSwitchTranslateStatus: Boolean
    ){
        val translateStr = msg.translateStr
        if (!translateStr.isNullOrEmpty()) {
            callBack(translateStr)
            if (!isSwitchTranslateStatus) {
                msg.setSwitchStatus(true)
            }
            runOnMain { chatItemDao?.insertOrReplace(msg) }
            return
        }

        // Stays a default model when the content is blank or fails to parse, and the hash lookup
        // and API request below then use that default model's text.
        var chatContentModelBean  = ChatContentModel()
        if (msg.content.isNotEmpty()) {
            try {
                chatContentModelBean = CommonConfig.instance.gson!!.fromJson(msg.content, ChatContentModel::class.java)
                // The earlier early return already guarantees translateStr is empty here, so this
                // branch only picks up a translation embedded in the content JSON.
                if (msg.translateStr.isNullOrEmpty()) {
                    val str = chatContentModelBean.translateStr
                    if (!str.isNullOrEmpty()) {
                        msg.translateStr = str
                        callBack(str)
                        if (!isSwitchTranslateStatus) {
                            msg.setSwitchStatus(true)
                        }
                        runOnMain { chatItemDao?.insertOrReplace(msg) }
                        return
                    }
                }
            } catch (e: Exception) {
                // Parse failures are logged and reported but do not stop the lookup; it continues
                // with the default model.
                Logger.logError(TAG, msg.content  ,e)
                CrashReport.postCatchedException(Throwable("chat msg:${msg.content}"))
            }
        }
            // The cache key is the hash of the message text, so messages with identical text share
            // one entry, and when several rows match, the first one wins.
            val mgsMd5 =  CryptoUtils.hash(chatContentModelBean.text)
            val list = getHistoryList(mgsMd5)
            if (list.isNotEmpty()) {
                msg.translateStr = list[0].translateStr
                callBack(list[0].translateStr)
                if (!isSwitchTranslateStatus) msg.setSwitchStatus(true)
                runOnMain { chatItemDao?.insertOrReplace(msg) }
            } else {
                // The request runs on the io scheduler and the result is observed on the main
                // thread, so callBack runs on main here.
                ApiManager.api.translate(Api.getKey(),chatContentModelBean.text,
                    Api.getLang(), translateLanguage
                ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ translateBean ->
                        if (translateBean != null &&
                            translateBean.data != null &&
                            !translateBean.data.translations.isNullOrEmpty()
                        ) {
                            val translations = translateBean.data.translations
                            // translatedText is decoded as HTML, so entities such as &amp; become
                            // plain characters before display and caching.
                            val str = Html.fromHtml(translations[0].translatedText).toString()
                            msg.translateStr = str
                            callBack(str)
                            if (!isSwitchTranslateStatus) msg.setSwitchStatus(true)

                            // Both writes are posted through ThreadUtils. The cache row stores the
                            // original text, its hash and the decoded translation.
                            ThreadUtils.post {
                                chatItemDao?.insertOrReplace(msg)
                                translateCacheModelDao.insertOrReplace(TranslateCacheModel().apply {
                                    this.msg = chatContentModelBean.text
                                    msgMd5 = mgsMd5
                                    this.translateStr = Html.fromHtml(translations[0].translatedText).toString()
                                })
                            }
                            Logger.log("translate", "success")
                        } else {
                            // An empty response and a network error both only show a toast;
                            // callBack is never invoked on failure.
                            ToastUtils.postToast("Translate failed")
                        }
                    },
                        { error ->
                            Logger.log("translate", "${error.localizedMessage}")
                            ToastUtils.postToast("Translate failed")
                        })
            }
    }

    val translateLanguage: String
        get() {
            var targetLanguage = language
            // Maps the legacy Indonesian code "in" used by java.util.Locale to "id", so "IN"
            // becomes "id"; all other codes pass through unchanged.
            if (language.lowercase() == "in") {
                targetLanguage = "id"
            }
            return targetLanguage
        }

    val TAG = "TranslateUtils"

}
