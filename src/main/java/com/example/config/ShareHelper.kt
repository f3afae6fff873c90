package com.example.config

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qmuiteam.qmui.widget.popup.b
import com.qmuiteam.qmui.widget.popup.c

object ShareHelper {

    /**
     * Built once when the object is first used, so later changes to errorCode are not picked up.
     */
    private val shareUrl = "http://share.example/api/third/share/app?udid=${CommonConfig.instance.errorCode}"

    interface SharingPopupListener {
        fun onOptionTwoClick()
        fun onDismissRequested()
    }

    fun shareText(context: Context, content: String) {
        val jumpType = CommonConfig.instance.jumpType
        // Without jumpType only the bare URL is shared and content is dropped.
        val shareContent = if (!jumpType.isNullOrEmpty()) {
            "$jumpType\n$shareUrl$content"
        } else {
            shareUrl
        }
        val sharingIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, shareContent)
            type = "text/plain"
        }
        context.startActivity(Intent.createChooser(sharingIntent, "share"))
    }

    fun showSharePopup(context: Context, content: String, view: View, onClickSharingPopups: SharingPopupListener) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.popu_recommend_sharing, null)

        val shareOneBtn = contentView.findViewById<LinearLayout>(R.id.sharing_bt1_ll)
        val shareTwoBtn = contentView.findViewById<LinearLayout>(R.id.sharing_bt2_ll)

        // The click listeners read this when clicked, so it is assigned before p.W(view) is
        // called.
        var popup: b? = null

        shareOneBtn.setOnSingleClickListener {
            // Opens the single-share popup before calling c() on this one.
            showSingleSharePopup(context, content, view, onClickSharingPopups)
            popup?.c()
        }
        shareTwoBtn.setOnSingleClickListener {
            onClickSharingPopups.onOptionTwoClick()
            popup?.c()
        }

        // These builder settings match showSingleSharePopup and should stay in step with it.
        val p = c.c(context, -1, -1)
            .O(2)
            .V(contentView)
            .d(true)
            .b(0.6f)
            .F(false)
            .E(3)
            .h { onPopupDismiss() }
        popup = p
        p.W(view)
    }

    fun showSingleSharePopup(context: Context, content: String, view: View, onClickSharingPopups: SharingPopupListener) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.popu_recommend_sharing_one, null)

        val shareOneBtn = contentView.findViewById<LinearLayout>(R.id.sharing_one_bt)
        val closeBtn = contentView.findViewById<ImageView>(R.id.sharing_one_close)
        val bottomContentTv = contentView.findViewById<TextView>(R.id.sharing_one_content)

        val jumpType = CommonConfig.instance.jumpType
        // Only null keeps the layout text; an empty string still replaces it.
        if (jumpType != null) {
            bottomContentTv.text = jumpType
        }

        var popup: b? = null

        shareOneBtn.setOnSingleClickListener {
            // Starts the chooser first, then tells the listener.
            shareText(context, content)
            onClickSharingPopups.onDismissRequested()
            popup?.c()
        }
        closeBtn.setOnSingleClickListener {
            onClickSharingPopups.onDismissRequested()
            popup?.c()
        }

        val p = c.c(context, -1, -1)
            .O(2)
            .V(contentView)
            .d(true)
            .b(0.6f)
            .F(false)
            .E(3)
            .h { onSinglePopupDismiss() }
        popup = p
        p.W(view)
    }

    private fun onPopupDismiss() {}
    private fun onSinglePopupDismiss() {}
}
