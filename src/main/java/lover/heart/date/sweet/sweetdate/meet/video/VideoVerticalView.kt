/*
 * Lists the callbacks the presenter uses: replace or append girls, report an error, cache a girl,
 * and supply the composite that holds its subscriptions.
 */
package lover.heart.date.sweet.sweetdate.meet.video

import com.example.config.base.PresenterView
import com.example.config.model.Girl

import io.reactivex.disposables.CompositeDisposable

interface VideoVerticalView : PresenterView<VideoVerticalPresenter> {
    fun updateList(girls: List<Girl>)
    fun replaceList(girls: List<Girl>)
    fun checkError()
    fun getmCompositeDisposable(): CompositeDisposable?
    fun cache(girl: Girl)
}
