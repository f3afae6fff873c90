package lover.heart.date.sweet.sweetdate.view.checkview

import android.view.View

/**
 * Told when a CheckImageView of a guide page becomes checked.
 */
interface CheckChangedListener {
    fun onCheckChanged(view: View)
}
