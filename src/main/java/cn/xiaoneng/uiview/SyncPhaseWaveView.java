/*
 * Draws several stroked sine waves that share one phase and differ only in height, flattened
 * toward both sides, with height following sound input. input stores a clamped volume, advances
 * the phase and requests a redraw. onDraw rebuilds each path from the left end of the center line,
 * through samples every mResolution pixels, to the center line at the right edge. The size it uses
 * comes from the global-layout callback.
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

public class SyncPhaseWaveView extends View implements
        ViewTreeObserver.OnGlobalLayoutListener, AVRBaseActivity.SoundView {

    private int mWidth;
    private int mHeight;
    private int mCenterY;
    /**
     * Path 0 is full height with the thick stroke; later paths use the thin stroke and smaller
     * heights.
     */
    private List<Path> mPathList;
    private Paint mPaint1;
    private Paint mPaint2;
    private int mResolution = 10;
    private int mEdge;
    private int mSilenceHeight;
    private float mPhase;
    private int mVolume;
    private float mAngularVelocity;
    private float mAmplitude;

    public SyncPhaseWaveView(Context context, int edge, int silenceHeight,
                             float angularVelocity, int pathNum, int normalColor, int thickHeight, int thinHeight) {
        super(context);
        mEdge = edge;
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
        // Keeps the color and style of the first paint and changes only the stroke width.
        mPaint2 = new Paint(mPaint1);
        mPaint2.setStrokeWidth(thinHeight);
    }

    private void refreshSize() {
        mWidth = getWidth();
        mHeight = getHeight();
        mCenterY = mHeight / 2;
    }

    private void resetPath() {
        for (int i = 0; i < mPathList.size(); i++) {
            mPathList.get(i).reset();
            mPathList.get(i).moveTo(0, mCenterY);
        }
    }

    private void fillPath(int i) {
        // The volume is treated as a fraction of 256 of half the height; the field is overwritten
        // at every sample.
        mAmplitude = (mVolume / 256f) * mHeight / 2f;
        // amplitude falls to zero within mEdge of either side
        int edge = i < mWidth / 2 ? (i < mEdge ? 0 : i - mEdge)
                : (mWidth - i < mEdge ? 0 : mWidth - i - mEdge);
        // Past the flat margin the height grows linearly toward the middle: with width 1000 and
        // edge 100, x = 300 gives 200 and a factor of 0.4, and the middle reaches 0.8.
        mAmplitude *= Math.pow(edge * 2f / mWidth, 1);
        float y = (float) (mAmplitude * Math.sin(mAngularVelocity * i + mPhase));
        for (int j = 0; j < mPathList.size(); j++) {
            // Path j is scaled by (n - j)/n: with 4 paths the heights are 1, 0.75, 0.5 and 0.25 of
            // y, all in phase.
            mPathList.get(j).lineTo(i,
                    mCenterY + y * (mPathList.size() - j) / mPathList.size());
        }
    }

    private void endPath() {
        for (int i = 0; i < mPathList.size(); i++) {
            mPathList.get(i).lineTo(mWidth, mCenterY);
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
        // Sampling starts one step in because resetPath already placed x = 0 on the center line;
        // endPath finishes each curve at x = width.
        for (int i = mResolution; i < mWidth; i += mResolution) {
            fillPath(i);
        }
        endPath();
        drawPath(canvas);
    }

    @Override
    public void onGlobalLayout() {
        refreshSize();
    }

    @Override
    public void input(int length) {
        // Values below mSilenceHeight are raised to it, so quiet input keeps a visible wave.
        mVolume = length < mSilenceHeight ? mSilenceHeight : length;
        // The phase advances by 5 per input, so the wave moves only while input arrives;
        // postInvalidate allows calls from a non-UI thread.
        mPhase += 5f;
        postInvalidate();
    }
}
