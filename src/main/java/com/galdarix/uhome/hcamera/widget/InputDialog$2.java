package com.galdarix.uhome.hcamera.widget;

import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

/**
 * Same as InputDialog$1: the listener runs first, then the dialog is dismissed.
 */
public final class InputDialog$2 implements View.OnClickListener {
    final InputDialog inputDialog;
    final View.OnClickListener listener;

    public InputDialog$2(InputDialog inputDialog, View.OnClickListener onClickListener) {
        this.inputDialog = inputDialog;
        this.listener = onClickListener;
    }

    @Override
    public final void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        // The listener must be non-null; it is called before the dialog is dismissed.
        listener.onClick(v);
        inputDialog.dialog.dismiss();
    }
}
