package com.galdarix.uhome.hcamera.widget;

import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

/**
 * Only dismisses the InputDialog's dialog, with no callback.
 */
public final class InputDialog$3 implements View.OnClickListener {
    final InputDialog inputDialog;

    public InputDialog$3(InputDialog inputDialog) {
        this.inputDialog = inputDialog;
    }

    @Override
    public final void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        this.inputDialog.dialog.dismiss();
    }
}
