/*
 * Draws three white wavy lines across the view and slides them sideways. onMeasure builds each
 * wave's point list once, spacing the points a quarter wave width apart. A Timer posts a message
 * every 10 ms to updateHandler. That handler shifts every point, sets its height from the shared
 * level line and crest arrays, and calls invalidate. onDraw then joins each list with quadratic
 * curves, so onMeasure must run before the first frame. start and stop control the timer, and any
 * window focus change restarts it.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WaveView extends View {

    /**
     * Base step per tick, multiplied by the wave index plus one: wave 0 moves 8 px, wave 1 moves
     * 16 px and wave 2 moves 24 px every tick.
     */
    public static final float SPEED = 8.0F;

    //波浪数量
    private final int number = 3;

    //波峰
    private float[] waveHeights = new float[number];

    //波浪宽度
    private float waveWidth;

    //水平线中心线
    private float mLevelLine;

    //每一排波浪点集合
    private Map<Integer, List<Point>> wavePoints = new HashMap<>();

    //移动距计时器
    private Timer timer;

    //移动距离
    private float[] mMoveLen = new float[number];

    //画笔,三根波浪
    private Paint[] wavePaints = new Paint[number];

    //路径描点
    private Path[] wavePaths = new Path[number];

    private int measuredHeight;
    private boolean isMeasure;

    private MyTimerTask mTask;

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Places point j at j quarter-waves right of a start one full wave left of the edge. With
     * waveWidth 600, point 0 sits at -600, point 1 at -450 and point 12 at 1200, so the wave still
     * covers the width while it slides right.
     */
    private void resetPoints(int i) {
        List<Point> points = wavePoints.get(i);
        for (int j = 0; j < points.size(); j++) {
            points.get(j).setX(j * waveWidth / 4 - waveWidth);
        }
    }

    //初始化
    private void init() {
        for (int i = 0; i < number; i++) {
            List<Point> points = new ArrayList<>();
            wavePoints.put(i, points);
            wavePaths[i] = new Path();

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);

            if (i == 0) {
                //设置第一条波浪的画笔颜色
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(2);
            } else {
                //设置其他波浪的画笔颜色
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(1);
            }
            wavePaints[i] = paint;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Runs on both gaining and losing focus; start cancels any running task first, so only one
        // timer ticks.
        start();
    }

    //定时器线程
    public void start() {
        // Cancelling the old task and timer first keeps repeated calls from stacking timers, which
        // would move the waves several times per tick.
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        mTask = new MyTimerTask(updateHandler);
        timer = new Timer();
        // Fires at once and then every 10 ms on the timer's own thread; the task only posts a
        // message, so point updates and invalidate run on the handler's thread.
        timer.schedule(mTask, 0, 10);
    }

    //伴随定时器线程, 取消掉定时任务
    public void stop() {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    //x, y坐标类
    class Point {
        private float x;
        private float y;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    class MyTimerTask extends TimerTask {
        Handler handler;

        public MyTimerTask(Handler handler) {
            this.handler = handler;
        }

        public void run() {
            Message msg = handler.obtainMessage();
            handler.sendMessage(msg);
        }

    }

    /**
     * Created without a Looper argument, so it handles ticks on the thread that constructed the
     * view.
     */
    Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            for (int i = 0; i < wavePoints.size(); i++) {
                mMoveLen[i] += SPEED * (i + 1);

                List<Point> points = wavePoints.get(i);

                for (int j = 0; j < points.size(); j++) {
                    points.get(j).setX(points.get(j).getX() + SPEED * (i + 1));

                    // Four points make one wavelength. Points 0 and 2 lie on the level line, point
                    // 1 is moved down by the crest (screen y grows downward) and point 3 up; the
                    // odd points become the curve control points in onDraw.
                    switch (j % 4) {
                        case 0:
                        case 2:
                            points.get(j).setY(mLevelLine);
                            break;
                        case 1:
                            points.get(j).setY(mLevelLine + waveHeights[i]);
                            break;
                        case 3:
                            points.get(j).setY(mLevelLine - waveHeights[i]);
                            break;
                    }
                }

                // The point pattern repeats every waveWidth, so moving the points back after a
                // full wave keeps the shape and stops x from growing without bound.
                if (mMoveLen[i] >= waveWidth) {
                    mMoveLen[i] = 0;
                    resetPoints(i);
                }
            }

            invalidate();
        }
    };

    /**
     * Gives the waves falling heights: with waveHeight 30, wave 0 gets 30, wave 1 gets 20 and wave
     * 2 gets 10. The first onMeasure pass overwrites these with 1.0, so only a call made after
     * measuring lasts.
     */
    public void setCrest(float waveHeight) {
        for (int i = 0; i < number; i++) {
            float wave = (number - i) * waveHeight / number;
            waveHeights[i] = wave;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the largest height seen so far; points are built only once, on the first pass.
        if (measuredHeight == 0 || measuredHeight <= getMeasuredHeight()) {
            measuredHeight = getMeasuredHeight();
        }
            if (!isMeasure) {
                isMeasure = true;
                //中间线.此View的正中间.
                mLevelLine = getMeasuredHeight() / 2;
                waveWidth = getMeasuredWidth() * 3 / 5;
                for (int i = 0; i < wavePoints.size(); i++) {
                    waveHeights[i] = 1.0F;
                    List<Point> points = wavePoints.get(i);
                    // Whole waves across the width, rounded. A width of 1000 gives a waveWidth of
                    // 600 and 1000/600 ≈ 1.67, so n = 2 and 4*2+5 = 13 points are built.
                    int n = Math.round(getMeasuredWidth() / waveWidth);
                    for (int j = 0; j < 4 * n + 5; j++) {
                        points.add(new Point(0, 0));
                    }
                    resetPoints(i);
                }
            }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < wavePaths.length; i++) {
            wavePaths[i].reset();
            int j = 0;
            wavePaths[i].moveTo(wavePoints.get(i).get(j).getX(), wavePoints.get(i).get(j).getY());
            // Consumes points in pairs, with j+1 as the control point and j+2 as the end point;
            // 4n+5 is odd, so the path ends on the last point.
            for (; j < wavePoints.get(i).size() - 2; j += 2) {
                wavePaths[i].quadTo(wavePoints.get(i).get(j + 1).getX(), wavePoints.get(i).get(j + 1).getY(), wavePoints.get(i).get(j + 2).getX(),
                        wavePoints.get(i).get(j + 2).getY());
            }
            canvas.drawPath(wavePaths[i], wavePaints[i]);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops queued tick messages so no invalidate is handled after detach.
        updateHandler.removeCallbacksAndMessages(null);
    }
}
