/*
 * One page of the gift panel, showing a four-column grid of gifts for a given entrance type and
 * gift tab. newInstance stores both values in the arguments, and initView reads them back once the
 * view exists. The gift tab lists catalogue gifts flagged showInMenu, using the VIP list only
 * inside a live room when that list is non-empty. Other tabs build free-gift entries from
 * tagCounts. Item taps go to giftClickListener, and taps on the empty-state tip go to
 * emptyClickListener. Both must be set by the host to take effect.
 */
package com.example.config.dialog.gift

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.CommonConfig
import com.example.config.GiftResources
import com.example.config.R
import com.example.config.setThrottledClick
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.config.GiftLabels
import com.example.config.config.GiftRewardTypes
import com.example.config.config.RoomTypes
import com.example.config.model.gift.GiftModel

class GiftDataFragment : BaseJavisFragment() {

    /**
     * Cleared and refilled by each initView call. The same list instance is handed to the
     * GiftDataAdapter.
     */
    private val giftData = ArrayList<GiftModel>()
    var giftClickListener: GiftLiveAdapter.GiftClickListener? = null
    /**
     * Overwritten from the arguments in initView. This default only holds when no arguments were
     * set.
     */
    var entranceType:String = RoomTypes.none
        set(value) {
            field = value
        }
    var giftType:String = GiftLabels.gift
        set(value) {
            field = value
        }
    var emptyClickListener:View.OnClickListener? = null
        set(value) {
            field = value
        }

    companion object {
        @JvmStatic
        fun newInstance(entranceType: String, giftType:String): GiftDataFragment {
            return GiftDataFragment().apply {
                // 将参数传递给Fragment
                arguments = Bundle().apply {
                    // Stored with putSerializable but read back with getString. This works because
                    // the stored values are Strings.
                    putSerializable(GiftPanTabDialog.getEntranceTypeKey(), entranceType)
                    putSerializable(GiftPanTabDialog.getGiftTypeKey(), giftType)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_gift_data_fragment, container, false)
    }

    /**
     * initView calls requireView, so it has to run after onCreateView has produced the view, as it
     * does here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    fun initView(){
        this.arguments?.let {
            entranceType = it.getString(GiftPanTabDialog.getEntranceTypeKey(), RoomTypes.none)
            giftType = it.getString(GiftPanTabDialog.getGiftTypeKey(), GiftLabels.gift)
        }
        // Without clearing, a second initView call would append duplicate entries.
        giftData.clear()
        if(giftType == GiftLabels.gift){
            // Falls back to the regular giftList when not in a live room or when the VIP list is
            // null or empty.
            if(entranceType == RoomTypes.roomLive && !CommonConfig.instance.vipGiftList.isNullOrEmpty()){
                CommonConfig.instance.vipGiftList?.forEach {
                    if (it.showInMenu) {
                        this.giftData.add(it)
                    }
                }
            } else{
                CommonConfig.instance.giftList?.forEach {
                    if (it.showInMenu) {
                        this.giftData.add(it)
                    }
                }
            }
        } else {
            // Each key is a gift id parsed with toLong, so a non-numeric key throws
            // NumberFormatException. Entries with a count of 0 or less are skipped.
            CommonConfig.instance.tagCounts?.takeIf { it.isNotEmpty() }?.apply {
                val listIterator =
                    this.entries.iterator()
                while (listIterator.hasNext()) {
                    val next = listIterator.next()
                    if (next.value > 0) {
                        // Ids that copyGiftById cannot resolve return null and are left out of the
                        // list.
                        val giftModel: GiftModel? = GiftResources.copyGiftById(next.key.toLong())
                        giftModel?.costType= GiftRewardTypes.freeGift
                        // The count becomes the gift's stock number, which decreaseStoreItem later
                        // reduces through the adapter.
                        giftModel?.storeNum=next.value
                        giftModel?.let {
                            this@GiftDataFragment.giftData.add(it)
                        }
                    }
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.gift_list)?.layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
        // giftType is passed on so the adapter knows which tab it is rendering.
        requireView().findViewById<RecyclerView?>(R.id.gift_list)?.adapter = GiftDataAdapter(this.giftData,object : GiftDataAdapter.OnGiftClickListener{
            override fun onGiftClick(gift: GiftModel) {
                giftClickListener?.onGiftSelected(gift)
            }
        },giftType)
        // An empty list swaps the grid for the tip, which forwards its clicks to
        // emptyClickListener.
        if(this.giftData.isEmpty()){
            requireView().findViewById<LinearLayout>(R.id.empty_tip)?.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView?>(R.id.gift_list)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.empty_tip)?.setThrottledClick {
                emptyClickListener?.onClick(it)
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.empty_tip)?.visibility = View.GONE
            requireView().findViewById<RecyclerView?>(R.id.gift_list)?.visibility = View.VISIBLE
        }
    }

    /**
     * Ignored while the page has no view (not created yet, or closed with its panel) and when the
     * list has no GiftDataAdapter.
     */
    fun decreaseStoreItem(gift: GiftModel){
        view?.findViewById<RecyclerView?>(R.id.gift_list)?.apply {
            (this.adapter as GiftDataAdapter?)?.decreaseStoreItem(gift)
        }
    }
}
