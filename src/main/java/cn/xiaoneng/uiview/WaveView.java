/*
 * Draws sound volume as rows of peaks, one row per channel and one channel per paint color, either
 * as alternating half-sine arches (WAVE) or as filled bars (PILLAR). input scales a volume to a
 * ratio, and refreshList turns that ratio into random peak heights that are weighted toward the
 * middle of the row. postInvalidate then leads to onDraw, which picks a drawing method by mStyle.
 * Those methods read the width, center line, peak bounds and interval width that refreshParams
 * sets on each global layout. The setters change the style or a flag and request a redraw.
 */
package cn.xiaoneng.uiview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.xiaoneng.activity.avr.base.AVRBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 声音频率图案(声音入口和显示方式都可以通过构造参数设置)
 * <br/>
 * 显示的类型: WAVE, PILLAR, CIRCLE <br/>
 */
public class WaveView extends View implements ViewTreeObserver.OnGlobalLayoutListener, AVRBaseActivity.SoundView {

    /**
     * Indexed [channel][peak]; each height covers one interval of mHalfCycle pixels across the
     * view.
     */
    private int[][] mPeakHeightList;  //每个波峰高度的幅度(峰高)
    private int mInputCount;          //声音通道的输入数量
    private List<Paint> mPaintList;   //通道的画笔列表
    private float[] mRatioList;       //通道的音量占比列表
    private int mStrokeWidth;         //画笔的宽度
    private int mPeakCount;           //绘制的波峰数量
    private Path mPath = new Path();  //需要绘制的路径
    private int mWidth;               //View的宽度
    private int mCenterVerticalHeight;//View的竖直方向的中线位置
    private float mMaxHeightPercent;  //绘制运动的最大振幅
    private float mMinHeightPercent;  //绘制的最小振幅
    private int mMaxPeakHeight;       //绘制运动的最大峰高
    private int mMinPeakHeight;       //绘制运动得最小峰高
    private float mHalfCycle;         //波峰间隔
    private int mStyle;               //显示的类型

    public static final int WAVE = 1, PILLAR = 2, CIRCLE = 3;
    private boolean mSyncPhase;       //显示类型为 WAVE 时 各个通道的波峰同相位
    private boolean mSyncInput;       //每次输入声音后所有通道都一起刷新

    /**
     * 构造函数
     * @param context 上下文
     * @param paintColor 画笔的颜色
     * @param strokeWidth 画笔的宽度
     * @param peakCount 波峰的数量
     * @param maxHeightPercent 绘制振幅的最大限制
     * @param minHeightPercent 绘制振幅的最小限制
     * @param style 显示类型(WAVE, PILLAR, CIRCLE)
     * @param syncPhase 各个波峰同步
     * @param syncInput 输入同步到所有通道
     */
    public WaveView(Context context, int[] paintColor, int strokeWidth,
                    int peakCount, float maxHeightPercent, float minHeightPercent,
                    int style, boolean syncPhase, boolean syncInput) {
        super(context);

        // The color array's length fixes how many rows mPeakHeightList, the paints and the ratios
        // get.
        mInputCount = paintColor.length;
        mStrokeWidth = strokeWidth;
        mPeakCount = peakCount;
        mPeakHeightList = new int[mInputCount][mPeakCount];
        mMaxHeightPercent = maxHeightPercent;
        mMinHeightPercent = minHeightPercent;
        mStyle = style;
        mSyncPhase = syncPhase;
        mSyncInput = syncInput;

        // The listener stays registered, so refreshParams reruns on every global layout; until the
        // first one, all sizes are zero and the draw loops run no iterations.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        initInput(paintColor);
    }

    //初始化各个通道
    private void initInput(int[] paintColor) {
        mPaintList = new ArrayList<>();
        mRatioList = new float[mInputCount];
        Paint paint;
        for (int i=0;i<mInputCount;i++) {
            paint = new Paint();
            paint.setStrokeWidth(mStrokeWidth);
            paint.setColor(paintColor[i]);
            // 191 of 255 is about 75% opacity, so overlapping channels show through each other.
            paint.setAlpha(191);
            paint.setAntiAlias(true);
            // PILLAR closes and fills its path, while the other styles stroke an open line;
            // setStyle repeats this choice when the style changes.
            paint.setStyle((mStyle == PILLAR)? Paint.Style.FILL : Paint.Style.STROKE);

            mPaintList.add(paint);
            mRatioList[i] = 0;
        }
    }

    //获取View的大小准备参数
    private void refreshParams() {
        mWidth = getWidth();
        mCenterVerticalHeight = getHeight()/2;
        // Peak bounds are fractions of half the height: a height of 200 and a max of 0.8 give 80
        // pixels.
        mMaxPeakHeight = (int) (mCenterVerticalHeight * mMaxHeightPercent);
        mMinPeakHeight = (int) (mCenterVerticalHeight * mMinHeightPercent);
        // Float division keeps the fraction: a width of 1000 and 3 peaks give intervals of 333.33
        // pixels.
        mHalfCycle = (mWidth+0f)/mPeakCount;
    }

    //更新绘制的波形的微量数据   根据输入进来的声音值,改变波峰的值
    private void refreshList(int inputNum, float percent) {
        for (int i=0;i<mPeakHeightList.length;i++) {
            // Only row inputNum is regenerated, unless mSyncInput makes every call regenerate all
            // rows.
            if ((inputNum == i) || mSyncInput)
                for (int j=0;j<mPeakHeightList[i].length;j++) {
                    // k is a triangle weight rising from both ends to the middle: with 6 peaks,
                    // j=0..5 gives k=1,2,3,3,2,1.
                    int k = (j+1 > (mPeakHeightList[i].length / 2))? (mPeakHeightList[i].length - j) : (j+1);
                    // With 6 peaks and k=3 the factor 2*k/length is 1, so at percent 0.5 a middle
                    // peak lands between mMinPeakHeight and mMinPeakHeight plus half of
                    // mMaxPeakHeight.
                    mPeakHeightList[i][j] = (int) (Math.random() * mMaxPeakHeight * 2 * k / mPeakHeightList[i].length * percent) + mMinPeakHeight;
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        refreshParams();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPeakHeightList != null) {
            // A style other than the three values draws nothing.
            switch (mStyle) {
                case WAVE:
                    drawWave(canvas);
                    break;
                case PILLAR:
                    drawPillar(canvas);
                    break;
                case CIRCLE:
                    drawCircle(canvas);
                    break;
            }
        } else
            canvas.drawARGB(0, 0, 0, 0);
    }

    private void drawWave(Canvas canvas) {
        for (int i=0;i<mInputCount;i++) {
            mPath.reset();
            // Each channel's baseline drops one stroke width per index, so rows do not lie on top
            // of each other.
            int offSetY = mCenterVerticalHeight + mStrokeWidth * i;
            float y = 0;
            int sign = 1;             //确定峰的方向标识,只会为1或-1
            for (int x=0;x<mWidth;x++) {
                int peakNum = (int) (x / mHalfCycle);
                // Screen y grows downward, so even intervals (sign -1) bulge upward and odd ones
                // bulge downward.
                sign = (peakNum%2==0)? -1 : 1;
                // Float rounding near the right edge can give an index equal to mPeakCount; this
                // clamps it to the last peak.
                if (peakNum >= mPeakCount)
                    peakNum = mPeakCount-1;  //峰的序号不超过峰的总数量
                int val = mPeakHeightList[i][peakNum];

                //利用正弦公式
                y = (float) (val * Math.sin((x%mHalfCycle + 0)/mHalfCycle*Math.PI));
                y = (sign*y) + offSetY;

                // Every channel keeps the same phase here, and the first and last pixels are
                // pinned to the baseline.
                if (mSyncPhase) {
                    if (x == 0)
                        mPath.moveTo(x, offSetY);
                    else if (x==mWidth-1)
                        mPath.lineTo(x, offSetY);   //结束
                    else
                        mPath.lineTo(x, y);
                } else {
                    if (x == 0) {
                        mPath.moveTo(x, offSetY);
                    } else {
                        // Odd channels shift right by half an interval (25 px in the example
                        // above): pixels before the shift stay flat, and shifted points that come
                        // within the shift of the right edge are drawn on the baseline.
                        if (x < (i%2 * mHalfCycle /2))
                            mPath.lineTo(x, offSetY);
                        else
                            mPath.lineTo(x + (i%2 * mHalfCycle /2), (x + (i%2 * mHalfCycle /2)) < (mWidth- (i%2 * mHalfCycle /2)-1)? y : offSetY);
                    }
                }
            }
            canvas.drawPath(mPath, mPaintList.get(i));
            mPath.reset();
        }

    }

    private void drawPillar(Canvas canvas) {
        for (int i=0;i<mInputCount;i++) {
            mPath.reset();
            int sign;
            for (int x=0;x<mWidth;x++) {
                int peakNum = (int) (x / mHalfCycle);
                if (peakNum >= mPeakCount) peakNum = mPeakCount-1;  //峰的序号不超过峰的总数量
                // Even channels grow bars upward and odd channels grow them downward, each bar
                // reaching its peak height plus one stroke width from the center.
                sign = (i%2 == 0)? 1 : -1;
                float y = mCenterVerticalHeight - (mPeakHeightList[i][peakNum] + mStrokeWidth) * sign;
                if (x == 0) {
                    mPath.moveTo(x, mCenterVerticalHeight);
                } else if (x==mWidth-1) {
                    mPath.lineTo(x, mCenterVerticalHeight);
                    // Closing at the center line turns the outline into a shape that FILL can
                    // paint.
                    mPath.close();
                } else {
                    // Pixels within strokeWidth/2 (integer division) of an interval boundary drop
                    // to the center, leaving gaps between the bars: with an interval of 50 and a
                    // stroke of 4, x%50 values of 0, 1 and 49 are gaps.
                    mPath.lineTo(x, (x%mHalfCycle<mStrokeWidth/2 || (mHalfCycle-(x%mHalfCycle)<mStrokeWidth/2))? mCenterVerticalHeight : y);
                }
            }
            canvas.drawPath(mPath, mPaintList.get(i));
            mPath.reset();
        }
    }

    private void drawCircle(Canvas canvas) {
        // An all-zero ARGB fill is fully transparent, so CIRCLE shows nothing.
        canvas.drawARGB(0,0,0,0);
    }

    /**
     * 输入音量
     * @param volume 音量值,按127为满量程换算
     */
    @Override
    public void input(int volume) {
        // 127 is full scale: a volume of 64 gives about 0.504, and values above 127 give ratios
        // above 1.
        float val = volume / 127f;
        // Channels 0 and 1 are written directly, so this expects at least two colors; with
        // mSyncInput set, the second refreshList call overwrites the heights that the first one
        // produced.
        mRatioList[0] = val;
        refreshList(0, mRatioList[0]);
        mRatioList[1] = val;
        refreshList(1, mRatioList[1]);
        // postInvalidate queues a redraw and can be called from a non-UI thread.
        postInvalidate();
    }

    public void setStyle(int style) {
        mStyle = style;
        for (Paint paint : mPaintList) {
            // Paint styles are reapplied because only PILLAR fills its path.
            paint.setStyle((mStyle == PILLAR) ? Paint.Style.FILL : Paint.Style.STROKE);
        }
        postInvalidate();
    }

    public void setSyncPhase(boolean syncPhase) {
        mSyncPhase = syncPhase;
        postInvalidate();
    }

    public void setSyncInput(boolean syncInput) {
        mSyncInput = syncInput;
        postInvalidate();
    }
}
