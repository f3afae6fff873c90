/*
 * Renders a list of AddCoinModel rows in a RecyclerView, using each model's type as the view type.
 * Type 1 rows show only a title in a CoinAddSelectioinViewHolder. Every other type gets a
 * CoinAddViewHolder inflated from a layout chosen by the adapter's own type field. Rows of type 2,
 * AddCoinTypes.RATE, 4, SIGN_IN and TREASURE get an icon and a click handler that hands the model
 * to Callback.onCoinSelected; every one of them except TREASURE also posts a click event to
 * UiLogHandler. removeRateUs and removeTreasure edit list in place and then redraw the whole list.
 */
package com.example.config.coin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.config.R
import com.example.config.config.AddCoinTypes
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.AddCoinModel
import org.jetbrains.anko.imageResource
import org.json.JSONObject
import java.util.ArrayList

class CoinAdapter(
        var type: Int, var list: ArrayList<AddCoinModel>,
        var callback: Callback, var pageUrl: String
        ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the model of the row the user tapped.
     */
    interface Callback {
        fun onCoinSelected(addCoinModel: AddCoinModel)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The view type is the model's type, so onCreateViewHolder and onBindViewHolder branch on the
     * same value.
     */
    override fun getItemViewType(position: Int): Int {
        return list[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)
        // Only these types and type 1 are bound; rows of any other type are inflated but left
        // untouched here.
        if (itemViewType == 2 ||
            itemViewType == AddCoinTypes.RATE ||
            itemViewType == 4 ||
            itemViewType == AddCoinTypes.SIGN_IN ||
            itemViewType == AddCoinTypes.TREASURE) {
            val holder = holder as CoinAddViewHolder
            holder.name.text = list[position].title
            holder.buy.text = list[position].btn

            // One JSONObject is created per bind and shared by that row's click listener. Each
            // click puts the same keys again, replacing the earlier values.
            val `object` = JSONObject()

            val pageType = getItemViewType(position)
            // The branches differ only in icon, logged action and whether logging happens. For
            // example, SIGN_IN logs elementAction CHECK_IN, while 2, RATE and 4 log ADD.
            if (pageType == 2) {
                holder.icon.imageResource = R.drawable.goldcoin_big
                holder.itemView.setOnClickListener { view: View? ->
                    if (callback != null) {
                        callback.onCoinSelected(list[position])
                    }
                    // The callback has already run at this point, so a JSON or logging exception,
                    // printed and swallowed here, cannot undo the selection.
                    try {
                        `object`.put(LogKeys.elementType, "BUTTON")
                        `object`.put(LogKeys.elementName, list[position].title)
                        `object`.put(LogKeys.elementAction, "ADD")
                        `object`.put("page_url", pageUrl)
                        UiLogHandler.getInstance().postClick(`object`)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else if (pageType == AddCoinTypes.RATE) {
                holder.icon.imageResource = R.drawable.coin_icon_zan
                holder.itemView.setOnClickListener { view: View? ->
                    if (callback != null) {
                        callback.onCoinSelected(list[position])
                    }
                    try {
                        `object`.put(LogKeys.elementType, "BUTTON")
                        `object`.put(LogKeys.elementName, list[position].title)
                        `object`.put(LogKeys.elementAction, "ADD")
                        `object`.put("page_url", pageUrl)
                        UiLogHandler.getInstance().postClick(`object`)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else if (pageType == 4) {
                holder.icon.imageResource = R.drawable.coin_icon_video
                holder.itemView.setOnClickListener { view: View? ->
                    if (callback != null) {
                        callback.onCoinSelected(list[position])
                    }
                    try {
                        `object`.put(LogKeys.elementType, "BUTTON")
                        `object`.put(LogKeys.elementName, list[position].title)
                        `object`.put(LogKeys.elementAction, "ADD")
                        `object`.put("page_url", pageUrl)
                        UiLogHandler.getInstance().postClick(`object`)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else if (pageType == AddCoinTypes.SIGN_IN) {
                holder.icon.imageResource = R.drawable.icon_profile_sign_in
                holder.itemView.setOnClickListener { view: View? ->
                    if (callback != null) {
                        callback.onCoinSelected(list[position])
                    }
                    try {
                        `object`.put(LogKeys.elementType, "BUTTON")
                        `object`.put(LogKeys.elementName, list[position].title)
                        `object`.put(LogKeys.elementAction, "CHECK_IN")
                        `object`.put("page_url", pageUrl)
                        UiLogHandler.getInstance().postClick(`object`)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else if (pageType == AddCoinTypes.TREASURE) {
                holder.icon.imageResource = R.drawable.icon_treasure
                // TREASURE rows only notify the callback; no click event is posted for them.
                holder.itemView.setOnClickListener { view: View? ->
                    if (callback != null) {
                        callback.onCoinSelected(list[position])
                    }
                }
            }
        } else if (itemViewType == 1) {
            val holder = holder as CoinAddSelectioinViewHolder
            holder.name.text = list[position].title
        }
    }

    /**
     * Type 1 inflates item_coin_selection. All other view types, listed or not, get a
     * CoinAddViewHolder from item_coin when the adapter's type is 1, and from item_coin_small
     * otherwise.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_coin_selection, parent, false);
            return CoinAddSelectioinViewHolder(view)
        } else if (viewType == 2 ||
            viewType == AddCoinTypes.RATE ||
            viewType == 4 ||
            viewType == AddCoinTypes.SIGN_IN ||
            viewType == AddCoinTypes.TREASURE) {
            val view = LayoutInflater.from(parent.context).inflate(if (type == 1) R.layout.item_coin else R.layout.item_coin_small, parent, false)
            return CoinAddViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(if (type == 1) R.layout.item_coin else R.layout.item_coin_small, parent, false)
            return CoinAddViewHolder(view)
        }
    }

    /**
     * Removes only the first RATE row, then drops the last row if its type is 1. Example: [1, 2,
     * RATE, 1] becomes [1, 2, 1], and then [1, 2] once the trailing type-1 row is removed. The
     * trailing check also runs when no RATE row was found.
     */
    fun removeRateUs() {
        val listSize = list.size
        if (listSize > 0) {
            for (i in 0..listSize - 1) {
                if (list[i].type == AddCoinTypes.RATE) {
                    list.removeAt(i)
                    break
                }
            }
            val sizeAfterRemoval = list.size
            if (sizeAfterRemoval > 0) {
                if (list[sizeAfterRemoval - 1].type == 1) {
                    list.removeAt(sizeAfterRemoval - 1)
                }
            }
            // Called whenever the list was non-empty at the start, even if nothing was removed.
            notifyDataSetChanged()
        }
    }

    /**
     * Removes every TREASURE row, unlike removeRateUs, which stops at the first match; trailing
     * type-1 rows are kept.
     */
    fun removeTreasure() {
        val listSize = list.size
        if (listSize > 0) {
            // walk backwards so removals don't shift the indices still to visit
            for (i in listSize - 1 downTo 0) {
                if (list[i].type == AddCoinTypes.TREASURE) {
                    list.removeAt(i)
                }
            }
            notifyDataSetChanged()
        }
    }
}
