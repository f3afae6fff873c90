/*
 * Hosts one ChatFragment in R.id.container and passes screen events on to it. onCreate builds the
 * fragment from the launch intent's extras or, after a restore, looks it up in the container.
 * Later callbacks for window focus, back press, message updates and message fetches reach that
 * fragment only while the field is non-null. The companion exposes the bundle keys that callers
 * use to fill those extras. A main-thread bus subscription opens the coin pop only while this
 * screen is in front.
 */
package com.example.other.chat.detail

import android.os.Bundle
import com.example.config.Logger
import com.example.config.base.BasePayActivity
import com.example.config.config.ActivityNames
import com.example.config.model.HistoryListModel
import com.example.other.R
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread

class ChatDetailActivity : BasePayActivity()  {
    val TAG = ChatDetailActivity::class.java.simpleName
    var chatFragment: ChatFragment? = null
    /**
     * Public getters wrap private constants, so callers can read each key by name while the
     * constants themselves stay private.
     */
    companion object ArgKeys {
        val argParam1: String
            get() = ARG_PARAM1
        val argParam2: String
            get() = ARG_PARAM2
        val argParam3: String
            get() = ARG_PARAM3
        val argParam4: String
            get() = ARG_PARAM4
        val argParam5: String
            get() = ARG_PARAM5
        val argParam6: String
            get() = ARG_PARAM6
        val argParam7: String
            get() = ARG_PARAM7
        val argParam8: String
            get() = ARG_PARAM8
        val argParam10: String
            get() = ARG_PARAM10
        val argParam11: String
            get() = ARG_PARAM11
        val argParam12: String
            get() = ARG_PARAM12
        val argParam13: String
            get() = ARG_PARAM13
        val vAccountParam: String
            get() = ARG_VACCOUNT_PARAM
        val hello: String
            get() = HELLO
        val sysMsg: String
            get() = SYSMSG
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
        private const val ARG_PARAM3 = "param3"
        private const val ARG_PARAM4 = "from"       //操作来源
        private const val ARG_PARAM5 = "data"
        private const val ARG_PARAM6 = "age"        //年龄
        private const val ARG_PARAM7 = "locale"     //地区码
        private const val ARG_PARAM8 = "desc"       //个性签名
        private const val ARG_PARAM10 = "param10"
        private const val ARG_PARAM11 = "type"
        private const val ARG_PARAM12 = "gender"    //男女
        private const val ARG_PARAM13 = "udid"    //udid
        private const val ARG_VACCOUNT_PARAM = "vaccount"    //vaccount 虚拟id
        private const val HELLO  = "like"
        private const val WHATSAPP  = "unLockWhatsappNum"
        private const val SYSMSG  = "SYSMSG"

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.e(TAG, "onCreate")
        setContentView(R.layout.chat_detail_activity)
        // chatFragment is created here only on a fresh start. After a restore, the FragmentManager
        // brings the fragment back itself, and this field is pointed at that restored fragment.
        if (savedInstanceState == null) {
            // The extras, which may be null, go straight to the fragment together with
            // ActivityNames.aloneActivity.
            chatFragment = ChatFragment.newInstance(intent.extras,ActivityNames.aloneActivity)
            if (chatFragment != null) {
                // commitNow runs the transaction synchronously, so the fragment is attached before
                // onCreate returns and the forwarding methods below can reach it at once.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, chatFragment!!)
                    .commitNow()
            }
        } else {
            // as? gives null if the container is empty or holds another fragment type; then every
            // forwarding method does nothing and back press uses the default handling.
            chatFragment = supportFragmentManager.findFragmentById(R.id.container) as? ChatFragment
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if(chatFragment != null){
            chatFragment!!.onWindowFocusChanged(hasFocus)
        }
    }

    override fun onBackPressed() {
        if(chatFragment != null){
            // The fragment returns true when it has consumed the back press; only false lets the
            // activity run its default back handling.
            if(chatFragment != null && !chatFragment!!.onBackPressed()){
                super.onBackPressed()
            }
        }else{
            super.onBackPressed()
        }
    }

    /**
     * The action string is ignored, and the isFront check keeps a backgrounded instance from
     * opening the pop.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [(Tag("COIN_OUT_POP"))])
    fun openCoinFinishPop(action: String) {
        if (isFront){
            openCoinFinishPop()
        }
    }

    /**
     * Made public so code outside the activity can push an updated HistoryListModel into the
     * fragment.
     */
    public override fun updateMsgView(msgId: String?,tabType: Int, data: HistoryListModel) {
        if(chatFragment != null){
            chatFragment!!.updateMsgView(msgId,tabType,data)
        }
    }


    override fun isDarkStatusBarModel(): Boolean {
        return true
    }

    /**
     * The nullable arguments are passed on unchanged.
     */
    public override fun fetchMsg(msgId: String?,tabType: Int?, isTran: Boolean?) {
        if(chatFragment != null){
            chatFragment!!.fetchMsg(msgId,tabType,isTran)
        }
    }



}
