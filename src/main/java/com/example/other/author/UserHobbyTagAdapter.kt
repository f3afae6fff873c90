/*
 * Shows a user's hobby tags plus an optional "add" entry, using two row layouts chosen by view
 * type. A TagList with tagId -1 and tagType "add" becomes type 111 and uses the add layout, whose
 * click calls OnHobbyTagListener.onAddTagClick. Every other item is type 222 and shows its
 * showName.
 */
package com.example.other.author

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.config.ViewClickUtils
import com.example.config.model.TagList
import com.example.other.R

class UserHobbyTagAdapter(var data: List<TagList>, var mListener: OnHobbyTagListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var holdHolder = holder as UserHobbyTagViewHolder
        // Type-111 rows get only the click handler and type-222 rows get only the label. Each
        // layout holds just one of the two views, which is why both holder fields are nullable.
        if (holdHolder.itemViewType == 111) {
            holdHolder.addTag?.let {
                ViewClickUtils.singleClick(it) {
                    mListener.onAddTagClick()
                }
            }
        } else {
            holdHolder.tagName?.text = data[position].showName
        }
    }

    override fun getItemViewType(position: Int): Int {
        // 根据位置position返回不同的类型
        if (data[position].tagId == -1 && data[position].tagType == "add") {
            return 111
        } else {
            return 222
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var userTagViewHolder: UserHobbyTagViewHolder
        if (viewType == 111) {
            userTagViewHolder = UserHobbyTagViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_add_hobby, parent, false))
        } else {
            userTagViewHolder = UserHobbyTagViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_item_user_tag_num, parent, false))
        }
        return userTagViewHolder
    }

    inner class UserHobbyTagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tagName: TextView? = view.findViewById(R.id.item_tag)
        var addTag: ConstraintLayout? = view.findViewById(R.id.add_cl)

    }

    interface OnHobbyTagListener {
        fun onAddTagClick()
    }

}
