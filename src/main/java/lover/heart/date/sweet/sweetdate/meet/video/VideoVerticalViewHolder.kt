/*
 * Holds the child views of one vertical video list item. They are looked up once when the holder
 * is created, so binding code can reuse them without searching again. Each field matches one id in
 * the item layout, so that layout must contain all of them.
 */
package lover.heart.date.sweet.sweetdate.meet.video

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.example.cache.IconCoverUrlVideoFull
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.vdate.match.like.uu.R
import com.willy.ratingbar.ScaleRatingBar

class VideoVerticalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val gsyVideoPlayer: IconCoverUrlVideoFull
    /**
     * Each holder starts with its own new option builder; because it is a var, it can be replaced
     * when the player is set up.
     */
    var gsyVideoOptionBuilder: GSYVideoOptionBuilder = GSYVideoOptionBuilder()
    val dot_animation: LottieAnimationView

    val cover: ImageView
    val icon: ImageView
    val author: AppCompatTextView
    val age: AppCompatTextView
    val desc: AppCompatTextView
    val price: AppCompatTextView

    val to_call: ImageView
    val to_chat: ImageView
    val send_gift: ImageView
    val sb: ImageView
    val location: TextView
    val rating: ScaleRatingBar
    val likeNum: TextView

    var priceLayout: LinearLayout
    val report: ImageView

    init {
        gsyVideoPlayer = itemView.findViewById(R.id.videoPlayer)
        dot_animation = itemView.findViewById(R.id.dot_animation)
        cover = itemView.findViewById(R.id.coverImage)
        // This id comes from the androidx.media R class, not the app's R, so the layout's icon
        // view must use that id.
        icon = itemView.findViewById(androidx.media.R.id.icon)
        author = itemView.findViewById(R.id.author)
        age = itemView.findViewById(R.id.age)
        desc = itemView.findViewById(R.id.desc)
        price = itemView.findViewById(R.id.price)
        to_call = itemView.findViewById(R.id.to_call)
        to_chat = itemView.findViewById(R.id.to_chat)
        send_gift = itemView.findViewById(R.id.send_gift)
        sb = itemView.findViewById(R.id.shareButton)
        location = itemView.findViewById(R.id.location)
        rating = itemView.findViewById(R.id.rating)
        likeNum = itemView.findViewById(R.id.likeNum)
        priceLayout = itemView.findViewById(R.id.priceLayout)
        report = itemView.findViewById(R.id.report)
    }
}
