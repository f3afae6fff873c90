/*
 * Posts the current message-list page key on the RxBus "SHOW_MSG_LIST" tag, ignoring the passed
 * TextView.
 */
package lover.heart.date.sweet.sweetdate.meet.recommend

import android.widget.TextView
import com.example.config.config.MessageListConfig
import com.hwangjr.rxbus.RxBus

object RefreshMsgListAction : Function1<TextView, Unit> {
    override fun invoke(view: TextView) {
        RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.instance.getPageKey())
    }
}
