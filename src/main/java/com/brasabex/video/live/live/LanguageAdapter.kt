/*
 * Shows the language labels from CommonConfig as a single-choice list, with the chosen row in red
 * and the others in black. The init block builds data from those labels and marks the first one
 * selected. A tap moves the selection, reports the label string and redraws the list. The listener
 * reads from CommonConfig's labels by position, so data must keep the same order and length as
 * those labels.
 */
package com.brasabex.video.live.live

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.config.CommonConfig
import com.example.config.model.LanguageBean
import com.brasabex.video.live.R

import org.jetbrains.anko.textColor

class LanguageAdapter(
    var listener:LanguageSelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds one LanguageBean per label, in label order.
     */
    var data =  ArrayList<LanguageBean>()

    /**
     * Index of the row marked selected. It starts at 0 to match the first entry, which init
     * selects.
     */
    var lastSelected= 0

    init {
        CommonConfig.getInstance().labels?.forEach {
            data.add(LanguageBean(it, false))
        }
        // With no labels there is no selection and no row to tap.
        if (data.isNotEmpty())  data[0].isSelected=true
    }
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as LanguageViewHolder
        try {
            holder.text.text = data[position].text.toString()+""

            holder.itemView.setOnClickListener {
                // The old entry is cleared before the new one is set, so only one stays selected.
                // Tapping the selected row clears it and then sets it again.
                data[lastSelected].isSelected=false
                data[position].isSelected=true
                this@LanguageAdapter.lastSelected=position
                listener?.let { it.onLanguageSelected(CommonConfig.getInstance().labels!![position])  }
                // Redraws every row so that both the old and the new row change colour.
                notifyDataSetChanged()
            }

            // Both colours are set because a recycled row keeps its previous colour.
            if (data[position].isSelected) {
                holder.text.textColor = Color.RED
            } else {
                holder.text.textColor = Color.BLACK
            }
        }catch (e:Throwable){
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.item_language, parent, false)

        return LanguageViewHolder(view)
    }

    class LanguageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.language)
    }

    interface LanguageSelectListener {
        fun onLanguageSelected(data:String)
    }
}
