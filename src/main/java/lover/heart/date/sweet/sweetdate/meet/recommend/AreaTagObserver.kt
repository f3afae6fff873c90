/*
 * Feeds tag data into the area picker sheet: each TagData goes to the sheet held by the shared
 * ObjectRef, the subscription is added to the fragment's compositeDisposable when that exists, and
 * errors and completion are ignored.
 */
package lover.heart.date.sweet.sweetdate.meet.recommend

import com.example.config.model.TagData
import com.syvotor.bottomsheetdialogdemo.AreaBottomSheetDialogFragment

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlin.jvm.internal.Ref

internal class AreaTagObserver(
    private val fragment: RecommendFragment,
    private val ref: Ref.ObjectRef<AreaBottomSheetDialogFragment>
) : Observer<TagData> {
    override fun onSubscribe(d: Disposable) {
        fragment.compositeDisposable?.let { it.add(d) }
    }

    override fun onNext(data: TagData) {
        ref.element.updateData(data)
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
