/*
 * Draws translucent bands, mirrored about the horizontal center, whose height follows sound input.
 * When no burst is running, input gives each band a new random speed, stores the level as a ratio
 * and posts a restart of a one-second animator. Each animator tick advances the per-band phases,
 * recomputes a shared amplitude and requests a redraw, and onDraw turns phases, speeds and
 * amplitude into filled paths. The animator is built in the global-layout callback from the
 * measured width, so layout has to happen before input starts playback.
 */
package cn.xiaoneng.uiview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.xiaoneng.activity.avr.base.AVRBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ColorView extends View implements
        ViewTreeObserver.OnGlobalLayoutListener, AVRBaseActivity.SoundView {

    /**
     * One Paint is built per entry, and the phase and speed arrays are sized from this array, so
     * each entry adds one band.
     */
    private static final String[] COLORS = new String[] {
            "#77DD3333", "#77DDDD33", "#7733DD33", "#7733DDDD", "#77DD33DD",
            "#773333DD", "#77FFFFFF", };
    private int mWidth;
    private int mHeight;

    private List<Paint> mPaintList;
    private boolean mIsPlaying;
    private ValueAnimator mAnimator;
    /**
     * Per-band phase, advanced on every animator tick and indexed like mPaintList.
     */
    private double[] mPhases = new double[COLORS.length];
    /**
     * Per-band speed, set to a random value in [0, 0.25) by input.
     */
    private double[] mSpeed = new double[mPhases.length];
    private float mRatio;
    private float mAmplitude = 10;

    public ColorView(Context context, @Nullable AttributeSet attrs,
                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ColorView(Context context) {
        this(context, null);
    }

    public ColorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        try {
            // Width, height and the animator are rebuilt whenever the layout of the view changes.
            getViewTreeObserver().addOnGlobalLayoutListener(this);
            mPaintList = new ArrayList<>();
            for (int i = 0; i < COLORS.length; i++) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setDither(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor(COLORS[i]));
                mPaintList.add(paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGlobalLayout() {
        try {
            mWidth = getWidth();
            mHeight = getHeight();
            // The old animator is cancelled so it stops posting redraws based on the old width.
            if (mAnimator != null) {
                mAnimator.cancel();
                mIsPlaying = false;
            }
            // Counts down from the width to 0 once over 1000 ms; the listener uses the value only
            // as a measure of progress.
            mAnimator = ValueAnimator.ofInt(mWidth, 0);
            mAnimator.setRepeatCount(0);
            mAnimator.setDuration(1000);
            mAnimator
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int originalValue = (int) animation
                                    .getAnimatedValue();
                            // Blocks new input until the value falls to 5% of the width, which is
                            // roughly the last 5% of the run.
                            mIsPlaying = originalValue > mWidth * 0.05;
                            // Folds the countdown into a V: with width 500 this gives 500 at the
                            // start, 0 at value 250 and 500 again at the end.
                            int value = Math.abs(originalValue * 2 - mWidth);
                            for (int i = 0; i < mPhases.length; i++) {
                                // Each band moves by its speed squared; the direction depends on
                                // whether (int)(speed*20) is odd or even, and it is reversed from
                                // band 2 onward because i/2 is 0 only for bands 0 and 1.
                                mPhases[i] += ((int) (mSpeed[i] * 20) % 2 == 0 ? 1
                                        : -1)
                                        * (i / 2 == 0 ? 1 : -1)
                                        * Math.pow(mSpeed[i], 2);
                            }
                            // Peaks halfway through the run: with width 500 and mRatio 1 this is
                            // 65 at both ends and 315 at the middle.
                            mAmplitude = (mWidth - value + 130) * mRatio / 2;
                            postInvalidate();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Runnable mPlay = new Runnable() {
        @Override
        public void run() {
            // Cancelling first makes start restart the burst from the full width.
            mAnimator.cancel();
            mAnimator.start();
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            Path pathUp = new Path();
            Path pathDown = new Path();
            for (int j = 0; j < mPaintList.size(); j++) {
                pathUp.reset();
                pathDown.reset();
                pathUp.moveTo(0, mHeight / 2);
                pathDown.moveTo(0, mHeight / 2);
                for (int i = 1; i < mWidth - 1; i += 10) {
                    // A normal density curve centered on the middle of the view, with spread
                    // width/5 (integer division), so each band is tallest in the center.
                    double mathLine = 1 / (Math.pow(2 * Math.PI, 0.5))
                            * Math.pow(Math.E,
                            -Math.pow(i - mWidth / 2, 2)
                                    / (2 * Math.pow(mWidth / 5, 2)));
                    // The sine factor is 0 at both edges and 1 at the middle.
                    double line = mAmplitude * mSpeed[j] * mathLine
                            * Math.sin(Math.PI / mWidth * i);
                    double phaseW = Math.sin(Math.PI / mWidth * i) / 30
                            * Math.pow(mSpeed[j], 0.7);
                    // Scales the phase by (n + j)/n: with 7 bands, band 0 uses 1x and band 6 about
                    // 1.86x.
                    double phase = mPhases[j]
                            * (mPhases.length + j + 0.0f)
                            / mPhases.length;
                    double result = line * Math.sin(i * phaseW + phase);
                    if (result > 0) {
                        pathUp.lineTo(i, (float) (mHeight / 2 + result));
                        pathDown.lineTo(i, (float) (mHeight / 2 - result));
                    } else {
                        // Non-positive values become a small bump of height j that falls off with
                        // the fourth power toward the edges: band 3 at the exact middle gives 3
                        // px.
                        result = j
                                * Math.pow(1 - Math.abs(i + 0.0
                                - mWidth / 2)
                                / (mWidth / 2), 4);
                        pathUp.lineTo(i, (float) (mHeight / 2 + result));
                        pathDown.lineTo(i, (float) (mHeight / 2 - result));
                    }
                }
                // Returning to the center line closes each path, so the fill covers only the area
                // between the curve and the center.
                pathUp.lineTo(mWidth - 1, mHeight / 2);
                pathDown.lineTo(mWidth - 1, mHeight / 2);
                pathUp.lineTo(0, mHeight / 2);
                pathDown.lineTo(0, mHeight / 2);
                pathUp.close();
                pathDown.close();
                canvas.drawPath(pathUp, mPaintList.get(j));
                canvas.drawPath(pathDown, mPaintList.get(j));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void input(int length) {
        try {
            // Input that arrives during a burst is ignored, so a new level takes effect only when
            // the next burst starts.
            if (!mIsPlaying) {
                for (int i = 0; i < mSpeed.length; i++) {
                    mSpeed[i] = Math.random() * 0.25;
                }
                // An input of 127 gives ratio 1; larger inputs scale beyond that.
                mRatio = length / 127.0f;
                // The restart is posted to the UI thread, so input can be called from another
                // thread.
                post(mPlay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
