/*
 * Update prompt DialogFragment that receives a CommandModel through its arguments, shows its title
 * and description, and offers two buttons. The store button opens the Play Store details page for
 * the model's bundleId, or for this app's package when that is empty. Both buttons dismiss the
 * dialog.
 */
package com.example.config.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import com.example.config.ActivityTracker
import com.example.config.DensityUtils
import com.example.config.R
import com.example.config.avoidRepeated
import com.example.config.model.CommandModel

class UpdateDialog : BaseDialogFragment() {

    var model: CommandModel? = null

    companion object {
        const val PARAMS_ARG = "PARAMS_ARG"

        /**
         * Stored as a Serializable argument; getIntentData reads it back under PARAMS_ARG.
         */
        fun create(model: CommandModel) =
            UpdateDialog().apply {
                this.arguments = Bundle().apply {
                    putSerializable(PARAMS_ARG, model)
                }
            }

        @JvmStatic
        fun newInstance(model: CommandModel) = create(model)
    }


    override fun getIntentData(bundle: Bundle?) {
        // The safe cast leaves model null when the argument is absent or of another type; the
        // templates in initView then show the text "null".
        this.model = bundle?.getSerializable(PARAMS_ARG) as? CommandModel
    }


    override fun getLayoutResId(): Int {
        return R.layout.dialog_update_layout
    }

    override fun getDialogWidth(): Int {
        return (DensityUtils.getScreenWidth(ActivityTracker.appContext) - DensityUtils.dp2px(80.0f)).toInt()
    }

    override fun getDialogHeight(): Int {
        // Height is 1.2 times the width; a width of 840 px gives 1008 px.
        return (getDialogWidth() * 1.2).toInt()
    }

    override fun initView() {

        view!!.findViewById<TextView>(R.id.tv_title)?.let {
            it.text = "${model?.data?.title}"
        }

        view!!.findViewById<TextView>(R.id.tv_content)?.let {
            it.text = "${model?.data?.desc}"
        }
        view!!.findViewById<TextView>(R.id.btn_to_app_store)?.let {
            it.avoidRepeated {
                try {
                    var packageName = if (model?.data?.bundleId.isNullOrEmpty()) {
                        ActivityTracker.appContext.packageName
                    } else {
                        model?.data?.bundleId
                    }
                    var url = "http://play.google.com/store/apps/details?id=$packageName"
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Dismisses whether or not the store page could be opened; failures are only
                    // printed.
                    dismiss()
                }

            }
        }
        view!!.findViewById<TextView>(R.id.btn_skip)?.let {
            it.avoidRepeated {
                dismiss()
            }
        }
    }

    override fun setOnKeyEnable(): Boolean {
        return false
    }

}
