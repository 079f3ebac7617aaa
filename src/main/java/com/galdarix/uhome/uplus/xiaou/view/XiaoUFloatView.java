/*
 * Shows a draggable floating icon inside a FrameLayout parent, positioned and moved only through
 * the top and left margins of its FrameLayout.LayoutParams. After being attached it restores a
 * saved position from storage, clamps it vertically and snaps it to the left or right column. A
 * drag moves the margins, and releasing animates the icon to a side edge and saves where it lands.
 * A second pair of animators can slide the icon half off the edge and back. Each margin change is
 * reported to the XiaoUListener as a delta so that companion views can follow, while
 * isUserDragging, isBubbleShowing and isMovingEdge decide which moves may start.
 */
package com.galdarix.uhome.uplus.xiaou.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.xiaou.FloatServiceUtil;
import com.galdarix.uhome.uplus.xiaou.R;
import com.galdarix.uhome.uplus.xiaou.listener.ClickListener;
import com.galdarix.uhome.uplus.xiaou.listener.XiaoUListener;
import com.galdarix.uhome.uplus.xiaou.util.DensityUtil;
import com.galdarix.uhome.uplus.xiaou.util.ViewClickObservable;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 小U模块UI
 */
public class XiaoUFloatView extends AppCompatImageView {
    /**
     * Set once a move passes the touch slop, and cleared on the next down or on release; while it
     * is set, clicks are ignored and suction animations refuse to start.
     */
    private boolean isUserDragging = false;
    private final Activity attachActivity;
    private int touchStartX;
    private int touchStartY;
    /**
     * Scaled platform touch slop in pixels; a move smaller than this on both axes still counts as
     * a tap.
     */
    private final int touchSlop;
    // 状态栏高度
    private int statusBarHeight;
    // 默认边距
    private int defHorizontalMarginPx;
    private int defBottomMarginPx;
    private static final int UI_DESIGN_SIZE = 56; // 设计稿的图标大小，dp为单位
    /**
     * UI_DESIGN_SIZE in pixels, used as the view's width and height and in position clamps
     * computed before the view has been measured.
     */
    private int uiDesignSize;
    private ClickListener clickListener;
    private XiaoUListener xiaoUListener;
    /**
     * Most recent snap-to-edge animation; replaced on each snap and cancelled in destroy.
     */
    private AnimatorSet moveEdgeAnimatorSet;
    private Disposable countDownTimer;
    /**
     * While true, drags move only vertically and neither suction animation starts.
     */
    private boolean isBubbleShowing;
    /**
     * Storage keys for the last saved top and left margins in pixels, written by
     * saveLastLeavePosition and read back when positioning.
     */
    public static final String TOP_MARGIN = "main_business_xiaou_top";
    public static final String LEFT_MARGIN = "main_business_xiaou_left";

    public static final int DEFAULT_HORIZONTAL_MARGIN = 12; // 距离左右两边的间距，dp为单位
    public static final int DEFAULT_BOTTOM_MARGIN = 100; // 距离根布局的底部，dp为单位

    public XiaoUFloatView(Context context) {
        super(context);
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        this.attachActivity = (Activity) context;
        this.defHorizontalMarginPx = DensityUtil.dp2px(DEFAULT_HORIZONTAL_MARGIN);
        this.defBottomMarginPx = DensityUtil.dp2px(DEFAULT_BOTTOM_MARGIN);
        this.statusBarHeight = DensityUtil.getStatusBarHeight(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();
        this.setElevation(DensityUtil.dp2px(6));
        // The click subscription is set up before the size and position, and it lives with the
        // view.
        registerListener();
        this.uiDesignSize = DensityUtil.dp2px(UI_DESIGN_SIZE);
        this.setLayoutParams(new FrameLayout.LayoutParams(uiDesignSize, uiDesignSize));
        // Positioning is deferred because the parent and its size are not known during
        // construction.
        waitForUpdatePositionAndUI();
    }

    private void waitForUpdatePositionAndUI() {
        // Posting lets this run once the view is attached and has a parent to measure. If there is
        // still no parent, the icon gets no drawables and onXiaoUAdded never fires.
        this.post(() -> {
            final View parent = (View) XiaoUFloatView.this.getParent();
            if (parent == null) {
                Log.logger().warn("XiaoUFloatView onGlobalLayout parent is null return");
                return;
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) XiaoUFloatView.this.getLayoutParams();
            final int parentWidth = parent.getWidth();
            final int parentHeight = parent.getHeight();
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // Without a saved value the icon defaults near the bottom. For example, with
            // parentHeight 2000 and defBottomMarginPx 300, topValue is 1700, which calcTopMargin
            // then lowers to 2000-300-168=1532 for a 168px icon.
            int topValue = UpStorageInjection.INSTANCE.getStorage().getIntValue(TOP_MARGIN, parentHeight - defBottomMarginPx);
            params.topMargin = calcTopMargin(uiDesignSize, topValue, parentHeight);
            // The default left value lies in the right half, so a first launch places the icon in
            // the right column.
            int leftValue = UpStorageInjection.INSTANCE.getStorage().getIntValue(LEFT_MARGIN, parentWidth - defHorizontalMarginPx);
            params.leftMargin = calcLeftMargin(uiDesignSize, parentWidth, leftValue);
            XiaoUFloatView.this.setLayoutParams(params);
            this.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.main_xiaou_bg, null));
            this.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.main_xiaou, null));
            if (xiaoUListener != null) {
                xiaoUListener.onXiaoUAdded();
            }
        });
    }

    /**
     * The stored left value only chooses a side; the result is always one of two columns. For
     * example, with width 1080, margin 36 and size 168, a leftValue of 700 (over 540) gives
     * 1080-36-168=876, while 540 or less gives 36.
     */
    private int calcLeftMargin(int uiDesignSize, int parentWidth, int leftValue) {
        int resultLeft;
        if (leftValue > parentWidth / 2) {
            // 当前图标在父View的右侧
            resultLeft = parentWidth - defHorizontalMarginPx - uiDesignSize;
        } else {
            // 当前View在父View的左侧
            resultLeft = defHorizontalMarginPx;
        }
        return resultLeft;
    }

    private int calcTopMargin(int uiDesignSize, int topValue, int parentHeight) {
        // The status-bar floor applies only with the immersion bar open; the bottom clamp that
        // follows always applies and wins if both conflict.
        if (FloatServiceUtil.isImmersionBarOpen(attachActivity) && topValue < statusBarHeight) {
            // 如果topMargin小于状态栏高度，设置为状态栏高度
            topValue = statusBarHeight;
        }
        // 如果topMargin超出底部可用范围，设置为默认底边距离
        if (topValue > parentHeight - defBottomMarginPx - uiDesignSize) {
            topValue = parentHeight - defBottomMarginPx - uiDesignSize;
        }
        return topValue;
    }


    @SuppressLint({"CheckResult"})
    private void registerListener() {
        // throttleFirst passes the first click in each one-second window and drops the rest.
        ViewClickObservable.create(this)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // A click that ends a drag is ignored, and both listeners may be notified for
                    // the same click.
                    if (!isUserDragging) {
                        if (clickListener != null) {
                            Log.logger().info("XiaoUFloatView intelligent is click");
                            clickListener.onIntelligentClick();
                        }
                        if (xiaoUListener != null) {
                            xiaoUListener.onXiaoUClick();
                        }
                    }
                });
    }

    /**
     * 通过控制小U图标来改变气泡位置
     */
    public void changePositionWithBubble(int changeX, int changeY) {
        // Shifts the margins by the given deltas with no clamping, no listener notification and no
        // save.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
        params.topMargin += changeY;
        params.leftMargin += changeX;
        this.setLayoutParams(params);
    }

    /**
     * 刷新图标位置
     */
    public void updatePosition() {
        // Recomputes the position from storage exactly as the first layout does, then reports how
        // far the icon jumped so that followers can shift by the same amount.
        final View parent = (View) XiaoUFloatView.this.getParent();
        if (parent == null) {
            Log.logger().warn("XiaoUFloatView updatePosition parent is null return");
            return;
        }
        final int parentWidth = parent.getWidth();
        final int parentHeight = parent.getHeight();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) XiaoUFloatView.this.getLayoutParams();
        int oldTopMargin = params.topMargin;
        int oldLeftMargin = params.leftMargin;
        int topValue = UpStorageInjection.INSTANCE.getStorage().getIntValue(TOP_MARGIN, parentHeight - defBottomMarginPx);
        params.topMargin = calcTopMargin(uiDesignSize, topValue, parentHeight);
        int leftValue = UpStorageInjection.INSTANCE.getStorage().getIntValue(LEFT_MARGIN, parentWidth - defHorizontalMarginPx);
        params.leftMargin = calcLeftMargin(uiDesignSize, parentWidth, leftValue);
        XiaoUFloatView.this.setLayoutParams(params);
        int xUpdateDistance = params.leftMargin - oldLeftMargin;
        int yUpdateDistance = params.topMargin - oldTopMargin;
        if (xiaoUListener != null) {
            xiaoUListener.onXiaoUPositionRefresh(xUpdateDistance, yUpdateDistance);
        }
    }

    /**
     * 更新用户是否在拖拽图标
     *
     * @param isUserDragging 用户是否正在拖拽
     */
    public void updateUserDragState(boolean isUserDragging) {
        this.isUserDragging = isUserDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // These coordinates are relative to the view itself, not to the parent.
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        Log.logger().debug("XiaoUFloatView onTouchEvent x = {}, y = {}", x, y);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts as a possible tap, and its start point is recorded
                // inside the view.
                isUserDragging = false;
                touchStartX = (int) event.getX();
                touchStartY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // touchStart is never updated during a move, because the view moves with the
                // finger. For example, after a down at x=50, a finger 30px to the right reads
                // x=80; the margin grows by 30, and the next event reads about 50 again, so each
                // move adds only the latest step.
                int xChange = isBubbleShowing ? 0 : x - touchStartX;
                int yChange = y - touchStartY;
                // 只有发生了位移才设置为true，避免点击也判定为isUserDragging导致拦截点击事件
                if (Math.abs(xChange) >= touchSlop || Math.abs(yChange) >= touchSlop) {
                    Log.logger().debug("XiaoUFloatView ACTION_MOVE user dragging");
                    // 如果用户正在拖拽，取消对小U图标的吸附效果
                    cancelAllSuctionEdgeAnimator();
                    alreadySuctionEdge = false;
                    isUserDragging = true;
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
                    // Margins are changed without clamping while dragging; the bounds are enforced
                    // on release by moveToScreenEdge.
                    params.topMargin += yChange;
                    params.leftMargin += xChange;
                    this.setLayoutParams(params);
                    if (xiaoUListener != null) {
                        xiaoUListener.onXiaoUPositionChange(xChange, yChange);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Returning true after a drag keeps super from turning the release into a click.
                if (isUserDragging) {
                    Log.logger().debug("XiaoUFloatView ACTION_UP user dragging return");
                    moveToScreenEdge(true);
                    isUserDragging = false;
                    return true;
                }
        }
        // Non-drag events reach the default handling, which is where taps become clicks.
        return super.onTouchEvent(event);
    }

    /**
     * 吸附到屏幕边缘
     *
     * @param isFromXiaoUDragRelease 是否是小U拖拽结束时被动吸附
     */
    public void moveToScreenEdge(boolean isFromXiaoUDragRelease) {
        View parent = (View) XiaoUFloatView.this.getParent();
        final int parentWidth = parent.getWidth();
        final int parentHeight = parent.getHeight();
        final int uiWidth = this.getWidth();
        final int uiHeight = this.getHeight();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
        // The side is chosen by the icon's center. With parentWidth 1080, a real width of 168 and
        // leftMargin 400, the center is 484, which is under 540, so the icon goes to the left
        // margin.
        int uiCenterX = params.leftMargin + uiWidth / 2;
        int parentCenterX = parentWidth / 2;
        int margin = defHorizontalMarginPx;
        int endXMargin = parentWidth - margin - uiWidth;
        // Unlike calcTopMargin, this uses the measured height rather than uiDesignSize.
        int maxTopMargin = parentHeight - defBottomMarginPx - uiHeight;
        int endXVal = uiCenterX >= parentCenterX ? endXMargin : margin;
        // 处理沉浸式状态栏的坐标数据
        int endYVal = params.topMargin;
        if (FloatServiceUtil.isImmersionBarOpen(attachActivity) && endYVal < statusBarHeight) {
            endYVal = statusBarHeight;
        }
        if (endYVal > maxTopMargin) {
            endYVal = maxTopMargin;
        }
        execMoveEdgeAnimation(params, endXVal, endYVal, isFromXiaoUDragRelease);
    }

    private void execMoveEdgeAnimation(FrameLayout.LayoutParams params, int endXVal, int endYVal, boolean isFromXiaoUDragRelease) {
        int startLeftVal = params.leftMargin;
        int startTopVal = params.topMargin;
        // Even when nothing moves, listeners still get a zero delta and an end event, and a drag
        // release is saved, so callers always see the same sequence.
        if (endXVal == startLeftVal && endYVal == startTopVal) {
            Log.logger().debug("execMoveEdgeAnimation position not change return");
            // 位置未变化时也要通知一次
            notifyMoveToScreenEdge(0, 0);
            notifyMoveToScreenEdgeEnd(isFromXiaoUDragRelease);
            if (isFromXiaoUDragRelease) {
                saveLastLeavePosition();
            }
            return;
        }
        // Each animator handles one axis and shares params with the other, so each writes only its
        // own margin.
        ValueAnimator animLeft = ValueAnimator.ofInt(startLeftVal, endXVal);
        animLeft.addUpdateListener(animation -> {
            try {
                int animatorValue = (int) animation.getAnimatedValue();
                // 通知小U吸附到屏幕边缘增量
                notifyMoveToScreenEdge(animatorValue - params.leftMargin, 0);
                params.leftMargin = animatorValue;
                XiaoUFloatView.this.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        ValueAnimator animTop = ValueAnimator.ofInt(startTopVal, endYVal);
        animTop.addUpdateListener(animation -> {
            try {
                int animatorValue = (int) animation.getAnimatedValue();
                // 通知小U吸附到屏幕边缘增量
                notifyMoveToScreenEdge(0, animatorValue - params.topMargin);
                params.topMargin = animatorValue;
                XiaoUFloatView.this.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        moveEdgeAnimatorSet = new AnimatorSet();
        moveEdgeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // While this flag is set, execSuctionEdgeAnimation postpones itself instead of
                // fighting this animation.
                isMovingEdge = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // AnimatorSet also calls onAnimationEnd after a cancel, so a cancelled move still
                // saves and notifies. This path saves whether or not the move came from a drag
                // release.
                saveLastLeavePosition();
                notifyMoveToScreenEdgeEnd(isFromXiaoUDragRelease);
                isMovingEdge = false;
                // 移动期间有待执行的吸附动画，则在移动结束后执行
                if (isNeedExecSuctionEdge) {
                    execSuctionEdgeAnimation();
                }
            }
        });
        moveEdgeAnimatorSet.setInterpolator(new DecelerateInterpolator());
        moveEdgeAnimatorSet.setDuration(300);
        // Both axes run together over 300 ms with deceleration.
        moveEdgeAnimatorSet.play(animLeft).with(animTop);
        moveEdgeAnimatorSet.start();
    }

    private void notifyMoveToScreenEdge(int changeX, int changeY) {
        if (xiaoUListener != null) {
            xiaoUListener.onXiaoUMoveToScreenEdge(changeX, changeY);
        }
    }

    private void notifyMoveToScreenEdgeEnd(boolean isFromXiaoUDragRelease) {
        if (xiaoUListener != null) {
            xiaoUListener.onXiaoUMoveToScreenEdgeEnd(isFromXiaoUDragRelease);
        }
    }

    public void updateBubbleShowingState(boolean isBubbleShowing) {
        this.isBubbleShowing = isBubbleShowing;
    }

    public void saveLastLeavePosition() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
        // Positions are not saved while the activity requests landscape, so stored values come
        // only from other orientations.
        if (attachActivity != null && attachActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            Log.logger().debug("XiaoUFloatView saveLastParam is land space return");
            return;
        }
        Log.logger().debug("XiaoUFloatView saveLastParam left is {}, bottom is {}", params.leftMargin, params.topMargin);
        UpStorageInjection.INSTANCE.getStorage().putIntValue(LEFT_MARGIN, params.leftMargin);
        UpStorageInjection.INSTANCE.getStorage().putIntValue(TOP_MARGIN, params.topMargin);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setXiaoUListener(XiaoUListener xiaoUListener) {
        this.xiaoUListener = xiaoUListener;
    }

    /**
     * Cancels every animator this view owns and drops the references to them, along with any
     * suction countdown.
     */
    public void destroy() {
        if (moveEdgeAnimatorSet != null) {
            moveEdgeAnimatorSet.cancel();
            moveEdgeAnimatorSet = null;
        }
        if (suctionEdge != null) {
            suctionEdge.cancel();
            suctionEdge = null;
        }
        if (cancelSuctionEdge != null) {
            cancelSuctionEdge.cancel();
            cancelSuctionEdge = null;
        }
        cancelSuctionEdgeCountDown();
    }

    /**
     * 取消所有吸附动画
     */
    public void cancelAllSuctionEdgeAnimator() {
        // Only running animators are cancelled, and their references are kept so they can be
        // restarted.
        if (suctionEdge != null && suctionEdge.isRunning()) {
            suctionEdge.cancel();
        }
        cancelSuctionEdgeCountDown();
        if (cancelSuctionEdge != null && cancelSuctionEdge.isRunning()) {
            cancelSuctionEdge.cancel();
        }
    }

    private void cancelSuctionEdgeCountDown() {
        if (countDownTimer != null && !countDownTimer.isDisposed()) {
            countDownTimer.dispose();
        }
    }

    /**
     * Half-hide animation; it moves leftMargin so that half of the icon lies outside the parent.
     */
    private ValueAnimator suctionEdge; // 小U图标向屏幕两边边缘隐藏的动画
    private ValueAnimator cancelSuctionEdge; // 小U图标取消吸附屏幕两边的动画
    /**
     * Set when a half-hide starts and cleared only by a drag, so a cancel animation alone does not
     * clear it.
     */
    private boolean alreadySuctionEdge; // 是否已经隐藏到了边缘
    /**
     * True while moveEdgeAnimatorSet runs, from its start to its end.
     */
    private boolean isMovingEdge;
    /**
     * Marks a suction request that was postponed because a move to the edge was running.
     */
    private boolean isNeedExecSuctionEdge;

    private void execSuctionEdgeAnimation() {
        // Suction never starts during a drag or while the bubble is shown, and such a request is
        // dropped rather than postponed.
        if (isUserDragging || isBubbleShowing) {
            Log.logger().debug("execSuctionEdgeAnimation user is drag or bubble is show return");
            return;
        }
        if (isMovingEdge) {
            Log.logger().debug("execSuctionEdgeAnimation isMovingEdge return");
            isNeedExecSuctionEdge = true;
            return;
        }
        // 清除待执行吸附动画的标记
        isNeedExecSuctionEdge = false;
        View parent = (View) XiaoUFloatView.this.getParent();
        if (parent == null) {
            Log.logger().debug("XiaoUFloatView execSuctionEdgeAnimation parent is null return");
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) XiaoUFloatView.this.getLayoutParams();
        // The side is chosen by leftMargin alone. For example, in a 1080px parent a 168px icon at
        // 876 goes to 1080-84=996, and one at 36 goes to -84, with half of it hidden either way.
        suctionEdge = ValueAnimator.ofInt(params.leftMargin,
                params.leftMargin < parent.getWidth() / 2 ? -XiaoUFloatView.this.getWidth() / 2 : parent.getWidth() - XiaoUFloatView.this.getWidth() / 2);
        suctionEdge.setInterpolator(new DecelerateInterpolator());
        suctionEdge.setDuration(500);
        suctionEdge.addUpdateListener(animation -> {
            int animatorValue = (int) animation.getAnimatedValue();
            notifySuctionScreenEdge(animatorValue - params.leftMargin);
            params.leftMargin = animatorValue;
            XiaoUFloatView.this.setLayoutParams(params);
        });
        suctionEdge.start();
        // The flag is set when the animation starts, not when it ends, so a cancel does not reset
        // it.
        alreadySuctionEdge = true;
    }

    private void execCancelSuctionEdgeAnimation() {
        if (isUserDragging || isBubbleShowing) {
            Log.logger().debug("execCancelSuctionEdgeAnimation user is drag or bubble is show return");
            return;
        }
        // Runs only after a half-hide; otherwise the icon is already in its column.
        if (!alreadySuctionEdge) {
            Log.logger().debug("execCancelSuctionEdgeAnimation current not suction edge return");
            return;
        }
        View parent = (View) XiaoUFloatView.this.getParent();
        if (parent == null) {
            Log.logger().debug("XiaoUFloatView execSuctionEdgeAnimation parent is null return");
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) XiaoUFloatView.this.getLayoutParams();
        // Returns to the same columns that moveToScreenEdge uses; for example, on the right side,
        // 996 becomes 1080-36-168=876.
        cancelSuctionEdge = ValueAnimator.ofInt(params.leftMargin,
                params.leftMargin < parent.getWidth() / 2 ? defHorizontalMarginPx : parent.getWidth() - defHorizontalMarginPx - XiaoUFloatView.this.getWidth());
        cancelSuctionEdge.setInterpolator(new DecelerateInterpolator());
        cancelSuctionEdge.setDuration(500);
        cancelSuctionEdge.addUpdateListener(animation -> {
            int animatorValue = (int) animation.getAnimatedValue();
            notifyCancelSuctionScreenEdge(animatorValue - params.leftMargin);
            params.leftMargin = animatorValue;
            XiaoUFloatView.this.setLayoutParams(params);
        });
        cancelSuctionEdge.start();
    }

    private void notifySuctionScreenEdge(int suctionEdge) {
        if (xiaoUListener != null) {
            xiaoUListener.onXiaoUSuctionEdge(suctionEdge);
        }
    }

    private void notifyCancelSuctionScreenEdge(int suctionEdge) {
        if (xiaoUListener != null) {
            xiaoUListener.onXiaoUCancelSuctionEdge(suctionEdge);
        }
    }

    public void changeVisible(boolean isVisible) {
        // GONE also removes the icon from layout, not just from drawing.
        this.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void updateShowingMode(boolean isGrayMode) {
        // The layer type doubles as the gray-mode state: a hardware layer means the desaturating
        // paint is already applied.
        if (isGrayMode) {
            // 如果当前图片已经是灰度图片，不再设置灰度效果
            if (this.getLayerType() == View.LAYER_TYPE_HARDWARE) {
                return;
            }
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            // 饱和度为0意味着去色
            cm.setSaturation(0);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            // A saturation of 0 in the color matrix turns every pixel gray when the layer is
            // composited.
            this.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } else {
            // 说明当前正在展示彩色图片，无需再重复设置
            if (this.getLayerType() == View.LAYER_TYPE_NONE) {
                return;
            }
            this.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
}
