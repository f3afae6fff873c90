/*
 * A fixed-size 350 by 300 dp dialog whose only action is a confirm button that exits the whole app
 * through ActivityTracker. setOnKeyEnable returns false, so the base dialog's key handling is
 * disabled and confirm is the only action this code offers.
 */
package lover.heart.date.sweet.sweetdate.login

import android.os.Bundle
import android.widget.TextView
import com.example.config.ActivityTracker
import com.example.config.DensityUtils
import com.example.config.ViewClickUtils
import com.example.config.dialog.BaseDialogFragment
import lover.heart.date.sweet.sweetdate.R

class ReStartDialog : BaseDialogFragment() {
    override fun getLayoutResId(): Int = R.layout.dialog_restart

    override fun initView() {
        requireView().findViewById<TextView>(R.id.btn_confirm)
            ?.let {
                ViewClickUtils.clickWithDebounce(it) {
                    ActivityTracker.exitApp()
                }
            }

    }

    override fun getIntentData(bundle: Bundle?) {
    }

    override fun setOnKeyEnable() = false

    override fun getDialogWidth(): Int = DensityUtils.dp2px(350f)

    override fun getDialogHeight(): Int = DensityUtils.dp2px(300f)
}
