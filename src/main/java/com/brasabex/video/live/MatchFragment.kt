/*
 * Hosts the match tab: it pads its layout below the status bar, sets up a recharge button and
 * embeds a LiveChatStartFragment as a child. When the shared sku model has a positive expireTime,
 * onViewCreated starts a countdown on the button. A click then either shows a purchase popup,
 * while the countdown runs, or opens AddActivity. Visibility changes from the pager base class are
 * passed on to the child fragment. The popup is built once per fragment instance and kept for
 * reuse.
 */
package com.brasabex.video.live

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.MainThreads
import com.example.config.StatusBarUtils
import com.example.config.ViewUtils
import com.example.config.base.fragment.BaseViewPagerFragment
import com.example.config.coin.AddActivity
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.setSafeOnClickListener
import com.example.config.view.BuyCountDownPopup
import com.example.config.view.RechargeImageButton
import org.json.JSONObject

class MatchFragment : BaseViewPagerFragment() {
    /**
     * Stays null until the first click during a countdown; the same popup is shown again on later
     * clicks.
     */
    private var buyCountDownPopPop: BuyCountDownPopup? = null
    /**
     * Assigned in onViewCreated, so a visibility change that arrives earlier is not forwarded to
     * any child.
     */
    private var liveChatStartFragment: LiveChatStartFragment? = null

    override fun showError() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_match, container, false)
        activity?.let {
            // The top padding equals the status bar height, so the content starts below it; the
            // padding is skipped when no activity is attached.
            view?.setPadding(0, StatusBarUtils.getActivityStatusBarHeight(it), 0, 0)
        }
        return view
    }

    override fun onFragmentVisibleChange(isVisible: Boolean) {
        super.onFragmentVisibleChange(isVisible)
        // Lets the embedded child react to the pager's visibility as if it were the page itself.
        liveChatStartFragment?.setUserVisibleHint(isVisible)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val buyFloatButton = requireView().findViewById<RechargeImageButton>(R.id.recharge_coin)
        if (buyFloatButton != null) {
            if (CommonConfig.getInstance().skuModel != null) {
                if (CommonConfig.getInstance().skuModel?.expireTime != null &&
                    CommonConfig.getInstance().skuModel?.expireTime!! > 0L
                ) {
                    // Start the offer countdown shortly after the view is laid out
                    MainThreads.postDelayed({
                        // The remaining time is computed when the delayed task runs. For example,
                        // an expireTime 60,000 ms ahead at post time gives about 59,700 ms after
                        // the 300 ms delay.
                        buyFloatButton.setCountDown(CommonConfig.getInstance().skuModel?.expireTime!! - System.currentTimeMillis())
                    }, 300)
                }
            }
            buyFloatButton.setSafeOnClickListener {
                // Logging errors are caught and printed so that the purchase path below still
                // runs.
                try {
                    val eventParam = JSONObject()
                    eventParam.put(LogKeys.getKeyType(), "BUTTON")
                    eventParam.put(LogKeys.getKeyName(), "recharge")
                    eventParam.put(LogKeys.getKeyAction(), "REDIRECT")
                    eventParam.put("page_url", "match")
                    eventParam.put("page_url_parameter", "title=video_chat")
                    UiLogHandler.getInstance().postClick(eventParam)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The button is looked up again here. The popup path needs both a running
                // countdown and a sku model; anything else opens AddActivity.
                if (requireView().findViewById<RechargeImageButton>(R.id.recharge_coin).isCountingDown() &&
                    CommonConfig.getInstance().skuModel != null
                ) {
                    if (buyCountDownPopPop == null) {
                        // Built from the sku model at the moment of the first click. Both
                        // callbacks are empty, so purchase results are not handled in this
                        // fragment.
                        buyCountDownPopPop = ViewUtils.createBuyPopup(activity!!, CommonConfig.getInstance().skuModel!!,
                            "match_chat_tab", "-1", object : BillingRepository.BuyCallBack {
                                override fun buyFailed(reason: String) {
                                }

                                override fun buySuccess(isConsumed: Int) {
                                }
                            }) {}
                    }
                    // The popup is centered in the window that holds the recharge button.
                    buyCountDownPopPop?.showAtLocation(
                        requireView().findViewById<RechargeImageButton>(R.id.recharge_coin), Gravity.CENTER, 0,
                        0
                    )
                } else {
                    if (context != null) {
                        // Sets the reporter's current function and page before startActivity, so
                        // they are in place when AddActivity opens.
                        SensorsLogReporter.setCurrentFunction(LogValues.getCurrentFunction())
                        SensorsLogReporter.setCurrentPage(LogValues.getCurrentPage())
                        val intent = Intent(requireContext(), AddActivity::class.java)
                        startActivity(intent)
                    }
                }
            }
        }
        // An instance already held under TAG_MATCH_FRAGMENT is reused; otherwise a new one is added into container_match.
        liveChatStartFragment = childFragmentManager.findFragmentByTag(TAG_MATCH_FRAGMENT) as? LiveChatStartFragment
        if (liveChatStartFragment == null) {
            liveChatStartFragment = LiveChatStartFragment.newInstance()
            if (liveChatStartFragment != null) {
                // commit() schedules the transaction, so the child is not attached yet when this
                // method returns.
                childFragmentManager.beginTransaction().add(
                    R.id.container_match, liveChatStartFragment!!,
                    TAG_MATCH_FRAGMENT
                ).commit()
            }
        }
    }

    /**
     * Posts a click event for the video chat card. Callers can invoke it directly, and any
     * exception is printed and swallowed.
     */
    fun logClickLive() {
        try {
            val eventParam = JSONObject()
            eventParam.put(LogKeys.getKeyType(), "CARD")
            eventParam.put(LogKeys.getKeyName(), "video_chat")
            eventParam.put(LogKeys.getKeyAction(), "REDIRECT")
            eventParam.put("page_url", "Match")
            eventParam.put("page_url_parameter", "title=video_chat")
            UiLogHandler.getInstance().postClick(eventParam)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Used to find an existing child after recreation, so a second LiveChatStartFragment is
         * not added.
         */
        const val TAG_MATCH_FRAGMENT = "TAG_MATCH_FRAGMENT"

        @JvmStatic
        fun newInstance(): MatchFragment {
            // The fragment is given an empty arguments bundle.
            val fragment = MatchFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
