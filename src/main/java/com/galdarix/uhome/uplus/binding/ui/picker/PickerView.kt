/*
 * A RecyclerView that acts as a vertical wheel picker. It sizes itself to a whole number of rows
 * and draws two horizontal lines around the selection row. It restyles the visible rows on every
 * scroll and snaps to a row boundary once scrolling stops after a finger lift. All settings come
 * from the adapter, cast to IPickerViewOperation; with a null adapter it falls back to 3 rows,
 * offset 0 and black lines. Row size is cached from the first measured child. When the scroll
 * state turns idle, the row recorded by the last restyle pass goes to the adapter's selectView.
 */
package com.galdarix.uhome.uplus.binding.ui.picker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.util.dpToPx

class PickerView : RecyclerView {

    /**
     * Every constructor calls initTask, so the snap Runnable exists before any touch can post it.
     */
    constructor(context: Context) : super(context, null, 0) {
        initTask()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        initTask()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initTask()
    }

    // width & height of item
    private var mItemHeight = 0
    private var mItemWidth = 0

    // y of Two horizontal lines
    private var mFirstLineY = 0
    /**
     * Both are recomputed on every measure while either is 0, which is always the case when
     * selectedItemOffset is 0.
     */
    private var mSecondLineY = 0

    private var mSmoothScrollTask: Runnable? = null
    /**
     * Last scroll offset sampled by the snap Runnable; it is compared with the next sample taken
     * 30 ms later.
     */
    private var mInitialY = 0

    private var mBgPaint: Paint? = null

    /**
     * The child whose index equalled selectedItemOffset in the latest restyle pass; it stays null
     * until the first scroll.
     */
    private var itemView: View? = null

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)

        measureSize()

        // Height is rows times visible count, e.g. 40 px rows × 3 = 120 px. Before any child is
        // measured, both dimensions are 0.
        setMeasuredDimension(mItemWidth, mItemHeight * this.visibleItemNumber)
    }

    private fun measureSize() {
        if (childCount > 0) {
            if (mItemHeight == 0) {
                mItemHeight = getChildAt(0).measuredHeight
            }
            if (mItemWidth == 0) {
                mItemWidth = getChildAt(0).measuredWidth
            }
            if (mFirstLineY == 0 || mSecondLineY == 0) {
                // The lines bound the selected row: with offset 1 and 40 px rows, they sit at y 40
                // and y 80.
                mFirstLineY = mItemHeight * this.selectedItemOffset
                mSecondLineY = mItemHeight * (this.selectedItemOffset + 1)
            }
        }
    }

    private val visibleItemNumber: Int
        get() {
            // The adapter must implement IPickerViewOperation or be null; any other adapter makes
            // this cast throw.
            val iPickerViewOperation = adapter as IPickerViewOperation?
            return iPickerViewOperation?.visibleItemNumber ?: 3
        }

    private val selectedItemOffset: Int
        get() {
            val iPickerViewOperation = adapter as IPickerViewOperation?
            return iPickerViewOperation?.selectedItemOffset ?: 0
        }

    override fun onDraw(c: Canvas?) {
        super.onDraw(c)
        c?.let { doDraw(it) }
    }

    private fun doDraw(canvas: Canvas) {
        if (mItemHeight > 0) {
            // With width 300, item width 200 and 5 dp = 10 px, the lines run from x 40 to x 250.
            val startX = width / 2 - mItemWidth / 2 - dpToPx(5)
            val stopX = mItemWidth + startX + dpToPx(5)
            // Nothing is drawn until onAttachedToWindow has created the paint.
            mBgPaint?.let { paint ->
                canvas.drawLine(
                    startX.toFloat(),
                    mFirstLineY.toFloat(),
                    stopX.toFloat(),
                    mFirstLineY.toFloat(),
                    paint
                )
                canvas.drawLine(
                    startX.toFloat(),
                    mSecondLineY.toFloat(),
                    stopX.toFloat(),
                    mSecondLineY.toFloat(),
                    paint
                )
            }
        }
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        freshItemView()
    }

    private fun freshItemView() {
        // Passes the child index, not the adapter position, so "selected" means the child at index
        // selectedItemOffset among those currently laid out.
        for (i in 0 until childCount) {
            updateView(getChildAt(i), i, selectedItemOffset)
        }
    }

    private fun updateView(
        itemView: View, currentPosition: Int, selectedPosition: Int
    ) {
        val iPickerViewOperation = adapter as IPickerViewOperation?
        iPickerViewOperation?.let {
            it.updateView(itemView, currentPosition, selectedPosition)
            if (currentPosition == selectedPosition) {
                this.itemView = itemView
            }
        }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // Selection is reported only once scrolling settles, using whatever row the last restyle
        // pass recorded.
        if (state == SCROLL_STATE_IDLE) {
            val iPickerViewOperation = adapter as IPickerViewOperation?
            iPickerViewOperation?.let {
                this.itemView?.let { itemView ->
                    it.selectView(itemView)
                }
            }
        }
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        when (e?.action) {
            // Only a finger lift starts the snap check; the event still goes to super, so drags
            // and flings behave normally.
            MotionEvent.ACTION_UP -> {
                processItemOffset()
            }
        }
        return super.onTouchEvent(e)
    }

    private fun processItemOffset() {
        mInitialY = scrollYDistance
        postDelayed(mSmoothScrollTask, 30)
    }

    private val scrollYDistance: Int
        get() {
            val linearLayoutManager = layoutManager as LinearLayoutManager?
            linearLayoutManager?.let {
                val position = it.findFirstVisibleItemPosition()
                val firstVisibleChildView = it.findViewByPosition(position)
                if (firstVisibleChildView != null) {
                    val itemHeight = firstVisibleChildView.height
                    // Offset of the viewport from the list top, assuming every row matches the
                    // first visible one: position 3, height 40 and top −15 give 135.
                    return position * itemHeight - firstVisibleChildView.top
                }
            }
            // This is 0 when there is no LinearLayoutManager or no visible child.
            return 0
        }

    private fun initTask() {
        mSmoothScrollTask = Runnable {
            val newCheck: Int = this.scrollYDistance
            // Re-polls every 30 ms until two samples match, meaning the scroll has stopped. The
            // snap's own smoothScrollBy is not polled.
            if (mInitialY != newCheck) {
                mInitialY = this.scrollYDistance
                postDelayed(mSmoothScrollTask, 30)
            } else {
                if (mItemHeight > 0) {
                    // Rounds to the nearest row. With 40 px rows, an offset of 135 leaves 15,
                    // below 20, so it scrolls back 15 to 120. An offset of 150 leaves 30, so it
                    // scrolls forward 10 to 160.
                    val itemHeightOffset = mInitialY % mItemHeight
                    if (itemHeightOffset == 0) return@Runnable
                    if (itemHeightOffset >= mItemHeight / 2) {
                        smoothScrollBy(0, mItemHeight - itemHeightOffset)
                    } else if (itemHeightOffset < mItemHeight / 2) {
                        smoothScrollBy(0, -itemHeightOffset)
                    }
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initPaint()
    }

    private fun initPaint() {
        // The paint is built once, so the line colour comes from whatever adapter is set at first
        // attach; later adapter changes keep that colour.
        if (mBgPaint == null) {
            mBgPaint = Paint()
            mBgPaint?.color = getLineColor()
            mBgPaint?.strokeWidth = dpToPx(1).toFloat()
        }
    }

    private fun getLineColor(): Int {
        val iPickerViewOperation = adapter as IPickerViewOperation?
        if (iPickerViewOperation != null) {
            // A lineColor of 0 counts as unset and falls back to black.
            return if (iPickerViewOperation.lineColor != 0) iPickerViewOperation.lineColor else ContextCompat.getColor(
                context, R.color.black
            )
        }
        return ContextCompat.getColor(context, R.color.black)
    }
}
