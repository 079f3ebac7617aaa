/*
 * Draws a circular progress indicator in three layers: a white filled disc, a light ring, and on
 * top a gradient arc or pie slice whose sweep is progress over max. The constructor builds the
 * three paints once and reads width, max and style from the RoundProgressBar attributes. onDraw
 * rotates the canvas and then runs the three draw steps from back to front. setProgress and
 * setColor request a redraw through postInvalidate, while the plain setters only change fields
 * that the next draw reads.
 */
package com.galdarix.uhome.uplus.device.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * 自定义带渐变色的圆形进度条
 */

public class BruahPointProgressBar extends View {

    /**
     * 当前进度
     */
    private int progress;
    /**
     * 最大进度
     */
    private int max = 100;
    /**
     * Kept so color resource ids can be resolved, both in initPaint and on every draw.
     */
    private Context context;
    /**
     * Arc paint; its stroke width, shader, shadow and style are set again on each drawPrograss
     * call.
     */
    private Paint paint;
    /**
     * 圆背景画笔
     */
    private Paint mCirclePaint;
    /**
     * 圆内画笔
     */
    private Paint mCircleInnerPaint;
    /**
     * 圆形颜色
     */
    private int roundColor;
    /**
     * 圆形宽度
     */
    private float roundWidth;
    /**
     * 渐变色起始颜色
     */
    private int roundStartColor = R.color.brush_start_3;
    /**
     * 渐变色结束颜色
     */
    private int roundEndColor = R.color.brush_end_3;
    /**
     * 进度风格
     **/
    private int style;

    /**
     * STROKE
     */
    public static final int STROKE = 0;
    /**
     * FILL
     */
    public static final int FILL = 1;

    public BruahPointProgressBar(Context context) {
        this(context, null);
    }

    public BruahPointProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initPaint needs context to be stored first, since it resolves the white and light-blue
     * colors through it. Attribute defaults are a width of 8 pixels, a max of 100 and style 0
     * (STROKE).
     */
    public BruahPointProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaint();
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundBColor, Color.RED);
        roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundBColor, Color.RED);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundBWidth, 8);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_maxB, 100);
        style = mTypedArray.getInt(R.styleable.RoundProgressBar_styleB, 0);
        // The values are copied into fields before this call, because a recycled TypedArray can no
        // longer be read.
        mTypedArray.recycle();
    }

    private void initPaint() {
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        // Fills the whole disc that drawBack draws.
        mCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mCirclePaint.setColor(ContextCompat.getColor(context, R.color.white));
        mCircleInnerPaint = new Paint();
        mCircleInnerPaint.setAntiAlias(true);
        // Stroke only, so drawInnerBack draws a ring of width roundWidth rather than a solid disc.
        mCircleInnerPaint.setStyle(Paint.Style.STROKE);
        mCircleInnerPaint.setColor(ContextCompat.getColor(context, R.color.alaph_light_blue));
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the width is used, so the drawing sits in the top-left square whose side is
        // getWidth(). Example: width 200 and roundWidth 8 give centre 100 and radius (int)(100 - 4
        // - 21) = 75, which keeps the arc's stroke inside the white disc of radius 100.
        int centre = getWidth() / 2;
        int radius = (int) (centre - roundWidth / 2 - 21);
        super.onDraw(canvas);
        // Moves angle 0 from three o'clock to twelve o'clock, so arcs start at the top and sweep
        // clockwise. The draws below must come after this call to be rotated.
        canvas.rotate(-90, centre, centre);
        // Drawn from back to front, so the progress arc lies over the ring, which has the same
        // radius and width.
        drawBack(canvas, centre);//背景
        drawInnerBack(canvas, centre, radius);//内圈背景
        drawPrograss(canvas, centre, radius);//进度条
    }

    /**
     * 画进度
     */
    private void drawPrograss(Canvas canvas, int centre, int radius) {
        paint.setStrokeWidth(roundWidth);
        //设置进度条渐变色、渐变色投影
        SweepGradient sweepGradient = new SweepGradient(centre, centre, context.getResources()
                .getColor(roundStartColor), context.getResources().getColor(roundEndColor));
        // A new SweepGradient is built on every draw, so color changes from setColor or the
        // setters take effect. The gradient starts at angle 0, which the rotation places at the
        // top.
        paint.setShader(sweepGradient);
        // Adds a glow around the arc: the blur radius is half the stroke width, there is no
        // offset, and the glow uses the start color.
        paint.setShadowLayer(roundWidth / 2, 0, 0, context.getResources().getColor(roundStartColor));
        //圆弧绘制参数（左，上，右，下）
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
        // Sweep in degrees. Example: progress 25 with max 100 gives 360 * 25 / 100.0 = 90, a
        // quarter circle.
        float endAngle = 360 * progress / (max * 1.0f);
        // A style value other than STROKE or FILL draws no progress at all.
        switch (style) {
            case STROKE:
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(oval, 0, endAngle, false, paint);  //根据进度画圆弧
                break;
            case FILL:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // At progress 0 no wedge is drawn, so only the background shows.
                if (progress != 0) {
                    canvas.drawArc(oval, 0, endAngle, true, paint);  //根据进度画扇形，true:连接圆心
                }
                break;
        }
    }

    /**
     * 画内圈背景
     */
    private void drawInnerBack(Canvas canvas, int centre, int radius) {
        // The ring has the same width as the arc, so the arc covers the track exactly.
        mCircleInnerPaint.setStrokeWidth(roundWidth);
        canvas.drawCircle(centre, centre, radius, mCircleInnerPaint);
    }

    /**
     * 画背景
     */
    private void drawBack(Canvas canvas, int centre) {
        // The radius equals centre, so the disc spans the full width.
        canvas.drawCircle(centre, centre, centre, mCirclePaint);
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * A negative max throws. A valid max takes effect at the next draw, which this call does not
     * request.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * A negative value throws, and a value above max is clamped: 130 with max 100 stores 100.
     * postInvalidate allows this to be called from a thread other than the UI thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public int getCricleColor() {
        return roundColor;
    }

    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public int getRoundStartColor() {
        return roundStartColor;
    }

    /**
     * Takes a color resource id, not a color value; the id is resolved on the next draw.
     */
    public void setRoundStartColor(int roundStartColor) {
        this.roundStartColor = roundStartColor;
    }

    public int getRoundEndColor() {
        return roundEndColor;
    }

    public void setRoundEndColor(int roundEndColor) {
        this.roundEndColor = roundEndColor;
    }

    /**
     * Codes 10001, 10002 and 10003 select the resource pairs brush_start_3/brush_end_3,
     * brush_start_2/brush_end_2 and brush_start_1/brush_end_1. Any other code keeps the current
     * colors but still redraws.
     */
    public void setColor(int color) {
        switch (color) {
            case 10001:
                setRoundStartColor(R.color.brush_start_3);
                setRoundEndColor(R.color.brush_end_3);
                break;
            case 10002:
                setRoundStartColor(R.color.brush_start_2);
                setRoundEndColor(R.color.brush_end_2);
                break;
            case 10003:
                setRoundStartColor(R.color.brush_start_1);
                setRoundEndColor(R.color.brush_end_1);
                break;
        }
        postInvalidate();
    }
}
