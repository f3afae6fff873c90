package lover.heart.date.sweet.sweetdate.spin

import com.example.config.base.PresenterView
import com.example.config.model.GirlList

/**
 * The spin screen as its presenter sees it.
 */
interface SpinView : PresenterView<SpinPresenter> {
    fun showLoadDialog()

    fun dismissDialog()

    /** The girls of the round that has just stopped: names and taps. */
    fun updateUserInfo(t: GirlList)

    /** The girls of the next round: their avatars are preloaded. */
    fun updateImages(t: GirlList)

    fun showError()
}
