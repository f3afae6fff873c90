/*
 * Holds the view references for one vertical video item, including its player, profile text, call,
 * chat and gift buttons, rating bar and like count. Each holder carries its own
 * GSYVideoOptionBuilder, so the code that binds the item can configure the player without building
 * new options each time.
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

class VideoVerticalAdViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Declared var and created once per holder, so a bind can reuse this builder or replace it.
     */
    var gsyVideoOptionBuilder: GSYVideoOptionBuilder = GSYVideoOptionBuilder()
    /**
     * Player view found under R.id.video_player and typed as IconCoverUrlVideoFull.
     */
    val gsyVideoPlayer: IconCoverUrlVideoFull = itemView.findViewById(R.id.video_player)

    val dot_animation: LottieAnimationView = itemView.findViewById(R.id.dot_animation)
    val cover: ImageView = itemView.findViewById(R.id.cover)
    val icon: ImageView = itemView.findViewById(R.id.icon)
    val author: AppCompatTextView = itemView.findViewById(R.id.author)
    val age: AppCompatTextView = itemView.findViewById(R.id.age)
    val desc: AppCompatTextView = itemView.findViewById(R.id.desc)
    val price: AppCompatTextView = itemView.findViewById(R.id.price)
    val to_call: ImageView = itemView.findViewById(R.id.to_call)
    val to_chat: ImageView = itemView.findViewById(R.id.to_chat)
    val send_gift: ImageView = itemView.findViewById(R.id.send_gift)
    val sb: ImageView = itemView.findViewById(R.id.sb)
    val location: TextView = itemView.findViewById(R.id.location)
    /**
     * Rating widget from the com.willy.ratingbar library.
     */
    val rating: ScaleRatingBar = itemView.findViewById(R.id.rating)
    val likeNum: TextView = itemView.findViewById(R.id.likeNum)
    var priceLayout: LinearLayout = itemView.findViewById(R.id.priceLayout)
    val report: ImageView = itemView.findViewById(R.id.report)

}
