/*
 * Shows short messages as toasts centred on screen using the app's own layouts. Every show,
 * showShort and showLong overload turns its argument into a String, treating int arguments as
 * string resource ids. Each one ends in showDefineToast, which uses Toast.LENGTH_SHORT.
 * showShortCustomToast and showLongCustomToast use a second layout and differ only in duration.
 */
package com.galdarix.uhome.hcommon.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.hcommon.R;

public class ToastUtil {

    /**
     * A null message throws NullPointerException at toString.
     */
    public static void showShort(Context context, CharSequence message) {
        String msg = message.toString();
        showTextToast(context, msg);
    }

    private static void showTextToast(Context context, String message) {
        showDefineToast(context,message);
    }

    /**
     * message is a string resource id; an id that does not resolve throws
     * Resources.NotFoundException.
     */
    public static void showShort(Context context, int message) {
        String msg = context.getResources().getString(message);
        showTextToast(context, msg);
    }

    public static void showLong(Context context, CharSequence message) {
        String msg = message.toString();
        showTextToast(context, msg);
    }


    public static void showLong(Context context, int message) {
        String msg = context.getResources().getString(message);
        showTextToast(context, msg);
    }

    public static void show(Context context, CharSequence message) {
        String msg = message.toString();
        showTextToast(context, msg);
    }


    public static void show(Context context, int message) {
        String msg = context.getResources().getString(message);
        showTextToast(context, msg);
    }

    /**
     * Builds a new Toast and inflates a fresh view on each call, placing the text in
     * tv_toast_message and centring it with zero offset.
     */
    public static void showDefineToast(Context context, String str) {
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER,0,0);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view,null);
        toast.setView(view);
        TextView tv = view.findViewById(R.id.tv_toast_message);
        tv.setText(str);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Uses the toast_custom_view layout and its toast_message view, shown for Toast.LENGTH_SHORT.
     */
    public static void showShortCustomToast(Context context, String str) {
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER,0,0);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_custom_view, null);
        toast.setView(view);
        TextView tv = view.findViewById(R.id.toast_message);
        tv.setText(str);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Same layout as showShortCustomToast but shown for Toast.LENGTH_LONG.
     */
    public static void showLongCustomToast(Context context, String str) {
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER,0,0);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_custom_view, null);
        toast.setView(view);
        TextView tv = view.findViewById(R.id.toast_message);
        tv.setText(str);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
