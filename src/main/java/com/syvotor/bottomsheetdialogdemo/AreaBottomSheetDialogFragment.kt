/*
 * Shows a full-height bottom sheet where the user picks one tag per category, then publishes the
 * picks on confirm. onCreateDialog builds the dialog and stores the sheet's BottomSheetBehavior in
 * mBehavior, which onStart expands and both buttons hide. updateData, called once the dialog view
 * exists, adds one flex-wrapped list per category to tag_ll, and item clicks record the choice in
 * tagMap. The confirm handler logs tagMap as an event, merges it into the shared CommonConfig
 * tagMap and posts an RxBus event.
 */
package com.syvotor.bottomsheetdialogdemo

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.CommonConfig
import com.example.config.Logger
import com.example.config.ViewClickUtils
import com.example.config.R
import com.example.config.area.AreaListAdapter
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.TagData
import com.example.config.model.TagList
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.hwangjr.rxbus.RxBus
import org.json.JSONObject
import java.util.Locale

class AreaBottomSheetDialogFragment : BottomSheetDialogFragment() {
    /**
     * Assigned only at the end of onCreateDialog; onStart and both click handlers read it, so they
     * must run after that.
     */
    lateinit var mBehavior: BottomSheetBehavior<View>
    var tag_ll: LinearLayout? = null
    /**
     * Selection made in this sheet, one TagList per category key; a later click in the same
     * category replaces the earlier one.
     */
    var tagMap: MutableMap<String, TagList> = ArrayMap()

    companion object {

        private const val DATA_PARM = "DATA_PARM"

        @JvmStatic
        fun newInstance(): AreaBottomSheetDialogFragment {
            return AreaBottomSheetDialogFragment()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.log("---", "data pull")
    }


    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreate(savedInstanceState)
        // activity!! throws if the fragment is not attached to an activity.
        val dialog = BottomSheetDialog(activity!!, R.style.transparent_dialog_fragment_style)
        val view = View.inflate(context, R.layout.area_bottom_layout, null)
        dialog.setContentView(view)
        view.findViewById<ImageView>(R.id.close_iv)?.let {
            ViewClickUtils.clickWithTrigger(it) {
                mBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }
        dialog.setDismissWithAnimation(true)
        view.findViewById<ImageView>(R.id.div_iv)?.let {
            ViewClickUtils.clickWithTrigger(it) {
                val elementData = JSONObject()
                // A failure while building or posting the event is only printed, so the selection
                // is still saved and broadcast below.
                try {
                    for ((insterest, tag) in tagMap) {
                        // e.g. " Some Area: " -> "some_area"
                        val key = insterest.trim().replace(' ', '_').replace(":", "").lowercase(Locale.getDefault())
                        elementData.put(key, tag.showName)
                    }
                    UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.submit_filter, elementData)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // putAll merges the maps: categories not touched in this sheet keep their earlier
                // shared value, and touched ones are overwritten.
                CommonConfig.getInstance().tagMap.putAll(tagMap)
                // The payload is empty, so listeners learn only that the shared tagMap changed and
                // must read it themselves.
                RxBus.get().post("AREA_CHOOSE_ITEM", "")
                mBehavior.state = BottomSheetBehavior.STATE_HIDDEN

            }

        }
        tag_ll = view.findViewById(R.id.tag_ll)
        // The parent is the sheet container and exists only after setContentView. Its height is
        // set to MATCH_PARENT before the behavior is taken from it.
        val viewGroup = view.parent as View
        viewGroup.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        mBehavior = BottomSheetBehavior.from(viewGroup)
        return dialog
    }


    override fun onStart() {
        super.onStart()
        // Runs on every start, so the sheet opens fully expanded.
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)

    }
    fun updateData(dataArg:TagData){
        // Returns quietly if called before onCreateDialog has set tag_ll.
        if (tag_ll==null)
            return
        dataArg.tagMap?.let {
            for ((key, value) in it) {
                // Leaves the whole method, not just this category, once the fragment has no
                // context.
                if (context==null)return
                val itemView: View = LayoutInflater.from(context).inflate(R.layout.interest_tag_item, null)
                itemView.findViewById<TextView>(R.id.interest_type_name).text = key
                val recyclerView:RecyclerView = itemView.findViewById(R.id.interest_rv)
                val layoutManager = FlexboxLayoutManager(context)
                layoutManager.flexDirection = FlexDirection.ROW
                layoutManager.justifyContent = JustifyContent.FLEX_START
                recyclerView.isNestedScrollingEnabled = false
                recyclerView.isFocusable = false
                recyclerView.layoutManager = layoutManager
                val adapter = AreaListAdapter(R.layout.tag_area_item, value)
                // Preselects the shared saved choice for this category. If that TagList is not in
                // value, indexOf yields -1.
                if (CommonConfig.getInstance().tagMap[key]!=null)
                    adapter.setLocation(value.indexOf(CommonConfig.getInstance().tagMap[key]))
                recyclerView.adapter = adapter
                adapter.setOnItemClickListener { baseAdapter, view, position ->
                    val tagList = baseAdapter.data[position] as TagList
                    // Only the local map changes here; CommonConfig is updated only when the
                    // confirm button is pressed.
                    tagMap[key] = tagList
                    adapter.setLocation(position)
                    // The whole list is refreshed so that both the old and the new marked item are
                    // redrawn.
                    adapter.notifyDataSetChanged()
                }
                // Rows are appended, and the existing children of tag_ll are not removed first.
                tag_ll!!.addView(itemView)
            }
        }
    }
}
