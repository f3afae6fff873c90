/*
 * Shows a looping row of circular avatars loaded from URLs, sliding them left one step at a time.
 * setImagesData stores the URLs and places the first two avatars at the left and right edges.
 * After startLoop, AvatarHandler calls shiftAvatars every 1700 ms (loopInterval plus animDuration)
 * and posts the next message. Each shift adds an avatar on the right, and the leftmost one fades
 * out and is returned by RecycleListener to the avatarViews pool, which placeAvatar draws from
 * before creating views.
 */
package com.example.config.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import com.example.config.DensityUtils
import com.example.config.ImageLoader2
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import java.lang.ref.WeakReference

class LoopScrollAvatar
@JvmOverloads constructor(
    context : Context, attrs : AttributeSet? = null, defStyleAttr : Int = 0
) : RelativeLayout(
    context,
    attrs,
    defStyleAttr
) {
    private val animDuration : Long = 700
    private val loopInterval : Long = 1000
    private val scaleFactor = 0.7f
    private val imageSize = DensityUtils.dpToPx(75f)
    // Length of one shift step; 0 until onSizeChanged sets it to imageSize.
    private var spacing : Float = 0.toFloat()
    private val imageUrls = ArrayList<String>()
    // Recycled avatar views ready to be shown again
    private val avatarViews =
        mutableListOf(createAvatarView(), createAvatarView(), createAvatarView(), createAvatarView())

    private var looping = false
    private var currentIndex = 0
    private val loopHandler by lazy {
        AvatarHandler(
            this
        )
    }

    // Takes a pooled view, or a new one if the pool is empty, loads the next URL and advances
    // currentIndex modulo the list size: with 3 URLs it runs 0, 1, 2, 0. Needs a non-empty
    // imageUrls, which only setImagesData fills.
    private fun placeAvatar(rule : Int) {
        val v =
            if (avatarViews.size > 0) avatarViews[0] else createAvatarView()
        avatarViews -= v
        ImageLoader2.with(context).load(imageUrls[currentIndex]).into(v)
        v.scaleType = ImageView.ScaleType.FIT_XY
        currentIndex = (currentIndex + 1) % imageUrls.size
        val l = LayoutParams(imageSize, imageSize)
        l.addRule(rule)
        v.layoutParams = l
        addView(v)
    }

    private fun createAvatarView() : ImageView {
        val v = QMUIRadiusImageView(context)
        v.isCircle = true
        v.borderWidth = DensityUtils.dpToPx(1f)
        v.borderColor = Color.WHITE
        return v
    }

    private fun sendLoopMessage() {
        loopHandler.sendEmptyMessageDelayed(111, loopInterval + animDuration)
    }

    // With two avatars showing, the one just added is child 2: it starts one spacing to the right,
    // shrunk and at 0.6 alpha, and grows in as it slides left, while child 0 slides out, fades and
    // shrinks until RecycleListener removes it.
    private fun shiftAvatars() {
        placeAvatar(11)
        var v = getChildAt(2)
        if (v != null) {
            v.alpha = 0.6f
            v.scaleX = scaleFactor
            v.scaleY = scaleFactor
            v.translationX = spacing
            v.animate().translationXBy(-spacing).alpha(1f).scaleX(1f).scaleY(1f).setDuration(animDuration)
                .start()
        }
        v = getChildAt(1)
        if (v != null) {
            v.animate().translationXBy((-DensityUtils.dpToPx(61f)).toFloat()).setDuration(animDuration).start()
        }
        v = getChildAt(2)
        if (v != null) {
            v.animate().translationXBy(-spacing).setDuration(animDuration).start()
        }
        v = getChildAt(0)
        if (v != null) {
            v.animate().translationXBy(-spacing).alpha(0f).scaleX(scaleFactor).scaleY(scaleFactor)
                .setDuration(animDuration)
                .setListener(RecycleListener(v, this)).start()
        }

    }

    fun startLoop() {
        if (looping) {
            // A second start would post a second chain of messages and double the shift rate.
            throw Exception("startLoop cannot be called twice")
        }
        looping = true
        sendLoopMessage()
    }

    fun stopLoop() {
        looping = false
        // The next message is posted only from handleMessage, so removing all pending ones ends
        // the chain; startLoop may then be called again.
        loopHandler.removeCallbacksAndMessages(null)
    }

    override fun onSizeChanged(w : Int, h : Int, oldw : Int, oldh : Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        spacing = imageSize.toFloat()
    }

    fun setImagesData(photos : List<String>?) {
        if (photos == null || photos.isEmpty()) {
            return
        }
        this.imageUrls.addAll(photos)
        // 9 = ALIGN_PARENT_LEFT, 11 = ALIGN_PARENT_RIGHT
        placeAvatar(9)
        placeAvatar(11)
    }

    class AvatarHandler() :
        Handler() {

        /**
         * Weak so a pending delayed message does not keep the view alive.
         */
        private var avatarRef : WeakReference<LoopScrollAvatar>? = null

        constructor(loopScrollAvatar : LoopScrollAvatar) : this() {
            avatarRef = WeakReference(
                loopScrollAvatar
            )
        }

        override fun handleMessage(msg : Message) {
            super.handleMessage(msg)

            avatarRef?.let {
                it.get()?.let { avatar ->
                    (avatar.context as? Activity)?.let {
                        if (it.isDestroyed) return
                        animateShift(avatar)
                        scheduleLoop(avatar)
                    }
                }
            }
        }
    }

    // Lets AvatarHandler and RecycleListener reach private members of a LoopScrollAvatar.
    companion object {

        fun getAvatarViews(avatar : LoopScrollAvatar) : MutableList<ImageView> {
            return avatar.avatarViews
        }

        fun scheduleLoop(avatar : LoopScrollAvatar) {
            avatar.sendLoopMessage()
        }

        fun animateShift(avatar : LoopScrollAvatar) {
            avatar.shiftAvatars()
        }
    }

}
