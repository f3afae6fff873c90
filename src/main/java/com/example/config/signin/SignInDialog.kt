/*
 * Shows a full-screen sign-in dialog that lists sign-in items, shows progress and lets the user
 * claim the day's reward. On creation it first renders the sign model cached in CommonConfig, then
 * fetches a fresh one. Each fetch writes its result back to that cache and re-renders. The claim
 * button picks one of three paths: a login request over RxBus when isFirstPay is false, a tip
 * dialog when today is already CHECKED, or doSign. On success doSign credits coins, animates them,
 * posts UPDATE_TASK and fetches again. Every subscription goes into one CompositeDisposable that
 * onDestroy disposes.
 */
package com.example.config.signin

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.ActivityTracker
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.R
import com.example.config.TimeFormatter
import com.example.config.ToastUtils
import com.example.config.ViewClickUtils
import com.example.config.config.IEnum
import com.example.config.dialog.BaseDialogFragment
import com.example.config.layoutmanager.FlowGravityLayoutManager
import com.example.config.model.SignModel
import com.example.config.stats.ApiManager
import com.hwangjr.rxbus.RxBus
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date

class SignInDialog : BaseDialogFragment() {

    var mSignInAdapter = DialogSignInAdapter(R.layout.item_dialog_sign_in_layout, null)
    /**
     * Starts as CHECKING and is changed only by updateData, and only to CHECKED. It is never
     * reset, so once the dialog has seen a checked day, the claim button always opens the tip
     * dialog.
     */
    var mCurStatus: String = IEnum.SignStatus.CHECKING.status
    /**
     * Collects the subscriptions from onActivityCreated, the claim button and doSign's refetch.
     * Once it is disposed, RxJava disposes any subscription added later straight away.
     */
    var mCompositeDisposable: CompositeDisposable? = CompositeDisposable()

    override fun getDialogHeight(): Int {
        // This full screen height is paired with the MATCH_PARENT width from getDialogWidth.
        return DensityUtils.getScreenHeight(ActivityTracker.getAppContext())
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_sign_in_layout
    }

    override fun getIntentData(bundle: Bundle?) {

    }

    override fun initView() {
        val rootView = requireView()

        //  bind view
        val closeView = rootView.findViewById<ImageView>(R.id.iv_dialog_sign_in_close)
        if (closeView != null) {
            ViewClickUtils.throttleClick(closeView) { dismiss() }
        }

        // The description uses tv4 when the config is expired and tv2 otherwise.
        if (CommonConfig.getInstance().isExpired()) {
            val tvDesc = rootView.findViewById<TextView>(R.id.tv_dialog_sign_in_desc)
            tvDesc?.text = resources.getString(R.string.dialog_sign_in_layout_tv4)
        } else {
            val tvDesc = rootView.findViewById<TextView>(R.id.tv_dialog_sign_in_desc)
            tvDesc?.text = resources.getString(R.string.dialog_sign_in_layout_tv2)
        }

        val rv = rootView.findViewById<RecyclerView>(R.id.rv_dialog_sign_in)
        rv?.let {
            val lm = FlowGravityLayoutManager()
            lm.setHorizontalCenter(true)
            it.layoutManager = lm
            it.adapter = mSignInAdapter
        }
        val btnClaim =
            rootView.findViewById<Button>(R.id.btn_dialog_sign_in_receive)
        if (btnClaim != null) {
            ViewClickUtils.throttleClick(btnClaim) {
                // The mCurStatus check only runs when isFirstPay is true. Otherwise the click just
                // posts SHOW_LOGIN_ACTIVITY.
                if (CommonConfig.getInstance().isFirstPay()) {
                    if (mCurStatus == IEnum.SignStatus.CHECKED.status) {
                        activity?.supportFragmentManager?.let {
                            SignInTipDialog.newInstance().show(it, "SignInTipDialog")
                        }
                    } else {
                        // The request is added to the composite so it is disposed along with the
                        // dialog.
                        mCompositeDisposable?.add(doSign())
                    }
                } else {
                    RxBus.get().post("SHOW_LOGIN_ACTIVITY", "")
                }
            }
        }
    }

    override fun getDialogWidth(): Int {
        // 宽度充满全屏
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun setOnKeyEnable(): Boolean {
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Showing the cached model first keeps the list filled while getSignList runs. This runs
        // after the view exists, which updateData needs for requireView.
        CommonConfig.getInstance().signModel?.let {
            updateData(it)
        }
        mCompositeDisposable?.add(getSignList())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops pending doSign and getSignList callbacks, which would otherwise reach
        // the view through requireView.
        if (mCompositeDisposable != null && !mCompositeDisposable?.isDisposed!!) {
            mCompositeDisposable?.dispose()
            mCompositeDisposable?.clear()
        }
    }

    /**
     * 签到
     */
    fun doSign(): Disposable {
        return ApiManager.doSign(false)
            .subscribe({
                // Only code 0 counts as success. Other codes do nothing, and stream errors are
                // only printed.
                if (it.code == 0) {
                    ToastUtils.postToast("Sign Success!")
                    // 处理金币奖励
                    val coinsCount = it.data?.rewardCoins
                    // Example: rewardCoins 30 with pageIndex 100 makes pageIndex 130, shows "30"
                    // and posts "130" as UPDATE_TASK. A null or zero reward skips the credit and
                    // the animation but still refreshes the list.
                    if (coinsCount != null && coinsCount > 0) {
                        CommonConfig.getInstance().pageIndex += coinsCount
                        showCoinAdd(coinsCount.toString())
                        RxBus.get().post("UPDATE_TASK", CommonConfig.getInstance().pageIndex.toString())
                    }
                    // Refetching brings back today's CHECKED status, so updateData can switch the
                    // button to the next sign-in time.
                    mCompositeDisposable?.add(getSignList())
                }
            }, {
                it.printStackTrace()
            })
    }

    fun getSignList(): Disposable {
        return ApiManager.getSignList(false)
            .subscribe({
                // The cache is written before rendering, so the next dialog opens with this model
                // straight away.
                CommonConfig.getInstance().signModel = it
                updateData(it)
            }, {
                it.printStackTrace()
            })
    }

    fun showCoinAdd(coin: String) {
        val rootView = requireView()

        val coinLayout = rootView.findViewById<LinearLayout>(R.id.ll_dialog_sign_in_add_coin)
        coinLayout?.let {
            val tv = rootView.findViewById<TextView>(R.id.consume_price)
            tv?.text = coin

            it.visibility = View.VISIBLE
            val anim = AnimatorSet()
            // All four animators run for 2000 ms. The layout fades out and shrinks to zero while
            // it moves from its current translation to -800 px on the Y axis.
            anim.playTogether(
                ObjectAnimator.ofFloat(it, "alpha", 1f, 0f).setDuration(2000),
                ObjectAnimator.ofFloat(it, "scaleX", 1f, 0f).setDuration(2000),
                ObjectAnimator.ofFloat(it, "scaleY", 1f, 0f).setDuration(2000),
                ObjectAnimator.ofFloat(it, "translationY", -800f).setDuration(2000)
            )
            // Both end and cancel set the layout back to GONE. They look the layout up again
            // through view, which is null once the view is destroyed.
            anim.addListener(object : Animator.AnimatorListener {

                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // the fragment view may already be gone when the dialog was closed mid-animation
                    val hiddenLayout = view?.findViewById<LinearLayout>(R.id.ll_dialog_sign_in_add_coin)
                    hiddenLayout?.let {
                        it.visibility = View.GONE
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    val hiddenLayout = view?.findViewById<LinearLayout>(R.id.ll_dialog_sign_in_add_coin)
                    hiddenLayout?.let {
                        it.visibility = View.GONE
                    }
                }

                override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                    super.onAnimationStart(animation, isReverse)
                }

                override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                    // super forwards to the one-argument onAnimationEnd, so the layout is set GONE
                    // there as well as here.
                    super.onAnimationEnd(animation, isReverse)
                    val hiddenLayout = view?.findViewById<LinearLayout>(R.id.ll_dialog_sign_in_add_coin)
                    hiddenLayout?.let {
                        it.visibility = View.GONE
                    }
                }
            })
            anim.start()
        }
    }

    fun updateData(signModel: SignModel?) {
        if (signModel == null) return
        val itemList = signModel.itemList
        // A null or empty list leaves the adapter and progress view showing their previous items.
        // Otherwise the adapter is cleared and notified before the new items are added.
        if (!itemList.isNullOrEmpty()) {
            mSignInAdapter.data.clear()
            mSignInAdapter.notifyDataSetChanged()
            mSignInAdapter?.addData(itemList)

            val progressView = requireView().findViewById<SignInProgressView>(R.id.sign_in_progress_view)
            progressView?.setData(itemList)
        }
        val todayStatus = signModel.todayStatus
        // Only CHECKED changes mCurStatus and the button. The button text becomes tv5 followed by
        // the formatted next time, or tv5 alone when nextSignTime is null.
        if (todayStatus != null && todayStatus == IEnum.SignStatus.CHECKED.status) {
            mCurStatus = todayStatus
            val btnClaim = requireView().findViewById<Button>(R.id.btn_dialog_sign_in_receive)
            btnClaim?.text = resources.getString(R.string.dialog_sign_in_layout_tv5) + getNextCheckInTime(signModel.nextSignTime)
        }
    }

    fun getNextCheckInTime(nextSignTime: Long?): String {
        // The pattern goes through adaptFormatForLayout first. SimpleDateFormat formats with the
        // default locale and time zone.
        val simpleDateFormat = SimpleDateFormat(TimeFormatter.adaptFormatForLayout("yyyy-MM-dd HH:mm:ss"))
        if (nextSignTime == null) return ""
        return simpleDateFormat.format(Date(nextSignTime))
    }

    companion object {

        const val TAG = "SignInDialog"
        const val ARG_PARAMS = "ARG_PARAMS"

        @JvmStatic
        fun newInstance(): SignInDialog {
            return SignInDialog()
        }
    }
}
