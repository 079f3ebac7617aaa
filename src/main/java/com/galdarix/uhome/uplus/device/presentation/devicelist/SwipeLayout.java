/*
 * Horizontal swipe-to-reveal row: the first child is the content and the second is an action panel
 * laid out to its right, and a ViewDragHelper moves both together as one strip. Touches are
 * intercepted and fed to the helper. Its callback tracks the content's left edge in draggedX. On
 * release it picks open or closed from fling speed or drag distance, then animates the content to
 * -dragDistance or 0, one step per frame through computeScroll. Opening also sends an analytics
 * event keyed by the identifier stored in the view's tag.
 */
package com.galdarix.uhome.uplus.device.presentation.devicelist;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public class SwipeLayout extends LinearLayout {

    private static final String TAG = "SwipeLayout";
    private static final String CODE_DEV_LEFT_SLID = "1004180002";
    public static final String CODE_DEV_UNBIND = "1004180003";

    /**
     * Fling speed in pixels per second past which the release direction alone decides the state: a
     * faster leftward fling opens and a faster rightward fling closes.
     */
    private static final double AUTO_OPEN_SPEED_LIMIT = 800.0;

    private View actionView;
    private View contentView;

    /**
     * Width of the action panel, taken from measurement; it is also the distance the content moves
     * left when open.
     */
    private int dragDistance;
    /**
     * Current left offset of the content view: 0 when closed, negative when dragged left.
     */
    private int draggedX;

    private ViewDragHelper viewDragHelper;
    /**
     * Result of the last release decision; true means the action panel was left showing.
     */
    private boolean settleToOpen = false;

    private Context mContext;
    public SwipeLayout(Context context)
    {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attributeSet)
    {
        this(context, attributeSet, -1);
    }

    public SwipeLayout(Context context, AttributeSet attributeSet, int defStyleAttr)
    {
        super(context, attributeSet, defStyleAttr);
        mContext = context;
        // The callback is an inner class, so it reads and writes this layout's fields directly.
        viewDragHelper = ViewDragHelper.create(this, new DragHelperCallback());
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Needs at least two children, the content first and the action panel second; with fewer,
        // actionView is null and the next call throws.
        contentView = getChildAt(0);
        actionView = getChildAt(1);
        // 为了不让actionView 影响contentView的展示，初始值为gone
        actionView.setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after each measure so the open offset follows the panel's current width.
        dragDistance = actionView.getMeasuredWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        Log.logger().debug("kk", "swiplayout onInterceptTouchEvent event=" + getActionName(ev.getAction()));
        // Lets the drag helper claim the gesture once it detects a drag on a capturable child;
        // otherwise normal LinearLayout interception applies.
        return viewDragHelper.shouldInterceptTouchEvent(ev) ? true : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        Log.logger().debug("kk", "swiplayout dispatchTouchEvent event=" + getActionName(ev.getAction()));
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        Log.logger().debug("kk", "swiplayout onTouchEvent event=" + getActionName(event.getAction()));
        viewDragHelper.processTouchEvent(event);
        // Always consumes the event, so this view keeps receiving the rest of the gesture after
        // DOWN.
        return true;
    }

    @Override
    public void computeScroll()
    {
        super.computeScroll();
        // continueSettling advances an animation started by smoothSlideViewTo by one step and
        // returns true while it is still moving, so frames keep being posted until it settles.
        if(viewDragHelper.continueSettling(true))
        {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 侧滑恢复成默认界面
     */
    public void smoothBack(){
        // Animates the content back to x = 0, and the action panel follows through
        // onViewPositionChanged; settleToOpen is not changed here.
        viewDragHelper.smoothSlideViewTo(contentView,0,0);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * 侧滑栏是否划出
     */
    public boolean isSettleToOpen()
    {
        return settleToOpen;
    }

    /**
     * 设置侧滑栏是否划出
     */
    public void setSettleToOpen(boolean openDefault)
    {
        this.settleToOpen = openDefault;
    }

    private String getActionName(int action)
    {
        // Actions other than down, move and up give an empty name. This includes cancel and
        // pointer actions whose index bits are set.
        String name = "";
        switch(action)
        {
            case MotionEvent.ACTION_DOWN:
                name = "ACTION.DOWN";
                break;
            case MotionEvent.ACTION_MOVE:
                name = "ACTION.MOVE";
                break;
            case MotionEvent.ACTION_UP:
                name = "ACTION.UP";
                break;
        }

        return name;
    }

    private class DragHelperCallback extends ViewDragHelper.Callback
    {

        private static final int INTERCEPT_DISTANCE = 20;

        @Override
        public boolean tryCaptureView(View child, int pointerId)
        {
            // Either child can start a drag, so a swipe on the action panel moves the strip too.
            return child == contentView || child == actionView;
        }

        @Override
        public void onViewPositionChanged(View child, int left, int top, int dx, int dy)
        {
            // When the action panel is dragged, the content has not moved yet, so its new left is
            // its old left plus dx.
            draggedX = child == contentView ? left : contentView.getLeft() + dx;

            if(child == contentView)
            {
                // Moves the other view by the same dx so both stay side by side.
                actionView.offsetLeftAndRight(dx);
            }
            else
            {
                contentView.offsetLeftAndRight(dx);
            }
            if(actionView.getVisibility() == View.GONE)
            {
                // The panel starts GONE and is shown on the first movement, so it appears as the
                // content slides away.
                actionView.setVisibility(View.VISIBLE);
            }
            invalidate();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx)
        {
            // No clamping: while the finger is down the strip may be dragged any distance either
            // way, and only the release snaps it to 0 or -dragDistance.
            return left;
        }

        @Override
        public int getViewHorizontalDragRange(View child)
        {
            // ViewDragHelper treats a child as horizontally draggable only when this is above
            // zero; the value is not used as a limit here.
            return INTERCEPT_DISTANCE;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel)
        {
            super.onViewReleased(releasedChild, xvel, yvel);

            // Example with a 200 px panel: a release at xvel -1000 opens whatever the offset. At
            // slow speed, draggedX -120 is at or past -100 and opens, while -80 closes.
            // dragDistance / 2 is integer division.
            if(xvel > AUTO_OPEN_SPEED_LIMIT)
            {
                settleToOpen = false;
            }
            else if(xvel < -AUTO_OPEN_SPEED_LIMIT)
            {
                settleToOpen = true;
            }
            else if(draggedX <= -dragDistance / 2)
            {
                settleToOpen = true;
            }
            else if(draggedX > -dragDistance / 2)
            {
                settleToOpen = false;
            }

            if(settleToOpen)
            {
                analyticsLeftSlide();
            }

            // Open means the content sits exactly one panel width to the left, for example -200
            // for a 200 px panel.
            int settleX = settleToOpen ? -dragDistance : 0;

            viewDragHelper.smoothSlideViewTo(contentView,settleX,0);
            // Starts the settle animation, which computeScroll then carries on.
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }
    }

    /**
     * 统计侧滑事件
     */
    private void analyticsLeftSlide(){
        try {
            // The tag is expected to hold a device identifier string; any other type throws
            // ClassCastException, which is caught below.
            String identify = (String) this.getTag();
            if(!TextUtils.isEmpty(identify)){
                Log.logger().debug(TAG,"jalen identify="+identify);
                // blockingSingle waits on the calling thread until the cached device lookup emits
                // one result.
                DeviceInfo deviceInfo = DeviceInjection.provideGetCachedDeviceInfo().executeUseCase(identify).blockingSingle();
                String devNo = deviceInfo.getProduct().getBarcode();
                Map<String, String> map = new HashMap<>();
                map.put("actioncode", CODE_DEV_LEFT_SLID);
                map.put("devNo", devNo);
                Analytics.onEvent(getContext(), "t_user_click", map);
            }
        } catch (Exception e){
            // Any failure, such as a missing device or product, is only logged, so analytics never
            // breaks a swipe.
            Log.logger().debug(TAG,"e="+e);
        }
    }

}
