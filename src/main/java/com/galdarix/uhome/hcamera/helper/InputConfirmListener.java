/*
 * Dismisses the dialog and then passes the EditText's current text, as a String, to the input
 * callback when one is set.
 */
package com.galdarix.uhome.hcamera.helper;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

/**
 * 对话框输入并确认
 */
public final class InputConfirmListener implements View.OnClickListener {

    final Dialog dialog;
    final DialogCallbacks.InputCallback callback;
    final EditText input;

    public InputConfirmListener(Dialog dialog, DialogCallbacks.InputCallback callback, EditText input) {
        this.dialog = dialog;
        this.input = input;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        dialog.dismiss();
        // The callback is optional; input is read only when it is present, so input must be
        // non-null whenever a callback is given.
        if (callback != null) {
            callback.onInput(input.getText().toString());
        }
    }
}
