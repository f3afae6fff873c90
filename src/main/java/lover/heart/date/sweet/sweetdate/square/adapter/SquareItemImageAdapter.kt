/*
 * Lays out a post's media covers in a grid RecyclerView and loads each cover at a size that fits
 * its cell. generateSpanCountForItems turns an item count into a span per position, and that list
 * is used twice: variableSpanSizeLookup rebuilds its own copy whenever the grid invalidates its
 * span cache, and setImageData stores one in indexCounts for onBindViewHolder. Binding picks the
 * image width from that span, so both lists must be built from the same count.
 */
package lover.heart.date.sweet.sweetdate.square.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.DensityUtils
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.model.square.MediaResource
import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.R

/**
 * MAX_GRID_SPANS is the total span count that every item span is divided from. width is the
 * available width in pixels, and while it is null no image is loaded.
 */
class SquareItemImageAdapter(var MAX_GRID_SPANS: Int, var width: Int?) :
    RecyclerView.Adapter<SquareItemImageAdapter.SquareItemImageViewHolder>() {
    private var squareItemImageListener: SquareItemImageListener? = null
    var imageList = ArrayList<MediaResource>()

    /**
     * Holds the span for each position of the current imageList. setImageData rebuilds it, and
     * onBindViewHolder reads it to choose the image size.
     */
    var indexCounts =listOf<Int>()

    /**
     * Meant to be set on the GridLayoutManager. It keeps its own span list, refreshed from the
     * adapter's itemCount on every cache invalidation, and returns 3 for any position that list
     * does not cover.
     */
    val variableSpanSizeLookup: GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        private var indexSpanCounts = listOf<Int>()
        override fun getSpanSize(position: Int): Int {
            return if (indexSpanCounts.size > position) indexSpanCounts[position] else 3
        }

        override fun invalidateSpanIndexCache() {
            super.invalidateSpanIndexCache()
            indexSpanCounts =
                generateSpanCountForItems(itemCount)
        }
    }


    // Items fill rows of three; a leftover one or two items stretch across the last row.
    private fun generateSpanCountForItems(size: Int): List<Int> {
        val spanGroupIndices: MutableList<Int> = java.util.ArrayList()
        // With MAX_GRID_SPANS of 6, six items give [2,2,2,2,2,2], four give [2,2,2,6] and five
        // give [2,2,2,3,3], so every row adds up to 6. A size of 0 gives an empty list.
        when (size % 3) {
            0 -> {
                for (i in 0 until size) {
                    spanGroupIndices.add(MAX_GRID_SPANS / 3)
                }
            }

            1 -> {
                for (i in 0 until size) {
                    if (i == size - 1) spanGroupIndices.add(MAX_GRID_SPANS) else spanGroupIndices.add(
                        MAX_GRID_SPANS / 3
                    )
                }
            }

            2 -> {
                for (i in 0 until size) {
                    if (i == size - 1) spanGroupIndices.add(MAX_GRID_SPANS / 2) else if (i == size - 2) {
                        spanGroupIndices.add(
                            MAX_GRID_SPANS / 2
                        )
                    } else spanGroupIndices.add(MAX_GRID_SPANS / 3)
                }
            }
        }
        return spanGroupIndices
    }

    interface SquareItemImageListener {

    }

    fun setSquareItemImageListener(squareItemImageListener: SquareItemImageListener) {
        this.squareItemImageListener = squareItemImageListener
    }

    override fun getItemCount(): Int {
        return imageList.size
    }

    /**
     * indexCounts is computed before notifyDataSetChanged, so rebinding sees spans that match the
     * new list. The incoming list is stored as it is, not copied.
     */
    fun setImageData(datas: ArrayList<MediaResource>?) {
        imageList = ArrayList()
       if (datas!=null){
            this.imageList = datas
            indexCounts = generateSpanCountForItems(imageList.size)

          notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: SquareItemImageViewHolder, position: Int) {
        // Nothing is loaded when there are no spans, width is null, the position has no span, or
        // the span is not 6, 3 or 2. Those three values equal MAX_GRID_SPANS, half of it and a
        // third of it only when MAX_GRID_SPANS is 6.
        if (imageList.size>0){

            if (indexCounts.isNotEmpty()){
                if (width!=null){
                    if (indexCounts.size>position){
                        // The size is width minus 30dp, divided by the items in the row. For
                        // example, width 1080px with 30dp at 90px gives 990 for a full row, 495
                        // for half and 330 for a third.
                        if (indexCounts[position]==6){
                            ImageLoader2.with(App.instance)
                                .load(ImageUrlModel(imageList[position].cover))
                                .placeholder(R.mipmap.icon_default_cover)
                                .override(width!! - DensityUtils.dip2px(30F))
                                .error(R.mipmap.icon_default_cover)
                                .into(holder.girl_img)

                        }else if (indexCounts[position]==3){
                            ImageLoader2.with(App.instance)
                                .load(ImageUrlModel(imageList[position].cover))
                                .placeholder(R.mipmap.icon_default_cover)
                                .override((width!! - DensityUtils.dip2px(30F))/2)
                                .error(R.mipmap.icon_default_cover)
                                .into(holder.girl_img)
                        }else if (indexCounts[position]==2){
                            ImageLoader2.with(App.instance)
                                .load(ImageUrlModel(imageList[position].cover))
                                .placeholder(R.mipmap.icon_default_cover)
                                .override((width!! - DensityUtils.dip2px(30F))/3)
                                .error(R.mipmap.icon_default_cover)
                                .into(holder.girl_img)
                        }
                    }
                }


            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SquareItemImageViewHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.square_image_item, parent, false)
        return SquareItemImageViewHolder(inflate)
    }

    /**
     * Holds the cover ImageView, looked up once from square_image_item.
     */
    class SquareItemImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var girl_img: ImageView

        init {
            girl_img = view.findViewById(R.id.girl_img)
        }
    }
}
