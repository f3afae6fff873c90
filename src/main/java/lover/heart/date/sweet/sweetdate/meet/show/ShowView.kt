/*
 * Callbacks a ShowPresenter drives: error checking, ending the refresh indicator, and two ways to
 * deliver a list of Girl items.
 */
package lover.heart.date.sweet.sweetdate.meet.show

import com.example.config.base.PresenterView
import com.example.config.model.Girl

interface ShowView : PresenterView<ShowPresenter> {
    fun checkError()
    fun hideRefresh()
    fun updateList(data:List<Girl>)
    fun replaceList(it: List<Girl>)
}
