/*
 * Shows the full-screen outcome of a coin claim, built from a success flag and a coin count passed
 * through the arguments. On success it loads the success icon as a bitmap through ImageLoader2,
 * shows the coin line and sets the tip text. On failure, the layout's own content stays as it is.
 * The button and the icon both dismiss the dialog.
 */
package com.example.config.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.config.ImageLoader2
import com.example.config.R
import com.example.config.onClick

class CollectionResultDialog : BaseDialogFragment(){
    /**
     * Null only when getIntentData gets a null bundle; a missing key reads as false.
     */
    var isSuccess: Boolean? = null
    /**
     * Null only for a null bundle; a missing key reads as 0.
     */
    var coins: Int? = null
    companion object {
        const val PARAMS_IS_SUCCESS = "PARAMS_IS_SUCCESS"
        const val PARAMS_GET_COINS = "PARAMS_GET_COINS"
        @JvmStatic
        fun newInstance(isSuccess: Boolean,coins:Int)= CollectionResultDialog().apply {
                arguments = Bundle().apply {
                    putInt(PARAMS_GET_COINS, coins)
                    putBoolean(PARAMS_IS_SUCCESS, isSuccess)
                }
            }
    }

    override fun getDialogWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT
    override fun getDialogHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT


    override fun getIntentData(bundle: Bundle?) {
        isSuccess = bundle?.getBoolean(PARAMS_IS_SUCCESS)
        coins = bundle?.getInt(PARAMS_GET_COINS)
    }

    override fun getLayoutResId(): Int = R.layout.collection_result_layout

    override fun initView() {
        // Comparing with true treats both false and null as failure.
        if (isSuccess == true){
            context?.let {
                ImageLoader2.with(it).asBitmap().load(R.drawable.icon_collection_success).into(object :
                    SimpleTarget<Bitmap>(){
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // The bitmap arrives later in this callback, and the safe call skips the
                        // update if the view is gone by then.
                        view?.findViewById<ImageView>(R.id.iocn_result)?.setImageBitmap(resource)
                    }
                })
            }

            view?.findViewById<TextView>(R.id.coin_collect)?.let {
                it.visibility=View.VISIBLE
                // For example, coins 50 shows "50 " followed by the collection_result_layout_tv4
                // string.
                it.text="${coins} ${getResources().getString(R.string.collection_result_layout_tv4)}"
            }
            view?.findViewById<TextView>(R.id.result_tips)
                ?.setText(getResources().getString(R.string.collection_result_layout_tv5))
        }
        view?.findViewById<TextView>(R.id.bnt_result)?.let {
            it.onClick {
                dismiss()
            }
        }
        view?.findViewById<ImageView>(R.id.iocn_result)?.let {
            it.onClick {
                dismiss()
            }
        }
    }

}
