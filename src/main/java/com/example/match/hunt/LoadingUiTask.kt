/*
 * Shows the match loading popup on the fragment, then schedules ShowMatchDialogTask 2 seconds
 * later. It loads the first avatar URL, together with the whole avatar list, into the circular
 * loading icon. It then sets the name, starts the animation and sets isLoadingPopu, which
 * ShowMatchDialogTask checks before replacing the popup with a match dialog.
 */
package com.example.match.hunt

import android.view.Gravity
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.cache.IconUrlCache
import com.example.config.ThreadUtils
import com.example.config.model.Girl
import com.example.match.R

class LoadingUiTask(private val girl: Girl?, private val fragment: MatchFragmentNew): Runnable {

    override fun run() {
        IconUrlCache.getInstance().loadAvatars(girl?.avatarList?.getOrNull(0)?.url,
            girl?.authorId,
            if (girl != null) girl.avatarList else null,
            fragment.loadingIcon!!,
            RequestOptions().transform(CircleCrop()),
            DrawableTransitionOptions()
        )
        fragment.loadingName?.setText(girl!!.nickname)
        fragment.loadingPAnimation?.playAnimation()
        try {
            // Any failure while showing the popup is swallowed, and isLoadingPopu is still set
            // afterwards.
            fragment.loadingPopu?.showAtLocation(fragment.requireView().findViewById<ConstraintLayout>(R.id.container), Gravity.CENTER, 0, 0)
        } catch (_: Throwable) {
        }
        fragment.isLoadingPopu = true
        ThreadUtils.runOnMainDelayed(ShowMatchDialogTask(fragment = fragment, girl = girl), 2000)
    }
}
