/*
 * Draws a TextView as a circular timer: an optional background bitmap, an inner circle filled with
 * a drawable-state color, an outline ring, centered text, a progress arc (solid or sweep gradient)
 * and an optional indicator bitmap at the arc's end. start() posts tickRunnable, which moves
 * currentProgress and secondCount by one per second and reposts itself while progress stays within
 * 0..maxProgress, reporting each step to the OnTickListener with its tag. timeSecond sets the
 * maximum, the progress and the counter together, and a later progressType change resets the
 * progress. onMeasure forces a square size.
 */
package com.example.config.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.example.config.R
import kotlin.math.max

@SuppressLint("AppCompatCustomView")
class CircleTextProgressbar : TextView {

    /**
     * This constructor skips initAttrs, so the inner circle color stays transparent whatever the
     * XML declares.
     */
    constructor(context: Context?) : super(context, null)

    /**
     * The context!! throws on a null context even though the parameter is nullable.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs, 0) {
        initAttrs(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initAttrs(context, attrs)
    }

    //原图
    private var backgroundBitmap: Bitmap? = null
    /**
     * Holds the two colors of the sweep gradient; while null, the arc is drawn in the solid
     * progressColor instead.
     */
    private var gradientColors: IntArray? = null
    /**
     * The state list is resolved against drawableState, and currentInCircleColor caches the last
     * resolved color so that state changes only invalidate when the color actually differs.
     */
    private var inCircleColor: ColorStateList = ColorStateList.valueOf(Color.TRANSPARENT)
    private var currentInCircleColor = Color.TRANSPARENT
    /**
     * Start angle in degrees for drawArc, where 0 is three o'clock and angles grow clockwise; the
     * indicator rotation adds it as well.
     */
    private var startAngle = 0f

    @ColorInt
    private var outLineColor: Int = Color.BLACK

    /**
     * Used as a pixel stroke width, and also as the inset for the background bitmap, the inner
     * circle and the arc.
     */
    @ColorInt
    private var outLineWidth: Int = 2

    @ColorInt
    private var progressColor: Int = Color.BLUE
    private var progressLineWidth: Int = 8 //圓圈的寬度

    /**
     * Set the out line color of progressbar
     */
    fun setOutLineColor(@ColorInt color: Int) {
        outLineColor = color
        invalidate()
    }

    fun setOutLineWidth(@ColorInt width: Int) {
        outLineWidth = width
        invalidate()
    }

    fun setProgressColor(@ColorInt color: Int) {
        progressColor = color
        invalidate()
    }

    fun setProgressLineWidth(width: Int) {
        progressLineWidth = width
        invalidate()
    }

    private val circlePaint = Paint()
    private val arcRect = RectF()

    // 計時器直接改動此值，不經過 progress 的 setter
    private var currentProgress = 100L

    /**
     * Negative values are clamped to 0 and there is no upper clamp, so setting -5 stores 0 while a
     * value above maxProgress is kept and gives an angle beyond 360.
     */
    var progress: Long
        get() = currentProgress
        set(value) {
            currentProgress = clampToZero(value)
            invalidate()
        }
    /**
     * Only the timeSecond setter changes this value.
     */
    private var maxProgress = 100L

    //倒數的狀態
    enum class ProgressType {
        COUNT,      //正計時
        COUNT_BACK  //倒數
    }

    var progressType = ProgressType.COUNT_BACK
        set(value) {
            field = value
            // COUNT resets to 0 and COUNT_BACK to maxProgress, which timeSecond sets. Setting
            // progressType after timeSecond therefore overwrites the progress that timeSecond set.
            resetProgress()
            invalidate()
        }

    //設置倒數秒數
    var timeSecond = 60L
        set(value) {
            // With timeSecond = 30, progress and secondCount both become 30, so a COUNT timer
            // starts at 30 unless progressType is set afterwards, which resets progress to 0.
            field = value
            secondCount = value
            currentProgress = value
            maxProgress = value
            invalidate()
        }

    // 讀取 xml 中設定的內圈顏色
    private fun initAttrs(context: Context?, attrs: AttributeSet?) {
        circlePaint.isAntiAlias = true
        // Runs from the two- and three-argument constructors; the one-argument constructor never
        // reads XML attributes.
        context?.let {
            val array = it.obtainStyledAttributes(attrs, R.styleable.CircleTextProgressbar)
            val colorStateList =
                if (array.hasValue(R.styleable.CircleTextProgressbar_in_circle_color)) {
                    array.getColorStateList(R.styleable.CircleTextProgressbar_in_circle_color)
                } else {
                    ColorStateList.valueOf(Color.TRANSPARENT)
                }
            inCircleColor = colorStateList!!
            // Resolves the initial color for the current state, with 0 (transparent) when no state
            // matches.
            currentInCircleColor = colorStateList.getColorForState(drawableState, 0)
            array.recycle()
        }
    }

    private fun resetProgress() {
        currentProgress = when (progressType) {
            ProgressType.COUNT -> 0
            ProgressType.COUNT_BACK -> {
                maxProgress
            }
        }
    }

    private fun updateInCircleColor() {
        val newColor = inCircleColor.getColorForState(drawableState, 0)
        if (currentInCircleColor != newColor) {
            currentInCircleColor = newColor
            invalidate()
        }
    }

    /**
     * Runs when pressed, focused or similar states change, so the inner circle can follow a
     * selector color.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        updateInCircleColor()
    }

    /**
     * When true, the arc and indicator sit on the center line of the outline stroke (half-width
     * inset); when false, they sit a full outline width inside the bounds.
     */
    private var packType = false

    fun setPackType(type: Boolean) {
        packType = type
        invalidate()
    }


    /**
     * Reused by every onDraw call rather than allocated per frame.
     */
    val bounds = android.graphics.Rect()
    /**
     * Shared destination rectangle, first for the background bitmap and later for the indicator
     * bitmap.
     */
    var rectBitmap = Rect()
    var paints: Paint = Paint(Paint.ANTI_ALIAS_FLAG)



    //倒數計時器的作業
    private var secondCount = 0L
    private var listener: OnTickListener? = null
    private var tag = 0
    private var indicatorBitmap: Bitmap? = null
    private var indicatorWidth = 0
    private var indicatorHeight = 0
    /**
     * The bitmap is decoded at its full size and scaled to width by height only when drawn.
     */
    fun setIndicatorImage(@DrawableRes resImg: Int, width: Int, height: Int) {
        indicatorBitmap = BitmapFactory.decodeResource(resources, resImg)
        indicatorHeight = height
        indicatorWidth = width
        invalidate()
    }

    fun setSrcImageResource(@DrawableRes resSrc: Int) {
        backgroundBitmap = BitmapFactory.decodeResource(resources, resSrc)
        invalidate()
    }

    fun setStartLocation(angle: Float) {
        startAngle = angle
        invalidate()
    }

    fun setTagAndListener(tag: Int, listener: OnTickListener?) {
        this.tag = tag
        this.listener = listener
    }

    fun setInCircleColor(@ColorInt i: Int) {
        inCircleColor = ColorStateList.valueOf(i)
        invalidate()
    }

    fun setGradientColors(@ColorInt color1: Int, @ColorInt color2: Int) {
        gradientColors = intArrayOf(color1, color2)
        invalidate()
    }

    /**
     * Because start() uses post rather than postDelayed, the first step happens at once; with
     * timeSecond = 3 in COUNT_BACK, the listener sees 2, then 1 and 0 a second apart, and the next
     * run reaches -1, which is outside the range, so progress is clamped to 0 and no repost is
     * made.
     */
    private val tickRunnable: Runnable = object : Runnable {
        override fun run() {
            // Drops any queued copy of this runnable so that only one tick chain is pending.
            removeCallbacks(this)
            when (progressType) {
                ProgressType.COUNT -> {
                    currentProgress++
                    secondCount++
                }
                ProgressType.COUNT_BACK -> {
                    currentProgress--
                    secondCount--
                }
            }
            if (currentProgress in 0..maxProgress) {
                if (listener != null) {
                    // The text passed on is the raw counter, which moves in step with progress but
                    // is not clamped.
                    listener!!.onTick(tag, progress, secondCount.toString())
                }
                invalidate()
                postDelayed(this, LAST_TICKER)
            } else {
                currentProgress = clampToZero(currentProgress)
            }
        }
    }

    /**
     * Makes the view square on its larger measured side plus the wider stroke; for example, 100x80
     * with widths 8 and 2 gives 108x108.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        //确保是个圆
        val firstMeasureSize: Int =
            if (progressLineWidth > outLineWidth) progressLineWidth else outLineWidth
        val newSize = max(measuredWidth, measuredHeight)
        this.setMeasuredDimension(newSize + firstMeasureSize, newSize + firstMeasureSize)
    }

    override fun onDraw(canvas: Canvas) {
        getDrawingRect(bounds)
        // Uses the shorter side, so offset is the largest radius that fits.
        val w = if (bounds.height() > bounds.width()) bounds.width() else bounds.height()
        val offset = w / 2
        if (backgroundBitmap != null) {
            rectBitmap.set(
                bounds.left + outLineWidth,
                bounds.top + outLineWidth,
                bounds.right - outLineWidth,
                bounds.bottom - outLineWidth
            )
            canvas.drawBitmap(backgroundBitmap!!, null, rectBitmap, paints)
        }

        //時鐘背景色畫筆
        val colorForState = inCircleColor.getColorForState(drawableState, 0)
        circlePaint.setStyle(Paint.Style.FILL)
        circlePaint.setAntiAlias(true)
        circlePaint.setShader(null)
        circlePaint.color = colorForState
        canvas.drawCircle(
            bounds.centerX().toFloat(),
            bounds.centerY().toFloat(),
            offset.toFloat() - outLineWidth, circlePaint
        )

        // draw outer line cricle

        circlePaint.style = Paint.Style.STROKE
        circlePaint.strokeWidth = outLineWidth.toFloat()
        circlePaint.isAntiAlias = true
        circlePaint.setShader(null)
        circlePaint.color = outLineColor
        // A stroke is centered on its path, so a radius of offset - outLineWidth/2 puts the ring's
        // outer edge on the bounds.
        canvas.drawCircle(
            bounds.centerX().toFloat(),
            bounds.centerY().toFloat(), offset.toFloat() - outLineWidth / 2, circlePaint
        )


        //文字畫筆
        getPaint().color = this.getCurrentTextColor()
        getPaint().isAntiAlias = true
        getPaint().textAlign = Paint.Align.CENTER
        canvas.drawText(
            text.toString(),
            bounds.centerX().toFloat(),
            bounds.centerY().toFloat() - (getPaint().descent() + getPaint().ascent()) / 2,
            getPaint()
        )


        // Uses integer Long arithmetic before the float conversion: progress 45 of 60 gives 270
        // degrees, and a maximum of 0 gives no arc.
        val angleR = if (maxProgress > 0) (360 * progress / maxProgress).toFloat() else 0f

        if (gradientColors != null) {
            val cx =
                ((bounds.right - outLineWidth / 2).toFloat() - (bounds.left + outLineWidth / 2).toFloat()) / 2
            val cy =
                ((bounds.bottom - outLineWidth / 2).toFloat() - (bounds.top + outLineWidth / 2).toFloat()) / 2
            val gp =
                SweepGradient(cx, cy, gradientColors!!, floatArrayOf(0f, 0.5f)) //渲染起始点为中点
            val mx = Matrix()
            mx.setRotate(-90f, (canvas.width / 2).toFloat(), (canvas.height / 2).toFloat())
            gp.setLocalMatrix(mx)
            circlePaint.shader = gp
        } else {
            circlePaint.color = progressColor
        }

        circlePaint.style = Paint.Style.STROKE
        circlePaint.isAntiAlias = true
        //Set the thickness of arc
        circlePaint.strokeWidth = progressLineWidth.toFloat()
        //Set the brush cap style of the arc
        circlePaint.strokeCap = Paint.Cap.ROUND

        if (packType) arcRect.set(
            (bounds.left + outLineWidth / 2).toFloat(),
            (bounds.top + outLineWidth / 2).toFloat(),
            (bounds.right - outLineWidth / 2).toFloat(),
            (bounds.bottom - outLineWidth / 2).toFloat()
        ) else arcRect.set(
            (bounds.left + outLineWidth).toFloat(),
            (bounds.top + outLineWidth).toFloat(),
            (bounds.right - outLineWidth).toFloat(),
            (bounds.bottom - outLineWidth).toFloat()
        )
// Draw progress with arc
        canvas.drawArc(arcRect, startAngle, angleR, false, circlePaint)
        // Copied to a local so the null check and the draw use the same reference.
        val indicator = indicatorBitmap
// Make the "progress dot" to follow progress
        if (indicator != null) {
            canvas.save()
            circlePaint.style = Paint.Style.FILL
            circlePaint.isAntiAlias = true
            circlePaint.setShader(null)
            // Moves the origin to the center, rotates to the arc's end angle and then shifts out
            // by the arc radius along x; for example, startAngle -90 with a 90 degree sweep ends
            // at rotation 0, which is three o'clock.
            canvas.translate(bounds.centerX().toFloat(), bounds.centerY().toFloat())
            canvas.rotate(angleR + startAngle)
            if (packType) canvas.translate(
                (offset - outLineWidth / 2).toFloat(),
                0f
            ) else canvas.translate((offset - outLineWidth).toFloat(), 0f)
            // Centers the indicator on the shifted origin through Rect's operator set(left, top,
            // right, bottom).
            rectBitmap[-indicatorWidth / 2, -indicatorHeight / 2, indicatorWidth / 2] =
                indicatorHeight / 2
            canvas.drawBitmap(indicator, null, rectBitmap, paints)
            canvas.restore()
        }
    }

    /**
     * Start run
     */
    fun start() {
        // Cancels any pending tick first so that repeated start calls do not run two chains at
        // once.
        stop()
        post(tickRunnable)
    }

    /**
     * Stop run
     */
    fun stop() {
        removeCallbacks(tickRunnable)
    }

    private fun clampToZero(input: Long): Long {
        return if (input < 0) 0 else input
    }

    interface OnTickListener {
        fun onTick(tag: Int, progress: Long, text: String)
    }

    /**
     * LAST_TICKER is the delay in milliseconds between tick runs.
     */
    companion object {

        //每次計時的間隔（毫秒）
        private const val LAST_TICKER = 1000L
    }
}
