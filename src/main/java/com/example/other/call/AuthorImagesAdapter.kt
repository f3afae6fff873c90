/*
 * Shows Video covers in a seemingly endless scroll: a non-empty list reports Int.MAX_VALUE items
 * and each position wraps onto it by modulo. Binding hands an item's first cover URL and whole
 * cover list to loadCover. Its CoverLoadListener retries a failed load with the next URL while the
 * holder still shows that item.
 */
package com.example.other.call

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.config.ActivityTracker
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.model.Video
import com.example.other.R

class AuthorImagesAdapter(images: List<Video>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 接收 images 列表
    var images: List<Video> = images

    fun loadCover(
        url: String?,
        loadList: ArrayList<String>?,
        itemId: Long?,
        holder: AuthorImageViewHolder
    ) {
        // No load starts without a URL, nor without a non-empty list for the listener to retry
        // from.
        if (url.isNullOrEmpty()) return
        if (loadList.isNullOrEmpty()) return
        ImageLoader2.getRequestManager(ActivityTracker.getAppContext())
            .load(ImageUrlModel(url))
            .listener(CoverLoadListener(url, loadList, this, itemId, holder, itemId?:0))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.thumb)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_author_scroll_girl, parent, false)
        return AuthorImageViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (images.isEmpty()) 0 else Int.MAX_VALUE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as AuthorImageViewHolder

        // With 3 images, position 7 maps to 7 % 3 = 1, the second item.
        val actualPosition = position % images.size
        val item = images[actualPosition]

        // A recycled holder whose item has no covers is cleared so it does not keep the previous
        // item's image.
        if (item.coverList.isNullOrEmpty()) {
            ImageLoader2.getRequestManager(ActivityTracker.getAppContext()).clear(holder.thumb)
        }
        item.coverList?.let{
            try {
                loadCover(item.coverList?.firstOrNull(), item.coverList, item.id?.toLong(), holder)
            } catch (e: Exception) {
                //empty
            }
        }
    }
}
