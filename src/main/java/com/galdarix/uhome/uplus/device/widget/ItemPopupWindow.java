/*
 * Shows a full-width popup with an arrow pointing at one of size equal slots across the screen.
 * The popup goes under an anchor view or, when too little screen space is left below, above it
 * with a downward arrow. While shown it dims the host activity's window and dismisses itself when
 * the screen turns off. The above-anchor case is shown twice: the show method places it once and
 * posts a message, and the handler re-measures, dismisses and shows it again at its final spot.
 * Every dismissal runs PopDismissListener, which undoes the dimming, unregisters the receiver and
 * drops pending messages, so each show path applies dimming and the receiver again afterward.
 */
package com.galdarix.uhome.uplus.device.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * 带箭头的PopupWindow
 */
public class ItemPopupWindow extends PopupWindow {

    private Activity mContext;
    /**
     * Points at this popup so the anonymous handler can reach it.
     */
    private ItemPopupWindow itemPopupWindow;
    private View contentView;
    private ImageView arrow;
    private ImageView arrowDown;
    private int size = 0;//菜单对象个数
    private int width;//屏幕宽
    private int height;//屏幕高
    private int yHeight = 0;//弹出窗内容的高度
    private int bmpW;//箭头图片的宽度
    private int offset;//箭头居中的位置
    private ScreenBroadcastReceiver mScreenReceiver;
    /**
     * Bound to the looper of the thread that builds the popup, so construction belongs on the main
     * thread. It performs the second placement of the above-anchor case: msg.obj is the anchor,
     * msg.arg1 the arrow slot, and msg.what chooses the vertical spot.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View view = (View) msg.obj;
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // The content has been shown once by now, so its measured height is read here and kept
            // in yHeight.
            yHeight = itemPopupWindow.getContentView().getMeasuredHeight();
            // This dismissal runs PopDismissListener, which resets the alpha and unregisters the
            // receiver, so both are restored after the new show below.
            itemPopupWindow.dismiss();
            switch (msg.what) {
                case 0:
                    // What 0, from showAsDropDown: the popup's bottom sits one anchor height above
                    // the anchor's top.
                    itemPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - yHeight - view.getHeight());
                    break;
                case 1:
                    // What 1, from showAsDropUp: the popup's top starts a quarter of the anchor's
                    // height above the anchor's top, so it overlaps the anchor.
                    itemPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - view.getHeight() / 4);
                    break;
            }
            registerScreenListener();
            // The down arrow gets the fixed vertical shift of initArrow2 rather than yHeight.
            initArrow2(msg.arg1, arrowDown);
            backgroundAlpha(0.5f);
        }
    };

    public ItemPopupWindow(Activity context, int size) {
        super();
        this.mContext = context;
        itemPopupWindow = this;
        contentView = LayoutInflater.from(context).inflate(R.layout.view_popup_window, null);
        arrow = contentView.findViewById(R.id.arrow);
        arrowDown = contentView.findViewById(R.id.arrow_down);
        initPop();
        this.size = size;
        width = mContext.getResources().getDisplayMetrics().widthPixels;
        height = mContext.getResources().getDisplayMetrics().heightPixels;
        bmpW = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.market_arrow).getWidth();
        // Example: width 1080, size 4 and a 40-pixel arrow give slots of 270 pixels and offset
        // (270 - 40) / 2 = 115. size must be positive, since a zero size throws
        // ArithmeticException here.
        offset = (width / size - bmpW) / 2;
    }

    /**
     * 弹出窗箭头的初始化
     *
     * @param pos
     */
    private void initArrow1(int pos, final ImageView imageView) {
        // Moves the arrow sideways with a zero-length translate animation that keeps its end
        // position through fillAfter; the view's layout position itself does not change. With pos
        // -1 the arrow goes to width / 2 - bmpW, otherwise to offset plus pos slot widths: offset
        // 115, width 1080, size 4 and pos 2 give 115 + 2160 / 4 = 655. The vertical shift is
        // yHeight, which both show methods set to 0 before calling this.
        TranslateAnimation animation;
        if (pos == -1) {
            animation = new TranslateAnimation(0, (float) (width / 2 - bmpW), yHeight, yHeight);
        } else {
            animation = new TranslateAnimation(0, (float) (offset + width * pos / size), yHeight, yHeight);
        }
        animation.setFillAfter(true);//图片停在动画结束位置
        animation.setDuration(0);//动画执行时间
        // setAnimation only attaches the animation; it runs when the view is next drawn.
        imageView.setAnimation(animation);
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
                imageView.setVisibility(View.VISIBLE);
            }

        });
    }



    /**
     * 弹出窗箭头的初始化
     *
     * @param pos
     */
    private void initArrow2(int pos, final ImageView imageView) {
        // Same sideways placement as initArrow1, but with a fixed upward shift of 6 pixels instead
        // of yHeight.
        TranslateAnimation animation;
        if (pos == -1) {
            animation = new TranslateAnimation(0, (float) (width / 2 - bmpW), -6, -6);
        } else {
            animation = new TranslateAnimation(0, (float) (offset + width * pos / size), -6, -6);
        }
        animation.setFillAfter(true);//图片停在动画结束位置
        animation.setDuration(0);
        imageView.setAnimation(animation);
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
                imageView.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * 初始化PopupWindow
     */
    @SuppressWarnings("deprecation")
    private void initPop() {

        this.setContentView(contentView);
        // The full display width matches the arrow math, which splits the whole screen width into
        // size slots.
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // A non-null background, together with focusable and outside-touchable, lets a touch
        // outside or the back key close the popup.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOnDismissListener(new PopDismissListener());
    }

    /**
     * 在anchor下方弹出，空间不足时改为上方弹出
     *
     * @param anchor
     * @param pos
     */
    public void showAsDropDown(View anchor,int pos) {
        // Shows the popup below the anchor first, then compares the room left beneath it with the
        // content height. measure(0, 0) passes UNSPECIFIED specs, so popHeight is the content's
        // natural height. Example: screen 1920, anchor top 1700 and anchor height 100 leave 120
        // pixels; a 300-pixel popup does not fit, so it moves above the anchor.
        super.showAsDropDown(anchor);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        getContentView().measure(0, 0);
        int popHeight = getContentView().getMeasuredHeight();
        if (height - location[1] - anchor.getHeight() < popHeight) {
            // This dismissal clears the handler and the receiver, so the message is sent only
            // after it.
            this.dismiss();
            super.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0],
                    location[1] - popHeight - anchor.getHeight());
            arrow.setVisibility(View.GONE);
            arrowDown.setVisibility(View.VISIBLE);
            Message msg = new Message();
            msg.what = 0;
            msg.obj = anchor;
            msg.arg1 = pos;
            // The handler applies the dimming and the down arrow's position when it runs.
            handler.sendMessage(msg);
        } else {
            arrow.setVisibility(View.VISIBLE);
            arrowDown.setVisibility(View.GONE);
            yHeight = 0;
            initArrow1(pos, arrow);
            backgroundAlpha(0.5f);
        }
        // Registers again because any dismissal on the way here unregistered the receiver; while
        // one is registered this does nothing.
        registerScreenListener();

    }

    /**
     * 在anchor下方弹出，空间不足时改为靠近anchor上方弹出
     *
     * @param anchor
     * @param pos
     */
    public void showAsDropUp(View anchor, int pos) {
        // Same flow as showAsDropDown; only msg.what 1 differs, which makes the handler overlap
        // the popup with the anchor instead of placing it fully above.
        super.showAsDropDown(anchor);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        getContentView().measure(0, 0);
        int popHeight = getContentView().getMeasuredHeight();
        if (height - location[1] - anchor.getHeight() < popHeight) {
            this.dismiss();
            super.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0],
                    location[1] - popHeight - anchor.getHeight());
            arrow.setVisibility(View.GONE);
            arrowDown.setVisibility(View.VISIBLE);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = anchor;
            msg.arg1 = pos;
            handler.sendMessage(msg);
        } else {
            arrow.setVisibility(View.VISIBLE);
            arrowDown.setVisibility(View.GONE);
            yHeight = 0;
            initArrow1(pos, arrow);
            backgroundAlpha(0.5f);
        }
        registerScreenListener();
    }

    /**
     * 设置透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the activity's own window. The popup is a separate window, so
        // values below 1 fade only the activity behind it, and 1.0 restores it.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        // 0.0-1.0
        lp.alpha = bgAlpha;
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * 设置屏幕监听
     */
    private void registerScreenListener() {
        // Guards against registering twice, which would need two unregistrations.
        if (mScreenReceiver != null) {
            return;
        }
        mScreenReceiver = new ScreenBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(mScreenReceiver, filter);
    }

    private void unregisterScreenListener() {
        if (mScreenReceiver != null) {
            mContext.unregisterReceiver(mScreenReceiver);
            // Cleared so the next show can register a new receiver.
            mScreenReceiver = null;
        }
    }

    /**
     * 屏幕广播
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Dismissal runs PopDismissListener, which also unregisters this receiver.
                dismiss();
            }
        }
    }

    /**
     * 关闭PopupWindow
     */
    class PopDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1.0f);
            unregisterScreenListener();
            // Drops a pending repositioning message so a dismissed popup is not shown again.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
