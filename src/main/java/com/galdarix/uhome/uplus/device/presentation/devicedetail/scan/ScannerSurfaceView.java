/*
 * Draws an animated scan line on a transparent surface placed above the window. A bitmap steps
 * down 20 pixels per tick from its start row until it reaches a bottom bound, then jumps back to
 * the start. A self-reposting Runnable on this view's Handler drives the ticks: startAnimation
 * begins the chain once, the surface callbacks stop and resume it, and setAnimationStatus switches
 * between moving and holding at the start row. config must be called before the surface is
 * created, because it builds the animation and registers the callbacks.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.presentation.R;

public class ScannerSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private static final String TAG = "ScannerSurfaceView";

    /**
     * Created with no looper argument, so it posts to the thread that constructs the view, and
     * every tick's draw() runs on that thread.
     */
    private final Handler handler = new Handler();
    private Context mContext;
    private SurfaceHolder mSurfaceHolder;
    /**
     * True moves the line each tick. False resets it once to the start row and then leaves it
     * still.
     */
    private boolean mIsRunning = true;
    private Thread mAnimationThread;
    private Canvas mCanvas;

    private ScanAnimation scanAnimation;

    private final Runnable taskTime = new Runnable() {
        public void run() {
            // The task reposts itself every 100 ms before doing anything else. Once started, the
            // chain runs until the surface is destroyed, and draw() adds a 20 ms sleep on this
            // handler's thread.
            handler.postDelayed(this, 100);
            if (mIsRunning) {
                scanAnimation.getNextPostion();
                draw();
            } else if (!scanAnimation.pause) {
                // The pause flag set by reset() means this branch draws only on the first stopped
                // tick, not the same frame every 100 ms.
                scanAnimation.reset();
                draw();
            }
        }
    };

    public ScannerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void config(Context context, float fromX, float fromY, float distance) {
        // mContext must be assigned before ScanAnimation is built, because its scannerBitmap field
        // initializer reads resources through mContext.
        mContext = context;
        scanAnimation = new ScanAnimation(fromX, fromY, distance);
        mSurfaceHolder = getHolder(); // 用于取得繪圖表面
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT); // 将画布的像素格式设为透明
        setZOrderOnTop(true); // 设置在窗口顶端
    }

    public boolean getAnimationStatus() {
        return mIsRunning;
    }

    public void setAnimationStatus(boolean status) {
        mIsRunning = status;
    }

    private boolean isStarted = false;

    public void startAnimation() {
        if (!isStarted) {
            isStarted = true;
            // An uptime of 0 is already past, so the first tick runs as soon as the looper reaches
            // it. isStarted keeps a second call from starting a parallel chain.
            handler.postAtTime(taskTime, 0);
        }
    }

    // 繪成图形
    @Override
    public void run() {

        // Repeats the same advance-or-reset step as taskTime, but in a loop with no exit
        // condition, paced only by the 20 ms sleep in draw().
        while (true) {
            if (mIsRunning) {
                scanAnimation.getNextPostion();
                draw();
            } else if (!scanAnimation.pause) {
                scanAnimation.reset();
                draw();
            }
        }
    }

    private void draw() {
        // lockCanvas returns null while the surface is not valid, so a tick that arrives then is
        // only logged.
        mCanvas = mSurfaceHolder.lockCanvas();
        if (mCanvas != null) {
            // CLEAR wipes to fully transparent pixels, matching the TRANSPARENT format set in
            // config, so only the line bitmap shows over the view beneath.
            mCanvas.drawColor(0x0, PorterDuff.Mode.CLEAR); // 清空画布
            scanAnimation.draw(mCanvas); // 傳遞畫布
            mSurfaceHolder.unlockCanvasAndPost(mCanvas); // 畫下
            try {
                Thread.sleep(20);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.logger().debug(TAG, "on drawing but canvas is null and the running status is " + mIsRunning);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (isStarted) {
            // Removing before posting keeps exactly one chain alive when the surface is recreated
            // after startAnimation. Before startAnimation nothing is posted.
            handler.removeCallbacks(taskTime);
            handler.post(taskTime);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        handler.removeCallbacks(taskTime);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    class ScanAnimation {
        private boolean moveDown = true;
        private float x;
        private float y;
        /**
         * An absolute bottom row compared against y, not a length added to fromY.
         */
        private float distance;
        private float fromY;
        private Bitmap scannerBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.device_scanner_line);
        private Paint paint;
        private boolean pause;

        public ScanAnimation(float x, float y, float distance) {
            super();
            this.x = x;
            this.y = y;
            this.distance = distance;
            this.fromY = y;
            paint = new Paint();
        }

        public void draw(Canvas canvas) {
            canvas.drawBitmap(scannerBitmap, x, y, paint);
        }

        public void getNextPostion() {
            pause = false;
            if (moveDown) {
                // With fromY 0 and distance 50, y goes to 20, then 40; 60 is then clamped to 50
                // and the direction flips, and the next tick returns y to 0.
                y = y + 20;
                if (y >= distance) {
                    y = distance;
                    moveDown = false;
                }
            } else {
                y = fromY;
                moveDown = true;
            }
        }

        public void reset() {
            pause = true;
            moveDown = true;
            y = fromY;
        }
    }
}
