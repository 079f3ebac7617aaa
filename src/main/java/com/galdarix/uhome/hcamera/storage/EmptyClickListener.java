/*
 * Only reports the click to ViewClickInjector. It is the delegate for the face-edit dialog's
 * cancel button, so any other effect of that button comes from the wrapping
 * DismissThenDelegateListener.
 */
package com.galdarix.uhome.hcamera.storage;

import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

final class EmptyClickListener implements View.OnClickListener {
    final FaceEditDialogListener owner;

    EmptyClickListener(FaceEditDialogListener dialogListener) {
        owner = dialogListener;
    }

    @Override
    public final void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
    }
}
