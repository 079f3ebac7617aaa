/*
 * Shows a full-width panel with a pointer arrow next to an anchor view, and callers add their own
 * views to its inner LinearLayout through setView. showAsDropDown opens the panel below the anchor
 * with the up arrow. When the measured panel does not fit between the anchor's bottom and the
 * bottom of the screen, it reopens the panel above the anchor with the down arrow and repeats that
 * placement once more through a Handler message. The arrow is shifted sideways by a precomputed
 * offset, and the static instantce field tracks the open panel so a force logout can close it.
 */
package com.galdarix.uhome.uplus.ui.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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

import com.galdarix.uhome.uplus.R;

/**
 * 主题编辑面板PopUpWindow
 */
public class ThemePanelPopupWindow extends PopupWindow {
    /**
     * Holds the most recently built panel so dismissForForceLogout can close it. Each new panel
     * overwrites it, and it is cleared when the panel closes.
     */
    public static ThemePanelPopupWindow instantce;
    private View contentView;
    private Activity context;
    private View viewArrowUp;
    private View viewArrowDown;
    private float offset;
    private LinearLayout linContent; // 自定义View

    private int height;    //屏幕高度px

    public ThemePanelPopupWindow(Activity context, float anchorViewLeft) {
        instantce = this;
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.view_popup_theme_popup, null);
        viewArrowUp = contentView.findViewById(R.id.arrow);
        viewArrowDown = contentView.findViewById(R.id.arrow_down);
        linContent = (LinearLayout) contentView.findViewById(R.id.lin_content);
        height = context.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_btn_open_arrow);//获得图片
        int bmpW = bitmap.getWidth();//获得图片的宽度
        // Uses integer division of the bitmap width: with anchorViewLeft 100 and a 30 px wide
        // arrow image, 30 / 4 is 7 and offset becomes 93.0.
        offset = anchorViewLeft - bmpW / 4;
        initPop();
    }

    private void initPop() {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new PopDismissListener());
    }

    /**
     * 设置背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        View container;
        // Takes the grandparent of the content view above API 22 and its parent otherwise. The
        // popup must already be showing, since that view only has a parent then, and the cast
        // below needs its params to be WindowManager.LayoutParams.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            container = (View) this.getContentView().getParent().getParent();
        } else {
            container = (View) this.getContentView().getParent();
        }
        if (container != null) {
            WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
            // Adds dim-behind to the window's flags.
            p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            // 0.5 darkens whatever lies behind the popup by half.
            p.dimAmount = 0.5f;
            wm.updateViewLayout(container, p);
        }
    }

    /**
     * 三角形移到原来的位置
     *
     * @param viewArrow
     */
    private void setViewArrowLocation(final View viewArrow) {
        // A zero-length translation with fillAfter moves the drawn arrow right by offset pixels
        // and keeps it there; the view's layout position does not change.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, offset, 0, 0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(0);
        viewArrow.setAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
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
     * 设置View
     */
    public void setView(View view) {
        // Views are appended after any already added, and showAsDropDown measures the content with
        // them included.
        linContent.addView(view);
    }

    public void showAsDropDown(View anchor) {
        // The panel is shown first and measured afterwards, so the fit check can only flip it once
        // it is already open.
        super.showAsDropDown(anchor);
        int location[] = new int[2];
        anchor.getLocationOnScreen(location); // 测量布局后的实际高度
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popHeight = getContentView().getMeasuredHeight();
        // Space below is the screen height minus the anchor's screen top minus its height: with
        // 1920, 1600 and 100 that leaves 220, so a 400 px panel moves above, to y = 1600 - 400 -
        // 100 = 1100.
        if ((height - location[1] - anchor.getHeight()) < popHeight) {
            // This dismiss runs PopDismissListener, which clears instantce, so instantce is set
            // again at the end of this method.
            dismiss();
            super.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - popHeight - anchor.getHeight()); // 箭头朝下
            viewArrowUp.setVisibility(View.GONE);
            viewArrowDown.setVisibility(View.VISIBLE);
            // The same placement is repeated from the message queue after this call returns, again
            // using the measured height.
            Message msg = new Message();
            msg.what = 0;
            msg.obj = anchor;
            handler.sendMessage(msg);
        } else {
            // 箭头朝上
            viewArrowUp.setVisibility(View.VISIBLE);
            viewArrowDown.setVisibility(View.GONE);
            setViewArrowLocation(viewArrowUp);
            //弹窗背景色
            setBackgroundAlpha(0.5f);
        }
        instantce = this;
    }

    /**
     * Bound to the looper of the thread that builds the panel; it reopens the panel above the
     * anchor, shifts the down arrow and dims what lies behind.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View anchor = (View) msg.obj;
            int location[] = new int[2];
            anchor.getLocationOnScreen(location); // showAtLocation时必须是测量后的实际高度，不能使用getHeight
            int popHeight = getContentView().getMeasuredHeight();
            // Dismissing clears instantce through PopDismissListener and drops queued messages,
            // hence the reassignment below.
            dismiss(); // 箭头朝下
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - popHeight - anchor.getHeight());
            instantce = ThemePanelPopupWindow.this;
            setViewArrowLocation(viewArrowDown);
            //弹窗背景色
            setBackgroundAlpha(0.5f);
        }
    };

    /**
     * 添加弹窗消失事件
     *
     **/
    class PopDismissListener implements OnDismissListener {

        @Override
        public void onDismiss() {
            // Drops a pending reposition message so a closed panel is not reopened by it.
            // instantce is cleared only if it still points here, so closing an older panel leaves
            // a newer one tracked.
            handler.removeCallbacksAndMessages(null);
            if (instantce == ThemePanelPopupWindow.this) {
                instantce = null;
            }
        }
    }

    public static void dismissForForceLogout() {
        // Does nothing when no panel is tracked or the tracked one is no longer showing.
        if (instantce != null && instantce.isShowing()) {
            instantce.dismiss();
            instantce = null;
        }
    }
}
