/*
 * Holds a list item whose root view is itself the ImageView that shows the cover thumbnail.
 */
package com.example.other.call

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/**
 * 作者图片列表视图持有者类
 * 继承自 RecyclerView.ViewHolder
 * 负责管理作者相关图片的视图组件
 *
 */
class AuthorImageViewHolder(view: View)
    : RecyclerView.ViewHolder(view) {

    val thumb: ImageView = view as ImageView
}
