/*
 * Shows a full-height bottom sheet where the user picks profile tags, grouped by the keys of
 * CommonConfig.tagMap2, and saves them to the server. updateData builds one flex-wrapped
 * RecyclerView row per group. Every group's UserTagListAdapter gets the same ArrayList,
 * selectList, so a tap in any group edits one shared selection, capped at pendingCount2 (10 when
 * null). The confirm button copies that selection into CommonConfig.giftIds, sends it as a
 * comma-joined string, and on success logs the tag names, posts an RxBus refresh and hides the
 * sheet. onCreateDialog must run before updateData and onStart, because it sets tag_ll, confirm
 * and mBehavior.
 */
package com.example.other.author

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.CommonConfig
import com.example.config.Logger
import com.example.config.clickWithTrigger
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.stats.ApiManager
import com.example.other.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.hwangjr.rxbus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class UserTagBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Behavior of the dialog's container view. It is assigned in onCreateDialog and used by
     * onStart and both hide paths, so it must not be read before the dialog exists.
     */
    lateinit var mBehavior: BottomSheetBehavior<View>

    var confirm: TextView? = null
    var tag_ll: LinearLayout? = null
    /**
     * A working copy of giftIds that the adapters edit. giftIds changes only when confirm is
     * tapped, so closing the sheet without saving keeps the old tags.
     */
    var selectList: ArrayList<Int>? = null
    /**
     * Maps each group title to its adapter, so a tap in one group can refresh the others and reset
     * the "Profession" adapter.
     */
    var adapterList: ArrayMap<String, UserTagListAdapter> = ArrayMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.log("---", "data pull")
    }


    @SuppressLint("MissingSuperCall")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        updateData()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreate(savedInstanceState)
        val dialog = BottomSheetDialog(activity!!, R.style.BottomSheetDialog)
        val contentView = View.inflate(context, R.layout.user_tag_list_bottom_layout, null)
        dialog.setContentView(contentView)

        contentView.findViewById<ImageView>(R.id.back)?.let {
            it.clickWithTrigger {
                // Hiding through the behavior, rather than calling dismiss directly, lets the
                // sheet slide out, which fits setDismissWithAnimation below.
                mBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }
        dialog.setDismissWithAnimation(true)

        confirm = contentView.findViewById(R.id.confirm)
        confirm?.let { confirm ->
            confirm.clickWithTrigger {
                // An empty selection is not written back, so in that case the request resends the
                // previously saved giftIds.
                if (selectList != null && selectList!!.isNotEmpty())
                    CommonConfig.getInstance().giftIds = selectList!!
                val length = CommonConfig.getInstance().giftIds.size
                var names = ""
                // Joins the ids with commas and no trailing comma; for example [3, 7, 12] becomes
                // "3,7,12".
                CommonConfig.getInstance().giftIds.forEachIndexed { index, s ->
                    names += if (index == length - 1) s.toString() else "${s},"
                }

                ApiManager.api.getAddHobby(names)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Only code 0 counts as saved. Any other code leaves the sheet open and
                        // shows no message.
                        if (it.code == 0) {
                            var tags = ""
                            // Collects the display name of every saved tag across all groups, each
                            // followed by "/". For example, saving Music and Travel produces
                            // "Music/Travel/".
                            CommonConfig.getInstance().tagMap2?.let { map ->
                                map.entries.iterator().forEach { entry ->
                                    for (item in entry.value.orEmpty()) {
                                        if (CommonConfig.getInstance().giftIds.contains(item.tagId)) {
                                            tags += item.showName + "/"
                                        }
                                    }
                                }
                            }
                            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.submit_label, JSONObject().apply {
                                put("label", tags)
                            })
                            // Notifies RxBus subscribers of "UPDATE_EDIT_PROFILE" with an empty
                            // payload.
                            RxBus.get().post("UPDATE_EDIT_PROFILE", "")

                            mBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                        }
                    }) { error ->
                        Logger.log("---", "add hobby failed: " + error.message)
                        // The context can be null here if the fragment was detached before the
                        // request failed, so the toast is skipped in that case.
                        context?.let { ctx ->
                            Toast.makeText(ctx, "Save failed, please try again", Toast.LENGTH_SHORT).show()
                        }
                    }
            }
        }

        tag_ll = contentView.findViewById(R.id.tag_ll)

        val parent: View? = contentView.parent as View

        // Setting the sheet container to full height makes STATE_EXPANDED in onStart fill the
        // screen instead of wrapping the content.
        parent!!.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        mBehavior = BottomSheetBehavior.from(parent)
        return dialog
    }


    override fun onStart() {
        super.onStart()
        // Opens fully expanded each time the fragment starts, instead of at the default peek
        // height.
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
    }


    /**
     * Builds the tag rows and sets the Save counter. It is called from onActivityCreated, after
     * onCreateDialog has found tag_ll. If tag_ll is null, no rows are built and only the counter
     * label is set.
     */
    fun updateData() {
        selectList = ArrayList(CommonConfig.getInstance().giftIds ?: ArrayList<Int>())
        val professionList = ArrayList<Int>()

        if (tag_ll != null) {
            CommonConfig.getInstance().tagMap2?.let {
                for (entry in it.entries) {
                    // A missing context returns from updateData entirely, which also skips the
                    // Save label set at the end.
                    val ctx = context ?: return

                    val view = LayoutInflater.from(ctx)
                            .inflate(R.layout.layout_user_tag_bottom_item, null)
                    view.findViewById<TextView>(R.id.tag_title).text = entry.key

                    val recyclerview = view.findViewById<RecyclerView>(R.id.recyclerview)
                    val layoutManager = FlexboxLayoutManager(ctx)
                    layoutManager.flexDirection = FlexDirection.ROW
                    layoutManager.justifyContent = JustifyContent.FLEX_START
                    recyclerview.isNestedScrollingEnabled = false
                    recyclerview.isFocusable = false
                    recyclerview.layoutManager = layoutManager

                    //封装职业专属id

                    if ("Profession" == entry.key) {
                        // Gathers the ids in the "Profession" group, with null ids stored as -1,
                        // so the click handler can tell whether the oldest selected id is a
                        // profession.
                        for (idBean in entry.value.orEmpty()) {
                            professionList.add(idBean.tagId ?: -1)
                        }
                    }

                    // Passes selectList itself, not a copy, so every adapter adds to and removes
                    // from the same list. The key switches on the single-choice rule for
                    // "Profession".
                    val mAdapter = UserTagListAdapter(R.layout.item_user_tag_list_layout, entry.value?.toMutableList(), entry.key, selectList!!)

                    recyclerview.adapter = mAdapter

                    adapterList[entry.key] = mAdapter
                    // When the selection is already full, the tap will evict the oldest id,
                    // selectList[0]. If that id is a profession, the "Profession" adapter's record
                    // is cleared and isUpData is set to true, so its next bind rebuilds
                    // selectProfession from the shared list.
                    mAdapter.setOnItemClickListener { _, _, position ->
                        //选中优先遍历限制职业专属id
                        val keys: Set<String> = adapterList.keys
                        val iterator = keys.iterator()
                        while (iterator.hasNext()) {
                            val key = iterator.next()
                            if ("Profession" != key) continue
                            if (selectList!!.size < (CommonConfig.getInstance().pendingCount2 ?: 10)) continue
                            if (!professionList.contains(mAdapter.hobbySelectList[0])) continue
                            adapterList[key]?.isUpData = true
                            adapterList[key]?.selectProfession?.clear()
                            break
                        }

                        mAdapter.setLocation(position)

                        // At the cap, a tap can evict an id that belongs to another group, so
                        // every adapter redraws. Below the cap, only the tapped group has changed.
                        if (selectList!!.size >= (CommonConfig.getInstance().pendingCount2 ?: 10)) {
                            for (adapter in adapterList.values) {
                                adapter.notifyDataSetChanged()
                            }
                        } else {
                            mAdapter.notifyDataSetChanged()
                        }

                        confirm?.let {
                            // The counter shows the selected count over the cap; for example, 4
                            // tags with a null pendingCount2 display "Save(4/10)".
                            it.text = ("Save(" + selectList?.size + "/" + (CommonConfig.getInstance().pendingCount2 ?: 10) + ")")
                        }

                    }
                    tag_ll!!.addView(view)
                }
            }
        }

        confirm?.let {
            // The initial label counts giftIds, which has the same size as the fresh copy in
            // selectList at this point.
            it.text = ("Save(" + CommonConfig.getInstance().giftIds.size + "/" + (CommonConfig.getInstance().pendingCount2 ?: 10) + ")")
        }
    }

    companion object {
        private val DATA_PARM = "DATA_PARM"

        @JvmStatic
        fun newInstance(): UserTagBottomSheetDialogFragment {
            return UserTagBottomSheetDialogFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
