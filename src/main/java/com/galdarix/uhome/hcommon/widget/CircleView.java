/*
 * Draws a spinner: a rounded background, a full stroked ring, a 45-degree arc that moves around
 * the ring, and optional text under it. All geometry is fixed once in init, and onMeasure reports
 * the same width and height as the background rectangle. Each onDraw posts a runnable 16 ms later
 * that advances the angle by 6 through updateFocusIndex. That call sends a message to
 * FlowerUpdateHandler, which invalidates the view and so triggers the next onDraw. Detaching nulls
 * the handler, so the next update no longer invalidates and the loop ends.
 */
package com.galdarix.uhome.hcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

public class CircleView extends View {

    /**
     * Both rectangles are set in init and only read in onDraw.
     */
    private RectF mBackgroundRect;
    private RectF mBackCircleRect;

    private Paint mBackgroundPaint;
    private Paint mBackCirclePaint;//背景旋转花纹
    private Paint mAnglePaint;//动画中显示的色块

    /**
     * Degrees added per step; at one step per 16 ms a full turn takes 60 steps, about 0.96 s plus
     * drawing time.
     */
    private static final int addAngle = 6;
    /**
     * Start angle of the moving arc; it only grows and is never wrapped back below 360.
     */
    private int mCurrentCircleAngle;
    private static final long delayTime = 16;

    private int mSize;//圆的大小，不包括背景

    private float mBackgroundCornerRadius;

    /**
     * Width that the text is centered in: the square side when expanded, otherwise mSize.
     */
    private int mFinalSize;//展开

    private Handler mHandler;

    /**
     * Inset of the ring from the edges; with borderPadding 0.5 and size 270 it is 67.5.
     */
    private float circlePadding;

    private String mText;//文本内容
    private int mTextHeight;
    private int mTextWidth;
    private Paint mTextPaint;
    private int mTextMarginTop;

    private boolean mIsExpandWidth;//是否展开形成矩形

    /**
     * Holds the view weakly so queued messages do not keep a detached view in memory, and does
     * nothing once the view is gone.
     */
    private static class FlowerUpdateHandler extends Handler {
        WeakReference<CircleView> reference;

        public FlowerUpdateHandler(CircleView view) {
            reference = new WeakReference<CircleView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            CircleView view = reference.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    /**
     * After onDetachedFromWindow mHandler is null, so this only stores the angle and no redraw
     * follows.
     */
    public void updateFocusIndex(int index) {
        mCurrentCircleAngle = index;
        if (mHandler != null) {
            mHandler.sendEmptyMessage(0);
        }
    }

    public CircleView(Context context, int size, int backgroundColor, float backgroundAlpha,
                      float backgroundCornerRadius, int petalThickness, float borderPadding, int backCircleColor,
                      int angleColor, String text, float textSize, int textColor, float textAlpha, int textMarginTop,
                      boolean expandWidth) {
        super(context);
        mHandler = new FlowerUpdateHandler(this);
        mTextMarginTop = textMarginTop;//用于调整圈和字之间的布局
        init(size, backgroundColor, backgroundAlpha, backgroundCornerRadius, petalThickness, borderPadding,
                backCircleColor, angleColor, text, textSize, textColor, textAlpha, expandWidth);
    }

    /**
     * Expansion needs non-empty text as well as the flag; text metrics must be known before the
     * rectangles below are built.
     */
    private void init(int size, int backgroundColor, float backgroundAlpha, float backgroundCornerRadius,
                      int petalThickness, float borderPadding, int backCircleColor, int angleColor,
                      String text, float textSize, int textColor, float textAlpha, boolean expandWidth) {
        //初始化注意顺序！！
        mIsExpandWidth = (text != null && text.length() != 0) && expandWidth;

        mSize = size;
        mBackgroundCornerRadius = backgroundCornerRadius;

        // 背景
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setColor(backgroundColor);
        // 背景花纹
        circlePadding = (borderPadding * mSize) / 2;
        mBackCirclePaint = new Paint();
        mBackCirclePaint.setAntiAlias(true);
        mBackCirclePaint.setStrokeWidth(petalThickness);
        mBackCirclePaint.setStyle(Paint.Style.STROKE);

        mAnglePaint = new Paint();
        mAnglePaint.setAntiAlias(true);
        mAnglePaint.setStrokeWidth(petalThickness + 1);
        mAnglePaint.setStyle(Paint.Style.STROKE);

        mBackCirclePaint.setColor(backCircleColor);
        mAnglePaint.setColor(angleColor);

        // Height and width come from the text's pixel bounds at the given size; without text both
        // stay 0.
        if (text != null && text.length() != 0) {
            mText = text;
            // 背景中字体
            mTextPaint = new Paint();
            mTextPaint.setAntiAlias(true);
            mTextPaint.setColor(textColor);
            mTextPaint.setAlpha((int) (textAlpha * 255));
            mTextPaint.setTextSize(textSize);
            //计算文本显示尺寸
            Rect numBounds = new Rect();
            mTextPaint.getTextBounds(text, 0, text.length(), numBounds);
            mTextHeight = numBounds.bottom - numBounds.top;
            mTextWidth = numBounds.right - numBounds.left;
        } else {
            // With no text the margin is zeroed, so the height terms below reduce to mSize.
            mTextMarginTop = 0;
        }

        // Expanded layout is a square; with size 270, text height 30 and margin 40 its side is
        // 340.
        if (mIsExpandWidth) {
            mBackgroundRect = new RectF(0, 0, mSize + mTextHeight + mTextMarginTop,
                    mSize + mTextHeight + mTextMarginTop);
            // The ring is inset by padding plus text height on the left and top, and the whole
            // rectangle is shifted up by 10.
            mBackCircleRect = new RectF(0 + circlePadding + mTextHeight, 0 + circlePadding + mTextHeight - 10, mSize
                    + mTextMarginTop - circlePadding, mSize + mTextMarginTop - circlePadding - 10);
            //计算矩形的final大小
            mFinalSize = mSize + mTextHeight + mTextMarginTop;
        } else {
            // Not expanded: width is mSize, and the height adds room for the text below the ring.
            mBackgroundRect = new RectF(0, 0, mSize, mSize + mTextHeight + mTextMarginTop);
            mBackCircleRect = new RectF(0 + circlePadding, 0 + circlePadding, mSize - circlePadding, mSize
                    + mTextHeight + mTextMarginTop - circlePadding);
            mFinalSize = mSize;
        }
    }

    /**
     * Ignores the parent's measure specs and always reports the fixed size computed in init.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mIsExpandWidth) {
            setMeasuredDimension(mSize + mTextHeight + mTextMarginTop, mSize + mTextHeight + mTextMarginTop);
        } else {
            setMeasuredDimension(mSize, mSize + mTextHeight + mTextMarginTop);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order puts the arc on top of the full ring and the text on top of everything
        // else.
        canvas.drawRoundRect(mBackgroundRect, mBackgroundCornerRadius, mBackgroundCornerRadius, mBackgroundPaint);
        canvas.drawArc(mBackCircleRect, 0, 360, false, mBackCirclePaint);
        canvas.drawArc(mBackCircleRect, mCurrentCircleAngle, 45, false, mAnglePaint);
        if (mText != null) {
            // The x offset centers the text within mFinalSize; the baseline sits 10 px below
            // mSize.
            canvas.drawText(mText, mFinalSize / 2 - (mTextWidth / 2), mSize + 10, mTextPaint);
        }
        // Every draw schedules exactly one further step, which keeps the animation running for as
        // long as redraws happen.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updateFocusIndex(mCurrentCircleAngle + addAngle);
            }
        }, delayTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes any pending invalidate messages; nulling the handler then stops updateFocusIndex
        // from starting new redraws.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

}
