/*
 * Draws a moving scan line on a transparent surface kept above other views. config must run first
 * to set the context, start point and end Y; startAnimation then begins a handler task that
 * re-posts itself every 100 ms and each tick either advances the line or, when running is off,
 * resets it once to the start. Surface callbacks stop the task when the surface goes away and
 * restart it when it returns.
 */
package com.galdarix.uhome.uplus.binding.presentation.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.phone.R;

public class ScannerSurfaceView extends SurfaceView implements SurfaceHolder.Callback,Runnable {

	private static final String TAG = "ScannerSurfaceView";

	private Context mContext;
	
	private Canvas mCanvas;

	private boolean mIsRunning = true;
	
	private SurfaceHolder mSurfaceHolder;
	
	private Thread mAnimationThread;
	
	private boolean isStarted = false;

	private final Handler handler = new Handler();
	
    /**
     * Re-posts itself before drawing, so the next tick is scheduled 100 ms from the start of this
     * one, on the thread that created the view.
     */
    private final Runnable taskTime = new Runnable() {
    	
    	@Override
		public void run() {          
    		handler.postDelayed(this, 100);
    		if (mIsRunning) {
                scanAnimation.getNextPostion();
                draw();
			}else{
				// pause is set by reset and cleared by getNextPostion, so a stopped line is reset
				// and redrawn once, then left alone.
				if (!scanAnimation.pause) {
					scanAnimation.reset();
					draw();
				} 
			}
        }
    };
	
	private ScanAnimation scanAnimation;
	
	public ScannerSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void config(Context context, float x, float y, float width){
		// Set before creating ScanAnimation, whose bitmap field reads mContext while it is built.
		this.mContext = context;
		scanAnimation = new ScanAnimation(x, y, width);
		
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		setZOrderOnTop(true);
	}
	
	public boolean getAnimationStatus(){
		return mIsRunning;
	}
	
	public void setAnimationStatus(boolean isRunning){
		mIsRunning = isRunning;
	}
	
	public void startAnimation(){
		// The flag stops a second call from starting a second chain of ticks; uptime 0 is already
		// past, so the task runs as soon as the queue reaches it.
		if (!isStarted) {
			isStarted = true;
			handler.postAtTime(taskTime, 0);
		}
	}
	
	@Override
	public void run() {
		while (true) {
			if (mIsRunning) {
				scanAnimation.getNextPostion();
				draw();
			}else{
				if (!scanAnimation.pause) {
					scanAnimation.reset();
					draw();
				} 
			}
		}
		
	}
	
	private void draw() {
		// lockCanvas gives null when the surface is not ready, in which case the frame is only
		// logged.
		mCanvas = mSurfaceHolder.lockCanvas();
        if (mCanvas != null) {
			// 清除屏幕
        	mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        	scanAnimation.draw(mCanvas);
        	mSurfaceHolder.unlockCanvasAndPost(mCanvas);
            try {
				Thread.sleep(20);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			Log.logger().debug(TAG, "on drawing but canvas is null and the running status is " + mIsRunning);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (isStarted) {
			// Removing first keeps a single chain of ticks when the surface is recreated.
			handler.removeCallbacks(taskTime);
			handler.post(taskTime);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		handler.removeCallbacks(taskTime);
	}
	
	class ScanAnimation {
		private boolean moveDown = true;
		private Paint paint;
		/** 是否暂停扫描 */
		private boolean pause;
		/** 扫描线的当前坐标 */
		private float x, y;
		/** 扫描线的终点位置Y */
		private float distance;
		/** 扫描线初始位置Y */
		private float fromY;

		private Bitmap scannerBitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.device_scanner_line);

		public ScanAnimation(float x, float y, float distance) {
			this.x = x;
			this.y = y;
			this.distance = distance;
			fromY = y;
			paint = new Paint();
		}

		public void draw(Canvas canvas) {
			canvas.drawBitmap(scannerBitmap, x, y, paint);
		}

		/**
		 * Example with start 100 and end 150: y becomes 120, 140, then 160 clamped to 150 and the
		 * direction flips; the next call jumps back to 100.
		 */
		public void getNextPostion() {
			pause = false;
			if (moveDown) {
				y += 20;
				if (y >= distance) {
					y = distance;
					moveDown = false;
				}
			} else {
				y = fromY;// 回到最初的位置
				moveDown = true;
			}
		}

		/** 重置扫描线 */
		public void reset() {
			pause = true;
			moveDown = true;
			y = fromY;// 回到最初的位置
		}
	}
}
