package com.example.config.luckygift.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.dialog.BaseDialogFragment
import com.example.config.luckygift.adapter.LuckyGiftReceiveAdapter
import com.example.config.model.gift.GiftModel

/**
 * Shown after a lucky gift's animation: the gifts the host received from it, one cell each, with
 * a button that closes the dialog.
 */
class LuckyGiftReceiveDialog : BaseDialogFragment() {

    companion object {
        private const val GIFTS = "GIFTS"
        private const val NICKNAME = "NICKNAME"

        fun newInstance(gifts: ArrayList<GiftModel>, nickname: String?): LuckyGiftReceiveDialog =
            LuckyGiftReceiveDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(GIFTS, gifts)
                    putString(NICKNAME, nickname)
                }
            }
    }

    /** The content is built in onCreateView, so there is no layout, and nothing to read or set up later. */
    override fun getLayoutResId(): Int = 0

    override fun getIntentData(args: Bundle?) {}

    override fun initView() {}

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val gifts = arguments?.getSerializable(GIFTS) as? ArrayList<GiftModel> ?: ArrayList()
        val nickname = arguments?.getString(NICKNAME).orEmpty()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(32, 32, 32, 32)
            addView(TextView(context).apply {
                text = if (nickname.isEmpty()) "Lucky gift" else "$nickname received"
                textSize = 18f
                gravity = Gravity.CENTER
            })
            addView(RecyclerView(context).apply {
                layoutManager = GridLayoutManager(context, 4)
                adapter = LuckyGiftReceiveAdapter(gifts)
            })
            addView(TextView(context).apply {
                text = "OK"
                textSize = 16f
                gravity = Gravity.CENTER
                setPadding(24, 24, 24, 24)
                setOnClickListener { dismissAllowingStateLoss() }
            })
        }
    }
}
