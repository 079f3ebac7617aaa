/*
 * A row whose first child is the visible content and whose second child is an action panel
 * revealed by swiping the content left. ViewDragHelper captures either child, and the callback
 * moves the other child by the same offset, so the two slide together. On release the row settles
 * fully open at minus the panel width, or closed at zero, and computeScroll drives that animation
 * frame by frame. settleToOpen records the last chosen end state for callers.
 */
package com.galdarix.uhome.uplus.phone.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galdarix.uhome.uplus.base.Log;

public class SwipeLayout extends LinearLayout {

    private static final String TAG = "SwipeLayout";

    /**
     * Horizontal release speed, in pixels per second as ViewDragHelper reports it, above which the
     * direction of the fling decides the end state whatever the position.
     */
    private static final double AUTO_OPEN_SPEED_LIMIT = 800.0;

    private ViewDragHelper viewDragHelper;
    private View contentView;
    private View actionView;
    /**
     * Width of the action panel, taken from the latest measure pass; an open row sits at
     * -dragDistance.
     */
    private int dragDistance;
    private boolean settleToOpen = false;
    /**
     * Left edge of the content view during a drag; it is compared with half the panel width on
     * release.
     */
    private int draggedX;
    private Context mContext;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        viewDragHelper = ViewDragHelper.create(this, new DragHelperCallback());

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs at least two children inflated from XML; with fewer, getChildAt(1) is null and
        // this line throws.
        contentView = getChildAt(0);
        actionView = getChildAt(1);
        // Hidden until the first drag moves it, so it takes no room in the linear layout at rest.
        actionView.setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super.onMeasure, because a GONE child is not laid out at full size; until the
        // first drag shows the panel, this can be 0.
        dragDistance = actionView.getMeasuredWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Logs each intercepted action name under the tag kk; getActionName gives an empty string
        // for actions other than down, move and up.
        Log.logger().debug("kk", "swiplayout onInterceptTouchEvent event="+getActionName(ev.getAction()));
        if (viewDragHelper.shouldInterceptTouchEvent(ev)) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.logger().debug("kk", "swiplayout dispatchTouchEvent event="+getActionName(ev.getAction()));

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.logger().debug("kk", "swiplayout onTouchEvent event="+getActionName(event.getAction()));

        viewDragHelper.processTouchEvent(event);
        // Always returns true so this layout keeps receiving the rest of the gesture after a down
        // event it handled.
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling advances the slide started by smoothSlideViewTo. Posting another frame
        // keeps it running until it reports it is done.
        if (viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        private static final int INTERCEPT_DISTANCE = 20;

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Either child can be grabbed; the position callback then moves the other one.
            return child == contentView || child == actionView;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // When the action panel is dragged, the content has not moved yet, so its new left is
            // its current left plus dx.
            draggedX = changedView == contentView ? left : contentView.getLeft() + dx;
            if (changedView == contentView) {
                actionView.offsetLeftAndRight(dx);
            } else {
                contentView.offsetLeftAndRight(dx);
            }
            if (actionView.getVisibility() == View.GONE) {
                actionView.setVisibility(VISIBLE);
            }
            invalidate();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // No clamping, so a drag can move the row right of zero or past the panel width; only
            // the release settle brings it back.
            return left;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets ViewDragHelper treat a horizontal move past touch slop as a
            // drag it should intercept. The value itself does not limit how far the row moves.
            return INTERCEPT_DISTANCE;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // Positive xvel is rightward. For example, with dragDistance 200 and a slow release at
            // draggedX -120, -120 <= -100 opens the row to -200. A release at -80 closes it to 0.
            if (xvel > AUTO_OPEN_SPEED_LIMIT) {
                settleToOpen = false;
            } else if (xvel < -AUTO_OPEN_SPEED_LIMIT) {
                settleToOpen = true;
            } else if (draggedX <= -dragDistance / 2) {
                settleToOpen = true;
            } else if (draggedX > -dragDistance / 2) {
                settleToOpen = false;
            }

            final int settleDestX = settleToOpen ? -dragDistance : 0;
            // Only the content view is slid; onViewPositionChanged moves the action panel along
            // with it each frame.
            viewDragHelper.smoothSlideViewTo(contentView, settleDestX, 0);
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }
    }

    /**
     * Animates the row closed but leaves settleToOpen as it was.
     */
    public void smoothBack(){
        final int settleDestX = 0;
        viewDragHelper.smoothSlideViewTo(contentView, settleDestX, 0);
        ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
    }

    public boolean isSettleToOpen() {
        return settleToOpen;
    }

    public void setSettleToOpen(boolean settleToOpen) {
        this.settleToOpen = settleToOpen;
    }

    private String getActionName(int action){
        String actionName = "";

        switch (action){
            case MotionEvent.ACTION_DOWN:
                actionName = "ACTION.DOWN";
                break;
            case MotionEvent.ACTION_MOVE:
                actionName = "ACTION.MOVE";
                break;
            case MotionEvent.ACTION_UP:
                actionName = "ACTION.UP";
                break;
        }
        return actionName;
    }
}
