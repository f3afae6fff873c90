/*
 * Loads recommended girls page by page for a RecommendView, picking the endpoint by fragment type:
 * HOT, NEW and POPULAR share one call with a type string, while LIKE uses the liked list. Each
 * reply advances offset by its item count, replaces the list when offset was 0 and appends
 * otherwise, and an empty page sets endReached. requestId ties each reply to the request that made
 * it. The two filter methods turn a tag map into the tagFilter and tagIds sent with the next
 * request.
 */
package lover.heart.date.sweet.sweetdate.meet.recommend

import com.example.config.CommonConfig
import com.example.config.config.AreaType
import com.example.config.model.GirlList
import com.example.config.model.TagList
import com.example.config.stats.ApiManager
import com.hwangjr.rxbus.RxBus
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import lover.heart.date.sweet.sweetdate.meet.recommend.RecommendBaseFragment.FragmentType

/**
 * Recommended Presenter
 */
class RecommendPresenter internal constructor(
    var view: RecommendView,
    private var fragmentType: FragmentType
) : RecommendPresenterContract {
    /**
     * Item offset of the next request, also exposed as page; 0 means the next reply replaces the
     * list.
     */
    var offset = 0
    var loading = false
    var endReached = false
    /**
     * Area name sent with each request; ALL_TAG until setAreaFilter finds an area entry.
     */
    var tagFilter = ALL_TAG
    /**
     * Comma-separated tag ids built by setAreaFilter; empty when no non-area tags are selected.
     */
    var tagIds = ""
    /**
     * Bumped by refresh; each request captures it, and its callbacks drop replies once it has
     * changed.
     */
    private var requestId = 0


    /**
     * Refreshing Data
     */
    override fun loadData() {
        if (endReached) {
            view.hideRefresh()
            return
        }
        // Overlapping calls are dropped; refresh clears loading and ignores earlier replies.
        if (loading) return
        loading = true
        val request = requestId
        view.showRefresh()

        when (fragmentType) {
            FragmentType.HOT, FragmentType.NEW, FragmentType.POPULAR -> {
                ApiManager.loadRecGirlList(
                    when (fragmentType) {
                        FragmentType.NEW -> {
                            "new"
                        }
                        FragmentType.POPULAR -> {
                            "popular"
                        }
                        else -> {
                            "hot"
                        }
                    }
                    , offset, 10, tagFilter, tagIds, object : Observer<GirlList> {
                        override fun onSubscribe(d: Disposable) {
                            val compositeDisposable = view.getmCompositeDisposable()
                            compositeDisposable?.add(d)
                        }

                        override fun onNext(girlList: GirlList) {
                            if (request != requestId) return
                            loading = false
                            val list = girlList.itemList
                            if (list != null) {
                                if (list.size > 0) {
                                    CommonConfig.getInstance().setPopupShown(false)
                                }
                                val size = list.size
                                if (offset == 0) {
                                    if (!list.isEmpty()) {
                                        // A copy of the first page is kept in CommonConfig; later
                                        // pages are not added to it.
                                        CommonConfig.getInstance().setGirls(ArrayList(list))
                                        view.replaceList(
                                            list,
                                            girlList.showPartyBanner, girlList.bannerList
                                        )
                                    }
                                } else {
                                    // Later pages are appended even when empty, unlike in the LIKE
                                    // branch below.
                                    view.updateList(list)
                                }
                                if (size > 0) {
                                    // Offset moves by the returned count: 10 items at offset 0
                                    // give offset 10, and 7 more give 17.
                                    offset += size
                                } else {
                                    RxBus.get().post("NOTIFY_SHOW_AREA_TIPS", "")
                                    endReached = true
                                }
                            }
                            view.hideRefresh()
                        }

                        override fun onError(e: Throwable) {
                            if (request != requestId) return
                            loading = false
                            view.checkError()
                            view.hideRefresh()
                        }

                        override fun onComplete() {}
                    })

            }

            FragmentType.LIKE -> {
                ApiManager.getILikeList(offset, 10, object : Observer<GirlList> {
                    override fun onSubscribe(d: Disposable) {
                        val compositeDisposable = view.getmCompositeDisposable()
                        compositeDisposable?.add(d)
                    }

                    override fun onNext(girlList: GirlList) {
                        if (request != requestId) return
                        // onGirlList is a hook called with every current reply before any state
                        // changes; its body here is empty.
                        onGirlList(girlList)
                        loading = false
                        val list = girlList.itemList
                        if (list != null) {
                            val size = list.size
                            if (offset == 0) {
                                if (list.isNotEmpty()) {
                                    view.replaceList(
                                        list,
                                        girlList.showPartyBanner, girlList.bannerList
                                    )
                                } else {
                                    view.checkError()
                                }
                                // The recommended list is shown on every first-page reply, whether
                                // or not the liked list is empty.
                                view.showRecList(girlList.recGirlList)
                            } else {
                                if (!list.isEmpty()) {
                                    view.updateList(list)
                                }
                            }
                            if (size > 0) {
                                offset += size
                            } else {
                                endReached = true
                            }
                        }
                        view.hideRefresh()
                    }

                    override fun onError(e: Throwable) {
                        // A stale failure is ignored too, so it cannot clear loading for the
                        // request that replaced it.
                        if (request != requestId) return
                        loading = false
                        view.checkError()
                        view.hideRefresh()
                    }

                    override fun onComplete() {}
                })

            }
            else -> {

            }
        }
    }

    fun onGirlList(girlList: GirlList?) {
    }

    override val page: Int
        get() = offset

    /**
     * Resets paging and loading; a reply to a request already in flight is ignored.
     */
    override fun refresh() {
        requestId++
        loading = false
        offset = 0
        endReached = false
        loadData()
    }

    /**
     * Rebuilds both filters from scratch: an area-type entry sets tagFilter to its showName, or to
     * empty when that is null, and the last such entry wins. Every other entry adds its tagId. For
     * example, ids 3 and 7 plus an area named X give X and "3,7"; an empty map gives ALL_TAG and
     * an empty string.
     */
    override fun setAreaFilter(area: MutableMap<String, TagList>) {
        tagFilter = ALL_TAG
        tagIds = ""
        var tagIds = ""
        for (entry in area.entries) {
            if (entry.value.tagType == AreaType.area) {
                tagFilter = entry.value.showName ?: ""
            } else {
                tagIds += "${entry.value.tagId},"
            }
        }
        if (tagIds.isNotEmpty()) {
            // Drops the trailing comma left by the loop.
            this.tagIds = tagIds.substring(0,tagIds.length - 1)
        }
    }

    /**
     * Unlike refresh, this neither bumps requestId nor clears loading nor starts a load, so the
     * caller has to call loadData afterwards.
     */
    override fun updateTags(tags: MutableMap<String, TagList>) {
        setAreaFilter(tags)
        offset = 0
        endReached = false
    }

    companion object {
        private const val ALL_TAG = "All"
        val allTag: String
            get() = ALL_TAG
    }
}
