/*
 * GridView that reports the full height of all its rows instead of scrolling itself, and holds a
 * paint for cell lines that callers can replace.
 */
package com.galdarix.uhome.uplus.device.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.GridView;

import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * 自定义的不带滚动条的固定列数的宫格控件
 * 
 */
public class NoScrollGridView extends GridView
{

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public NoScrollGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public NoScrollGridView(Context context)
	{
		super(context);
	}

	/**
	 * 设置不滚动
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// 修改measure参数使GridView显示全部元素
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The height spec is AT_MOST with Integer.MAX_VALUE >> 2, the largest size that fits in a
		// MeasureSpec's size bits. GridView therefore measures every row and reports their total
		// height, so it can sit inside another scrolling container without scrolling on its own.
		// The width spec is passed through unchanged.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * 是否绘制左边边框
	 */
	private boolean isDrawLeftFrame = false;
	/**
	 * 是否绘制顶部边框
	 */
	private boolean isDrawTopFrame = false;
	/**
	 * 是否绘制右边边框
	 */
	private boolean isDrawRightFrame = false;
	/**
	 * 是否绘制底部边框
	 */
	private boolean isDrawBottomFrame = false;

	/**
	 * 是否绘制中间的竖直分隔线
	 */
	private boolean isDrawVerticalLine = false;

	/**
	 * 是否绘制中间的水平分隔线
	 */
	private boolean isDrawHorizionLine = false;
	private Paint paint;

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	/**
	 * 绘制单元格的横竖分隔线
	 * @param canvas
	 */
	private void drawLine(Canvas canvas) {
		if (canvas == null) {
			return;
		}
		
		int columnCount = getChildCount();
		int numColumns = getNumColumns();
		
		if (columnCount < 1 || numColumns < 1) {
			return;
		}
		
		// Example: 7 children and 3 columns give 3. Lines are drawn for i from 0 to rowCount,
		// which here is four horizontal lines.
		int rowCount = (columnCount + numColumns - 1) / numColumns;
		int cellWidth = getChildAt(0).getWidth();
		int cellHeight = getChildAt(0).getHeight();
		
		initSegmentPaint();
		for (int i = 0; i <= rowCount; i++) {
			canvas.drawLine(getPaddingLeft(), getPaddingTop() + i * cellHeight, getWidth()
					- getPaddingRight(), getPaddingTop() + i * cellHeight, paint);
		}
		for (int i = 0; i <= numColumns; i++) {
			canvas.drawLine(getPaddingLeft() + i * cellWidth, getPaddingTop(), getPaddingLeft()
					+ i * cellWidth, getHeight() - getPaddingBottom(), paint);
		}
	}
	
	/**
	 * 初始化线颜色
	 */
	private void initSegmentPaint(){
		// The default light gray paint is created only when none is set, so a paint given to
		// setSegmentLinePaint is kept.
		if(this.paint == null){
			paint = new Paint();
			paint.setColor(getResources().getColor(
                R.color.light_gray));
		}

	}
	
	/**
	 * 设置内部线（横竖线）的画笔
	 * @param paint
	 */
	public void setSegmentLinePaint(Paint paint){
		// Replaces the line paint; the default is built only while this field is null.
		this.paint = paint;
	}
}
