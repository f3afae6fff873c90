/*
 * Deletes the whole moment through squareDel. On response code 0, it posts the moment on RxBus
 * under the "DELETE_SQUARE" tag and closes the hosting activity. The request runs on the io
 * scheduler with results on the main thread, and the subscription is held in the fragment's
 * compositeDisposable. A thrown error shows a delete-failed toast, while a non-zero code does
 * nothing visible.
 */
package lover.heart.date.sweet.sweetdate.square.details

import com.example.config.ToastUtils
import com.example.config.model.CommonResponse
import com.example.config.model.MomentsModelList
import com.example.config.stats.ApiManager
import com.hwangjr.rxbus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import lover.heart.date.sweet.sweetdate.R

class SquareDeleteAction(
    private val moment: MomentsModelList,
    private val fragment: SquareDetailsFragment
) : () -> Unit {
    fun deleteSquare() {
        ApiManager.api.squareDel(moment.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Consumer<CommonResponse> {
                    private fun onDeleteSquareResult(it: MomentsModelList, response: CommonResponse) {
                        if (response?.code == 0) {
                            // The post comes before finish(). If the fragment has no activity, the
                            // post still happens and only finish is skipped.
                            RxBus.get().post("DELETE_SQUARE", it)
                            fragment.activity?.finish()
                        }
                    }

                    override fun accept(response: CommonResponse) {
                        onDeleteSquareResult(moment, response)
                    }
                },
                Consumer<Throwable> { throwable -> onDeleteSquareError(throwable) },
                Action { onDeleteSquareComplete() },
                Consumer<Disposable> { disposable ->
                    fragment.compositeDisposable?.add(disposable)
                }
            )
    }

    /**
     * Only errors raised by the request reach here. A response with a non-zero code goes to
     * onDeleteSquareResult and stays silent.
     */
    private fun onDeleteSquareError(t: Throwable) {
        ToastUtils.postToastResId(R.string.square_delete_failed)
    }

    private fun onDeleteSquareComplete() {}

    override fun invoke() {
        this.deleteSquare()
    }
}
