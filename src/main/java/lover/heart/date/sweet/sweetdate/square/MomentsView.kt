/*
 * Callbacks that MomentsPresenterImpl drives: replaceList takes the first page with its optional
 * banners, updateList appends later pages, hideRefresh ends the indicator, and
 * getmCompositeDisposable collects subscriptions.
 */
package lover.heart.date.sweet.sweetdate.square

import com.example.config.base.PresenterView
import com.example.config.model.BannerModel
import com.example.config.model.MomentsModelList

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

interface MomentsView: PresenterView<MomentsPresenter> {

    fun replaceList(itemList: ArrayList<MomentsModelList>,bannerlist:ArrayList<BannerModel>?)

    fun updateList(itemList: ArrayList<MomentsModelList>)

    fun showRefresh()
    fun hideRefresh()

    fun checkError()

    fun getmCompositeDisposable(): CompositeDisposable?

}
