/*
 * Dismisses the dialog on click and then passes the same view to the wrapped listener; with a null
 * listener it only dismisses.
 */
package com.galdarix.uhome.hcamera.helper;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

/**
 * 关闭对话框并转发点击事件
 */
public final class DismissDelegateListener implements View.OnClickListener {

    final Dialog dialog;
    final View.OnClickListener listener;

    public DismissDelegateListener(Dialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        dialog.dismiss();
        // The wrapped listener is optional, so null is checked before forwarding.
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
