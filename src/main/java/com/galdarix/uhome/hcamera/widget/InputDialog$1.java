package com.galdarix.uhome.hcamera.widget;

import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

/**
 * Runs the listener, then dismisses the InputDialog's dialog.
 */
public final class InputDialog$1 implements View.OnClickListener {
    final InputDialog inputDialog;
    final View.OnClickListener listener;

    public InputDialog$1(InputDialog inputDialog, View.OnClickListener onClickListener) {
        this.inputDialog = inputDialog;
        this.listener = onClickListener;
    }

    @Override
    public final void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        // No null check here, so the listener must be non-null.
        listener.onClick(v);
        inputDialog.dialog.dismiss();
    }
}
