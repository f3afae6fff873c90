/*
 * Binds CoinItem rows for the coin log list. Each row shows the type, a signed coin change and a
 * relative time, and passes debounced row clicks to the ItemClickListener given at construction.
 * The rows come from the data field, which replace fills for a fresh first page and addData
 * extends for later pages; both then redraw the whole list.
 */
package com.example.config.coin.log

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.R
import com.example.config.TimeUtil
import com.example.config.clickWithDebounce
import com.example.config.model.CoinItem

class WalletAdapter(var listener: ItemClickListener) : RecyclerView.Adapter<WalletAdapter.WalletViewHolder>() {

    var data: ArrayList<CoinItem> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_coin_log, parent, false)
        return WalletViewHolder(view)
    }

    override fun onBindViewHolder(holder: WalletViewHolder, position: Int) {
        val item = data[position]
        holder.content.text = item.coinType
        // Positive changes get an explicit plus sign, so 5 shows "+5", while negatives keep their
        // own minus, so -3 shows "-3".
        if (item.changeCoins > 0) {
            holder.num.text = "+${item.changeCoins}"
        } else {
            holder.num.text = item.changeCoins.toString()
        }
        holder.time.text = TimeUtil.formatRelativeTime(item.createTime)
        // A zero change hides both the number and the coin icon; the else branch restores them
        // because a recycled holder may still be in the hidden state.
        if(item.changeCoins == 0) {
            holder.num.visibility = View.GONE
            holder.coin.visibility = View.GONE
        } else {
            holder.num.visibility = View.VISIBLE
            holder.coin.visibility = View.VISIBLE
        }
        holder.itemView.clickWithDebounce { view ->
            listener.onItemClick(item, view)
        }
    }

    override fun getItemCount(): Int {
        return if(data.isEmpty()) 0 else data.size
    }

    class WalletViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var content: TextView = view.findViewById(R.id.content)
        var time: TextView = view.findViewById(R.id.time)
        var num: TextView = view.findViewById(R.id.num)
        var coin: ImageView = view.findViewById(R.id.coin)
    }

    fun replace(newData:List<CoinItem>){
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }

    fun addData(newData: List<CoinItem>) {
        data.addAll(newData)
        notifyDataSetChanged()
    }

    interface ItemClickListener{
        fun onItemClick(coinItem: CoinItem, view: View)
    }
}
