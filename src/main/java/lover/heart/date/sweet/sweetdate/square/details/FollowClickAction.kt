package lover.heart.date.sweet.sweetdate.square.details

import android.widget.LinearLayout
import com.example.config.follow.FollowModule
import com.example.config.model.MomentsModelList

class FollowClickAction(
    private val moment: MomentsModelList,
    private val fragment: SquareDetailsFragment
) : (LinearLayout) -> Unit {
    fun onFollowClicked(click: LinearLayout) {
        // Chooses the follow type from the author's followed flag, which the fragment keeps from each
        // FOLLOW_EVENT. Nothing happens if followModule is null.
        if (moment.user.followed) {
            fragment.followModule?.updateFollow(
                FollowModule.FollowType.UNFOLLOW,
                moment.user.udid,
                moment.user.country
            )
        } else {
            fragment.followModule?.updateFollow(
                FollowModule.FollowType.FOLLOW,
                moment.user.udid,
                moment.user.country
            )
        }
    }

    override fun invoke(click: LinearLayout) {
        this.onFollowClicked(click)
    }
}
