/*
 * Draws stroked sine waves that alternate above and below the horizontal center, with height
 * following sound input. input stores a clamped volume, advances the phase and requests a redraw.
 * onDraw rebuilds every path from that state, using the size captured in the global-layout
 * callback. Before the first layout the width is zero and each path is a single point.
 */
package cn.xiaoneng.uiview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.xiaoneng.activity.avr.base.AVRBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MirrorWaveView extends View implements
        ViewTreeObserver.OnGlobalLayoutListener, AVRBaseActivity.SoundView {

    private int mWidth;
    private int mHeight;
    private int mCenterY;
    /**
     * One path per requested wave; path 0 is drawn with the normal-color paint and the rest with
     * the red copy.
     */
    private List<Path> mPathList;
    private Paint mPaint1;
    private Paint mPaint2;
    private int mResolution = 10;
    private int mSilenceHeight;
    private float mPhase;
    private int mVolume;
    private float mAngularVelocity;
    private float mAmplitude;

    public MirrorWaveView(Context context, int edge, int silenceHeight,
                          float angularVelocity, int pathNum, int normalColor, int thickHeight, int thinHeight) {
        super(context);
        mSilenceHeight = silenceHeight;
        mAngularVelocity = angularVelocity;
        init(pathNum, normalColor, thickHeight, thinHeight);
    }

    private void init(int pathNum, int normalColor, int thickHeight, int thinHeight) {
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        mPathList = new ArrayList<>();
        for (int i = 0; i < pathNum; i++) {
            Path path = new Path();
            mPathList.add(path);
        }
        mPaint1 = new Paint();
        mPaint1.setAntiAlias(true);
        mPaint1.setFilterBitmap(true);
        mPaint1.setDither(true);
        mPaint1.setStyle(Paint.Style.STROKE);
        mPaint1.setColor(normalColor);
        mPaint1.setStrokeWidth(thickHeight);
        // The copy keeps the thick stroke width of the first paint and changes only the color.
        mPaint2 = new Paint(mPaint1);
        mPaint2.setColor(Color.RED);
    }

    private void refreshSize() {
        mWidth = getWidth();
        mHeight = getHeight();
        mCenterY = mHeight / 2;
    }

    private void resetPath() {
        for (int i = 0; i < mPathList.size(); i++) {
            mPathList.get(i).reset();
        }
    }

    private void fillPath(int x) {
        // The volume is treated as a fraction of 256 of half the height: volume 128 in a 200 px
        // view gives 50 px.
        mAmplitude = (mVolume / 256f) * mHeight / 2f;
        float y = (float) (mAmplitude * Math.sin(mAngularVelocity * x + mPhase));
        for (int i = 0; i < mPathList.size(); i++) {
            if (x == 0) {
                // The sign alternates with the path index, so even paths follow y and odd paths
                // are flipped about the center.
                mPathList.get(i).moveTo(x, mCenterY + ((float) Math.pow(-1, i))
                        * y);
            }
            mPathList.get(i).lineTo(x, mCenterY + ((float) Math.pow(-1, i)) * y);
        }
    }

    private void drawPath(Canvas canvas) {
        canvas.drawPath(mPathList.get(0), mPaint1);
        for (int i = 1; i < mPathList.size(); i++) {
            canvas.drawPath(mPathList.get(i), mPaint2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        resetPath();
        // The last sample can fall up to one step past the right edge (width 95 samples up to
        // 100), so each curve reaches the edge.
        for (int i = 0; i < mWidth + mResolution; i += mResolution) {
            fillPath(i);
        }
        drawPath(canvas);
    }

    @Override
    public void onGlobalLayout() {
        refreshSize();
    }

    @Override
    public void input(int length) {
        // Values below mSilenceHeight are raised to it, so quiet input still shows a wave.
        mVolume = length < mSilenceHeight ? mSilenceHeight : length;
        // Each input shifts the wave by half a radian, so the waves move only while input arrives;
        // postInvalidate allows calls from a non-UI thread.
        mPhase += 0.5f;
        postInvalidate();
    }
}
