/*
 * Backs an Android ExpandableListView of comments, where each top-level comment in itemList is a
 * group and its commentList entries are the child reply rows. getGroupView and getChildView
 * inflate or reuse row views, keep a holder in the row's tag and rebind text, avatar, like state
 * and click callbacks on every call. Beneath the last reply of a group, getChildView adds a pooled
 * load-more LinkView (only when the server total exceeds the loaded replies) and then a pooled
 * divider. A LinkView click shows progress, remembers the view in cacheMap and asks
 * replyLoadMoreCallback for more replies. The mutation methods change itemList and always end with
 * notifyDataSetChanged so the list redraws.
 */
package com.example.config.view.comment

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.example.config.ActivityTracker
import com.example.config.DensityUtils
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.R
import com.example.config.TimeFormatter
import com.example.config.model.CommentModelData
import java.util.ArrayDeque
import java.util.Queue

class CommentExpandableAdapter (context: Context, private val authorId: String, private val replyLoadMoreCallback: OnLoadChildCommentListener) : BaseExpandableListAdapter() {
    /**
     * Top-level comments in display order; group positions index this list directly and each
     * entry's commentList holds its replies.
     */
    val itemList : ArrayList<CommentModelData> = arrayListOf()
    private var inflater : LayoutInflater
    private var context: Context ?= null
    var groupListener : OnGroupItemListener? = null
    var childListener : OnChildItemListener? = null

    fun setOnGroupItemListener(listener: OnGroupItemListener?) { groupListener = listener }

    fun setOnChildItemListener(listener: OnChildItemListener?) { childListener = listener }
    /**
     * One pool per adapter, so dividers and link views detached from one row can be reattached to
     * any other row of this list.
     */
    private val viewPool: ViewPool = ViewPool()
    /**
     * Only the key "view" is used: it holds the LinkView whose load-more request is in progress,
     * so clearLinkView can restore it later.
     */
    val cacheMap = HashMap<String, Any?>(4)

    init {
        this.context = context
        this.inflater = LayoutInflater.from(context)
    }

    /**
     * Receives clicks from a group row and from its like area, avatar and report icon, which all
     * share one callback.
     */
    interface OnGroupItemListener{
        fun onItemClick(view: View, groupPosition: Int, data: CommentModelData)
        fun onItemLongClick(view: View, groupPosition: Int, data: CommentModelData)
    }

    /**
     * Same as OnGroupItemListener for reply rows, also passing the reply's position and both the
     * parent and reply data.
     */
    interface OnChildItemListener{
        fun onItemClick(view: View, groupPosition: Int, childPosition: Int, group: CommentModelData, child: CommentModelData)
        fun onItemLongClick(view: View, groupPosition: Int, childPosition: Int, group: CommentModelData, child: CommentModelData)
    }

    /**
     * Queues of detached views that are reused instead of created on each bind; obtain methods
     * create one on demand when empty, and recycle methods detach a view and return it.
     */
    class ViewPool {
        /**
         * A single LayoutParams instance is built lazily and then shared by every divider this
         * pool creates.
         */
        private var layoutParams: LinearLayout.LayoutParams? = null
        private var viewPool: Queue<View>? = null
        private var linkViewPool: Queue<LinkView>? = null
        init {
            if (linkViewPool == null) {
                linkViewPool = ArrayDeque()
            }
            if (viewPool == null) {
                viewPool = ArrayDeque()
            }
        }

        /**
         * Builds one 3px-high full-width translucent divider and puts it in the queue rather than
         * returning it; obtainDivider takes it out next.
         */
        fun createDivider(context: Context?) {
            if (layoutParams == null) {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    3
                )
            }
            val view = View(context)
            view.setBackgroundColor(Color.parseColor("#0DFFFFFF"))
            // Margins are in dp converted to pixels: 60 left, 20 top, 15 right, none below.
            layoutParams?.setMargins(DensityUtils.dp2px(60f), DensityUtils.dp2px(20f), DensityUtils.dp2px(15f), 0)
            view.layoutParams = layoutParams
            viewPool!!.offer(view)
        }

        fun createLinkView(context: Context?, inflater: LayoutInflater?) {
            linkViewPool!!.offer(LinkView(context, inflater!!))
        }

        /**
         * Never returns an empty poll, because an empty queue is refilled with one fresh divider
         * first.
         */
        fun obtainDivider(context: Context?): View {
            if (viewPool!!.isEmpty()) {
                createDivider(context)
            }
            return viewPool!!.poll()
        }

        fun obtainLinkView(context: Context?, inflater: LayoutInflater?): LinkView {
            if (linkViewPool!!.isEmpty()) {
                createLinkView(context, inflater)
            }
            return linkViewPool!!.poll()
        }

        /**
         * The view must currently have a parent, since the parent is cast to ViewGroup and the
         * view is removed from it before being queued.
         */
        fun recycleDivider(view: View?) {
            if (null != view) {
                val vp = view.parent as ViewGroup
                vp.removeView(view)
                viewPool!!.offer(view)
            }
        }

        /**
         * Like recycleDivider, and also calls showButton so a view pooled while showing progress
         * comes back in its button state.
         */
        fun recycleLinkView(view: LinkView?) {
            if (null != view) {
                val vp = view.parent as ViewGroup
                vp.removeView(view)
                view.showButton()
                linkViewPool!!.offer(view)
            }
        }
    }

    /**
     * Keeps exactly one divider at the bottom of the last reply row of a group and returns it to
     * the pool from rows that are no longer last; the divider is remembered under the row's
     * dividerTag.
     */
    private fun updateDivider(convertView : View, isLast : Boolean) {
        val tempView = convertView.getTag(R.id.dividerTag) as View?
        val holder = convertView.tag ?: return
        val childHolder = holder as BaseReplyViewHolder
        // A last row without a divider takes one from the pool and appends it to rootView.
        if (isLast) {
            if (tempView == null) {
                val divider: View? = viewPool.obtainDivider(convertView.context)
                childHolder.rootView?.addView(divider)
                convertView.setTag(R.id.dividerTag, null)
                convertView.setTag(R.id.dividerTag, divider)
            } else {
                // If something, such as a newly added link view, was appended after the divider,
                // the divider is moved back to the end so it stays the bottom child.
                if (tempView !== if (childHolder.rootView != null) childHolder.rootView!!.getChildAt(childHolder.rootView!!.childCount - 1) else null) {
                    childHolder.rootView?.removeViewInLayout(tempView)
                    childHolder.rootView?.addView(tempView)
                }
            }
        } else {
            // A reused row that moved away from the last slot gives its divider back to the pool.
            if (tempView != null) {
                viewPool.recycleDivider(tempView)
                convertView.setTag(R.id.dividerTag, null)
            }
        }
    }

    /**
     * rootView is the reply_rootView container where link views and dividers are appended below
     * the row's own content.
     */
    abstract class BaseReplyViewHolder(view: View ){
        val rootView : LinearLayout? = view.findViewById(R.id.reply_rootView)
    }

    /**
     * Shows or hides the load-more LinkView for one reply row; the view is stored under viewTag on
     * the holder's rootView so a reused row finds its own link view again.
     */
    private fun updateLinkView(groupPosition: Int, childPosition: Int, holder: BaseReplyViewHolder, isLast: Boolean, parent: ViewGroup?) {
        val linkView = holder.rootView?.getTag(R.id.viewTag) as LinkView?
        val groupData = itemList[groupPosition]
        // Only the last loaded reply shows the link, and only if more exist: with totalNumber 10
        // and 3 loaded replies, child 2 gets it; once 7 more are added the size is 10, the test
        // fails and the view is recycled.
        if (isLast && groupData.totalNumber > groupData.commentList!!.size) {
            // A row that already has a link view gets its button state reset and its stored
            // positions updated for the current bind.
            if (linkView != null) {
                linkView.showButton()
                linkView.setTag(R.id.clickGPosition, groupPosition)
                linkView.setTag(R.id.clickCPosition, childPosition)
            } else {
                val newLinkView = viewPool.obtainLinkView(parent?.context, inflater)
                // A pooled LinkView keeps the callback it was given earlier, so the listener is
                // set up only the first time a view is used.
                if (newLinkView.convertViewClickCallback == null) {
                    newLinkView.convertViewClickCallback = object : PositionClickListener(newLinkView, R.id.clickGPosition, R.id.clickCPosition) {
                        // ids[0] is used as the group position for both the loading request and
                        // the group data passed along.
                        override fun onPositionClick(v: View?, vararg ids: Int) {
                            // Resets any link view still showing progress from an earlier request
                            // before this one takes the cache slot.
                            this@CommentExpandableAdapter.clearLinkView()
                            newLinkView.pro?.visibility = View.VISIBLE
                            newLinkView.layout?.visibility = View.GONE
                            replyLoadMoreCallback?.let {
                                // Caches this view so clearLinkView can restore its button once
                                // the load finishes or another load starts.
                                cacheMap["view"] = newLinkView
                                replyLoadMoreCallback.onLoadChild(ids[0], itemList[ids[0]])
                            }
                        }
                    }
                    newLinkView.layout!!.setOnClickListener(newLinkView.convertViewClickCallback)
                }
                newLinkView.setTag(R.id.clickGPosition, groupPosition)
                newLinkView.setTag(R.id.clickCPosition, childPosition)
                // Added before updateDivider runs, which then moves the divider below this view.
                holder.rootView?.addView(newLinkView)
                // Clearing before setting leaves viewTag pointing only at the new view.
                holder.rootView?.setTag(R.id.viewTag, null)
                holder.rootView?.setTag(R.id.viewTag, newLinkView)
            }
        } else {
            if (linkView != null) {
                // Drops the cache entry first so clearLinkView will not later touch a view that
                // has gone back to the pool.
                if (cacheMap["view"] === linkView) {
                    cacheMap.remove("view")
                }
                viewPool.recycleLinkView(linkView)
                holder.rootView?.setTag(R.id.viewTag, null)
            }
        }
    }


    /**
     * Looks up every reply row widget once at inflation; any of them may be null if the layout
     * lacks that id, hence the safe calls on each use.
     */
    inner class ChildViewHolder(view: View, childListener : OnChildItemListener?, groupPosition : Int, childPosition : Int) : BaseReplyViewHolder(view){
        val name : TextView? = view.findViewById(R.id.child_name)
        val author : TextView? = view.findViewById(R.id.child_author)
        val content : TextView? = view.findViewById(R.id.child_content)
        val time : TextView? = view.findViewById(R.id.child_time)
        val likeLayout : LinearLayout? = view.findViewById(R.id.child_like_ll)
        val likeImage : ImageView?  = view.findViewById(R.id.child_like_image)
        val likeNum : TextView?  = view.findViewById(R.id.child_like_num)
        val area : ImageView? = view.findViewById(R.id.child_area)
        val delete : ImageView? = view.findViewById(R.id.child_delete)
        val sex : ImageView? = view.findViewById(R.id.child_sex)
        val girl : TextView? = view.findViewById(R.id.child_girl)
        val level : TextView? = view.findViewById(R.id.child_level)
        val report : ImageView? = view.findViewById(R.id.child_report)
    }

    /**
     * Removes the reply from every group whose reply list is non-empty; each list loses its first
     * equal element, if it has one.
     */
    fun removeChildComment(childData: CommentModelData) {
        for (item in itemList) {
            item.commentList?.let {
                if (it.isNotEmpty() && childData != null) {
                    item.commentList!!.remove(childData)
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Removes the first equal top-level comment together with its replies.
     */
    fun removeGroupComment(commentModelData: CommentModelData) {
        itemList.remove(commentModelData)
        notifyDataSetChanged()
    }

    /**
     * Inflates item_comment_item when there is no row to reuse, otherwise takes the holder from
     * the reused row's tag, then fills the row from the reply at the given positions.
     */
    fun bindChildView(convertView: View?, parent: ViewGroup?, groupPosition: Int, childPosition: Int) : View{
        var item = convertView
        var holder : ChildViewHolder? = null
        if(item == null){
            item = inflater.inflate(R.layout.item_comment_item, parent, false)
            holder = ChildViewHolder(item,childListener,groupPosition,childPosition)
            item.tag = holder
        }else{
            holder = item.tag as ChildViewHolder?
        }

        // Out-of-range positions leave the row as it was instead of throwing, but commentList must
        // be non-null.
        if(itemList.size > groupPosition && itemList[groupPosition].commentList!!.size > childPosition) {
            val data = itemList[groupPosition].commentList!![childPosition]
            holder?.run {
                name?.text = data.fromUser.nickname
                // Shown as the reply resource string, a space, then the target nickname and
                // content joined by a colon.
                content?.text = ActivityTracker.getAppContext().resources.getString(R.string.square_details_edit_Reply) + " " + "${data.toUser.nickname}:${data.content}"
                if (data.liked) {
                    likeImage?.setImageResource(R.drawable.ic_icon_square_like_yes)
                } else {
                    likeImage?.setImageResource(R.drawable.ic_icon_square_like)
                }
                likeNum?.text = data.likeCount.toString()
                time?.text = TimeFormatter.formatRelativeTime(data.createTime)
                //评论区等级
                val levelDesc = data.fromUser.levelDesc
                // A null or empty level description hides the level label entirely.
                if (levelDesc.isNullOrEmpty()) {
                    level?.visibility = View.GONE
                } else {
                    level?.visibility = View.VISIBLE
                    level?.text = data.fromUser.levelDesc
                }
                //评论区头像框
                if (data.fromUser.userType.isNotEmpty() && data.fromUser.userType == "chatGirl") {
                    // The "chatGirl" user type uses a different placeholder and error image and
                    // shows the sex and girl markers; other users keep those markers INVISIBLE, so
                    // they still take up space.
                    ImageLoader2.with(this@CommentExpandableAdapter.context!!).load(ImageUrlModel(data.fromUser.avatar)).placeholder(R.drawable.hunt23).error(R.drawable.hunt23).transform(CircleCrop()).into(this.area!!)
                    sex?.visibility = View.VISIBLE
                    girl?.visibility = View.VISIBLE
                } else {
                    ImageLoader2.with(this@CommentExpandableAdapter.context!!).load(ImageUrlModel(data.fromUser.avatar)).placeholder(R.drawable.default_icon_round).error(R.drawable.default_icon_round).transform(CircleCrop()).into(this.area!!)
                    sex?.visibility = View.INVISIBLE
                    girl?.visibility = View.INVISIBLE
                }

                // Marks replies written by the author whose id was passed to the constructor.
                if(data.fromUser.udid == authorId){
                    author?.visibility = View.VISIBLE
                }else{
                    author?.visibility = View.GONE
                }

                // The click callback is built once per row view and stored under clickCallback;
                // later binds only refresh the position tags it reads.
                if (item.getTag(R.id.clickCallback) == null) {
                    val callback = object : PositionClickListener(item, R.id.clickGPosition, R.id.clickCPosition) {
                        override fun onPositionClick(v: View?, vararg ids: Int) {
                            // Bounds are checked again at click time because itemList may have
                            // changed after this row was bound.
                            if(itemList.size > ids[0] && itemList[ids[0]].commentList!!.size > ids[1]) {
                                childListener?.onItemClick(v!!, ids[0], ids[1], itemList[ids[0]], itemList[ids[0]].commentList!![ids[1]])
                            }
                        }
                    }
                    likeLayout?.setOnClickListener(callback)
                    area?.setOnClickListener(callback)
                    report?.setOnClickListener(callback)
                    item.setOnClickListener(callback)
                    item.setTag(R.id.clickCallback, callback)
                }
                if (item.getTag(R.id.clickLongCallback) == null) {
                    val longCallback = object : PositionLongClickListener(item, R.id.clickGPosition, R.id.clickCPosition) {
                        override fun onPositionLongClick(v: View?, vararg ids: Int) {
                            if(itemList.size > ids[0] && itemList[ids[0]].commentList!!.size > ids[1]) {
                                childListener?.onItemLongClick(v!!, ids[0], ids[1], itemList[ids[0]], itemList[ids[0]].commentList!![ids[1]])
                            }
                        }
                    }
                    item.setOnLongClickListener(longCallback)
                    item.setTag(R.id.clickLongCallback, longCallback)
                }
                // Set on every bind so a reused row reports its current positions to the callbacks
                // created for an earlier position.
                item.setTag(R.id.clickGPosition,groupPosition)
                item.setTag(R.id.clickCPosition,childPosition)
                // Deleted replies show the delete icon and dimmed name and content colours; both
                // branches set every colour so reused rows never keep stale colours.
                if(data.deleted){
                    delete?.visibility = View.VISIBLE
                    name?.setTextColor(Color.parseColor("#4D999999"))
                    content?.setTextColor(ContextCompat.getColor(context!!, R.color.square_comment_delete))
                }else{
                    delete?.visibility = View.GONE
                    name?.setTextColor(android.graphics.Color.parseColor("#FFFF8445"))
                    content?.setTextColor(ContextCompat.getColor(context!!, R.color.match_tip1_textcolor))
                }
            }

        }
        return item!!
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return itemList[groupPosition].commentList!![childPosition]
    }

    /**
     * IDs are plain positions, consistent with hasStableIds returning false.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    /**
     * Order matters: binding refreshes the holder, the link view is then added or recycled, and
     * the divider is handled last so it ends up as the bottom child.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = bindChildView(convertView, parent, groupPosition, childPosition)
        // Only rows holding a BaseReplyViewHolder in their tag get a link view.
        if (view.tag != null) {
            val holder = view.tag
            if (holder is BaseReplyViewHolder) {
                updateLinkView(groupPosition, childPosition, holder, isLastChild, parent)
            }
        }
        updateDivider(view, isLastChild)
        return view
    }

    /**
     * A group whose reply list is null reports zero children.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return if (itemList[groupPosition].commentList == null) {
            0
        } else {
            itemList[groupPosition].commentList!!.size
        }
    }

    override fun getGroup(groupPosition: Int): Any {
        return itemList[groupPosition]
    }

    override fun getGroupCount(): Int {
        return itemList.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Group rows get no link view or divider; those belong only to reply rows.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        return bindGroupView(convertView, groupPosition, parent)
    }
    /**
     * Holds the group row widgets, looked up once per inflated row; all lookups are nullable.
     */
    inner class GroupViewHolder(view: View?, groupListener : OnGroupItemListener?, groupPosition :  Int){
        val name : TextView? = view?.findViewById(R.id.group_name)
        val all : ConstraintLayout? = view?.findViewById(R.id.group_all)
        val content : TextView? = view?.findViewById(R.id.group_content)
        val time : TextView? = view?.findViewById(R.id.group_time)
        val likeLayout : LinearLayout? = view?.findViewById(R.id.group_like_ll)
        val likeImage : ImageView?  = view?.findViewById(R.id.group_like_image)
        val likeNum : TextView?  = view?.findViewById(R.id.group_like_num)
        val area : ImageView? = view?.findViewById(R.id.group_area)
        val delete : ImageView? = view?.findViewById(R.id.group_delete)
        val sex : ImageView? = view?.findViewById(R.id.group_sex)
        val girl : TextView? = view?.findViewById(R.id.group_girl)
        val author : TextView ?= view?.findViewById(R.id.group_author)
        val level : TextView? = view?.findViewById(R.id.group_level)
        val report : ImageView? = view?.findViewById(R.id.group_report)
    }

    /**
     * Mirrors bindChildView for a top-level comment, with no range check on groupPosition, so it
     * must be a valid index in itemList.
     */
    fun bindGroupView(convertView: View?, groupPosition: Int, parent: ViewGroup?): View {
        var item = convertView
        var holder : GroupViewHolder? = null
        if(item == null){
            item = inflater.inflate(R.layout.item_comment_group, parent, false)
            holder = GroupViewHolder(item, groupListener, groupPosition)
            item.tag = holder
        }else{
            holder = item.tag as GroupViewHolder?
        }
        val data = itemList[groupPosition]
        holder?.run{
            name?.text = data.fromUser.nickname
            content?.text = data.content
            if(data.liked){
                likeImage?.setImageResource(R.drawable.ic_icon_square_like_yes)
            }else{
                likeImage?.setImageResource(R.drawable.ic_icon_square_like)
            }
            likeNum?.text = data.likeCount.toString()
            time?.text = TimeFormatter.formatRelativeTime(data.createTime)
            //评论区等级
            val levelDesc = data.fromUser.levelDesc
            if (levelDesc.isNullOrEmpty()){
                level?.visibility = View.GONE
            }else{
                level?.visibility = View.VISIBLE
                level?.text = data.fromUser.levelDesc
            }
            //评论区头像框
            if (data.fromUser.userType.isNotEmpty() && data.fromUser.userType == "chatGirl") {
                ImageLoader2.with(this@CommentExpandableAdapter.context!!).load(ImageUrlModel(data.fromUser.avatar)).placeholder(R.drawable.hunt23).error(R.drawable.hunt23).transform(CircleCrop()).into(this.area!!)
                sex?.visibility = View.VISIBLE
                girl?.visibility = View.VISIBLE
            } else {
                ImageLoader2.with(this@CommentExpandableAdapter.context!!).load(ImageUrlModel(data.fromUser.avatar)).placeholder(R.drawable.default_icon_round).error(R.drawable.default_icon_round).transform(CircleCrop()).into(this.area!!)
                sex?.visibility = View.INVISIBLE
                girl?.visibility = View.INVISIBLE
            }

            // Built once per row view; only the group position tag is read, since group rows have
            // no child position.
            if (item!!.getTag(R.id.clickCallback) == null) {
                val callback = object : PositionClickListener(item, R.id.clickGPosition) {
                    override fun onPositionClick(v: View?, vararg ids: Int) {
                        groupListener?.onItemClick(v!!, ids[0], itemList[ids[0]])
                    }
                }
                likeLayout?.setOnClickListener(callback)
                area?.setOnClickListener(callback)
                report?.setOnClickListener(callback)
                item.setOnClickListener(callback)
                item.setTag(R.id.clickCallback, callback)
            }
            if (item!!.getTag(R.id.clickLongCallback) == null) {
                val longCallback = object : PositionLongClickListener(item, R.id.clickGPosition) {
                    override fun onPositionLongClick(v: View?, vararg ids: Int) {
                        groupListener?.onItemLongClick(v!!, ids[0], itemList[ids[0]])
                    }
                }
                item.setOnLongClickListener(longCallback)
                item.setTag(R.id.clickLongCallback, longCallback)
            }
            // Refreshed on every bind so reused group rows report their current position.
            item!!.setTag(R.id.clickGPosition, groupPosition)

            if(data.deleted){
                delete?.visibility = View.VISIBLE
                name?.setTextColor(Color.parseColor("#4D999999"))
                content?.setTextColor(ContextCompat.getColor(context!!, R.color.square_comment_delete))
            }else{
                delete?.visibility = View.GONE
                name?.setTextColor(Color.parseColor("#FFFF8445"))
                content?.setTextColor(ContextCompat.getColor(context!!, R.color.match_tip1_textcolor))
            }

            //如果是作者，添加作者标识
            if(data.fromUser.udid == authorId){
                author?.visibility = View.VISIBLE
            }else{
                author?.visibility = View.GONE
            }
        }
        return item!!
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * False because the IDs above are positions, which shift when comments are inserted or
     * removed.
     */
    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Restores the button on the cached link view and empties the cache; does nothing when no load
     * is pending.
     */
    fun clearLinkView() {
        if (cacheMap.containsKey("view") ){
            cacheMap["view"]?.let {
                val linkView = it as LinkView
                linkView.showButton()
                cacheMap.clear()
            }
        }
    }

    /**
     * A comment with parentId and rootParentId both "0" is top-level and goes first; otherwise it
     * is put first among the replies of every group whose id equals its rootParentId.
     */
    fun addComment(commentData : CommentModelData){
        if (commentData.parentId == "0" && commentData.rootParentId == "0"){
            itemList.add(0, commentData)
        }else{
            for (item in itemList){
                if (item.id == commentData.rootParentId){
                    // A group with no reply list yet gets a new list holding just this reply.
                    if(item.commentList == null ){
                        item.commentList = arrayListOf(commentData)
                    } else item.commentList!!.add(0, commentData)
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces all top-level comments with the given ones while keeping the same itemList
     * instance.
     */
    fun replaceData(items : ArrayList<CommentModelData> ){
        itemList.clear()
        itemList.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Appends a loaded page of replies to the group named by the first reply's rootParentId; the
     * list must be non-empty, since element 0 is read first.
     */
    fun updateChildData(childItemList: ArrayList<CommentModelData>) {
        for (item in itemList){
            if (item.id == childItemList[0].rootParentId){
                // commentNum grows by the page size, but totalNumber does not change, so the link
                // view disappears once the loaded count reaches totalNumber.
                item.commentNum += childItemList.size
                item.commentList!!.addAll(childItemList)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Appends a further page of top-level comments after those already shown.
     */
    fun addData(items : ArrayList<CommentModelData>){
        itemList.addAll(items)
        notifyDataSetChanged()
    }
}
