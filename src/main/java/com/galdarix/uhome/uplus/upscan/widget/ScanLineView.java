/*
 * Animated scan line drawn inside the scan window: each frame moves a line bitmap 5 px further
 * down and schedules the next frame 10 ms later, so once drawing starts it keeps repeating. After
 * layout it reports its own bounds to a FinderView, which shades the area around them. The
 * square's side comes from the layout width attribute, and the line drawable may be replaced by a
 * name configured through ScanManager.
 */
package com.galdarix.uhome.uplus.upscan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.ScaleAnimation;

import com.galdarix.uhome.uplus.upscan.R;
import com.galdarix.uhome.uplus.upscan.provider.ScanManager;
import com.galdarix.uhome.uplus.upscan.util.ScanUtil;

public final class ScanLineView extends View {

    /**
     * Refilled by each constructor with the same ramp: 0 at index 0, rising by 5 to 255 at index
     * 51, then falling by 5 to 5 at index 101.
     */
    private static final int[] SCANNER_ALPHA = new int[102];
    private static final long ANIMATION_DELAY = 10L;
    private static final int POINT_SIZE = 6;
    private final Paint paint;

    private FinderView finderView;
    private int scannerAlpha;
    private int apertureAcme;
    private int apertureSide;
    private int scannerRange;
    private ScaleAnimation scanAnimation;
    private int[] location = new int[2];
    private int scanLineIcon = R.drawable.default_upscan_bg_scanner_line;

    public ScanLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UpScan_attrs_line);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //扫描框边长与顶部边距
        apertureSide = typedArray.getLayoutDimension(
                R.styleable.UpScan_attrs_line_android_layout_width, 280);
        apertureAcme = typedArray.getLayoutDimension(
                R.styleable.UpScan_attrs_line_android_layout_marginTop, 100);

        //回收内存
        typedArray.recycle();

        // 生成渐变进度（实现上下滚动渐变的效果）
        for (int index = 0; index < SCANNER_ALPHA.length; index++) {
            if (index == 0) {
                SCANNER_ALPHA[index] = 0;
            } else if (index <= SCANNER_ALPHA.length / 2) {
                SCANNER_ALPHA[index] = SCANNER_ALPHA[index - 1] + 5;
            } else {
                SCANNER_ALPHA[index] = SCANNER_ALPHA[index - 1] - 5;
            }
        }

        //读取云平台配置的扫描线
        scanLineIcon = ScanUtil.getScanDrawableId(context, ScanManager.getScanLineIcon(), scanLineIcon);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // left and top are this view's position in its parent, so the rectangle handed to
        // FinderView is this view's bounds in parent coordinates.
        location[0] = left;
        location[1] = top;

        if (null != finderView) {
            finderView.setScanWindowLocation(location[0], location[1],
                    location[0] + getWidth(), location[1] + getHeight());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        //扫描框区域
        Rect frameRect = new Rect(0, 0, apertureSide, apertureSide);

        //设置透明度
        scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
        paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);

        //固定为中间透明度
        paint.setAlpha(SCANNER_ALPHA[SCANNER_ALPHA.length / 2]);

        //获取扫描线
        Bitmap lineBitmap = BitmapFactory.decodeResource(getResources(), scanLineIcon);

        // The line occupies rows 2 to 20 of the square, 18 px tall before translation.
        Rect linePosition = new Rect(frameRect.left, frameRect.top + 2,
                frameRect.right, frameRect.top + 20);

        // With the default side 280 the limit is 280 - 18 = 262: the drawn offset runs 5, 10, …
        // 260, 265, then drops to 0 and climbs again.
        if (scannerRange >= frameRect.height() - linePosition.height()) {
            scannerRange = 0;
        } else {
            scannerRange += 5;
        }

        //移动绘画位置
        canvas.translate(0, scannerRange);
        //绘制
        if (lineBitmap != null) {
            // A null source rectangle scales the whole bitmap into linePosition.
            canvas.drawBitmap(lineBitmap, null, linePosition, paint);
        }

        //延迟重绘
        postInvalidateDelayed(ANIMATION_DELAY,
                frameRect.left - POINT_SIZE,
                frameRect.top - POINT_SIZE,
                frameRect.right + POINT_SIZE,
                frameRect.bottom + POINT_SIZE);

    }

    /**
     * One invalidate is enough: the resulting onDraw schedules every later frame itself, each time
     * redrawing the square grown by POINT_SIZE on every side.
     */
    public void startScanLineAnimation() {

        invalidate();
    }

    public void setFinderView(FinderView finderView) {
        this.finderView = finderView;
    }
}
