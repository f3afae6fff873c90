/*
 * Image-view click handler that marks the good rating, highlights the good image and unhighlights
 * the bad one, then reloads the tag list.
 */
package app.popup

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.R
import com.example.config.adapter.TagAdapter
import com.example.config.model.TagList
import kotlin.jvm.internal.Ref

class RatingSelectGood(
    private val rating: Ref.IntRef,
    private val goodView: Ref.ObjectRef<ImageView>,
    private val badView: Ref.ObjectRef<ImageView>,
    private val recyclerView: RecyclerView?,
    private val tags: Ref.ObjectRef<ArrayList<TagList>>
) : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        // Good is stored as 0, while RatingSelectBad stores 5; RatingSubmitClick sends this shared
        // value with the rating request.
        rating.element = 0
        goodView.element.setBackgroundResource(R.drawable.bg_call_end_rating_selected)
        badView.element.setBackgroundResource(R.drawable.bg_call_end_rating_unsel)
        val adapter = recyclerView?.adapter as TagAdapter
        // Old selections are cleared so that indexes picked for the other rating's tags are not
        // reused against this list at submit time.
        adapter.selectedPositionList?.clear()
        adapter.setList(tags.element)
    }
}
