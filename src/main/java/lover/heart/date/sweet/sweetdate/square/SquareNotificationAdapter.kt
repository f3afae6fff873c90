/*
 * Binds square notification rows for likes, follows, comments, replies and liked comments into a
 * list, and makes each row open the related moment or the sender's profile. convert sets the click
 * handlers, sender avatar and time shared by every row, then branches on item.type to show or hide
 * the reply, tail, more, author and quoted-reply views and fill their text. toMoments builds the
 * intent for the moment details screen. The get*Style helpers build mixed-style text by appending
 * plain pieces and calling addNikeNameStyle or addFollowStyle, which each append a piece and
 * colour just that range.
 */
package lover.heart.date.sweet.sweetdate.square

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.ActivityTracker
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.TimeFormatter
import com.example.config.dp2px
import com.example.config.singleClick
import com.example.config.sp2px
import com.example.config.config.ChannelConfig
import com.example.config.config.NotificationType
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.model.CommentModelData
import com.example.config.model.MomentsModelList
import com.example.config.model.square.NotificationItem
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.share.Navigator
import lover.heart.date.sweet.sweetdate.square.details.SquareDetailsActivity
import lover.heart.date.sweet.sweetdate.square.details.SquareDetailsFragment

/**
 * One item layout serves every notification type; rows differ only by the visibility toggles and
 * text set in convert.
 */
class SquareNotificationAdapter(layout: Int, data: MutableList<NotificationItem>?):
    BaseQuickAdapter<NotificationItem, BaseViewHolder>(layout, data) {
    /**
     * Rows are recycled, so each type branch sets all five setGone flags; a view hidden for one
     * type is shown again when the row is rebound as another. Types outside these five match no
     * branch, so only the avatar, time and click handlers are refreshed.
     */
    override fun convert(holder: BaseViewHolder, item: NotificationItem) {
        holder.itemView.singleClick {
            // adapterPosition is read at click time, not bind time, so the position stays correct
            // if rows shift after binding; it can be -1 if the row was removed.
            setOnItemClick(it, holder.adapterPosition)
        }
        // Sender avatar, decoded at 40dp square and circle-cropped, with the default avatar
        // drawable on load failure.
        ImageLoader2.with(ActivityTracker.appContext)
            .load(ImageUrlModel(item.user?.avatar))
            .error(R.drawable.img_default_avatar)
            .override(dp2px(40f), dp2px(40f))
            .circleCrop()
            .into(holder.getView<ImageView>(R.id.logo_v))

        holder.getView<TextView>(R.id.time_tv).text = TimeFormatter.formatRelativeTime(item.createTime)
        // Passes the notification's comment along, so the details screen gets COMMENT_MODEL_DATA;
        // the reply button below passes null instead.
        holder.getView<TextView>(R.id.more_tv).singleClick {
            toMoments(item.moment, item.comment )
        }

        holder.getView<View>(R.id.reply_tv).singleClick {
            // Nothing happens when the notification has no moment, unlike more_tv, which opens the
            // details screen even then.
            val moments = item.moment
             moments?.let{
                 toMoments(it, null)
             }
        }

        holder.getView<ImageView>(R.id.logo_v).singleClick{
            // With no sender there is no profile to open, so the tracking calls below are skipped
            // too.
            val user = item.user ?: return@singleClick
            // Page tracking before opening the sender's profile
            SensorsLogReporter.setTriggerPage(LogValues.sourcePage())
            SensorsLogReporter.setCurrentPage(LogValues.targetPage())
            SensorsLogReporter.setPreviousPageAlt(LogValues.altPage())
            SensorsLogReporter.setPreviousPage(LogValues.sourcePage())
            // The trigger page is set a second time, after the previous-page fields, this time to
            // the target value.
            SensorsLogReporter.setTriggerPage(LogValues.targetPage())
            Navigator.openUserDetail(context, user)
        }

        when(item.type) {
            // Like on a moment: reply, tail and the author line are shown; more and the quoted
            // reply are hidden, and the title is a fixed string.
            NotificationType.liked() -> {
                holder.setGone(R.id.reply_tv, false)
                holder.setGone(R.id.tail_img, false)
                holder.setGone(R.id.more_tv, true)
                holder.setGone(R.id.reply_author, false)

                holder.setGone(R.id.reply_container, true)
                // The thumbnail is the moment author's avatar, decoded at 70dp, center-cropped and
                // given 5dp rounded corners; the same call repeats in every branch except follows.
                ImageLoader2.with(ActivityTracker.appContext)
                    .load(ImageUrlModel(item.moment?.user?.avatar))
                    .error(R.drawable.like_default_image)
                    .override(dp2px(70f), dp2px(70f))
                    .transform(CenterCrop(), RoundedCorners(dp2px(5f)))
                    .into(holder.getView<ImageView>(R.id.moment_img))

                holder.getView<TextView>(R.id.nickname_tv).text = item.user?.nickname
                holder.getView<TextView>(R.id.title_center_tv).text = context.resources.getString(R.string.liked_moment)
                holder.getView<TextView>(R.id.reply_content_author).text = item.moment?.user?.nickname
                holder.getView<TextView>(R.id.reply_content).text = item.moment?.content
            }
            // Follow: all five optional views are hidden, and nickname_tv carries the whole styled
            // sentence from getFollowMessageStyle.
            NotificationType.followed() -> {
                holder.setGone(R.id.reply_tv, true)
                holder.setGone(R.id.tail_img, true)
                holder.setGone(R.id.more_tv, true)
                holder.setGone(R.id.reply_author, true)
                holder.setGone(R.id.reply_container, true)
                holder.getView<TextView>(R.id.nickname_tv).text = getFollowMessageStyle(item)
            }
            // Comment on a moment: the more button is shown, the author line is hidden, and the
            // title shows the comment text itself.
            NotificationType.commented() -> {
                holder.setGone(R.id.reply_tv, false)
                holder.setGone(R.id.tail_img, false)
                holder.setGone(R.id.more_tv, false)
                holder.setGone(R.id.reply_author, true)
                holder.setGone(R.id.reply_container, true)

                ImageLoader2.with(ActivityTracker.appContext)
                    .load(ImageUrlModel(item.moment?.user?.avatar))
                    .error(R.drawable.like_default_image)
                    .override(dp2px(70f), dp2px(70f))
                    .transform(CenterCrop(), RoundedCorners(dp2px(5f)))
                    .into(holder.getView<ImageView>(R.id.moment_img))

                holder.getView<TextView>(R.id.nickname_tv).text = item.user?.nickname
                holder.getView<TextView>(R.id.title_center_tv).text = item.comment?.content
                holder.getView<TextView>(R.id.reply_content_author).text = item.moment?.user?.nickname
                holder.getView<TextView>(R.id.reply_content).text = item.moment?.content
            }
            // Reply to a comment: the quoted-reply container is shown too, with the replied-to
            // comment in reply_content_user.
            NotificationType.replied() -> {
                holder.setGone(R.id.reply_tv, false)
                holder.setGone(R.id.tail_img, false)
                holder.setGone(R.id.more_tv, false)
                holder.setGone(R.id.reply_author, true)
                holder.setGone(R.id.reply_container, false)
                ImageLoader2.with(ActivityTracker.appContext)
                    .load(ImageUrlModel(item.moment?.user?.avatar))
                    .error(R.drawable.like_default_image)
                    .override(dp2px(70f), dp2px(70f))
                    .transform(CenterCrop(), RoundedCorners(dp2px(5f)))
                    .into(holder.getView<ImageView>(R.id.moment_img))

                holder.getView<TextView>(R.id.nickname_tv).text = item.user?.nickname
                holder.getView<TextView>(R.id.title_center_tv).text = getReplyCommentMessageStyle(item)
                holder.getView<TextView>(R.id.reply_content_user).text = getReplySrcCommentMessageStyle(item)
                holder.getView<TextView>(R.id.reply_content_author).text = item.moment?.user?.nickname
                holder.getView<TextView>(R.id.reply_content).text = item.moment?.content
            }
            // Like on a comment: shows the author line and quoted reply with the source comment;
            // more is hidden and the title is a fixed string.
            NotificationType.replyCommented() -> {
                holder.setGone(R.id.reply_tv, false)
                holder.setGone(R.id.tail_img, false)
                holder.setGone(R.id.more_tv, true)
                holder.setGone(R.id.reply_author, false)
                holder.setGone(R.id.reply_container, false)

                ImageLoader2.with(ActivityTracker.appContext)
                    .load(ImageUrlModel(item.moment?.user?.avatar))
                    .error(R.drawable.like_default_image)
                    .override(dp2px(70f), dp2px(70f))
                    .transform(CenterCrop(), RoundedCorners(dp2px(5f)))
                    .into(holder.getView<ImageView>(R.id.moment_img))

                holder.getView<TextView>(R.id.nickname_tv).text = item.user?.nickname
                holder.getView<TextView>(R.id.title_center_tv).text = context.resources.getString(R.string.liked_comment)
                holder.getView<TextView>(R.id.reply_content_user).text = getReplySrcCommentMessageStyle(item)
                holder.getView<TextView>(R.id.reply_content_author).text = item.moment?.user?.nickname
                holder.getView<TextView>(R.id.reply_content).text = item.moment?.content
            }
        }
    }

    /**
     * A null moment or comment still starts the activity, with null extras for the missing values.
     */
    fun toMoments(moment: MomentsModelList?, comment: CommentModelData?) {
        val intent = Intent(context, SquareDetailsActivity::class.java)
        intent.putExtra("SQUARE_ID", moment?.id)
        intent.putExtra("AUTHOR_UDID", moment?.user?.udid)
        intent.putExtra("AUTHOR_COUNTRY", moment?.user?.country)
        intent.putExtra("COMMENT_MODEL_DATA", comment)
        intent.putExtra(SquareDetailsFragment.SOURCE_CHANNEL, ChannelConfig.sourceValue())
        context.startActivity(intent)
    }

    /**
     * Builds "nickname " + coloured followed text + suffix; a null nickname comes out as "null "
     * through the string template.
     */
    fun getFollowMessageStyle(item: NotificationItem): CharSequence {
        val sb = SpannableStringBuilder()
        sb.append("${item.user?.nickname} ")
        // Only the followed text is enlarged to 15sp and tinted; the nickname and suffix keep the
        // TextView's own style.
        addFollowStyle(sb,  context.resources.getString(R.string.user_followed_you), 15f)
        sb.append(context.resources.getString(R.string.user_followed_you_suffix))
        return sb
    }

    /**
     * Result is prefix, space, highlighted replier nickname, " : ", comment text. For example,
     * prefix "Re", nickname "Lily", content "hi" gives "Re Lily : hi", with only "Lily" styled.
     */
    fun getReplyCommentMessageStyle(item: NotificationItem?): CharSequence {
        val sb = SpannableStringBuilder()
        sb.append(context.resources.getString(R.string.user_reply_prefix))
        sb.append(" ")
        item?.comment?.fromUser?.nickname?.let {
            // A null or empty nickname adds no span, so the text reads "prefix  : content".
            if (it.isNotEmpty()) {
                addNikeNameStyle(sb, it, 15f)
            }
        }
        sb.append(" : ")
        // toString on a null content yields "null", so a missing comment body shows that literal
        // word.
        sb.append(item?.comment?.content.toString())
        return sb
    }

    /**
     * Same layout as getReplyCommentMessageStyle but without the prefix and with a 13sp nickname,
     * taken from replyComment, the comment being replied to.
     */
    fun getReplySrcCommentMessageStyle(item: NotificationItem?): CharSequence {
        val sb = SpannableStringBuilder()
        item?.replyComment?.fromUser?.nickname?.let {
            if (it.isNotEmpty()) {
                addNikeNameStyle(sb, it, 13f)
            }
        }
        sb.append(" : ")
        sb.append(item?.replyComment?.content.toString())
        return sb
    }

    /**
     * TextAppearanceSpan takes its size in pixels, so the sp value goes through sp2px first.
     */
    fun addNikeNameStyle(builder: SpannableStringBuilder, nikeName: String, sizeSp: Float) {
        val span = TextAppearanceSpan(
            null, Typeface.NORMAL, sp2px(sizeSp), ColorStateList.valueOf(
                Color.parseColor("#FF8445")), null)
        // start is the length before appending, so the span covers exactly the new text; with
        // builder length 3 and name "Lily", the span is 3..7.
        val start = builder.length
        val end: Int = start + nikeName.length
        builder.append(nikeName)
        // EXCLUSIVE_EXCLUSIVE keeps text appended later at either edge, such as " : ", from taking
        // on this style.
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Same append-then-span pattern as addNikeNameStyle, but in a red tint; only
     * getFollowMessageStyle uses it.
     */
    fun addFollowStyle(builder: SpannableStringBuilder, follow: String, sizeSp: Float) {
        val span = TextAppearanceSpan(
            null, Typeface.NORMAL, sp2px(sizeSp), ColorStateList.valueOf(
                Color.parseColor("#FF4444")), null)
        val start = builder.length
        val end: Int = start + follow.length
        builder.append(follow)
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
