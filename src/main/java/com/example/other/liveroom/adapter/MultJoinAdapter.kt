/*
 * Drives a grid of party seats in a multi-user live room, where each JoinUserInfo's joinStatus
 * (none, connecting, pull or push) decides what its cell shows and whether it plays a remote
 * stream or previews and publishes this device's camera. Tapping an empty seat asks for camera and
 * audio permission and may show a coin-cost dialog. It then calls join, whose server result flows
 * into updateItem. updateItem copies server fields onto the stored seat and derives the status by
 * comparing udid with this device's id, and the rebind in onBindViewHolder then starts or stops
 * streams through ZegoEngineHolder. stopPush and stopPullPush tear streams down, and after
 * stopPullPush sets release, join and updateItem return at once.
 */
package com.example.other.liveroom.adapter

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.cache.IconUrlCache
import com.example.config.CommonConfig
import com.example.config.DeviceId
import com.example.config.Logger
import com.example.config.ZegoEngineHolder
import com.example.config.config.BlurActions
import com.example.config.config.ConnectionModes
import com.example.config.config.HostKeys
import com.example.config.dp
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.model.Girl
import com.example.config.model.liveroom.IMLiveRoomData
import com.example.config.model.liveroom.JoinPartyResult
import com.example.config.model.liveroom.JoinUserInfo
import com.example.config.model.liveroom.UserInfo
import com.example.config.onClick
import com.example.config.stats.ApiManager
import com.example.other.R
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.hwangjr.rxbus.RxBus
import com.tbruyelle.rxpermissions2.RxPermissions
import app.popup.PopupDialogs
import im.zego.zegoexpress.constants.ZegoViewMode
import im.zego.zegoexpress.entity.ZegoCanvas
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class MultJoinAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Room id passed to startPlaying for pulled streams; while null,
     * CommonConfig.instance.logoutRoomId is used instead.
     */
    var zegoMultRoomId: String? = null

    /**
     * Needed for permission requests, dialogs and opening the author page; while it is null those
     * taps do nothing.
     */
    var activity: FragmentActivity? = null

    /**
     * Assigned in onAttachedToRecyclerView; read for the grid span count and to reach an on-screen
     * holder in openCloseCamera.
     */
    var recyclerView: RecyclerView? = null

    /**
     * Coin cost per minute; the confirmation dialog is shown only when this is above zero and
     * CommonConfig.instance.pageIndex is greater than it.
     */
    var coinsPerConnMin: Int = 0

    /**
     * Live id sent with every up, down and blur request.
     */
    var multRoomLiveId: Int = 0

    /**
     * Only the join request's subscription is added here, so disposing this container cancels a
     * pending join but not down or blur requests.
     */
    var compositeDisposable: CompositeDisposable? = null

    /**
     * Seats, mutated in place by updateItem, stopPush and openCloseCamera; list positions are
     * adapter positions, while each seat's own index is the server-side seat number.
     */
    var data = arrayListOf<JoinUserInfo>()

    /**
     * Every stream id ever bound for pulling, kept free of duplicates, so stopPullPush can stop it
     * even after its seat has changed to another stream.
     */
    var pullStreamIdList = arrayListOf<String>()

    var clickListener: ClickListener? = null

    /**
     * Last up-join response, stored whatever its code; handed to onJoinSucceeded each time a push
     * seat binds, and cleared by stopPush.
     */
    var joinPartyResult: JoinPartyResult? = null

    /**
     * Set only by stopPullPush and never reset in this class; once true, join and updateItem
     * return without doing anything.
     */
    var release = false

    /**
     * Each view is looked up as nullable, so the binding code uses safe calls and skips views the
     * layout lacks.
     */
    inner class JoinHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val textureView: TextureView? = rootView.findViewById(R.id.live_stream_camera)
        val info_layout: ViewGroup? = rootView.findViewById(R.id.info_layout)
        val play_icon: ImageView? = rootView.findViewById(R.id.play_icon)
        val country_tv: TextView? = rootView.findViewById(R.id.country_tv)
        val nike_name_tv: TextView? = rootView.findViewById(R.id.nike_name_tv)
        val connect_time_tv: TextView? = rootView.findViewById(R.id.connect_time_tv)
        val connect_status_tv: TextView? = rootView.findViewById(R.id.connect_status_tv)
        val join_iv: ImageView? = rootView.findViewById(R.id.join_iv)
        val join_desc_tv: TextView? = rootView.findViewById(R.id.join_desc_tv)
        val call_iv: ImageView? = rootView.findViewById(R.id.call_iv)
        val disconnect_mike_iv: ImageView? = rootView.findViewById(R.id.disconnect_mike_iv)
        val private_msg_iv: ImageView? = rootView.findViewById(R.id.private_msg_iv)
        val gift_box: ImageView? = rootView.findViewById(R.id.gift_box)
        val user_type: TextView? = rootView.findViewById(R.id.user_type)
        val switch_video_iv: ImageView? = rootView.findViewById(R.id.switch_video_iv)
        val close_camera_blur_layer_iv: ImageView? = rootView.findViewById(R.id.close_camera_blur_layer_iv)
    }

    /**
     * 申请连线
     * */
    fun join(data: JoinUserInfo, position: Int){
        // Requests the seat with the seat's own index unless this device already sits anywhere;
        // from the response it applies only the entry with the same index via updateItem. That
        // entry turns into push when its udid equals this device's id. position is used only for
        // logging.
        Logger.e(MultJoinAdapter::class.java.simpleName, "join position:$position")

        if(release) return

        // True when any seat already carries this device's udid, whatever its status, so one
        // device holds at most one seat and further taps are ignored.
        val findFlag = this.data.any {
            it.udid==DeviceId.getDeviceId()
        }
        if(!findFlag) {//只能当一个主播，排除自身之后再改变状态

            Logger.e(MultJoinAdapter::class.java.simpleName, "notifyItemChanged position:$position")

            // A seat without an index cannot be requested, so the tap ends silently here.
            val itemIndex = data.index?.toInt() ?: return
            // Code 0 applies the result, a negative code goes to onJoinFailed, and a positive code
            // does neither; the error and completion handlers are empty, so a network failure
            // leaves the seat as it was.
            ApiManager.api.upJoinLive(multRoomLiveId, itemIndex)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    joinPartyResult = data
                    // Stored before the code check, so a failed response also replaces the
                    // previous one.
                    data?.let {
                        if(it.code==0){
                            it.data?.let { d ->
                                d.forEach { userD ->
                                    if(userD.index?.toInt() == itemIndex){
                                        updateItem(userD)
                                    }
                                }
                            }
                        }else if(it.code<0){//上麦失败
                            clickListener?.onJoinFailed(it)
                        }
                    }
                }, {

                }, {

                }, {
                    // Registering the disposable lets the owner cancel the request if the room is
                    // left before the reply arrives.
                    compositeDisposable?.add(it)
                })

        }
    }


    /**
     * 通知其他人停止视频推流
     * */
    fun stopPush(data: JoinUserInfo?, position: Int, changeSelfData: Boolean = true){
        // Stops this device's own publishing in a fixed order: call flag, preview, video mute,
        // publishing, then the CDN url. When changeSelfData is true it also tells the server the
        // seat is free. Finally it empties the seat locally and refreshes every cell.
        CommonConfig.instance.isCallActive = false

        //停止自身预览
        ZegoEngineHolder.stopPreviewAfterDelay(false)

        // Video is unmuted here so a camera that was switched off with switch_video_iv is not
        // still muted when this device publishes again.
        ZegoEngineHolder.mutePublishVideo(false)

        //停止推流
        ZegoEngineHolder.stopPublishing()

        data?.streamId?.let {
            // A null streamUrl is passed on as an empty string.
            ZegoEngineHolder.removePublishCdnUrl(it, data.streamUrl?:"")
        }

        // The down request's result and errors are ignored; the local seat is cleared below
        // whether or not the server accepted it.
        if(changeSelfData && data!=null) {
            data.index?.toInt()?.let { itemIndex ->
                ApiManager.api.downJoinLive(multRoomLiveId, itemIndex)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                    }, {
                    })
            }
        }

        //更新view
        data?.let {
            it.udid = null
            it.joinStatus = ConnectionModes.none
        }
        // Dropping the result stops onJoinSucceeded from firing again on later push binds.
        joinPartyResult = null

        //全部刷新
        notifyDataSetChanged()
    }


    /**排查并停止自己身上的推流*/
    fun stopPush(){
        // Finds the seat in push state that holds this device's udid (the last one if several
        // match) and ends it with the server notified; with no such seat nothing happens.
        var position = 0
        var user: JoinUserInfo? = null
        data.forEachIndexed { index, userInfo ->
            if(userInfo.joinStatus == ConnectionModes.push && userInfo.udid==DeviceId.getDeviceId()){
                position = index
                user = userInfo
            }
        }
        user?.let {
            stopPush(it, position)
        }
    }


    /**
     * Merges one server seat into the local seat with the same index; two null indexes also match.
     * It then derives joinStatus. With hasHost true, this device's udid gives push and any other
     * udid gives pull. With hasHost false, this device's udid stops local publishing and any other
     * udid gives none. Example: local seat 2 pulls stream "a", and the server sends seat 2 with
     * hasHost false and another udid; status becomes none, "a" stops playing, and only row 2
     * rebinds.
     */
    fun updateItem(data: JoinUserInfo?){
        if(release) return

        data?.let {
            this.data.forEachIndexed { index, userInfo ->
                if(userInfo.index?.toInt() == it.index?.toInt()){

                    // Read before the fields are overwritten, because the incoming entry may carry
                    // another or null stream id while the old stream still has to be stopped.
                    val lastStreamId = userInfo.streamId

                    userInfo.udid = it.udid
                    userInfo.nickname = it.nickname
                    userInfo.age = it.age
                    userInfo.country = it.country
                    userInfo.avatar = it.avatar
                    userInfo.gender = it.gender

                    //视频流
                    userInfo.streamId = it.streamId
                    // hasHost, not joinStatus from the server, is what the status decision below
                    // relies on.
                    userInfo.hasHost = it.hasHost

                    userInfo.showType = it.showType
                    userInfo.vip = it.vip
                    userInfo.buyUser = it.buyUser
                    userInfo.streamUrl = it.streamUrl
                    userInfo.blurScreen = it.blurScreen

                    //判断是否是推流
                    if(userInfo.hasHost == true){
                        if(userInfo.udid == DeviceId.getDeviceId()) {
                            userInfo.joinStatus = ConnectionModes.push//判断当前是主播
                            CommonConfig.instance.isCallActive = true
                            // A full refresh is needed because isCallActive just became true,
                            // which switches every pull seat from CDN playback to startPlaying on
                            // its next bind.
                            notifyDataSetChanged()
                        }else {
                            userInfo.joinStatus = ConnectionModes.pull//不是自己时
                            notifyItemChanged(index)
                        }
                    }else{
                        if(userInfo.udid == DeviceId.getDeviceId()){//我自己没有连线，检查我自己的数据
                            // changeSelfData is false because the server already reports this seat
                            // without a host, so no second down request is sent.
                            stopPush(userInfo, index, changeSelfData = false)
                        }else{
                            userInfo.joinStatus = ConnectionModes.none//没有连线的情况
                            lastStreamId?.let { sId ->
                                ZegoEngineHolder.stopPlaying(sId)
                            }
                            notifyItemChanged(index)
                        }
                    }

                }
            }
        }

    }

    /**
     * Shuts the grid down: release is set first so late server replies no longer touch seats. Then
     * each pull seat is set to none with its stream stopped, and this device's push seat is ended
     * with the server notified. Pull seats are changed without a notify call.
     */
    fun stopPullPush(){
        this.release = true

        data.forEachIndexed { index, userInfo ->
            if(userInfo.joinStatus==ConnectionModes.pull){
                userInfo.joinStatus = ConnectionModes.none
                userInfo.streamId?.let {
                    ZegoEngineHolder.stopPlaying(it)
                }
            }else if(userInfo.joinStatus==ConnectionModes.push){
                stopPush(userInfo, index)
            }
        }

        // Also covers streams whose seats were reassigned or emptied earlier, since their ids stay
        // in this list until cleared here.
        pullStreamIdList.forEach {
            ZegoEngineHolder.stopPlaying(it)
        }
        pullStreamIdList.clear()
    }

    /**
     * Opens the author detail page for an occupied seat; a null seat or empty udid returns early.
     * The udid is used as author id and udid both, and gender falls back to "female" when missing.
     */
    fun toAuthor(data: JoinUserInfo?) {
        data?:return
        if (data.udid.isNullOrEmpty()) return

        // Despite the name this is the extras Bundle, copied into the real Intent below.
        val intent = Bundle()

        val girl = data.udid?.let {
            val nickName = data.nickname ?: ""
            Girl(it, nickName).also { d ->
                d.udid = it
                d.avatar = data.avatar
                d.age = data.age
                d.gender = data.gender ?: "female"
                d.authorId = it
            }
        }

        intent.putString(AuthorFragment.ARG_AUTHOR_ID, data.udid)
        intent.putString(AuthorFragment.ARG_AUTHOR_UDID, data.udid)
        intent.putString(AuthorFragment.ARG_AUTHOR_AVATOR, data.avatar)
        intent.putString(AuthorFragment.ARG_AUTHOR_NAME, data.nickname)
        // The author type is always the fixed string "chatGirl" for seats.
        intent.putString(AuthorFragment.ARG_AUTHOR_TYPE, "chatGirl")
        intent.putSerializable(AuthorFragment.ARG_DATA, girl)

        activity?.let {
            // Page context for the log reporter is set before the activity starts, and only when
            // an activity is present.
            SensorsLogReporter.setCurrentFunction(LogValues.Instance.page)
            SensorsLogReporter.setCurrentPage(LogValues.Instance.pageAlt)
            SensorsLogReporter.setPreviousPageAlt(LogValues.Instance.page)
            SensorsLogReporter.setPreviousPage(LogValues.Instance.page)
            SensorsLogReporter.setTriggerPage(LogValues.Instance.pageAlt)

            val intentJump = Intent(it, AuthorDetailActivity::class.java)
            intentJump.putExtras(intent)
            it.startActivity(intentJump)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept so binding can read the layout manager's span count and openCloseCamera can find
        // visible holders.
        this.recyclerView = recyclerView
    }

    /**
     * Sizes the cell, wires its click handlers, then shows one of four layouts by joinStatus.
     * Binding a pull or push seat also starts playback or publishing, so every rebind, including
     * notifyDataSetChanged, restarts those streams.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        Logger.e(MultJoinAdapter::class.java.simpleName, "position:$position")

        val holder = (viewHolder as JoinHolder)

        //调整布局尺寸
        val gridManager = recyclerView?.layoutManager as? GridLayoutManager
        // A cell whose one-based number is a multiple of the span count gets a full third of the
        // screen width, and the others lose dp(1) for a gap. Example: with 3 spans, position 2 is
        // item 3 and gets the full third, while positions 0 and 1 are dp(1) narrower. The span
        // falls back to 3 if the manager is not a GridLayoutManager.
        val itemNumber = position + 1
        if (itemNumber % (gridManager?.spanCount ?: 3) == 0) {
            holder.rootView.layoutParams.apply {
                width = (CommonConfig.instance.screenWidth / 3)
            }
        } else {
            holder.rootView.layoutParams.apply {
                width = (CommonConfig.instance.screenWidth / 3) - dp(1F)
            }
        }
        holder.rootView.layoutParams.apply {
            // A 9:12 aspect, e.g. a width of 360 px gives a height of 480 px.
            height = width * 12 / 9
        }

        // Shadows the list field; the click handlers below capture this seat object and this
        // bind's position.
        val data = data[position]

        // Empty seat: request permissions, then join. Occupied seat of another user: open the
        // author page. This device's own seat: a tap does nothing.
        holder.rootView.onClick {
            if (data.joinStatus == ConnectionModes.none) {
                activity?.let {
                    RxPermissions(it).request(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA
                    ).subscribe({ isSuccess ->
                        if (isSuccess) {
                            //申请连线
                            if (CommonConfig.instance.pageIndex > coinsPerConnMin && coinsPerConnMin > 0) {
                                // Reached only when the cost is above zero and pageIndex exceeds
                                // it. Example: a cost of 10 with pageIndex 50 shows the dialog;
                                // pageIndex 5 or a cost of 0 joins directly.
                                val connTimeDesc =
                                    "It takes $coinsPerConnMin coins/minute to join the party, please confirm to join."
                                val dialog = activity?.let { a ->
                                    PopupDialogs.createTipPopup(a,
                                        text = connTimeDesc,
                                        cancelAction = {},
                                        confirmAction = {
                                            join(data, position)
                                        },
                                        singleMode = false,
                                        cancelable = true,
                                        cancelText = "Cancel")
                                }
                                // Any exception from showing the dialog is printed and dropped,
                                // and then no join happens for this tap.
                                try {
                                    dialog?.show(holder.rootView)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else {
                                // Without a cost to confirm, the join starts right after
                                // permission is granted.
                                join(data, position)
                            }
                        }
                    }, {})
                }
            } else if (data.udid != DeviceId.getDeviceId()) {
                //查看信息
                toAuthor(data)
            }
        }

        // Posted on RxBus under a string tag, so whichever subscriber registered for that tag
        // handles the chat.
        holder.private_msg_iv?.onClick {
            val user = UserInfo()
            user.udid = data.udid
            user.nickname = data.nickname
            user.age = data.age
            user.avatar = data.avatar
            user.gender = data.gender
            RxBus.get().post("OPEN_LIVE_ROOM_DETAIL_CHAT", user)
        }

        // Gift taps are reported through onAvatarClick with a copy of the seat's profile fields.
        holder.gift_box?.onClick {
            val user = UserInfo()
            user.udid = data.udid
            user.nickname = data.nickname
            user.age = data.age
            user.avatar = data.avatar
            user.gender = data.gender
            clickListener?.onAvatarClick(user)
        }

        // After confirmation this device's seat is ended with the server notified, and then the
        // listener is told.
        holder.disconnect_mike_iv?.onClick {
            activity?.let { activity ->
                //判断已经连线中
                val dialog = PopupDialogs.createTipPopup(activity,
                    text = "Are you sure to leave the party seat now? why not continue enjoy with girl?",
                    cancelAction = {},
                    confirmAction = {
                        stopPush(data, position)
                        clickListener?.onDisconnected()
                    },
                    singleMode = false,
                    cancelable = true,
                    cancelText = "Cancel")

                try {
                    dialog?.show(
                        holder.rootView
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

        // Nothing is sent when toGirl yields null.
        holder.call_iv?.onClick {
            val girl = data.toGirl()
            girl?.let {
                clickListener?.onGirlSelected(it)
            }
        }

        // Reads ZegoEngineHolder.countdownFlag without changing it. True unmutes video, hides the
        // blur layer and sends a remove action; otherwise video is muted, the blur layer is shown
        // and a blur action is sent for this seat's index.
        holder.switch_video_iv?.onClick {
            val iv = holder.switch_video_iv
            val blurIv = holder.close_camera_blur_layer_iv
            // A null flag counts as false, so the camera is switched off.
            if (ZegoEngineHolder.countdownFlag != null && ZegoEngineHolder.countdownFlag==true) {
                //打开
                ZegoEngineHolder.mutePublishVideo(false)
                iv?.setImageResource(R.drawable.icon_camera_close)
                blurIv?.visibility = View.GONE

                //移除模糊背景
                data.index?.let {
                    sendOpenCloseRequest(it.toInt(), BlurActions.remove)
                }

            } else {
                //关闭摄像头
                ZegoEngineHolder.mutePublishVideo(true)
                iv?.setImageResource(R.drawable.icon_camera_open)
                blurIv?.visibility = View.VISIBLE

                data.index?.let {
                    sendOpenCloseRequest(it.toInt(), BlurActions.blur)
                }

            }
        }

        // Pull seat: while this device is itself in a call the stream is played via startPlaying;
        // otherwise it is played via the CDN url, and nothing plays if streamUrl is null.
        // stopPlaying comes first so a rebind does not start the same stream twice.
        if(data.joinStatus==ConnectionModes.pull){
            val canvas = ZegoCanvas(holder.textureView)
            canvas.viewMode = ZegoViewMode.ASPECT_FILL
            data.streamId?.let {
                if(CommonConfig.instance.isCallActive) {//如果已经在连麦中
                    ZegoEngineHolder.stopPlaying(it)
                    ZegoEngineHolder.startPlaying(it, canvas, zegoMultRoomId ?: CommonConfig.instance.logoutRoomId)
                }else{
                    ZegoEngineHolder.stopPlaying(it)
                    data.streamUrl?.let { us ->
                        ZegoEngineHolder.startPlayingWithCdn(it, canvas, us, zegoMultRoomId ?: CommonConfig.instance.logoutRoomId)
                    }
                }

                // Recorded once per id so stopPullPush can stop it later.
                if(!pullStreamIdList.contains(it)){
                    pullStreamIdList.add(it)
                }
            }

            holder.info_layout?.visibility = View.VISIBLE
            holder.textureView?.visibility = View.VISIBLE
            // Avatar shown circle-cropped, cached on disk in all forms, with a blurred round
            // placeholder until loaded.
            IconUrlCache.getInstance().loadAvatars(
                data.avatar,
                data.udid,
                null,
                holder.play_icon!!,
                RequestOptions().transform(CircleCrop())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.girl_blur_round),
                DrawableTransitionOptions.withCrossFade()
            )
            holder.nike_name_tv?.text = data.nickname
            holder.nike_name_tv?.visibility = View.VISIBLE
            holder.country_tv?.text = data.country
            holder.connect_time_tv?.visibility = View.GONE
            holder.join_iv?.visibility = View.GONE
            holder.join_desc_tv?.visibility = View.GONE

            // The call button appears only for seats whose showType equals HostKeys.host.
            if (data.showType == HostKeys.host) {
                holder.call_iv?.visibility = View.VISIBLE
                holder.user_type?.setBackgroundResource(R.drawable.live_room_host_type_bg)
            }else{
                holder.call_iv?.visibility = View.GONE
                holder.user_type?.setBackgroundResource(R.drawable.live_room_user_type_bg)
            }

            holder.disconnect_mike_iv?.visibility = View.GONE
            holder.private_msg_iv?.visibility = View.VISIBLE
            holder.gift_box?.visibility = View.VISIBLE
            // showType is shown as the label text; an empty or null value hides the label.
            if(data.showType.isNullOrEmpty()){
                holder.user_type?.visibility = View.GONE
            }else{
                holder.user_type?.visibility = View.VISIBLE
                holder.user_type?.text = data.showType
            }
            holder.switch_video_iv?.visibility = View.GONE

            // The blur overlay and status text follow the seat's blurScreen flag, which
            // openCloseCamera keeps current.
            if(data.blurScreen==true){
                holder.close_camera_blur_layer_iv?.visibility = View.VISIBLE
                holder.connect_status_tv?.text = "User has blurred his screen."
                holder.connect_status_tv?.visibility = View.VISIBLE
            }else{
                holder.close_camera_blur_layer_iv?.visibility = View.GONE
                holder.connect_status_tv?.visibility = View.GONE
            }

        }else if(data.joinStatus == ConnectionModes.push){
            // Push seat: publishing is restarted on every bind. The old CDN url is removed before
            // publishing and added back after, so rebinding does not leave a stale registration.
            val canvas = ZegoCanvas(holder.textureView)
            canvas.viewMode = ZegoViewMode.ASPECT_FILL

            ZegoEngineHolder.stopPublishing()

            ZegoEngineHolder.mutePublishVideo(false)

            ZegoEngineHolder.startPreview(canvas)
            data.streamId?.let {
                ZegoEngineHolder.removePublishCdnUrl(it, data.streamUrl?:"")
                ZegoEngineHolder.startPublishing(it)
                data.streamUrl?.let { su -> ZegoEngineHolder.addPublishCdnUrl(it, su) }
            }

            holder.info_layout?.visibility = View.GONE
            holder.textureView?.visibility = View.VISIBLE
            holder.nike_name_tv?.text = data.nickname
            holder.nike_name_tv?.visibility = View.GONE
            holder.connect_time_tv?.visibility = View.VISIBLE
            holder.connect_status_tv?.visibility = View.GONE
            holder.join_iv?.visibility = View.GONE
            holder.join_desc_tv?.visibility = View.GONE

            holder.call_iv?.visibility = View.GONE

            holder.disconnect_mike_iv?.visibility = View.VISIBLE
            holder.private_msg_iv?.visibility = View.GONE
            holder.gift_box?.visibility = View.GONE

            holder.user_type?.visibility = View.GONE

            holder.switch_video_iv?.visibility = View.VISIBLE
            holder.switch_video_iv?.setImageResource(R.drawable.icon_camera_close)

            holder.close_camera_blur_layer_iv?.visibility = View.GONE
            // Reset because video was just unmuted above, so the seat's flag matches the camera
            // being on.
            data.blurScreen = false

            // Called on every bind of a push seat while a join result is held, so the listener may
            // receive it more than once.
            joinPartyResult?.let {
                clickListener?.onJoinSucceeded(holder.connect_time_tv!!, data, it)
            }
        }else if(data.joinStatus == ConnectionModes.connecting){
            holder.info_layout?.visibility = View.GONE
            holder.textureView?.visibility = View.GONE
            holder.nike_name_tv?.text = data.nickname
            holder.nike_name_tv?.visibility = View.GONE
            holder.connect_time_tv?.visibility = View.GONE
            holder.connect_status_tv?.text = "Connecting"
            holder.connect_status_tv?.visibility = View.VISIBLE
            holder.join_iv?.visibility = View.GONE
            holder.join_desc_tv?.visibility = View.GONE

            holder.call_iv?.visibility = View.GONE

            holder.disconnect_mike_iv?.visibility = View.GONE
            holder.private_msg_iv?.visibility = View.GONE
            holder.gift_box?.visibility = View.GONE

            holder.user_type?.visibility = View.GONE

            holder.switch_video_iv?.visibility = View.GONE

            holder.close_camera_blur_layer_iv?.visibility = View.GONE
        }else {
            // Empty seat: only the join icon and description are shown, inviting a tap.
            holder.info_layout?.visibility = View.GONE
            holder.textureView?.visibility = View.GONE
            holder.nike_name_tv?.text = data.nickname
            holder.nike_name_tv?.visibility = View.GONE
            holder.connect_time_tv?.visibility = View.GONE
            holder.connect_status_tv?.visibility = View.GONE
            holder.join_iv?.visibility = View.VISIBLE
            holder.join_desc_tv?.visibility = View.VISIBLE

            holder.call_iv?.visibility = View.GONE

            holder.disconnect_mike_iv?.visibility = View.GONE
            holder.private_msg_iv?.visibility = View.GONE
            holder.gift_box?.visibility = View.GONE

            holder.user_type?.visibility = View.GONE

            holder.switch_video_iv?.visibility = View.GONE

            holder.close_camera_blur_layer_iv?.visibility = View.GONE
        }

    }

    /**
     * All seats use the single item_join layout, so viewType is not consulted.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_join,
            parent, false
        )

        return JoinHolder(view)

    }

    /**
     * Callbacks through which the host reacts to seat actions; all are invoked on the main thread
     * from click handlers or the join response.
     */
    interface ClickListener{
        fun onDisconnected()
        fun onJoinFailed(joinPartyResult: JoinPartyResult)
        fun onJoinSucceeded(showConnTimeTv: TextView, data: JoinUserInfo, joinPartyResult: JoinPartyResult)
        fun onAvatarClick(userInfo: UserInfo)
        fun onGirlSelected(girl: Girl)
    }


    /**摄像头打开关闭**/
    fun openCloseCamera(imLiveRoomData: IMLiveRoomData) {
        // Applies a blur or remove action, received as room data, to the seat with the same index.
        // When that cell is off screen the holder is null, so only blurScreen changes and the next
        // bind shows it. Other actions are ignored.
        data.forEachIndexed { index, userInfo ->
            if (userInfo.index == imLiveRoomData.index) {
                val holder = recyclerView?.findViewHolderForAdapterPosition(index) as? JoinHolder
                when (imLiveRoomData.action) {
                    BlurActions.blur -> {
                        userInfo.blurScreen = true
                        holder?.close_camera_blur_layer_iv?.visibility = View.VISIBLE
                        holder?.connect_status_tv?.text = "User has blurred his screen."
                        holder?.connect_status_tv?.visibility = View.VISIBLE
                    }
                    BlurActions.remove -> {
                        userInfo.blurScreen = false
                        holder?.close_camera_blur_layer_iv?.visibility = View.GONE
                        holder?.connect_status_tv?.visibility = View.GONE
                    }
                }
            }
        }
    }


    /**
     * Fire-and-forget: the result and errors are ignored, and the caller has already changed the
     * local view before this request is sent.
     */
    fun sendOpenCloseRequest(index: Int, action: String) {
        ApiManager.api.partyBlur(multRoomLiveId, index, action)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).subscribe({ }, { })
    }
}
