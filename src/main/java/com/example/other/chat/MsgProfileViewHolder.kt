/*
 * Caches the views of one profile row in a chat list, so binding code can fill icon, name,
 * country, age, description and gender without repeated lookups.
 */
package com.example.other.chat

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.other.R

class MsgProfileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each `as` cast throws when the holder is built if its id is missing from the layout or names
     * a view of another type.
     */
    val profileIcon = view.findViewById(R.id.profile_icon) as ImageView
    val profileName = view.findViewById(R.id.profile_name) as TextView
    val profileIconNameLayout = view.findViewById(R.id.profile_icon_name_layout) as LinearLayout
    val profileCountry = view.findViewById(R.id.profile_country) as TextView
    val ageLayout = view.findViewById(R.id.age_layout) as LinearLayout
    val girlAge = view.findViewById(R.id.girl_age) as TextView
    val profileDesc = view.findViewById(R.id.profile_desc) as TextView
    val gender = view.findViewById(R.id.gender) as ImageView
}
