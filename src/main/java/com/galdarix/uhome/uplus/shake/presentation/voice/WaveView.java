/*
 * Draws three horizontally scrolling wave lines, each a chain of quadratic curves through its own
 * list of control points. The first measure pass fixes the centre line, the wavelength and the
 * point lists. After that a Timer ticks every 10 ms and posts a message to updateHandler, which
 * shifts each wave's points right at its own speed, rewrites their y values from waveHeights and
 * invalidates so onDraw rebuilds the paths. setCrest changes the amplitudes while the animation
 * runs; every window focus change restarts the animation, and detaching from the window stops it.
 */
package com.galdarix.uhome.uplus.shake.presentation.voice;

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
     * Pixels per tick for the first wave; wave i moves SPEED*(i+1), so 8, 16 and 24 pixels per 10
     * ms tick.
     */
    public static final float SPEED = 8.0F;

    private final int number=3;

    //波峰
    private float waveHeights[]=new float[number];
    //波线的位移距离
    private float mMoveLen[]=new float[number];
    //水平线y坐标
    private float mLevelLine;
    //波长
    private float waveWidth;
    //波线的xy坐标
    private Map<Integer,List<Point> > wavePoints = new HashMap<Integer,List<Point> >();

    private MyTimerTask mTask;
    private Timer timer;
    private boolean isMeasure;
    private int measuredHeight;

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
     * Built during construction with the no-argument constructor, so it handles messages on the
     * looper of the constructing thread, normally the UI thread; the point updates and invalidate
     * therefore run there and not on the Timer thread.
     */
    Handler updateHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            for (int i = 0; i < wavePoints.size(); i++) {
                mMoveLen[i] += SPEED*(i+1);

                List<Point> list = wavePoints.get(i);
                for (int j = 0; j < list.size(); j++) {

                    list.get(j).setX(list.get(j).getX()+SPEED*(i+1));

                    // Even points are curve end points on the level line; odd points are control
                    // points, below it for j%4==1 (y grows downward) and above it for j%4==3. Each
                    // group of four points therefore makes one wavelength: with level 100 and
                    // height 30 the control points sit at 130 and 70.
                    switch (j % 4) {
                        case 0:
                        case 2:
                            list.get(j).setY(mLevelLine);
                            break;
                        case 1:
                            list.get(j).setY(mLevelLine+waveHeights[i]);
                            break;
                        case 3:
                            list.get(j).setY(mLevelLine-waveHeights[i]);
                            break;
                    }

                }

                // After one full wavelength the shape matches its start shifted by four points, so
                // resetPoints can move x back while the curve keeps the same shape and the x
                // values stay bounded.
                if (mMoveLen[i]>=waveWidth){
                    mMoveLen[i]=0;
                    resetPoints(i);
                }

            }
            invalidate();

        }

    };

    /**
     * Lays the points a quarter wavelength apart, starting one wavelength left of the view. With
     * waveWidth 300, point 0 is at -300, point 4 at 0 and point 12 at 600, so the line still
     * covers the view while it shifts right by up to one wavelength.
     */
    private void resetPoints(int i) {
        List<Point> list = wavePoints.get(i);
        for (int j = 0; j < list.size(); j++) {
            list.get(j).setX(j*waveWidth/4-waveWidth);
        }
    }

    private void init() {
        for (int i = 0; i < number; i++) {
            List<Point> list = new ArrayList<>();
            wavePoints.put(i, list);
            wavePaths[i]=new Path();

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            if (i==0){
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(2);
            }else {
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(1);
            }

            wavePaints[i]=paint;

        }

    }

    private Paint wavePaints[] = new Paint[number];
    private Path wavePaths[] = new Path[number];

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        start();
    }

    public void start() {
        // Cancels any running timer first, so repeated calls keep only one timer.
        stop();
        mTask = new MyTimerTask(updateHandler);
        timer = new Timer();
        // Delay 0 and period 10 ms; the task only posts a message, so the point updates run on the
        // handler's thread.
        timer.schedule(mTask, 0, 10);
    }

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


    public void setCrest(float waveHeight) {

        for (int i = 0; i < number; i++) {
            // Waves further down the index get smaller crests: a height of 30 gives 30, 20 and 10
            // for waves 0, 1 and 2.
            float wave = (number-i)* waveHeight /number;
            waveHeights[i]=wave;
        }
    }

    /**
     * Keeps the largest height seen so far. Geometry and points are built once, on the first
     * pass, and never again because isMeasure is not reset.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (measuredHeight==0 || measuredHeight <= getMeasuredHeight()){
            measuredHeight = getMeasuredHeight();
        }
            if (!isMeasure){
                isMeasure=true;

                mLevelLine = getMeasuredHeight()/2;
                // Integer arithmetic happens before the float assignment, so a width of 500 gives
                // 1500/5 = 300.
                waveWidth=getMeasuredWidth()*3/5;
                for (int i = 0; i < wavePoints.size(); i++) {
                    waveHeights[i]=1;

                    List<Point> list= wavePoints.get(i);

                    // Rounded count of wavelengths across the view: 500/300 ≈ 1.67 rounds to 2, so
                    // each list gets 5+4*2 = 13 points, which is three wavelengths of curve.
                    int _number = Math.round(getMeasuredWidth()/ waveWidth);

                    for (int j = 0; j < 5+4*_number; j++) {
                        list.add(new Point(0,0));
                    }
                    resetPoints(i);

                }
            }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before measurement the point lists are empty, so reading point 0 would fail.
        if (!isMeasure) {
            return;
        }

        for (int i = 0; i < wavePaths.length; i++) {
            wavePaths[i].reset();

            int j=0;
            wavePaths[i].moveTo(wavePoints.get(i).get(j).getX(),wavePoints.get(i).get(j).getY());

            // Steps two points at a time, with point j+1 as the control point and j+2 as the end
            // point; 13 points give six curve segments ending at point 12.
            for (;j < wavePoints.get(i).size()-2; j+=2) {
                wavePaths[i].quadTo(wavePoints.get(i).get(j+1).getX(),wavePoints.get(i).get(j+1).getY(),
                        wavePoints.get(i).get(j+2).getX(),wavePoints.get(i).get(j+2).getY());
            }
            canvas.drawPath(wavePaths[i], wavePaints[i]);
        }
    }

    class Point{
        private float x,y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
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

    }

    class MyTimerTask extends TimerTask{

        Handler handler;

        public MyTimerTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {

            // Runs on the Timer thread and only enqueues an empty message, so all changes to the
            // points stay on the handler's thread.
            handler.sendMessage(handler.obtainMessage());

        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
        // Drops ticks that are already queued, so no update or invalidate runs after the view
        // leaves the window.
        updateHandler.removeCallbacksAndMessages(null);
    }
}
