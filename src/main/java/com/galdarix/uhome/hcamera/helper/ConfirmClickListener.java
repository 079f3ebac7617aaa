/*
 * Click listener that dismisses the given dialog and then runs the confirm callback, in that
 * order; neither reference is null-checked, so both must be non-null.
 */
package com.galdarix.uhome.hcamera.helper;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

/**
 * 对话框确认执行
 */
public final class ConfirmClickListener implements View.OnClickListener {

    final Dialog dialog;
    final DialogCallbacks.ConfirmCallback callback;

    public ConfirmClickListener(Dialog dialog, DialogCallbacks.ConfirmCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The click is passed to the tracking injector first, before the dialog is closed.
        ViewClickInjector.viewOnClick(this, v);
        dialog.dismiss();
        callback.onConfirm();
    }
}
