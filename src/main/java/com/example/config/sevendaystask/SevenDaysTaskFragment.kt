/*
 * Shows a seven-day task screen. Once the view exists, it fetches the task list and appends up to
 * two sections to task_ll: the current day's tasks and the next day's preview. Each section is an
 * inflated item layout holding its own vertical RecyclerView. Clicks on item children reach
 * onTaskItemClick only when buttonType, read from the arguments in onCreate, is true. An
 * unfinished task opens a popup that switches tabs over RxBus or opens AddActivity and then
 * finishes the host activity, while a finished task logs a click and requests its reward. Both
 * network subscriptions are added to compositeDisposable.
 */
package com.example.config.sevendaystask

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.ToastUtils
import com.example.config.ViewUtils
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.coin.AddActivity
import com.example.config.config.EventLabels
import com.example.config.config.MessageListConfig
import com.example.config.config.TabNames
import com.example.config.config.TaskStatus
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.TaskItemList
import com.example.config.model.TaskListBean
import com.example.config.stats.ApiManager
import com.hwangjr.rxbus.RxBus
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import app.popup.PopupDialogs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * Build it with createFragment or newInstance so the arguments bundle carries PARAMS_TYPE; a
 * fragment constructed directly keeps buttonType false.
 */
class SevenDaysTaskFragment : BaseJavisFragment() {
    /**
     * Gates task clicks: while false, every child click only shows a toast. It is set in onCreate,
     * before any list is built.
     */
    var buttonType = false

    /**
     * Sends one request and builds both sections in the success callback on the main thread. Views
     * are appended to task_ll and never removed, so each extra call adds another copy of the
     * sections.
     */
    private fun initView() {
        compositeDisposable?.add(ApiManager.api.getTaskList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { bean ->
                    bean?.let {
                        // A null bean, or two null or empty lists, adds nothing to task_ll and
                        // shows no message.
                        if (!bean.newcomerTaskList.isNullOrEmpty()) {
                            val todayView =
                                LayoutInflater.from(context)
                                    .inflate(R.layout.layout_seven_days_task_item, null)
                            val todayDayTv = todayView.findViewById<TextView>(R.id.task_day)
                            val todayDescTv = todayView.findViewById<TextView>(R.id.task_desc)
                            // effectDay falls back to 1: null shows "Day 1" and 3 shows "Day 3".
                            todayDayTv.text = "Day ${bean.effectDay ?: 1}"
                            if (!bean.effectDayTaskDesc.isNullOrEmpty()) {
                                todayDescTv.visibility = View.VISIBLE
                                todayDescTv.text = bean.effectDayTaskDesc
                            } else {
                                todayDescTv.visibility = View.GONE
                            }
                            val todayListView = todayView.findViewById<RecyclerView>(R.id.task_list)
                            todayListView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                            // Turns off nested scrolling for this inner list, which sits inside
                            // the outer container.
                            todayListView?.isNestedScrollingEnabled = false
                            // Not null here, since the check above skips a null or empty list.
                            val todayAdapter = SevenDaysTaskAdapter(R.layout.adapter_seven_days_task, bean.newcomerTaskList!!)
                            // position indexes only this section's list, so the same index refers
                            // to different tasks in the two sections.
                            todayAdapter.setOnItemChildClickListener { adapter, view, position ->
                                if (buttonType) {
                                    val item = adapter.data[position] as TaskItemList
                                    // The whole TaskListBean is passed on so the reward request
                                    // and its log can use effectDay.
                                    onTaskItemClick(item, adapter as SevenDaysTaskAdapter, position, bean)
                                } else {
                                    ToastUtils.postToast("The current situation does not support jumping")
                                }
                            }
                            todayListView.adapter = todayAdapter
                            // Today's section is added first, so the prediction section, added
                            // next, always appears below it.
                            requireView().findViewById<LinearLayout>(R.id.task_ll)?.addView(todayView)
                        }
                        // The prediction list belongs to the day after the current one
                        if (!bean.predictionList.isNullOrEmpty()) {
                            val predictionView =
                                LayoutInflater.from(context)
                                    .inflate(R.layout.layout_seven_days_task_item, null)
                            val predictionDayTv = predictionView.findViewById<TextView>(R.id.task_day)
                            val predictionDescTv = predictionView.findViewById<TextView>(R.id.task_desc)
                            // One day after the current section: a null effectDay shows "Day 2"
                            // and 3 shows "Day 4".
                            predictionDayTv.text = "Day ${(bean.effectDay ?: 1) + 1}"
                            if (!bean.predictionDayTaskDesc.isNullOrEmpty()) {
                                predictionDescTv.visibility = View.VISIBLE
                                predictionDescTv.text = bean.predictionDayTaskDesc
                            } else {
                                predictionDescTv.visibility = View.GONE
                            }
                            val predictionListView = predictionView.findViewById<RecyclerView>(R.id.task_list)
                            predictionListView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                            predictionListView?.isNestedScrollingEnabled = false
                            // Not null here, because the check above skips a null or empty list.
                            val predictionAdapter = SevenDaysTaskAdapter(R.layout.adapter_seven_days_task, bean.predictionList!!)
                            // Same gate and dispatch as today's section. The bean passed on is the
                            // same TaskListBean, with the same effectDay.
                            predictionAdapter.setOnItemChildClickListener { adapter, view, position ->
                                if (buttonType) {
                                    val item = adapter.data[position] as TaskItemList
                                    onTaskItemClick(item, adapter as SevenDaysTaskAdapter, position, bean)
                                } else {
                                    ToastUtils.postToast("The current situation does not support jumping")
                                }
                            }
                            predictionListView.adapter = predictionAdapter
                            requireView().findViewById<LinearLayout>(R.id.task_ll)?.addView(predictionView)
                        }
                    }
                },
                { ToastUtils.postToast("Failed to load tasks, please try again later") }
            ))
    }

    /**
     * Dispatches on the task state, and a state outside the three branches does nothing. adapter
     * and position are used only in the finished branch, to update that row.
     */
    private fun onTaskItemClick(
        bean: TaskItemList,
        adapter: SevenDaysTaskAdapter,
        position: Int,
        taskListBean: TaskListBean
    ) {
        when (bean.state) {
            TaskStatus.unFinished -> {
                // Declared before it is assigned so the popup's action lambda can dismiss its own
                // popup. The lambda reads the variable when it runs, after the assignment.
                var popupBase: QMUIPopup? = null
                // Stays null when the fragment has no context; the show call below then does nothing.
                popupBase = context?.let {
                    PopupDialogs.showSevenDaysTaskPopup(
                        it
                    ) {
                        // Chooses the destination by task type. An unmatched type posts nothing,
                        // but the popup is still dismissed and the activity still finished.
                        when (bean.taskType) {
                            // Switches the index tab to the message tab first, then posts the
                            // swipe event.
                            EventLabels.swipe -> {
                                RxBus.get()
                                    .post("PUSH_NOTIFICATION_INDEX_TAB", MessageListConfig.getMessageTab())
                                RxBus.get()
                                    .post("SHOW_TAB_SWIPE", "")
                            }

                            // These four types all lead to the main tab.
                            EventLabels.profile, EventLabels.call, EventLabels.follow, EventLabels.gift -> {
                                RxBus.get()
                                    .post("PUSH_NOTIFICATION_INDEX_TAB", TabNames.getMainTab())
                            }

                            EventLabels.chat -> {
                                RxBus.get()
                                    .post("PUSH_NOTIFICATION_INDEX_TAB", TabNames.getChatTab())
                            }

                            // Switches to the message tab first, then posts a second event.
                            EventLabels.match -> {
                                RxBus.get()
                                    .post("PUSH_NOTIFICATION_INDEX_TAB", MessageListConfig.getMessageTab())
                                RxBus.get()
                                    .post("SHOW_CHAT_TABssfsf", "")
                            }

                            // Sets the reporter's current function and page before AddActivity
                            // starts.
                            EventLabels.purchase -> {
                                SensorsLogReporter.setCurrentFunction(
                                    LogValues.getFunctionName()
                                )
                                SensorsLogReporter.setCurrentPage(LogValues.getPageName())
                                startActivity(Intent(context, AddActivity::class.java))
                            }
                        }
                        popupBase?.dismiss()
                        // Runs after every branch, so the task screen closes whichever action the
                        // popup took.
                        activity?.finish()
                    }
                }
                // Anchored to task_ll. No popup is shown when context was null.
                popupBase?.show(requireView().findViewById<LinearLayout>(R.id.task_ll))
            }

            TaskStatus.finished -> {
                val jsonObject = JSONObject()
                // The click is logged before the reward request and whatever its result; a JSON
                // error is printed and the reward request below still goes out.
                try {
                    jsonObject.put(LogKeys.getPageKey(), "7days_task_list")
                    // Uses the same fallback as the header, so the logged day matches the "Day"
                    // label of today's section.
                    jsonObject.put(LogKeys.getDayKey(), taskListBean.effectDay ?: 1)
                    jsonObject.put(LogKeys.getTaskNameKey(), bean.taskName ?: "")
                    jsonObject.put(LogKeys.getRewardTypeKey(), bean.rewardType)
                    UiLogHandler.instance.postEvent(
                        SensorsLogSender.Events.click_get_rewards,
                        jsonObject
                    )
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                // A null task name is sent as an empty string and a null effectDay as day 1.
                compositeDisposable?.add(ApiManager.api.getSevenDaysReward(bean.taskName ?: "", taskListBean.effectDay ?: 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // code 0 is the only success. Otherwise the server's msg is toasted if
                            // present, and a null response or msg shows nothing.
                            if (it != null && it.code == 0) {
                                // Updates only this row in this section's adapter and leaves the
                                // other section as it was.
                                adapter.setBtnState(position)
                                // Reloads the coin balance so it includes the reward just granted.
                                CommonConfig.getInstance().loadCoinBalance()
                                activity?.let {
                                    // The popup shows rewardValue, or "0" when it is null, centred
                                    // over task_ll. It is skipped if the fragment has no activity.
                                    ViewUtils.createCoinsPopup(it, bean.rewardValue ?: "0")
                                        .showAtLocation(requireView().findViewById<LinearLayout>(R.id.task_ll), Gravity.CENTER, 0, 0)
                                }
                            } else it?.msg?.let(ToastUtils::postToast)
                        },
                        {
                            ToastUtils.postToast("Failed to get the reward, please try again later")
                        }
                    ))
            }

            // An unstarted task only shows a toast, and no request is sent.
            TaskStatus.unStarted -> ToastUtils.postToast("Task not yet started")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key give false, so every click only shows a toast.
        buttonType = arguments?.getBoolean(PARAMS_TYPE) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_seven_days_task, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called here because the success callback looks up task_ll through requireView(), which
        // needs the created view.
        initView()
    }

    companion object {
        /**
         * Argument key under which createFragment stores the buttonType flag.
         */
        val PARAMS_TYPE = "PARAMS_TYPE"

        fun createFragment(buttonType: Boolean): SevenDaysTaskFragment {
            return SevenDaysTaskFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(PARAMS_TYPE, buttonType)
                }
            }
        }

        @JvmStatic
        fun newInstance(buttonType: Boolean): SevenDaysTaskFragment {
            return createFragment(buttonType)
        }
    }
}
