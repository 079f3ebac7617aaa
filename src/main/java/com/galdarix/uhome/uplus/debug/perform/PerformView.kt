/*
 * A draggable text overlay that prints the numbers from a PerformInfo and places itself in the
 * content FrameLayout of a given activity. One instance is re-parented on each checkAddToActivity
 * call, and its id tells whether an activity already holds it. The last dragged top margin is kept
 * in mViewLastY so the position carries over between activities. Every touch is consumed: a short
 * touch becomes a click, and a longer drag moves the view vertically.
 */
package com.galdarix.uhome.uplus.debug.perform

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.galdarix.uhome.uplus.debug.R
import kotlin.math.abs

/**
 * 性能 View
 */
internal class PerformView : AppCompatTextView {

    /**
     * 触摸的 y 坐标
     */
    private var mTouchDownY = 0f
    /**
     * 上次保存的位置
     */
    private var mViewLastY: Int = 0
    /**
     * 最小移动距离
     */
    private var mMinMoveDistance = 0
    /**
     * Screen height in pixels, read once; the lower drag limit is this value minus the view's
     * height.
     */
    private var maxHeight:Int =0
    private var statusBarHeight: Int=0

    /**
     * Sets the id that findPerformView looks for and starts the view just below the status bar.
     * The three-argument constructor leaves these at their defaults.
     */
    constructor(context: Context) : this(context, null) {
        id = R.id.tv_deb_perform_view
        statusBarHeight = getStatusBarHeight()
        mViewLastY = statusBarHeight

        mMinMoveDistance = ViewConfiguration.get(context).scaledTouchSlop

        maxHeight = resources.displayMetrics.heightPixels
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    fun update(performInfo: PerformInfo?) {
        if (performInfo == null) {
            text = ""
            return
        }
        text = "Mem: java=${performInfo.memoryJavaAlloc}\nFD: total=${performInfo.fdTotal}, sync_file=${performInfo.fdSync}, /dmabuf=${performInfo.fdDmaBuf}"
    }

    /**
     * 检测添加到 Activity
     */
    fun checkAddToActivity(activity: Activity?) {
        if (activity != null && findPerformView(activity) == null) {
            val content = getActivityContentView(activity) ?: return
            // A view can have only one parent, so it is detached from the previous activity before
            // addView.
            removeFromParent()
            val lpInfo = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP
            )
            // Reusing the last dragged position keeps the overlay where the user left it when it
            // moves to another activity.
            lpInfo.topMargin = mViewLastY
            lpInfo.leftMargin = 20
            layoutParams = lpInfo
            textSize = 14f
            setTextColor(Color.RED)
            setBackgroundColor(Color.argb(80, 88, 88, 88))
            content.addView(this)
        }
    }

    private fun removeFromParent() {
        val parent = parent ?: return
        if (parent is ViewGroup) {
            parent.removeView(this)
        }
    }

    /**
     * 获取已经添加的性能 View
     */
    private fun findPerformView(activity: Activity): TextView? {
        return activity.findViewById(R.id.tv_deb_perform_view)
    }

    /**
     * 获取 Content View
     */
    private fun getActivityContentView(activity: Activity): FrameLayout? {
        val decorView = activity.window.decorView
        val contentView: View? = decorView.rootView.findViewById(android.R.id.content)
        return contentView as FrameLayout
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when(event.action) {
            MotionEvent.ACTION_UP -> {
                // A touch that ends within the touch slop of where it began counts as a tap and
                // fires the click listener.
                if (abs(event.rawY - mTouchDownY) < mMinMoveDistance) {
                    performClick()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val rawY = event.rawY
                if (abs(rawY - mTouchDownY) >= mMinMoveDistance) {
                    // mViewLastY is kept equal to topMargin, so targetY works out to the finger's
                    // rawY. For example, topMargin 100 and rawY 400 give dy 300 and targetY 400,
                    // which puts the view's top under the finger.
                    val dy = (rawY - mViewLastY).toInt()
                    val lp = layoutParams as FrameLayout.LayoutParams
                    val targetY = lp.topMargin + dy
                    // A move outside the band, which runs from below the status bar to where the
                    // view's bottom meets the screen's bottom, is ignored rather than clamped.
                    if (targetY in getStatusBarHeight()..(maxHeight - height)) {
                        lp.topMargin = targetY
                        mViewLastY = targetY
                        layoutParams = lp
                    }
                }
            }
            MotionEvent.ACTION_DOWN -> {
                mTouchDownY = event.rawY
            }
        }
        // Returning true claims the whole gesture, so MOVE and UP reach this method after DOWN.
        return true
    }

    private fun getStatusBarHeight(): Int {
        var height = 0
        val res = resources
        // If the platform status_bar_height dimension is not found, the height stays 0.
        val resourceId = res.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            height = res.getDimensionPixelSize(resourceId)
        }
        return height
    }
}
