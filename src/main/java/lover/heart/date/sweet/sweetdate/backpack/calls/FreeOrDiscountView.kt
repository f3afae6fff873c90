/*
 * Callbacks the presenter uses to show list pages, the empty state and errors, and to stop the
 * refresh indicator.
 */
package lover.heart.date.sweet.sweetdate.backpack.calls

import com.example.config.base.PresenterView
import com.example.config.model.Girl

interface FreeOrDiscountView : PresenterView<FreeOrDiscountPresenter> {



    fun replaceList(girls: ArrayList<Girl>)
    fun replaceListEmpty(girls: ArrayList<Girl>?, recommendEmptyDesc : String, guessLikeDesc:String)
    fun updateList(girls: ArrayList<Girl>)
    fun checkError()

    fun hideRefresh()
}
