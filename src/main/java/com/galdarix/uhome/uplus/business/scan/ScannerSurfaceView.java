/*
 * Draws a scanner-line bitmap on a transparent surface kept above other windows, sliding it down
 * in 20-pixel steps and then jumping it back to its start. config must run first, since it builds
 * the animation and registers the surface callbacks. startAnimation then starts a main-thread task
 * that moves or resets the line and redraws it every 100 ms. Destroying the surface stops that
 * task, and recreating it restarts the task if the animation was started.
 */
package com.galdarix.uhome.uplus.business.scan;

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

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;

public class ScannerSurfaceView extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {
	private static final String TAG = "ScannerSurfaceView";
	private Context mContext;
	private SurfaceHolder mSurfaceHolder;
	private Canvas mCanvas;
	private Thread mAnimationThread;
	private boolean mIsRunning = true;
	private ScanAnimation scanAnimation;
	private boolean isStarted = false;
	private final Handler handler = new Handler();
	private final Runnable taskTime = new Runnable() {
		public void run() {
			// Reposts itself before drawing, so once started it ticks every 100 ms until the
			// surface is destroyed.
			handler.postDelayed(this, 100);
			if (mIsRunning) {
				scanAnimation.getNextPostion();
				draw();
			}

			else {
				if (!scanAnimation.pause) {
					scanAnimation.reset();
					draw();
				}
			}
		}
	};

	public ScannerSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void config(Context context, float fromX, float fromY, float distance) {
		this.mContext = context;
		// ScanAnimation's constructor reads mContext for the bitmap resource, so the context must
		// be stored first.
		this.scanAnimation = new ScanAnimation(fromX, fromY, distance);
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		setZOrderOnTop(true);
	}

	public void setAnimationStatus(boolean running) {
		this.mIsRunning = running;
	}

	public boolean getAnimationStatus() {
		return mIsRunning;
	}

	public void startAnimation() {
		if (!isStarted) {
			isStarted = true;
			// An uptime of 0 is already past, so the first tick runs as soon as the handler is
			// free.
			handler.postAtTime(taskTime, 0);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (isStarted) {
			// Removing before posting keeps a single copy of the self-reposting task queued.
			handler.removeCallbacks(taskTime);
			handler.post(taskTime);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		handler.removeCallbacks(taskTime);
	}

	@Override
	public void run() {
		while (true) {
			if (mIsRunning) {
				scanAnimation.getNextPostion();
				draw();
			}

			else {
				if (!scanAnimation.pause) {
					scanAnimation.reset();
					draw();
				}
			}
		}
	}

	private void draw() {
		mCanvas = mSurfaceHolder.lockCanvas();
		if (mCanvas != null) {
			mCanvas.drawColor(Color.TRANSPARENT,
					PorterDuff.Mode.CLEAR);
			scanAnimation.draw(mCanvas);
			mSurfaceHolder.unlockCanvasAndPost(mCanvas);
			try {
				// Each redraw blocks the calling thread, which for taskTime is the handler's
				// thread, for 20 ms after posting the frame.
				Thread.sleep(20);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A null canvas means the surface is not available, so the frame is skipped.
			Log.d(TAG, "on drawing but canvas is null and the running status is " + mIsRunning);
		}
	}

	class ScanAnimation {
		private float x;
		private float y;
		private float distance;
		private float fromY;
		private Bitmap scannerBitmap;
		private Paint paint;
		private boolean moveDown = true;
		/**
		 * Set by reset and cleared by getNextPostion, so a stopped animation resets and redraws
		 * only on the first tick after stopping.
		 */
		private boolean pause;

		public ScanAnimation(float fromX, float fromY, float distance) {
			this.scannerBitmap = BitmapFactory.decodeResource(
					mContext.getResources(),
					R.drawable.device_scanner_line);
			this.x = fromX;
			this.y = fromY;
			this.distance = distance;
			this.fromY = fromY;
			paint = new Paint();
		}

		public void draw(Canvas canvas) {
			canvas.drawBitmap(scannerBitmap, x, y, paint);
		}

		/**
		 * With fromY 0 and distance 50, y goes 20, 40, then 60 clamped to 50, and the next call
		 * jumps back to 0.
		 */
		public void getNextPostion() {
			pause = false;
			if (moveDown) {
				y += (float) 20;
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
