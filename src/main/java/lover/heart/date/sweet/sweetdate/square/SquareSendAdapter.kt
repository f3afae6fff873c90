/*
 * Binds a grid of square image tiles. An item with no localImageUri is the add tile; every other
 * item shows its picked image with a delete button, plus a paid badge for some schedule statuses.
 * Removal goes through deleteItem, which puts back a trailing add tile. Clicks are forwarded to
 * the adapter's child and item click listeners.
 */
package lover.heart.date.sweet.sweetdate.square

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.CommonConfig
import com.example.config.click
import com.example.config.ActivityTracker
import com.example.config.DensityUtils
import com.example.config.ImageLoader2
import com.example.config.config.ScheduleStatusType
import com.example.config.model.square.SquareImage

import lover.heart.date.sweet.sweetdate.R

class SquareSendAdapter(layoutResId: Int, data: MutableList<SquareImage>?) :
    BaseQuickAdapter<SquareImage, BaseViewHolder>(layoutResId, data) {

    /**
     * After the removal, an add tile is appended only when the last item now holds an image, so
     * the list ends with an add tile. Every row is then rebound.
     */
    fun deleteItem(position: Int) {
        data.removeAt(position)
        if (data[data.size - 1].localImageUri != null) {
            val squareImage = SquareImage()
            data.add(squareImage)
        }
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: SquareImage) {
        // Tile side is a third of the screen width after 36dp of spacing. On a 1080px screen where
        // dpToPx(36f) gives 108, that is (1080 − 108) / 3 = 324px, used for both width and height.
        holder.itemView.layoutParams.width =
            (CommonConfig.instance.screenWidth - DensityUtils.dpToPx(36f)) / 3
        holder.itemView.layoutParams.height = holder.itemView.layoutParams.width
        if (item.localImageUri == null) {
            holder.setImageResource(R.id.resource, R.drawable.icon_square_add)
            holder.getView<ImageView>(R.id.delete).visibility = View.GONE
            holder.getView<ImageView>(R.id.paid).visibility = View.GONE
        } else {
            val imageView = holder.getView<ImageView>(R.id.resource)
            val width = imageView.width
            val height = imageView.height
            // Loaded at the ImageView's current measured size, center-cropped and then given 5dp
            // rounded corners, with a default icon on error.
            ImageLoader2.with(ActivityTracker.getAppContext())
                .load(item.localImageUri)
                .error(com.vdate.match.like.uu.R.drawable.default_icon)
                .override(width, height)
                .transform(
                    CenterCrop(),
                    RoundedCorners(DensityUtils.dpToPx(5f))
                )
                .into(holder.getView<ImageView>(R.id.resource))
            holder.getView<ImageView>(R.id.delete).visibility = View.VISIBLE

            // deleteItem runs before the listener, so the listener receives the position the tile
            // had, which the data no longer holds.
            holder.getView<ImageView>(R.id.delete).click {
                val position = holder.adapterPosition
                deleteItem(position)
                setOnItemChildClick(it, position)
            }

            // The badge shows for pending, processing, uploaded and approved; any other status
            // hides it.
            if (item.scheduleStatus == ScheduleStatusType.pending() || item.scheduleStatus == ScheduleStatusType.processing() || item.scheduleStatus == ScheduleStatusType.uploaded() || item.scheduleStatus == ScheduleStatusType.approved()) {
                holder.getView<ImageView>(R.id.paid).visibility = View.VISIBLE
            } else {
                holder.getView<ImageView>(R.id.paid).visibility = View.GONE
            }
        }

        // Set on every tile, and tapping it removes the item the same way the delete button does.
        holder.getView<ImageView>(R.id.paid).click {
            val position = holder.adapterPosition
            deleteItem(position)
            setOnItemChildClick(it, position)
        }
        // Passes the holder's adapter position at click time, not the position it had at bind
        // time.
        holder.itemView.click {
            setOnItemClick(it, holder.adapterPosition)
        }
    }
}
