/*
 * Provides a full-width popup with an arrow that opens below an anchor view, or above it when the
 * screen space below is shorter than the popup. showAsDropDown shows the popup once, measures its
 * content and, if it must go above, reopens it there. It then posts a message whose handler
 * repositions it a second time using the measured height. The arrow is shifted sideways by a fixed
 * offset through a zero-duration animation, and the window behind is dimmed. The static instantce
 * tracks the latest popup so dismissForForceLogout can close it. The dismiss listener clears
 * instantce and drops pending messages, and every reshow sets instantce again.
 */
package com.galdarix.uhome.uplus.device.presentation.devices;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * 主题面板弹窗
 *
 */

public class ThemePanelPopupWindow extends PopupWindow {

    /**
     * Holds the most recently built popup, since each constructor overwrites it, and it is
     * cleared when the popup closes. dismissForForceLogout closes it from outside.
     */
    public static ThemePanelPopupWindow instantce;

    private View contentView;

    private View viewArrowUp;
    private View viewArrowDown;
    //视图
    private LinearLayout linContent;
    //activity
    private Activity context;
    //箭头偏移量
    private float offset;
    //屏幕高度
    private int height;
    /**
     * Created with the default constructor, so it runs on the looper of the thread that built the
     * popup. dismiss fires the listener, which clears instantce; the handler therefore sets it
     * back after showing again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View view = (View) msg.obj;
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Uses the height from the last measure call made in showAsDropDown; no new
            // measurement is taken here.
            int h = getContentView().getMeasuredHeight();
            dismiss();
            showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - h - view.getHeight());
            instantce = ThemePanelPopupWindow.this;
            setViewArrowLocation(viewArrowDown);
            setBackgroundAlpha(0.5f);
        }
    };

    /**
     * offset is the arrow's horizontal shift in pixels, reduced by a quarter of the arrow bitmap's
     * width using integer division: offset 200 and width 42 give 200 - 10 = 190.
     */
    public ThemePanelPopupWindow(Activity context, float offset) {
        super();
        instantce = this;
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.view_popup_theme_popup, null);
        viewArrowUp = contentView.findViewById(R.id.arrow);
        viewArrowDown = contentView.findViewById(R.id.arrow_down);
        linContent = contentView.findViewById(R.id.lin_content);
        // Screen height in pixels, compared with the space below the anchor in showAsDropDown.
        height = context.getResources().getDisplayMetrics().heightPixels;
        int w = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_btn_open_arrow).getWidth();
        this.offset = offset - w / 4;
        initPop();

    }

    private void initPop() {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background together with outside-touchable lets touches outside the popup
        // close it.
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new PopDismissListener());
    }

    /**
     * 弹窗消失监听
     *
     */
    class PopDismissListener implements OnDismissListener {

        /**
         * Dropping pending messages stops the handler from reopening a popup that has just closed.
         */
        @Override
        public void onDismiss() {
            //移除
            handler.removeCallbacksAndMessages(null);
            // Clears the static only if it still refers to this popup, so closing an older popup
            // leaves a newer one tracked.
            if (instantce == ThemePanelPopupWindow.this) {
                instantce = null;
            }
        }
    }

    /**
     * 设置窗口背景透明度
     *
     * @param bgAlpha 背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        View container;
        // From API 23 on, the window root is the content view's grandparent; on earlier versions
        // it is the direct parent.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            container = (View) this.getContentView().getParent().getParent();//6.0
        } else {
            container = (View) this.getContentView().getParent();//4.4<sdk<6.0
        }
        if (null != container) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) container.getLayoutParams();
            // FLAG_DIM_BEHIND with dimAmount darkens everything behind the popup window.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = 0.5f;//背景的暗度，0.0-1.0
            windowManager.updateViewLayout(container, layoutParams);
        }
    }


    /**
     * 设置箭头的位置
     *
     * @param viewArrow
     */
    private void setViewArrowLocation(final View viewArrow) {
        // With zero duration and fill-after, the arrow jumps by offset and stays there; the
        // listener keeps it visible.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, offset, 0, 0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(0);
        viewArrow.setAnimation(translateAnimation);

        translateAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                viewArrow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewArrow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 设置弹窗的内容视图
     *
     * @param view 视图
     */
    public void setView(View view) {
        // Views are appended, so each call stacks another view in the content area.
        linContent.addView(view);
    }

    /**
     * 显示弹窗
     *
     * @param anchor 基于显示视图
     */
    @Override
    public void showAsDropDown(final View anchor) {
        // Shown first so the popup is attached before its content is measured and its window
        // container is looked up.
        super.showAsDropDown(anchor);

        //获取按钮的位置， 0,1 分别表示  x,y
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        //获取弹窗高度
        getContentView().measure(0, 0);
        int height = getContentView().getMeasuredHeight();

        //判断控件所在的位置
        if (this.height - location[1] - anchor.getHeight() < height) {
            //显示在上方
            this.dismiss();
            super.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - height - anchor.getHeight());

            viewArrowUp.setVisibility(View.GONE);
            viewArrowDown.setVisibility(View.VISIBLE);
            // Queued so the handler's second positioning pass runs after the current call returns.
            Message message = new Message();
            message.what = 0;
            message.obj = anchor;
            handler.sendMessage(message);

        } else {
            viewArrowUp.setVisibility(View.VISIBLE);
            viewArrowDown.setVisibility(View.GONE);
            this.setViewArrowLocation(viewArrowUp);
            //设置背景色
            this.setBackgroundAlpha(0.5f);
        }
        // Set again because the dismiss in the above-anchor branch cleared it through the
        // listener.
        instantce = this;
    }

    /**
     * 强制退出登录时 关闭弹窗
     */
    public static void dismissForForceLogout() {
        // Acts only on a popup that is showing; instantce is set to null explicitly afterwards.
        if (instantce != null && instantce.isShowing()) {
            instantce.dismiss();
            instantce = null;
        }
    }
}
