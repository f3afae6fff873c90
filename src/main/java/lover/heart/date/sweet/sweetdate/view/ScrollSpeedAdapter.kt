/*
 * Makes a RecyclerView look endless by reporting Int.MAX_VALUE items and mapping each position
 * onto the girls list modulo its size. Entries are drawable resource ids, except -1, which marks
 * the slot that shows the image set through setImageUrl. setImageUrl also preloads that image and
 * picks an offset from 0 to 9, which shifts the resource that every other slot shows. notify moves
 * the threshold below which positions are left unbound.
 */
package lover.heart.date.sweet.sweetdate.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel

import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.R

class ScrollSpeedAdapter(private val girls: ArrayList<Int>) : RecyclerView.Adapter<ScrollSpeedAdapter.ViewHolder>() {

    private var imageUrl = ""
    /**
     * With the default value the threshold in onBindViewHolder is 0, so every position is bound.
     */
    private var targetPos = girls.size
    private var random = 0

    fun notify(targetPos: Int) {
        this.targetPos = targetPos
    }

    fun setImageUrl(imageUrl: String?) {
        imageUrl?.let {
            this.imageUrl = it
            ImageLoader2.with(App.instance).load(ImageUrlModel(it))
            // Math.random() is below 1, so the offset is truncated into the range 0 to 9.
            random = (Math.random() * 10).toInt()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder,  i: Int) {
        // For example, with 8 girls and targetPos 100, positions below 92 return at once and keep
        // whatever image the recycled holder last showed.
        if (i < targetPos - girls.size) {
            return
        }
        // The list must not be empty, because the modulo would divide by zero.
        val pos = i % girls.size
        // -1 marks the slot that shows the image loaded from imageUrl
        if (girls[pos] != -1) {
            // For example, with 8 entries, pos 2 and random 7, index is 1; if entry 1 were -1, the
            // entry three back at (1 - 3 + 8) % 8 = 6 is used instead.
            val index = (pos + random) % girls.size
            ImageLoader2.with(holder.thumb)
                .load(if (girls[index] == -1) girls[(index - 3 + girls.size) % girls.size] else girls[index])
                .into(holder.thumb)
            holder.bgView?.visibility = View.GONE
        } else {
            ImageLoader2.with(holder.thumb)
                .load(ImageUrlModel(this.imageUrl))
                .into(holder.thumb)
            holder.bgView?.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_spin_girl, parent, false)
        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        // Reporting Int.MAX_VALUE items lets scrolling run on without reaching an end.
        return Int.MAX_VALUE
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val spinGirl = view.findViewById<View>(R.id.spin_girl) as ConstraintLayout
        val thumb = view.findViewById<View>(R.id.iv_thumb) as ImageView
        /**
         * Hidden for resource slots and shown only for the slot that holds the URL image.
         */
        val bgView: AppCompatImageView? = view.findViewById<View>(R.id.bg) as AppCompatImageView
    }
}
