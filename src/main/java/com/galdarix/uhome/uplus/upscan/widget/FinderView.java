/*
 * Overlay view that darkens everything outside a rectangular scan window and draws a corner bitmap
 * at each of the window's four corners. Corner drawables are chosen at construction, with names
 * configured through ScanManager overriding the bundled defaults, and decoded once. The view stays
 * invisible until setScanWindowLocation supplies the window rectangle and asks for a redraw;
 * ScanLineView calls it from its layout pass. The shadow colour comes from a layout attribute and
 * can be changed later, as can the corner colour, which swaps in recoloured copies of the bitmaps.
 */
package com.galdarix.uhome.uplus.upscan.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galdarix.uhome.uplus.upscan.R;
import com.galdarix.uhome.uplus.upscan.provider.ScanManager;
import com.galdarix.uhome.uplus.upscan.provider.ScanModuleData;
import com.galdarix.uhome.uplus.upscan.util.ScanUtil;

public class FinderView extends View {
    /**
     * Used when the shadowColor attribute is absent from the layout.
     */
    private static final int DEFAULT_SHADOW_COLOR = 0x96000000;
    /**
     * Window edges in this view's canvas coordinates; all zero until setScanWindowLocation runs.
     */
    private int scanWindowLeft;
    private int scanWindowTop;
    private int scanWindowRight;
    private int scanWindowBottom;
    private Bitmap leftTopCorner;//左上角边框图片
    private Bitmap rightTopCorner;//右上角边框图片
    private Bitmap leftBottomCorner;//左下角边框图片
    private Bitmap rightBottomCorner;//右下角边框图片
    private int shadowColor;//阴影颜色
    /**
     * Bundled corner drawables; getConfigCornerBitmap may replace each id before the bitmaps are
     * decoded.
     */
    private int scanLeftBottom = R.drawable.default_upscan_window_corner_left_bottom;
    private int scanLeftTop = R.drawable.default_upscan_window_corner_left_top;
    private int scanRightBottom = R.drawable.default_upscan_window_corner_right_bottom;
    private int scanRightTop = R.drawable.default_upscan_window_corner_right_top;
    private Paint paint;

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FinderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        applyConfig(context, attrs);
        //开始不可见
        setVisibility(INVISIBLE);

        // Must run before initCornerBitmap, which decodes whatever ids these fields hold at that
        // moment.
        getConfigCornerBitmap(context);
        //创建角bitmap
        initCornerBitmap(context);
        //初始化画笔
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * 应用配置
     */
    private void applyConfig(Context context, AttributeSet attrs) {
        // With null attrs shadowColor keeps its field default of 0.
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UpScan_attrs_finder_view);
            shadowColor = typedArray.getColor(R.styleable.UpScan_attrs_finder_view_shadowColor, DEFAULT_SHADOW_COLOR);
            typedArray.recycle();
        }
    }

    /**
     * 读取云平台配置边框线
     */
    private void getConfigCornerBitmap(Context context) {
        ScanModuleData.ScanBoderLineBean scanBoderLineBean = ScanManager.getScanBoderLineBean();
        // With no configuration the bundled ids stay; a configured name that does not resolve to a
        // positive id also keeps its own default.
        if (scanBoderLineBean != null) {
            scanLeftBottom = ScanUtil.getScanDrawableId(context, scanBoderLineBean.getLeftBottom(), scanLeftBottom);
            scanLeftTop = ScanUtil.getScanDrawableId(context, scanBoderLineBean.getLeftTop(), scanLeftTop);
            scanRightBottom = ScanUtil.getScanDrawableId(context, scanBoderLineBean.getRightBottom(), scanRightBottom);
            scanRightTop = ScanUtil.getScanDrawableId(context, scanBoderLineBean.getRightTop(), scanRightTop);
        }
    }

    /**
     * 创建四个角的边框bitmap
     */
    private void initCornerBitmap(Context context) {
        Resources resource = context.getResources();
        leftTopCorner = BitmapFactory.decodeResource(resource, scanLeftTop);
        rightTopCorner = BitmapFactory.decodeResource(resource, scanRightTop);
        leftBottomCorner = BitmapFactory.decodeResource(resource, scanLeftBottom);
        rightBottomCorner = BitmapFactory.decodeResource(resource, scanRightBottom);
    }

    @Override
    public void draw(Canvas canvas) {
        // Shadow is drawn first so the corner bitmaps sit on top of it.
        super.draw(canvas);
        // 画阴影
        drawShadow(canvas);
        // 画边框
        drawCorner(canvas);
    }

    /**
     * drawShadow leaves the paint carrying the shadow colour's alpha, so alpha is reset to opaque
     * first or the corners would be drawn with that translucency. Left and top corners anchor at
     * the window edges; right and bottom ones are pulled back by the bitmap size, e.g. right edge
     * 500 with a 40 px wide bitmap draws at x 460.
     */
    private void drawCorner(Canvas canvas) {
        //不透明绘制
        paint.setAlpha(0xFF);

        //画四个角
        canvas.drawBitmap(leftTopCorner, scanWindowLeft, scanWindowTop, paint);
        canvas.drawBitmap(rightTopCorner, scanWindowRight - rightTopCorner.getWidth(), scanWindowTop, paint);
        canvas.drawBitmap(leftBottomCorner, scanWindowLeft, scanWindowBottom - leftBottomCorner.getHeight(), paint);
        canvas.drawBitmap(rightBottomCorner, scanWindowRight - rightBottomCorner.getWidth()
                , scanWindowBottom - rightBottomCorner.getHeight(), paint);

    }

    /**
     * 画阴影区域
     */
    private void drawShadow(Canvas canvas) {
        // The four rectangles tile the view around the window without overlap: full-width bands
        // above and below, and side strips only between the window's top and bottom.
        paint.setColor(shadowColor);

        //画顶部部分
        canvas.drawRect(0, 0, getWidth(), scanWindowTop, paint);
        //画左侧部分
        canvas.drawRect(0, scanWindowTop, scanWindowLeft, scanWindowBottom, paint);
        //画右侧部分
        canvas.drawRect(scanWindowRight, scanWindowTop, getWidth(), scanWindowBottom, paint);
        //画底部 部分
        canvas.drawRect(0, scanWindowBottom, getWidth(), getHeight(), paint);
    }


    /**
     * Coordinates are used as given, so they must be in this view's canvas coordinates; this call
     * is what first makes the view visible.
     */
    public void setScanWindowLocation(int left, int top, int right, int bottom) {
        this.scanWindowLeft = left;
        this.scanWindowTop = top;
        this.scanWindowRight = right;
        this.scanWindowBottom = bottom;
        //重新绘制
        invalidate();
        //变为可见
        setVisibility(View.VISIBLE);
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
    }

    /**
     * Replaces each corner bitmap with a recoloured copy; no redraw is requested, so the change
     * shows on the next draw.
     */
    public void setCornerColor(int color) {
        leftTopCorner = changeBitmapColor(leftTopCorner, color);
        rightTopCorner = changeBitmapColor(rightTopCorner, color);
        leftBottomCorner = changeBitmapColor(leftBottomCorner, color);
        rightBottomCorner = changeBitmapColor(rightBottomCorner, color);
    }

    /**
     * Every pixel whose ARGB value is non-zero takes color's full value, alpha included, and only
     * fully zero pixels stay transparent. Pixels are copied row by row into a width*height array
     * and a new ARGB_8888 bitmap is built from it; the source bitmap is not modified.
     */
    public static Bitmap changeBitmapColor(Bitmap sourceBitmap, int color) {
        //圖片寬度
        int width = sourceBitmap.getWidth();
        //圖片高度
        int height = sourceBitmap.getHeight();
        //用來儲存新圖片每個像素的顏色資料
        int[] pixels = new int[width * height];
        int pixel = 0;
        //用户設定要改變的顏色
        int sourceColor = color;
        //循環所有畫素
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                //獲得Pixel的顏色
                int grey = sourceBitmap.getPixel(j, i);
                if (grey != 0) {
                    grey = sourceColor;
                }
                pixels[pixel] = grey;
                pixel++;
            }
        }
        Bitmap resultBitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        return resultBitmap;
    }

}
