/*
 * Load-more footer for a SmartRefreshLayout list, built as a vertical stack of a loading GIF, a
 * spacer and a small grey status label. The layout calls the RefreshFooter callbacks as the user
 * pulls up: onStateChanged sets the label, onStartAnimator plays the GIF, and onFinish rewinds and
 * stops it and returns how long the footer stays before rebounding. Two flags carry state between
 * these callbacks. isNoMoreData, set through setLoadmoreFinished, switches the label in each
 * handled state to the no-more-data text and suppresses the animation. isSuccess, stored by
 * onFinish, picks the finish label once.
 */
package com.galdarix.uhome.uplus.binding.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MyRefreshFooter extends LinearLayout implements RefreshFooter {

    /**
     * refresh header 2 initial state interval time
     */
    public static final int PULL_REFRESH_DELAY_DURATION = 500;

    /**
     * the header view go back to initial state
     */
    public static final int REBOUND_DURATION = 150;

    /**
     * Milliseconds that onFinish returns after an ordinary load. When no more data is available it
     * returns 1000 instead.
     */
    public static final int UPLOAD_MORE_DELAY_DURATION = 500;

    protected Context context;

    private GifImageView gifImageView;

    private GifDrawable gifDrawable;

    private TextView tvRefresh;

    /**
     * Result of the last onFinish. The LoadFinish state reads it and resets it to true, so one
     * timeout does not mark later loads.
     */
    private boolean isSuccess = true;

    /**
     * Set only through setLoadmoreFinished; while true, every label this class sets is the
     * no-more-data text and the GIF is not started.
     */
    private boolean isNoMoreData = false;

    public MyRefreshFooter(Context context) {
        super(context);
        initView(context);
    }

    public MyRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyRefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors, so the children exist whether the footer is created in
     * code or inflated from XML.
     */
    private void initView(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        setPadding(0, 0, 0, DensityUtil.dp2px(14));

        gifImageView = new GifImageView(context);
        // The GIF is decoded once at 4x speed and paused, so it moves only between onStartAnimator
        // and onFinish. If decoding throws IOException, the same resource is shown as a static
        // image and gifDrawable stays null, and each animation call checks for that.
        try {
            gifDrawable = new GifDrawable(getResources(), R.drawable.loading);
            gifDrawable.setSpeed(4.0f);
            gifDrawable.pause();
            gifImageView.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            Log.logger().warn("init gifdrawable error so cannot play the animation");
            gifImageView.setImageResource(R.drawable.loading);
        }

        tvRefresh = new TextView(context);
        tvRefresh.setTextColor(Color.parseColor("#999999"));
        tvRefresh.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        // Sizes are in dp: a 35 by 18 GIF, a 6 dp gap, then the label. With 14 dp bottom padding
        // and BOTTOM gravity, they sit at the bottom of a footer at least 60 dp tall.
        addView(gifImageView, DensityUtil.dp2px(35), DensityUtil.dp2px(18));
        addView(new View(context), LayoutParams.MATCH_PARENT, DensityUtil.dp2px(6));
        addView(tvRefresh, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        setRefreshHeight();
    }

    public boolean isNoMoreData() {
        return isNoMoreData;
    }

    /**
     * Protected, so a subclass can change the minimum height; initView calls it after the children
     * are added.
     */
    protected void setRefreshHeight() {
        setMinimumHeight(DensityUtil.dp2px(60));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer move up together with the list content instead of being
        // revealed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onPullingUp(float percent, int offset, int height,
                            int maxDragHeight) {
        // While dragging with no more data, the label is switched early, before any state change
        // arrives.
        if(isNoMoreData){
            tvRefresh.setText("无更多数据");
        }
    }

    @Override
    public void onPullReleasing(float percent, int offset, int height,
                                int extendHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height,
                                int extendHeight) {
        //开始动画
        if (gifDrawable != null && !isNoMoreData) {
            gifDrawable.start();
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Rewinding before stopping makes the next load start from the first frame, not from where
        // this one stopped.
        if (gifDrawable != null) {

            gifDrawable.seekToFrame(0);
            //停止动画
            gifDrawable.stop();
        }
        // Kept for the LoadFinish state, which chooses between the completed and timeout labels
        // from it.
        this.isSuccess = success;
        //完成动画
        return (isNoMoreData)?1000:UPLOAD_MORE_DELAY_DURATION;//延迟500毫秒之后再弹回
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public boolean setLoadmoreFinished(boolean noMoreData) {
        // Returns false; the flag only changes this footer's text and animation.
        this.isNoMoreData = noMoreData;
        return false;
    }

    @Override
    public void onLoadmoreReleased(RefreshLayout layout, int height, int extendHeight) {


    }

    @Override
    public void setPrimaryColors(int... colors) {


    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // States not listed here leave the label and the GIF as they were.
        switch (newState) {
            case None:
            case PullToUpLoad:
                // Returning to None or PullToUpLoad stops a GIF that is still playing from a
                // previous load.
                checkGifState();
                if(isNoMoreData){
                    tvRefresh.setText("无更多数据");
                }
                else {
                    tvRefresh.setText("上拉加载更多");
                }
                break;
            case Loading:
                if (isNoMoreData) {
                    tvRefresh.setText("无更多数据");
                } else {
                    tvRefresh.setText("加载更多");
                }
                break;
            case LoadFinish:
                if (isNoMoreData) {
                    tvRefresh.setText("无更多数据");
                } else {
                    if (isSuccess) {
                        tvRefresh.setText("加载完成");
                    } else {
                        tvRefresh.setText("加载超时");
                    }
                    // Resetting here makes a failure label appear for one finish only; the next
                    // finish shows the completed label unless onFinish passes false again.
                    isSuccess = true;
                }
                break;
        }
    }

    /**
     * Acts only while playing, so an already stopped or missing drawable is left alone.
     */
    private void checkGifState() {
        if (gifDrawable != null && gifDrawable.isPlaying()) {
            gifDrawable.seekToFrame(0);
            gifDrawable.stop();
        }
    }
}
