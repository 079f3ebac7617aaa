/*
 * A GridView measured at the full height of its rows, so it shows every item without scrolling by
 * itself. It also holds a routine that draws grid lines over its children. That routine uses a
 * lazily created light-gray paint, which callers may replace.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.galdarix.uhome.uplus.R;

public class NoScrollGridView extends GridView {

	private Paint paint;
	private boolean isDrawLeftFrame = false;
	private boolean isDrawTopFrame = false;
	private boolean isDrawRightFrame = false;
	private boolean isDrawBottomFrame = false;

	private boolean isDrawVerticalLine = false;
	private boolean isDrawHorizionLine = false;

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec can carry lets GridView take as much height
		// as all rows need. The top two bits of a MeasureSpec hold the mode, hence the shift by 2.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * 
	 * 绘制网格分割线
	 */
	private void drawLine(Canvas canvas) {
		if (canvas == null) {
			return;
		}

		final int itemCounts = getChildCount();// 网格子view总数量
		final int columns = getNumColumns();// 网络列数
		if (itemCounts < 1 || columns < 1) {
			return;
		}
		// Ceiling division: 7 items in 3 columns give 3 rows. The routine draws rows + 1
		// horizontal lines and columns + 1 vertical lines, spaced by the first child's size and
		// inset by the padding.
		final int rows = (itemCounts + columns - 1) / columns;// 网格行数
		final int columnWidth = getChildAt(0).getWidth();// 宽度
		final int rowHeight = getChildAt(0).getHeight();// 行高

		initSegmentPaint();

		for (int i = 0; i <= rows; i++) {
			canvas.drawLine(getPaddingLeft(), getPaddingTop() + i * rowHeight,
					getWidth() - getPaddingRight(), getPaddingTop() + i
							* rowHeight, paint);
		}
		for (int i = 0; i <= columns; i++) {
			canvas.drawLine(getPaddingLeft() + i * columnWidth,
					getPaddingTop(), getPaddingLeft() + i * columnWidth,
					getHeight() - getPaddingBottom(), paint);
		}

	}

	/**
	 * 
	 * 设置网格分割线的颜色
	 */
	private void initSegmentPaint() {
		// A paint is created only when none exists, so one passed to setSegmentLinePaint is kept.
		if (paint == null) {
			paint = new Paint();
			paint.setColor(this.getResources().getColor(R.color.light_gray));
		}
	}

	/**
	 * 
	 * 设置画笔属性
	 * 
	 * @param paint
	 *            画笔
	 */
	public void setSegmentLinePaint(Paint paint) {
		this.paint = paint;
	}

}
