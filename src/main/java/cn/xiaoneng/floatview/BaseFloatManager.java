/*
 * Manages one overlay window added through WindowManager. show() asks the subclass for the root
 * view once, gives it a drag listener and adds it at the default position; dismiss() removes it,
 * and each one then notifies the subclass. The touch listener moves the window by editing the
 * shared LayoutParams and calling updateViewLayout. On release, it either reports a click or runs
 * attract(), which animates the same params toward the edges. mShowing guards each add and remove,
 * so a repeated show or dismiss does nothing.
 */
package cn.xiaoneng.floatview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.xiaoneng.utils.XNLOG;

/**
 * A small window floating over other apps while a call runs in the background. It starts at (defX, defY), given
 * as fractions of the screen, can be dragged, and after a drag is pulled to the nearest side (attractHor) and/or
 * to the nearest top or bottom edge (attractVer) within attractDuration ms. A touch shorter than clickDuration ms
 * that barely moves is a click. Subclasses inflate the root and fill it.
 */
public abstract class BaseFloatManager {

    /**
     * Measured in raw screen pixels: a release less than 10 px from the down point on both axes
     * counts as still.
     */
    private static final int TOUCH_SLOP = 10;

    /**
     * Bound to the main looper, so subclasses can post view work from any thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    private final Context mContext;
    private final WindowManager mWindowManager;
    private final int mClickDuration;
    private final int mAttractDuration;
    private final boolean mAttractHor;
    private final boolean mAttractVer;
    private final float mDefX;
    private final float mDefY;

    private ViewGroup mRoot;
    private WindowManager.LayoutParams mParams;
    private boolean mShowing;

    public BaseFloatManager(Context context) {
        // The defaults are a 200 ms click, a 300 ms pull, side pull only, and a start with x at
        // the full screen width and y 30% down.
        this(context, 200, 300, true, false, 1f, 0.3f);
    }

    public BaseFloatManager(Context context, int clickDuration, int attractDuration, boolean attractHor,
                            boolean attractVer, float defX, float defY) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mClickDuration = clickDuration;
        mAttractDuration = attractDuration;
        mAttractHor = attractHor;
        mAttractVer = attractVer;
        mDefX = defX;
        mDefY = defY;
    }

    public Context getContext() {
        return mContext;
    }

    public void show() {
        if (mShowing) {
            return;
        }
        // The root is created once and kept across dismiss and show, so the subclass's view
        // survives. If the subclass returns null, nothing is shown and the next show tries again.
        if (mRoot == null) {
            mRoot = onCreateRootView(mContext);
            if (mRoot == null) {
                return;
            }
            mRoot.setOnTouchListener(new DragListener());
        }
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // New params are built on each show, so the window reappears at the default position, not
        // where it was last dragged. Android O and later require TYPE_APPLICATION_OVERLAY for such
        // windows. FLAG_NOT_FOCUSABLE leaves key input to whatever is underneath.
        mParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        mParams.gravity = Gravity.TOP | Gravity.LEFT;
        // The fractions scale the screen size; on a 1080x1920 screen the defaults give x = 1080
        // and y = 576.
        mParams.x = (int) (dm.widthPixels * mDefX);
        mParams.y = (int) (dm.heightPixels * mDefY);
        try {
            mWindowManager.addView(mRoot, mParams);
        } catch (RuntimeException e) {
            // Without the overlay permission the window cannot be added; the call goes on without it.
            XNLOG.e("AVRInfo", "Float window not shown : " + e.toString());
            return;
        }
        // The flag is set only after addView succeeds, so a failed add leaves show callable again.
        mShowing = true;
        onShow(mRoot);
    }

    public void dismiss() {
        if (!mShowing) {
            return;
        }
        // The flag is cleared first so that a running pull animation stops touching the removed
        // window.
        mShowing = false;
        mWindowManager.removeView(mRoot);
        onDismiss(mRoot);
    }

    protected abstract ViewGroup onCreateRootView(Context context);

    protected abstract void onRootClick(View root);

    protected abstract void onShow(View root);

    protected abstract void onDismiss(View root);

    /** Pulls the window to the nearest allowed edges. */
    private void attract() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final int fromX = mParams.x;
        final int fromY = mParams.y;
        int w = mRoot.getWidth();
        int h = mRoot.getHeight();
        // The window's centre picks the side. With a 1080 px screen and a 200 px window, x = 300
        // has its centre at 400 < 540 and goes to 0, while x = 600 has its centre at 700 and goes
        // to 880.
        final int toX = !mAttractHor ? fromX : (fromX + w / 2 < dm.widthPixels / 2 ? 0 : dm.widthPixels - w);
        final int toY = !mAttractVer ? fromY : (fromY + h / 2 < dm.heightPixels / 2 ? 0 : dm.heightPixels - h);
        // A window already at its target gets no animation.
        if (toX == fromX && toY == fromY) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(mAttractDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // updateViewLayout on a window that has been removed would fail, so updates stop
                // once it is dismissed.
                if (!mShowing) {
                    return;
                }
                float f = (float) animation.getAnimatedValue();
                // The position is interpolated between start and target. For example, going from
                // 300 to 0 at f = 0.5 gives 150.
                mParams.x = (int) (fromX + (toX - fromX) * f);
                mParams.y = (int) (fromY + (toY - fromY) * f);
                mWindowManager.updateViewLayout(mRoot, mParams);
            }
        });
        animator.start();
    }

    private class DragListener implements View.OnTouchListener {
        private float mDownRawX;
        private float mDownRawY;
        private int mDownX;
        private int mDownY;
        private long mDownTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownRawX = event.getRawX();
                    mDownRawY = event.getRawY();
                    mDownX = mParams.x;
                    mDownY = mParams.y;
                    mDownTime = System.currentTimeMillis();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // The position is the down snapshot plus the total raw movement, not a sum of
                    // steps, so rounding never accumulates. Raw coordinates are used because the
                    // view moves under the finger.
                    mParams.x = mDownX + (int) (event.getRawX() - mDownRawX);
                    mParams.y = mDownY + (int) (event.getRawY() - mDownRawY);
                    mWindowManager.updateViewLayout(mRoot, mParams);
                    return true;
                case MotionEvent.ACTION_UP:
                    boolean still = Math.abs(event.getRawX() - mDownRawX) < TOUCH_SLOP
                            && Math.abs(event.getRawY() - mDownRawY) < TOUCH_SLOP;
                    // A click needs both stillness and speed. An 8 px release after 150 ms is a
                    // click; the same release after 250 ms is pulled to an edge instead.
                    if (still && System.currentTimeMillis() - mDownTime < mClickDuration) {
                        onRootClick(mRoot);
                    } else {
                        attract();
                    }
                    return true;
                default:
                    // Other actions, such as cancel, are not consumed and trigger no pull.
                    return false;
            }
        }
    }
}
