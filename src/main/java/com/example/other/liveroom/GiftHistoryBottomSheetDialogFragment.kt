/*
 * Bottom sheet that lists a live room's gift history. newInstance puts the room id into the
 * arguments and getIntentData reads it back. initView then wires the close button and the list,
 * and requests the history with arguments 0 and 20. The observer hides the progress bar, then
 * either shows the empty tip or replaces the adapter's rows. Tapping a row's chat icon posts that
 * sender on RxBus and closes the sheet.
 */
package com.example.other.liveroom

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.ViewClickUtils
import com.example.config.dialog.BaseBottomSheetDialog
import com.example.config.model.GiftHistoryModel
import com.example.config.model.liveroom.LiveMessage
import com.example.config.stats.ApiManager
import com.example.other.R
import com.hwangjr.rxbus.RxBus
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class GiftHistoryBottomSheetDialogFragment : BaseBottomSheetDialog() {
    companion object {
        const val ROOM_ID = "ROOM_ID"

        @JvmStatic
        fun newInstance(roomId: String): GiftHistoryBottomSheetDialogFragment {
            val fragment = GiftHistoryBottomSheetDialogFragment()
            val bundle = Bundle()
            bundle.putString(ROOM_ID, roomId)
            fragment.arguments = bundle
            return fragment
        }
    }

    var roomId: String? = null

    /**
     * If the bundle or the key is missing, roomId stays null and initView makes no request.
     */
    override fun getIntentData(bundle: Bundle?) {
        roomId = bundle?.getString(ROOM_ID)
    }

    override fun getResLayoutId(): Int {
        return R.layout.gift_history_dialog_fragment_layout
    }

    /**
     * Created with a null list when the field is initialised, so it exists before initView
     * attaches it to the RecyclerView.
     */
    var mAdapter: GiftHistoryAdapter =
        GiftHistoryAdapter(R.layout.item_gift_history_layout, null)

    override fun initView() {
        view!!.findViewById<ImageView?>(R.id.iv_close)?.let {
            ViewClickUtils.clickThrottled(it){
                dismiss()
            }
        }
        view!!.findViewById<RecyclerView?>(R.id.rv_live_room_gift_history)?.let {
            it.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
        view!!.findViewById<RecyclerView?>(R.id.rv_live_room_gift_history)?.let {
            it.adapter = mAdapter
        }
        mAdapter?.let {
            // Fires for the chat-icon click that GiftHistoryAdapter forwards with the row's
            // position. The sender info is posted under the string tag before the sheet is
            // dismissed.
            it.setOnItemChildClickListener { adapter, view, position ->
                val message = adapter.data[position] as LiveMessage
                RxBus.get().post("OPEN_LIVE_ROOM_DETAIL_CHAT", message.senderInfo)
                dismiss()
            }
        }
        roomId?.let {
            ApiManager.loadGirlGiftList(it, 0, 20, object : Observer<GiftHistoryModel> {
                override fun onSubscribe(d: Disposable) {
                    // Adds the subscription to the base dialog's composite disposable so it can be
                    // disposed together with the dialog's other subscriptions.
                    getCompositeDisposable()?.add(d)
                }

                override fun onNext(t: GiftHistoryModel) {
                    view!!.findViewById<ProgressBar?>(R.id.loading_progress)?.let {
                        it.visibility = View.GONE
                    }
                    // On a null or empty list only the empty tip is shown, and the adapter keeps
                    // whatever rows it already had.
                    if (t.itemList.isNullOrEmpty()) {
                        view!!.findViewById<TextView?>(R.id.empty_tip)?.let {
                            it.visibility = View.VISIBLE
                        }
                    } else {
                        view!!.findViewById<TextView?>(R.id.empty_tip)?.let {
                            it.visibility = View.GONE
                        }
                        // Clearing before addData replaces the rows instead of appending, so a
                        // repeated delivery doesn't duplicate entries.
                        mAdapter?.data?.clear()
                        mAdapter?.addData(t.itemList)
                    }
                }

                // Only the progress bar is hidden here. The empty tip and the list are left as
                // they were.
                override fun onError(e: Throwable) {
                    view!!.findViewById<ProgressBar?>(R.id.loading_progress)?.let {
                        it.visibility = View.GONE
                    }
                    e.printStackTrace()
                }

                override fun onComplete() {
                }
            })
        }
    }

}
