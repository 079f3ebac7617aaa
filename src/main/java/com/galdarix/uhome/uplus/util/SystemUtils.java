/*
 * Shows and hides the soft keyboard, and measures the keyboard and the visible content area from
 * the window's visible frame. It also converts dp to px and adds a scheme to web addresses that
 * lack one.
 */
package com.galdarix.uhome.uplus.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘、尺寸和网址的常用处理
 */
public class SystemUtils {

    /** 可见区域比窗口矮出这么多（px）以上时，认为软键盘已弹出 */
    private static final int KEYBOARD_MIN_HEIGHT = 200;

    private SystemUtils() {
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both keyboard helpers do nothing when the service or the view is missing; the window
        // token ties the hide request to the view's window.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * @return 窗口中软键盘占去的高度（px），未弹出时为0
     */
    public static int getKeyboardHeight(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        // Root view height minus the visible frame's bottom: a 1920 px root with the frame ending
        // at 1200 gives 720, which isKeyBoardShow reports as shown because it exceeds 200.
        int height = decorView.getRootView().getHeight() - visible.bottom;
        return Math.max(height, 0);
    }

    public static boolean isKeyBoardShow(Activity activity) {
        return getKeyboardHeight(activity) > KEYBOARD_MIN_HEIGHT;
    }

    /**
     * @return 应用内容区（可见区域）的高度（px）
     */
    public static int getAppContentHeight(Activity activity) {
        Rect visible = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
        return visible.height();
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // + 0.5, giving 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @return 带协议的网址：没有http(s)://时补上http://
     */
    public static String getWebUrl(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        String lower = trimmed.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return trimmed;
        }
        return "http://" + trimmed;
    }

    /** @return 外部存储（SD 卡）已挂载、可读写 */
    public static boolean isExitsSdcard() {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }
}
