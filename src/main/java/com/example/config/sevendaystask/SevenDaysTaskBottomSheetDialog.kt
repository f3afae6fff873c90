/*
 * Shows the same SevenDaysTaskFragment inside a bottom sheet with its own background image.
 * newInstance stores the boolean flag under SevenDaysTaskFragment.PARAMS_TYPE in the arguments.
 * getIntentData reads it back into type, and initView passes type to the embedded fragment. The
 * flag therefore reaches the fragment only if getIntentData has run before initView.
 */
package com.example.config.sevendaystask

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.config.ImageLoader2
import com.example.config.R
import com.example.config.dialog.BaseBottomSheetDialog

class SevenDaysTaskBottomSheetDialog : BaseBottomSheetDialog() {

    /**
     * Stays false when there is no bundle or when the key is absent.
     */
    var type: Boolean = false

    override fun getIntentData(bundle: Bundle?) {
        type = bundle?.getBoolean(SevenDaysTaskFragment.PARAMS_TYPE) ?: false
    }

    override fun getResLayoutId(): Int {
        return R.layout.dialog_seven_days_task
    }

    override fun initView() {
        ImageLoader2.with(this)
            .asBitmap()
            .load(R.drawable.seven_days_task_bg1)
            .into(object : SimpleTarget<Bitmap?>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    // requireView needs the dialog's view to still exist when the bitmap arrives.
                    requireView().findViewById<ImageView>(R.id.dialog_iv)
                        .setImageBitmap(resource)
                }
            })

        // Using the child fragment manager ties the embedded fragment's lifecycle to this dialog.
        childFragmentManager
            .beginTransaction()
            .add(R.id.content_fra, SevenDaysTaskFragment.newInstance(type))
            .commit()
    }

    companion object {

        /**
         * The flag goes into arguments rather than a field, so the framework restores it if the
         * dialog is recreated.
         */
        @JvmStatic
        fun newInstance(buttonType: Boolean): SevenDaysTaskBottomSheetDialog {
            val dialog = SevenDaysTaskBottomSheetDialog()
            val bundle = Bundle()
            bundle.putBoolean(SevenDaysTaskFragment.PARAMS_TYPE, buttonType)
            dialog.arguments = bundle
            return dialog
        }
    }
}
