/*
 * On click, reports to the tracking injector, dismisses the dialog, then forwards the view to the
 * wrapped listener when one is set; a null listener means dismiss only.
 */
package com.galdarix.uhome.hcamera.helper;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

public final class DismissThenDelegateListener implements View.OnClickListener {

    final Dialog dialog;
    final View.OnClickListener listener;

    public DismissThenDelegateListener(Dialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
