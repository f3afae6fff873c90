/*
 * Feeds a RecyclerView an effectively endless strip of icon images. Each position maps to one of
 * 10 slots. A slot's drawable id is resolved once through getRandomIconId and stored in data, so
 * repeated positions show the same icon. Until a size is known, a bind measures the ImageView
 * after layout and caches width and height for later loads. Each load is tagged with its id, so
 * IconBitmapCallback can drop bitmaps that arrive after the holder was rebound.
 */
package com.example.match.hunt

import android.content.Context
import android.graphics.Bitmap
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.ActivityStack
import com.example.config.BitmapLoader
import com.example.config.Logger
import com.example.match.R

/**
 * The item count is Int.MAX_VALUE, so the strip looks endless. Icons repeat every 10 positions,
 * and iconSet selects the icon set.
 */
class HuntIconAdatper(context: Context, var iconSet: Int): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keys are the slot numbers as strings ("0" to "9"), and values are the resolved drawable ids.
     * The map is filled lazily and this adapter never clears it, so a later change to iconSet does
     * not affect slots already resolved.
     */
    val data = ArrayMap<String, Int>()
    /**
     * Stays -1 until a posted measurement runs; after that, binds load bitmaps directly with the
     * cached size.
     */
    var width = -1
    var height = -1

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Gives slots 0 to 9. For example, position 23 uses slot 3 and shows the same icon as
        // positions 3 and 13.
        val key = position % 10
        val holder = holder as HuntIconViewHolder
        var id = data[key.toString()]
        if (id == null) {
            id = getRandomIconId(key)
            data[key.toString()] = id
        }
        // The tag records which icon this holder currently expects, and it is checked when the
        // bitmap arrives.
        holder.icon.tag = id
        if (width == -1) {
            // Reading the size is posted so it runs after the view has been laid out, when
            // measuredWidth is no longer 0.
            holder.icon.post {
                width = holder.icon.measuredWidth
                height = holder.icon.measuredHeight
                BitmapLoader.getInstance().loadBitmap(id, width, height, IconBitmapCallback(holder, id))
            }
        } else {
            BitmapLoader.getInstance().loadBitmap(id, width, height, IconBitmapCallback(holder, id))
        }
    }

    class IconBitmapCallback(private val holder: RecyclerView.ViewHolder, private val id: Int?): BitmapLoader.BitmapCallback {
        override fun onBitmapLoaded(bitmap: Bitmap) {
            val holder = holder as HuntIconViewHolder
            // Holders are recycled. If this holder has since been bound to another id, the late
            // bitmap is dropped.
            if (holder.icon.tag != id) return
            holder.icon.setImageBitmap(bitmap)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_head, parent, false)
        return HuntIconViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Effectively endless, because onBindViewHolder reduces every position modulo 10.
        return Int.MAX_VALUE
    }

    /**
     * iconSet=1 maps to hunt1..hunt10, iconSet=2 to hunt11..hunt20 and iconSet=3 to hunt21..hunt30.
     * Any other iconSet builds "hunt" + position + "1", so position 4 gives "hunt41". getIdentifier
     * returns 0 if no such drawable exists.
     */
    private fun getRandomIconId(position: Int): Int {
        return when (iconSet) {
            1 -> {
                val iconNumber = position + 1
                Logger.debug("random:", "1,$iconNumber")
                ActivityStack.getAppContext().getResources().getIdentifier("hunt$iconNumber", "drawable", ActivityStack.getAppContext().getPackageName())
            }
            2 -> {
                val iconNumber = position + 11
                Logger.debug("random:", "2,$iconNumber")
                ActivityStack.getAppContext().getResources().getIdentifier("hunt$iconNumber", "drawable", ActivityStack.getAppContext().getPackageName())
            }
            3 -> {
                val iconNumber = position + 21
                Logger.debug("random:", "3,$iconNumber")
                ActivityStack.getAppContext().getResources().getIdentifier("hunt$iconNumber", "drawable", ActivityStack.getAppContext().getPackageName())
            }
            else -> {
                ActivityStack.getAppContext().getResources().getIdentifier("hunt" + position + "1", "drawable", ActivityStack.getAppContext().getPackageName())
            }
        }
    }

    class HuntIconViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        var icon: ImageView

        init {
            // The icon view is looked up once for each inflated item_head view.
            icon = view.findViewById(R.id.icon)
        }
    }
}
