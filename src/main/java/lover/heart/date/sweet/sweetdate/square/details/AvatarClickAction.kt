/*
 * Records analytics page context for a tap on a moment author's avatar, then opens that author's
 * detail page. The class is an (ImageView) -> Unit, so it can be passed where a view click
 * callback is expected, and invoke simply forwards to onAvatarClicked.
 */
package lover.heart.date.sweet.sweetdate.square.details

import android.content.Context
import android.widget.ImageView
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.model.MomentsModelList
import lover.heart.date.sweet.sweetdate.share.Navigator

class AvatarClickAction(
    private val context: Context,
    private val moment: MomentsModelList
) : (ImageView) -> Unit {
    /**
     * The view argument is not read. Only moment.user decides where navigation goes, and it does
     * so after all the reporter calls.
     */
    fun onAvatarClicked(view: ImageView) {
        // Record current function and page
        SensorsLogReporter.setCurrentFunction(LogValues.getFunctionName())
        SensorsLogReporter.setCurrentPage(LogValues.getPageName())

        // Record previous page information
        SensorsLogReporter.setPreviousPageAlt(LogValues.getAltPageName())
        SensorsLogReporter.setPreviousPage(LogValues.getFunctionName())

        // Record trigger page
        SensorsLogReporter.setTriggerPage(LogValues.getPageName())

        // Navigate to user detail page
        Navigator.openUserDetail(context, moment.user)
    }

    override fun invoke(view: ImageView) {
        this.onAvatarClicked(view)
    }
}
