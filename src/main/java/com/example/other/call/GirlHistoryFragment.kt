/*
 * Lists Girl entries passed in the fragment arguments and opens ChatDetailActivity for the tapped
 * one. initData runs in onCreate, so data is filled before onCreateView builds the RecyclerView
 * adapter over at most the last 15 entries. All three ItemListener callbacks go through
 * toChatDeital, which sets the analytics page context, starts the chat screen and posts a click
 * log. A coins popup for video calls is built on first use and kept in videoCallPopu.
 */
package com.example.other.call

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.cache.IconUrlCache
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.ViewUtils
import com.example.config.base.fragment.BasePayFragment
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.Girl
import com.example.config.view.BuyEasyCoinsPopupNew
import com.example.other.R
import com.example.other.chat.detail.ChatDetailActivity
import org.json.JSONObject
import java.io.Serializable

/**
 * 女孩历史记录Fragment类
 * 继承自BasePayFragment，负责显示和管理女孩聊天历史记录
 *
 * 功能：
 * - 显示用户的女孩聊天历史列表
 * - 支持列表项点击进入聊天详情页面
 * - 提供视频通话功能弹窗
 * - 支持列表的网格布局和滑动布局
 * - 集成数据分析和用户行为跟踪
 *
 */
class GirlHistoryFragment : BasePayFragment() {

    /**
     * Page name used both as the popup's page argument and as page_url in the click log.
     */
    private val PAGE_URL = "History"
    /**
     * Nothing in this class changes it from 1, so onCreateView uses a LinearLayoutManager.
     */
    private var columnCount = 1
    private var data = arrayListOf<Girl>()
    private var listener: ItemListener = object : ItemListener {
        override fun onItemClick(item: Girl) {
            toChatDeital(item)
        }

        override fun onSerializableItemClick(serializable: Serializable?) {
            // A null or non-Girl value makes this cast throw.
            toChatDeital(serializable as Girl)
        }

        override fun onBeanClick(bean: Girl) {
            toChatDeital(bean)
        }
    }

    private fun initData() {
        arguments?.let {
            // The girl list arrives under ARG_COLUMN_COUNT as an ArrayList<Girl>; without arguments
            // or without that key data stays empty.
            data = it.getSerializable(ARG_COLUMN_COUNT) as ArrayList<Girl>? ?: data
        }
    }

    /**
     * Built on the first showVideoCallNewPopup call and reused afterwards, so its title, author id
     * and avatar come from the girl given on that first call.
     */
    var videoCallPopu: BuyEasyCoinsPopupNew? = null

    private fun showVideoCallNewPopup(girl: Girl?, pos: Int) {
        if (videoCallPopu == null) {
            IconUrlCache.getInstance().normalizeUrl(
                girl?.authorId!!,
                girl?.avatarList?.firstOrNull()?.url ?: ""
            )
            videoCallPopu = ViewUtils.createBuyCoinsPopupWithDefaults(
                activity!!,
                PAGE_URL,
                pos,
                0,
                "coinsPerVideoCall",
                VideoCallClickCallback(girl, this),
                object : ViewUtils.PopDismissListener {
                    override fun onDismiss() {
                        resetWindow()
                    }
                },
                object : BillingRepository.BuyCallBack {
                    override fun buySuccess(price: Int) {
                    }

                    override fun buyFailed(error: String) {
                    }
                },
                "Video Call (" + CommonConfig.getInstance()
                    .cancelGiftMinCoins + " coins/min)",
                "",
                "",
                "history_video_call",
                girl?.authorId?.toString() ?: "",
                girl?.avatarList?.firstOrNull()?.url ?: "",
                "",
                "Buy more coins or vip to video call with her~",
                0,
                author_country = girl?.locale ?: ""
            )
        }
        // The window is darkened on every show, and the dismiss listener passed above calls
        // resetWindow; without rootView the popup itself is not shown.
        darkWindow()
        rootView?.let {
            videoCallPopu?.showAtLocation(it, Gravity.BOTTOM, 0, 0)
        }
    }

    //进入女孩详情
    private fun toChatDeital(item: Girl) {
        SensorsLogReporter.setCurrentFunction(LogValues.Instance.functionValue());
        SensorsLogReporter.setCurrentPage(LogValues.Instance.pageValue());
        SensorsLogReporter.setPreviousPageAlt(LogValues.Instance.previousPageValue());
        SensorsLogReporter.setPreviousPage(LogValues.Instance.functionValue());
        SensorsLogReporter.setTriggerPage(LogValues.Instance.pageValue());
        // The chat screen receives the id, nickname, first avatar URL, type, gender and the whole
        // Girl as a Serializable.
        val intent = Intent(context, ChatDetailActivity::class.java)
        val bundle = Bundle()
        bundle.putString(ChatDetailActivity.argParam1, item.authorId)
        bundle.putString(ChatDetailActivity.argParam2, item.nickname)
        bundle.putString(
            ChatDetailActivity.argParam3,
            item.avatarList?.firstOrNull()?.url
        )
        bundle.putString(ChatDetailActivity.argParam1, item.authorId)
        // A null or blank type is sent as "mock", and a null or blank gender as "female".
        bundle.putString(
            ChatDetailActivity.argParam11,
            if (item.type.isNullOrBlank()) "mock" else item.type
        )
        bundle.putString(
            ChatDetailActivity.argParam12,
            if (item.gender.isNullOrBlank()) "female" else item.gender
        )
        bundle.putSerializable(ChatDetailActivity.argParam5, item)
        intent.putExtras(bundle)
        startActivity(intent)
        // 打点
        try {
            // The chat screen is already started, so a failure while building or posting the log
            // is only printed.
            val jsonObject = JSONObject()
            jsonObject.put(LogKeys.Instance.cardTypeKey(), "CARD")
            jsonObject.put(LogKeys.Instance.actionKey(), "REDIRECT")
            jsonObject.put("page_url", PAGE_URL)
            jsonObject.put("card_type", "chat_card")
            jsonObject.put("author_id_str", item.authorId)
            UiLogHandler.getInstance().postClick(jsonObject)
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the same chat screen as a list tap.
     */
    fun toVideoCall(girl: Girl) {
        toChatDeital(girl)
    }

    override fun showError() {

    }

    interface ItemListener {
        fun onItemClick(item: Girl)

        fun onSerializableItemClick(serializable: java.io.Serializable?)

        fun onBeanClick(bean: Girl)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reading arguments here ensures data is set before onCreateView picks the entries to
        // show.
        initData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater?.inflate(R.layout.fragment_girlhistory_list, container, false)

        with(rootView!!) {
            // The list is set up only when the inflated root is a RecyclerView; any other root is
            // returned unchanged.
            if (this is RecyclerView) {
                layoutManager = when {
                    columnCount <= 1 -> LinearLayoutManager(context)
                    else -> GridLayoutManager(context, columnCount)
                }
                // Shows only the last 15 by position: with 20 entries, subList(5, 20) keeps
                // indexes 5 to 19. The list is copied so the adapter holds its own ArrayList.
                if (data.size > 15) {
                    adapter = GirlHistoryRecyclerViewAdapter(
                        ArrayList(data.subList(data.size - 15, data.size).toList()),
                        listener
                    )
                } else {
                    adapter = GirlHistoryRecyclerViewAdapter(ArrayList(data.toList()), listener)
                }

            }
        }
        return rootView
    }

    companion object {

        const val ARG_COLUMN_COUNT = "column-count"

        /**
         * Uses an empty Bundle, so initData finds no list and data stays empty.
         */
        @JvmStatic
        fun newInstance(): GirlHistoryFragment {
            return GirlHistoryFragment().apply {
                arguments = Bundle()
            }
        }

        /**
         * args may be null; initData then skips reading and data stays empty.
         */
        @JvmStatic
        fun newInstance(args: Bundle?): GirlHistoryFragment {
            return GirlHistoryFragment().apply {
                arguments = args
            }
        }
    }
}
