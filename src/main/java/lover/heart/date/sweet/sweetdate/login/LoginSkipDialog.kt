/*
 * A non-cancellable skip prompt with two buttons. Cancel finishes the host activity. Submit posts
 * an event to RxBus and closes the dialog, leaving navigation to whatever subscribes to that tag.
 * The size is fixed at 320 by 400 dp, converted to pixels.
 */
package lover.heart.date.sweet.sweetdate.login

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.example.config.DensityUtils
import com.example.config.ViewClickUtils
import com.example.config.dialog.BaseDialogFragment
import com.hwangjr.rxbus.RxBus
import lover.heart.date.sweet.sweetdate.R

class LoginSkipDialog : BaseDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): LoginSkipDialog {
            return LoginSkipDialog()
        }
    }

    override fun getLayoutResId(): Int = R.layout.dialog_login_skip

    override fun initView() {
        requireView().findViewById<AppCompatTextView>(R.id.tv_cancel)
            ?.let {
                ViewClickUtils.clickWithDebounce(it) {
                    activity?.finish()
                }
            }

        requireView().findViewById<AppCompatTextView>(R.id.tv_submit)
            ?.let {
                ViewClickUtils.clickWithDebounce(it) {
                    // The tag must match the subscriber's tag exactly, and the payload is an empty
                    // string.
                    RxBus.get().post("NAVIGATE_TO_LOGIN_INFO", "")
                    dismiss()
                }
            }

    }

    override fun getIntentData(bundle: Bundle?) {
    }

    /**
     * Returning false disables the base dialog's key handling, so the prompt cannot be closed that
     * way.
     */
    override fun setOnKeyEnable() = false

    override fun getDialogWidth(): Int = DensityUtils.dp2px(320f)

    override fun getDialogHeight(): Int = DensityUtils.dp2px(400f)
}
