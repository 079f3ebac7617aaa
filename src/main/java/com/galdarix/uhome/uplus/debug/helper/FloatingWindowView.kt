/*
 * Implements the floating debug button, which follows a drag and snaps to the left or right edge
 * when released. Each move rewrites x and y in the wmParams shared with FloatingWindowHelper and
 * calls updateViewLayout; a short, nearly still touch calls the helper's onClick instead.
 */
package com.galdarix.uhome.uplus.debug.helper

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatButton
import com.gyf.immersionbar.ImmersionBar
import kotlin.math.abs

class FloatingWindowView : AppCompatButton {

    companion object {
        fun getStatusHeight(context: Context): Int {
            return ImmersionBar.getStatusBarHeight(context)
        }
    }

    private val windowManager: WindowManager
    private val wmParams: WindowManager.LayoutParams
    private var screenWidth = 0
    private var screenHeight = 0
    private var mLastTime: Long = 0
    private var mTouchStartX = 0f
    private var mTouchStartY = 0f
    private var mStartX = 0f
    private var mStartY = 0f
    private var currentX = 0f
    private var currentY = 0f
    private var helper: FloatingWindowHelper? = null
    private var ctx: Context? = null


    //创建时 系统会先调用带有两个参数的构造函数，
    //然后自动转到三个参数的构造函数
    constructor(context: Context) : this(context, null) {
        // Only this constructor sets ctx and helper; the other two leave them null.
        ctx = context
        helper =
            FloatingWindowHelper()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        //注意要获取系统服务的 applicationContext 的
        windowManager =
            context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wmParams = FloatingWindowHelper.wmParams
        // Screen size is read once here, so the edge snap uses the size at construction.
        screenWidth = windowManager.defaultDisplay.width
        screenHeight = windowManager.defaultDisplay.height
        statusHeight =
            getStatusHeight(
                context
            )
    }

    private val statusHeight: Int

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        currentX = event.rawX
        //Y 轴要减去状态栏高度，否则会视图会上移。
        currentY = event.rawY - statusHeight
        FloatingWindowViewLancet.com_galdarix_uhome_uplog_hook_LogSysTool_info("currP", "currX$currentX====currY$currentY")
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 获取相对 View 坐标，即以此 View 左上角为原点。
                mTouchStartX = event.x
                mTouchStartY = event.y
                mStartX = event.rawX
                mStartY = event.rawY
                mLastTime = System.currentTimeMillis()
                FloatingWindowViewLancet.com_galdarix_uhome_uplog_hook_LogSysTool_info("startP", "startX$mTouchStartX====startY$mTouchStartY")
            }
            MotionEvent.ACTION_MOVE -> //在移动状态下更新View的位置，
                updateViewPosition()
            // x at or below half the screen width snaps to 0, otherwise to screenWidth; on a
            // 1080-wide screen x = 540 goes to 0 and x = 541 goes to 1080.
            MotionEvent.ACTION_UP -> {
                val endX = event.rawX
                val endY = event.rawY
                if (wmParams.x <= screenWidth / 2) {
                    wmParams.x = 0
                } else {
                    wmParams.x = screenWidth
                }
                wmParams.y = (currentY - mTouchStartY).toInt()
                windowManager.updateViewLayout(this, wmParams)
                // A tap means under 800 ms and under 10 px of travel on each axis from down to up.
                // The snap above runs first, so a tap also snaps the button.
                if (System.currentTimeMillis() - mLastTime < 800 && abs(mStartX - endX) < 10 && abs(
                        mStartY - endY
                    ) < 10
                ) {
                    helper!!.onClick(ctx)
                }
            }
            else -> {
            }
        }
        // Consuming every event keeps the button's own click handling from running, so taps reach
        // the helper only through the check above.
        return true
    }

    /**
     * 更新view的位置
     */
    private fun updateViewPosition() {
        //更新自身浮动窗口的位置
        wmParams.x = (currentX - mTouchStartX).toInt()
        // Subtracting the down-time offset inside the view keeps the same spot under the finger
        // rather than jumping the view's corner to it.
        wmParams.y = (currentY - mTouchStartY).toInt()
        windowManager.updateViewLayout(this, wmParams)
    }

    interface OnClickListener {
        fun onClick(context: Context?)
    }
}
