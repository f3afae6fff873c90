/*
 * Flips a moment's isTranslate flag and shows or hides the translated text in the fragment's view
 * to match. Turning it on shows item_translate_content filled with moment.translateContent and
 * calls setIsShow(false) on item_content. Turning it off hides and clears the translation and
 * calls setIsShow(true).
 */
package lover.heart.date.sweet.sweetdate.square.details

import android.view.View
import android.widget.TextView
import com.example.config.model.MomentsModelList
import com.example.config.view.ShowUnfoldTextView
import lover.heart.date.sweet.sweetdate.R

class TranslateToggleAction(
    private val moment: MomentsModelList,
    private val fragment: SquareDetailsFragment
) : (TextView) -> Unit {
    fun toggleTranslate(textView: TextView) {

        // Toggle translate state
        if (moment.isTranslate) {
            // The flag is flipped before any view lookup. If requireView() throws because the
            // fragment has no view, the flag has already changed. Each missing view id is skipped
            // by the safe calls.
            moment.isTranslate = false

            // Hide translation view
            fragment.requireView().findViewById<TextView?>(R.id.item_translate_content)?.visibility = View.GONE
            fragment.requireView().findViewById<TextView?>(R.id.item_translate_content)?.text = ""

            fragment.requireView().findViewById<ShowUnfoldTextView?>(R.id.item_content)?.setIsShow(true)
        } else {
            moment.isTranslate = true

            // Show translation view
            fragment.requireView().findViewById<TextView?>(R.id.item_translate_content)?.apply {
                visibility = View.VISIBLE
                text = moment.translateContent
            }

            fragment.requireView().findViewById<ShowUnfoldTextView?>(R.id.item_content)?.setIsShow(false)
        }
    }

    override fun invoke(textView: TextView) {
        this.toggleTranslate(textView)
    }
}
