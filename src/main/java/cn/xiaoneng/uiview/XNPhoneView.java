/*
 * Draws a handset icon with three signal arcs beside it, sized from the smaller side of the view.
 * When the view's size changes, onGlobalLayout calls init, which builds the paints, renders the
 * handset once into a bitmap and builds three quarter-ring paths. onDraw then copies the bitmap
 * and fills the paths, and it needs init to have run first. When xn_phone_anim is true, a runnable
 * that reposts itself lowers a shared alpha every 90 ms, and onDraw gives each arc its own offset
 * of that alpha.
 */
package cn.xiaoneng.uiview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.xiaoneng.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 话筒动画效果图案
 * 以宽高中较小的一边作为绘图边长
 * 在XML中使用的属性: <br/>
 * xn_phone_color: 画笔和图案的颜色(@color) <br/>
 * xn_phone_anim: 图案是否可以播放动画(@bool) <br/>
 */
public class XNPhoneView extends View implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * These are 0 until the first layout; onGlobalLayout compares them with the current size to
     * decide whether to rebuild.
     */
    private int mWidth,mHeight;     //显示View的宽度,高度
    private float mEdgeLength;      //选择最小的边长作为绘图边长

    private Paint mPaint1,mPaint2;  //画笔:
    private int mColor;             //画笔颜色
    private Bitmap mBitmap;

    private List<Path> mPathList;   //用于绘制信号的路径List
    private float mClipLength;      //波形图大小
    private boolean mPlayAnim;      //绘制动画:默认false
    private int mAlpha = 255;

    public XNPhoneView(Context context) {
        this(context, null);
    }

    public XNPhoneView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XNPhoneView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The TypedArray has to be recycled after reading, which happens right after the two
        // values are taken.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XNPhoneView);
        mColor = ta.getColor(R.styleable.XNPhoneView_xn_phone_color, context.getResources().getColor(R.color.xn_call_color_white));
        mPlayAnim = ta.getBoolean(R.styleable.XNPhoneView_xn_phone_anim, false);
        ta.recycle();

        getViewTreeObserver().addOnGlobalLayoutListener(this);
        // mRunnable is a field initializer, so it is set before this constructor body runs; once
        // posted it reposts itself every 90 ms, and nothing in this class stops it.
        if (mPlayAnim)
            post(mRunnable);
    }

    private Runnable mRunnable = new Runnable() {  //播放动画
        @Override
        public void run() {
            // Stepping 255 down by 15 reaches exactly 0 after 17 ticks, about 1.5 s, and then it
            // jumps back to 255.
            if (mAlpha > 0)
                mAlpha -= 15;
            else
                mAlpha = 255;
            postInvalidate();
            postDelayed(this, 90);
        }
    };

    /**
     * 初始化参数
     * @param width 控件宽度
     * @param height 控件高度
     */
    private void init(int width, int height) {
        mWidth = width; mHeight = height;
        mEdgeLength = (mHeight>mWidth)? mWidth : mHeight;
        // For example, a 270x400 view gives an edge of 270 and a clip length of 54.
        mClipLength = mEdgeLength/5f;   //信号内容的尺寸取绘图边长的1/5

        initPaint();
        initHandle();
        initArcs();
    }

    //初始化画笔
    private void initPaint() {
        mPaint1 = new Paint();
        mPaint1.setAntiAlias(true);
        mPaint1.setFilterBitmap(true);
        mPaint1.setDither(true);
        mPaint1.setColor(mColor);
        mPaint1.setStyle(Paint.Style.STROKE);

        // The copy is made before initHandle sets mPaint1's width, so mPaint2 keeps the Paint
        // default width.
        mPaint2 = new Paint(mPaint1);
        mPaint2.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    //初始化话筒外形
    private void initHandle() {
        float strokeWidth = mEdgeLength /7f;
        float radius = (mEdgeLength - strokeWidth)/ 2f;
        // The oval is 2r+s on each side and sits half a stroke right of and above the view center;
        // an edge of 140 gives a stroke of 20 and a radius of 60.
        RectF rectF = new RectF(mWidth/2 - radius, mHeight /2 - radius - strokeWidth, mWidth/2 + radius + strokeWidth, mHeight /2 + radius);

        mPaint1.setStrokeWidth(strokeWidth);
        // The handset is rendered once per size, so onDraw only has to copy the bitmap.
        mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        // Starting at 90° and sweeping 90° draws the lower-left quarter of the oval.
        canvas.drawArc(rectF, 90, 90, false, mPaint1);
        // Two circles of radius s/2, drawn with the stroke paint, sit near the upper and lower
        // ends of the arc.
        canvas.drawCircle(mWidth/2 - radius + strokeWidth/2f, mHeight/2 - strokeWidth/2f, strokeWidth/2f, mPaint1);
        canvas.drawCircle(mWidth/2 + strokeWidth/2f, mHeight/2 + radius - strokeWidth/2f, strokeWidth/2f, mPaint1);
    }

    //初始化信号弧线的路径
    private void initArcs() {
        // This halves mPaint2's own width, which is still the default, not the handle stroke.
        mPaint2.setStrokeWidth(mPaint2.getStrokeWidth() / 2f);
        PointF centerPoint;
        boolean orientation = mWidth>mHeight;
        float interval = mClipLength /2.7f;

        // Because the edge is the smaller side, both branches give the same point up to integer
        // division: the view center moved left and down by 1.5 intervals.
        centerPoint = new PointF(
                (orientation)? (mWidth/2 - 1.5f * interval) : (mEdgeLength/2f - 1.5f * interval),
                (orientation)? (mEdgeLength/2f + 1.5f*interval) : (mHeight/2 + 1.5f * interval)
        );

        //准备圆弧的路径
        mPathList = new ArrayList<>();
        for (int i=0;i<3;i++) {
            // With an edge of 270 the interval is 20, so ring i=0 spans radii 60–80, i=1 spans
            // 100–120 and i=2 spans 140–160: each ring is one interval thick, and the rings start
            // two intervals apart.
            float radiusBigger = interval*(i+2)*2f;
            float radiusSmall = interval*(i+1)*2f+interval;
            RectF rectFBig = new RectF(centerPoint.x - radiusBigger, centerPoint.y-radiusBigger, centerPoint.x + radiusBigger, centerPoint.y + radiusBigger);
            RectF rectFSmall = new RectF(centerPoint.x-radiusSmall, centerPoint.y-radiusSmall, centerPoint.x+radiusSmall, centerPoint.y+radiusSmall);
            // rectFZero and rectFZeroR are ovals one interval wide that span the ring's thickness
            // at its top end and its right end, and they round off those ends.
            RectF rectFZero = new RectF(centerPoint.x-interval/2f, centerPoint.y-radiusBigger, centerPoint.x+interval/2f, centerPoint.y-radiusSmall);
            RectF rectFZeroR = new RectF(centerPoint.x+radiusSmall, centerPoint.y-interval/2f, centerPoint.x+radiusBigger, centerPoint.y+interval/2f);

            Path path = new Path();
            // The path runs along the outer arc from the top to the right, around the right cap
            // through its bottom, back up along the inner arc, and around the top cap bulging
            // left; closing it gives a filled quarter ring in the upper-right quadrant.
            path.moveTo(centerPoint.x, rectFBig.top);
            path.arcTo(rectFBig, -90, 90);
            path.arcTo(rectFZeroR, 0, 180);
            path.arcTo(rectFSmall, 0, -90);
            path.arcTo(rectFZero, 90, 180);
            path.close();
            mPathList.add(path);
        }
    }

    @Override
    public void onGlobalLayout() {
        // The view is rebuilt only on a size change, because init allocates a new bitmap, new
        // paints and new paths.
        if (!(mWidth == getWidth() && mHeight == getHeight())) {
            init(getWidth(), getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0f, 0f, mPaint1);
        if (mPlayAnim) {
            for (int i=0;i<mPathList.size();i++) {
                // The alpha is offset by 63 per arc, mod 255, so the arcs fade at different
                // phases: an mAlpha of 240 gives 240, 48 and 111.
                mPaint2.setAlpha((mAlpha + i*63) % 255);
                canvas.drawPath(mPathList.get(i), mPaint2);
            }
        } else {
            for (int i = 0; i < mPathList.size(); i++) {
                canvas.drawPath(mPathList.get(i), mPaint2);
            }
        }
    }
}
