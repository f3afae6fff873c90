/*
 * Shows a two-step share popup and sends share text through the system chooser. The first popup
 * offers two options: option one opens showSingleSharePopup, and option two is reported to the
 * SharingPopupListener. In the single popup, confirming calls shareText, which fires an
 * ACTION_SEND intent. customShare adapts this flow to a LivePresenter.OnShareClickListener. The
 * share text combines CommonConfig.jumpType, a fixed share URL carrying the udid and the caller's
 * content.
 */
package com.example.config

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups

object ShareHelper {

    /**
     * Built once when the object is first used, so the udid is read a single time per process.
     */
    private val shareUrl = "http://share.example/api/third/share/app?udid=${UdidUtils.udid}"

    interface SharingPopupListener {
        fun onOptionTwoClick()
        fun onDismissRequested()
    }

    fun shareText(context: Context, content: String) {
        val jumpType = CommonConfig.instance.jumpType
        // Content is appended directly after the URL with no separator. When jumpType is null or
        // empty, only the bare URL is shared and content is dropped.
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

    /** The share popup, reporting the option taken to [listener] (see LivePresenter.OnShareClickListener). */
    fun customShare(context: Context, content: String, view: View, listener: LivePresenter.OnShareClickListener) {
        showSharePopup(context, content, view, object : SharingPopupListener {
            // Only option two reaches the listener, always with the value 2; dismiss requests from
            // the single popup are ignored.
            override fun onOptionTwoClick() = listener.onShareClick(2)
            override fun onDismissRequested() {}
        })
    }

    fun showSharePopup(context: Context, content: String, view: View, onClickSharingPopups: SharingPopupListener) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.popu_recommend_sharing, null)

        val shareOneBtn = contentView.findViewById<LinearLayout>(R.id.sharing_bt1_ll)
        val shareTwoBtn = contentView.findViewById<LinearLayout>(R.id.sharing_bt2_ll)

        // Declared before the click handlers so they can dismiss the popup built below. It is
        // assigned before show, so any click sees a non-null popup.
        var popup: QMUIPopup? = null

        shareOneBtn.setOnSingleClick {
            // The second popup is opened before this one is dismissed, and it anchors on the same
            // view.
            showSingleSharePopup(context, content, view, onClickSharingPopups)
            popup?.dismiss()
        }
        shareTwoBtn.setOnSingleClick {
            onClickSharingPopups.onOptionTwoClick()
            popup?.dismiss()
        }

        val p = QMUIPopups.popup(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            .preferredDirection(QMUINormalPopup.DIRECTION_CENTER_IN_SCREEN)
            .view(contentView)
            .arrow(true)
            .dimAmount(0.6f)
            .shadow(false)
            .animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
            .onDismiss { onPopupDismiss() }
        popup = p
        p.show(view)
    }

    fun showSingleSharePopup(context: Context, content: String, view: View, onClickSharingPopups: SharingPopupListener) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.popu_recommend_sharing_one, null)

        val shareOneBtn = contentView.findViewById<LinearLayout>(R.id.sharing_one_bt)
        val closeBtn = contentView.findViewById<ImageView>(R.id.sharing_one_close)
        val bottomContentTv = contentView.findViewById<TextView>(R.id.sharing_one_content)

        val jumpType = CommonConfig.instance.jumpType
        // An empty jumpType still replaces the layout text, leaving it blank; only null keeps the
        // layout default.
        if (jumpType != null) {
            bottomContentTv.text = jumpType
        }

        var popup: QMUIPopup? = null

        shareOneBtn.setOnSingleClick {
            // The chooser is launched first, then the listener is notified, then the popup closes.
            shareText(context, content)
            onClickSharingPopups.onDismissRequested()
            popup?.dismiss()
        }
        closeBtn.setOnSingleClick {
            onClickSharingPopups.onDismissRequested()
            popup?.dismiss()
        }

        val p = QMUIPopups.popup(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            .preferredDirection(QMUINormalPopup.DIRECTION_CENTER_IN_SCREEN)
            .view(contentView)
            .arrow(true)
            .dimAmount(0.6f)
            .shadow(false)
            .animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
            .onDismiss { onSinglePopupDismiss() }
        popup = p
        p.show(view)
    }

    private fun onPopupDismiss() {}
    private fun onSinglePopupDismiss() {}
}
