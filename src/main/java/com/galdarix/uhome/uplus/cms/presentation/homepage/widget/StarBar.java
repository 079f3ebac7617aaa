/*
 * Custom view that draws a row of stars with a fractional fill. Every slot first gets the
 * empty-star drawable. Then the filled part is painted as rectangles whose paint uses a shader
 * built from the progress drawable, so a rectangle's width decides how much of a star shows.
 * Count, size, spacing and mark come from the RattingBar attributes. Callers change the mark or
 * count through the setters and then call drawStar to remeasure and redraw.
 */
package com.galdarix.uhome.uplus.cms.presentation.homepage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.cms.presentation.R;

public class StarBar extends View {
    private Paint paint;
    private float starMark;
    private int starCount;
    private Drawable starEmpty;
    private Drawable starProgress;

    /**
     * Both values are in pixels, because getDimension's float result is truncated to int.
     */
    private int starSize;
    private int starDistance;

    public StarBar(Context context) {
        super(context);
        init(context, null);
    }

    public StarBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StarBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        // Defaults are 5 stars, a spacing of 1 and a size of 10, both raw pixels, and a mark of 0.
        TypedArray typedArr = context.obtainStyledAttributes(attributeSet, R.styleable.RattingBar);
        starCount = typedArr.getInt(R.styleable.RattingBar_starCount, 5);
        starEmpty = typedArr.getDrawable(R.styleable.RattingBar_starEmpty);
        starProgress = typedArr.getDrawable(R.styleable.RattingBar_starProgress);
        starDistance = (int) typedArr.getDimension(R.styleable.RattingBar_starDistance, 1);
        starSize = (int) typedArr.getDimension(R.styleable.RattingBar_starSize, 10);
        starMark = typedArr.getFloat(R.styleable.RattingBar_starMark, 0);
        paint = new Paint();
        paint.setAntiAlias(true);
        // Without a progress drawable nothing is drawn, see onDraw
        if (starProgress != null) {
            // The shader is built once, from a bitmap one star in size. CLAMP repeats the edge
            // pixels past the bitmap.
            paint.setShader(new BitmapShader(drawableToBitMap(starProgress), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        typedArr.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measure specs are ignored. For example, 5 stars of size 10 with spacing 1 give a width
        // of 50 + 4 = 54 and a height of 10.
        int w = starSize * starCount + ((starCount - 1) * starDistance);
        int h = starSize;
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (starEmpty == null || starProgress == null) {
            Log.logger().error("Please initialize the start drawable first!");
            return;
        }
        for (int i = 0; i < starCount; i++) {
            // Slot i starts at x = i * (size + spacing).
            starEmpty.setBounds(i * (starSize + starDistance), 0, starSize + i * (starSize + starDistance), starSize);
            starEmpty.draw(canvas);
        }
        // A mark of zero or less fills no star; the empty stars stay.
        if (starMark <= 0) {
            return;
        }
        // A mark of 1 or less fills part of the first star only; with a mark of 0.5 and a size of
        // 10, the fill is 5 pixels wide.
        if (starMark <= 1) {
            canvas.drawRect(0, 0, starSize * starMark, starSize, paint);
        } else {
            // Each translate moves the canvas, and the shader with it, one slot further. For a
            // mark of 3.4: slots 0, 1 and 2 are full because 3.4 - i is at least 1, and slot 3
            // gets 0.4 * size. A whole mark such as 3.0 ends with a zero-width rectangle.
            int starMarkNoFloat = (int) starMark;
            for (int i = 0; i <= starMarkNoFloat; i++) {
                canvas.translate(i == 0 ? 0 : starSize + starDistance, 0);
                if (starMark - i >= 1) {
                    canvas.drawRect(0, 0, starSize, starSize, paint);
                } else {
                    canvas.drawRect(0, 0, starSize * (starMark - starMarkNoFloat), starSize, paint);
                }
            }
        }
    }

    private Bitmap drawableToBitMap(Drawable drawable) {
        // The drawable is stretched into a square one star in size, which matches the rectangles
        // drawn in onDraw.
        Bitmap bitmap = Bitmap.createBitmap(starSize, starSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, starSize, starSize);
        drawable.draw(canvas);
        return bitmap;
    }

    public void setStarMark(float starMark) {
        this.starMark = starMark;
    }

    /**
     * requestLayout picks up a changed star count through onMeasure; invalidate repaints for a
     * changed mark.
     */
    public void drawStar() {
        requestLayout();
        invalidate();
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }
}
