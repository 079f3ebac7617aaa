/*
 * Builds and immediately shows platform AlertDialogs with a message and one or two buttons, and
 * returns the shown dialog so the caller can dismiss it later. All buttons of a dialog share the
 * caller's one listener, which tells them apart by its which argument. The single-button variants
 * all go through showSingle and differ only in whether back or an outside touch may dismiss the
 * dialog.
 */
package com.galdarix.uhome.uplus.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 系统样式的提示对话框；按钮点击交给调用方的监听（BUTTON_POSITIVE/BUTTON_NEGATIVE）
 */
public class AlertDialogUtil {

    private AlertDialogUtil() {
    }

    /**
     * 双按钮：左为取消（BUTTON_NEGATIVE），右为确定（BUTTON_POSITIVE）
     */
    public static AlertDialog showDialog(Context context, String message, String negativeText,
                                         String positiveText, DialogInterface.OnClickListener listener) {
        // No setCancelable call, so the builder's default applies and back or an outside touch
        // closes this dialog without the listener being called.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(negativeText, listener)
                .setPositiveButton(positiveText, listener)
                .show();
    }

    /**
     * 单按钮的错误提示，不可取消
     */
    public static AlertDialog showDialogError(Context context, String message, String buttonText,
                                              DialogInterface.OnClickListener listener) {
        // showDialogError and showDialog2 pass the same arguments and so behave the same; with
        // cancelable false, the user can leave only through the button.
        return showSingle(context, message, buttonText, listener, false);
    }

    /**
     * 单按钮提示，可取消
     */
    public static AlertDialog showDialog1(Context context, String message, String buttonText,
                                          DialogInterface.OnClickListener listener) {
        return showSingle(context, message, buttonText, listener, true);
    }

    /**
     * 单按钮提示，不可取消
     */
    public static AlertDialog showDialog2(Context context, String message, String buttonText,
                                          DialogInterface.OnClickListener listener) {
        return showSingle(context, message, buttonText, listener, false);
    }

    /**
     * 分享确认：是（BUTTON_POSITIVE）、否（BUTTON_NEGATIVE）
     */
    public static AlertDialog showShareDialog(Context context, String message, String yesText, String noText,
                                              DialogInterface.OnClickListener listener, boolean cancelable) {
        // The order of the setter calls does not decide where the buttons appear; the platform
        // places positive and negative by its own layout.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(yesText, listener)
                .setNegativeButton(noText, listener)
                .setCancelable(cancelable)
                .show();
    }

    /**
     * 分享确认，可取消
     */
    public static AlertDialog showShareDialog(Context context, String message, String yesText, String noText,
                                              DialogInterface.OnClickListener listener) {
        return showShareDialog(context, message, yesText, noText, listener, true);
    }

    private static AlertDialog showSingle(Context context, String message, String buttonText,
                                          DialogInterface.OnClickListener listener, boolean cancelable) {
        // Only a positive button is set, so the listener only ever receives BUTTON_POSITIVE; with
        // a null listener the button still closes the dialog.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(buttonText, listener)
                .setCancelable(cancelable)
                .show();
    }
}
