/*
 * Shows one page of a ranking: the fragment reads its type and time from its arguments, then
 * requests that rank list when its view is created. The first three entries fill the fixed podium
 * views and the rest go into a vertical list. When the page's type and time match the ones
 * RankFilterState marks as the user's own, values from the response are written to the shared
 * CommonConfig and an RxBus event is posted. The request is disposed when the view is torn down.
 */
package com.example.config.luckygift

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.example.config.CommonConfig
import com.example.config.ImageUrlModel
import com.example.config.R
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.config.RankFilterState
import com.example.config.luckygift.adapter.LuckyGirlRankAdapter
import com.example.config.model.RankUserItem
import com.example.config.stats.ApiManager
import com.hwangjr.rxbus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_lucky_girl_rank_item.*

class ItemLuckyGirlRankFragment : BaseJavisFragment() {

    companion object {
        private val FRAGMENT_TYPE = "FRAGMENT_TYPE"
        private val FRAGMENT_TIME = "FRAGMENT_TIME"
        /**
         * Puts type and time into the arguments under the companion keys; onCreate reads them
         * back, so they survive the fragment being recreated.
         */
        fun create(type: String, time: String): ItemLuckyGirlRankFragment {
            val fragment = ItemLuckyGirlRankFragment()
            val args = Bundle()
            args.putString(getTypeKey(), type)
            args.putString(getTimeKey(), time)
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(type: String, time: String): ItemLuckyGirlRankFragment {
            return create(type, time)
        }

        fun getTypeKey(): String {
            return FRAGMENT_TYPE
        }

        fun getTimeKey(): String {
            return FRAGMENT_TIME
        }
    }


    var type: String = ""
    var time: String = ""
    private var rankDisposable: Disposable? = null

    @SuppressLint("CheckResult", "SetTextI18n", "NotifyDataSetChanged")
    private fun initView() {
        // Drops any earlier request before starting a new one, so two responses never write to the
        // same views.
        rankDisposable?.dispose()
        rankDisposable = ApiManager.api.getPrayRank(type, time)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Only the page whose type and time equal the stored own-rank filter copies
                    // rank and score into CommonConfig and posts UI_LUCKY_MY_RANK; other pages
                    // skip this block.
                    if (type == RankFilterState.getMyRankType() && time == RankFilterState.getMyRankTime()) {
                        it.rank?.let {
                            CommonConfig.instance.chatPrice = it.toInt()
                        }
                        it.score?.let {
                            CommonConfig.instance.chatDiscount = it.toInt()
                        }
                        RxBus.get().post("UI_LUCKY_MY_RANK", type)
                    }
                    val data = it.itemList
                    // A null or empty list leaves the podium and list views as they were inflated.
                    if (!data.isNullOrEmpty()) {
                        setTopThree(data)
                        if (data.size > 3) {
                            // Entries from index 3 onward belong to the scrolling list; the list
                            // is only set up when there are at least four entries.
                            val others = data.drop(3) as MutableList<RankUserItem>

                            // Raise the stored value to fit the remaining rows and notify listeners
                            val total = 250 + others.size * 65
                            // The shared value only ever grows here: a smaller list on another
                            // page never lowers it, and the event fires only when it changes.
                            if (CommonConfig.instance.tabIndex < total) {
                                CommonConfig.instance.tabIndex = total
                                RxBus.get().post("UI_LUCKY_GIRL_RANK", "")
                            }


                            rank_rv?.layoutManager =
                                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                            // Nested scrolling is turned off so the list scrolls with its parent.
                            rank_rv?.isNestedScrollingEnabled = false
                            rank_rv?.adapter =
                                LuckyGirlRankAdapter(R.layout.adapter_lucky_girl_rank, others)
                        }
                    }
                },
                {

                }
            )


    }


    // Index 0, 1 and 2 fill the first, second and third podium slots; later entries are ignored.
    // With fewer than three entries, the unused slots keep their layout defaults.
    private fun setTopThree(data: List<RankUserItem>?) {
        data?.forEachIndexed { index, item ->
            when (index) {
                0 -> {
                    // Glide crops the avatar to a circle, and the round default icon shows while
                    // it loads and if it fails.
                    Glide.with(this)
                        .load(ImageUrlModel(item.avatar))
                        .placeholder(R.drawable.default_icon_round).error(R.drawable.default_icon_round)
                        .transform(CircleCrop()).into(one_header)
                    one_name?.text = item.nickname
                    coins_tv1?.text = item.score
                }
                1 -> {
                    Glide.with(this)
                        .load(ImageUrlModel(item.avatar))
                        .placeholder(R.drawable.default_icon_round).error(R.drawable.default_icon_round)
                        .transform(CircleCrop()).into(two_header)
                    two_name?.text = item.nickname
                    coins_tv2?.text = item.score
                }
                2 -> {
                    Glide.with(this)
                        .load(ImageUrlModel(item.avatar))
                        .placeholder(R.drawable.default_icon_round).error(R.drawable.default_icon_round)
                        .transform(CircleCrop()).into(three_header)
                    three_name?.text = item.nickname
                    coins_tv3?.text = item.score
                }
                else -> {

                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments give empty strings, which are sent to the request as they are.
        type = arguments?.getString(getTypeKey()) ?: ""
        time = arguments?.getString(getTimeKey()) ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_lucky_girl_rank_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        // Cancels the request so a late response cannot touch views that have been released.
        rankDisposable?.dispose()
        rankDisposable = null
        super.onDestroyView()
    }

}
