/*
 * Closes the fragment's calendar popup after reporting the click to ViewClickInjector, leaving the
 * date and the list unchanged.
 */
package com.galdarix.uhome.hcamera.storage;

import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

final class DismissClickListener implements View.OnClickListener {
    final StorageVideoAiFragment fragment;

    DismissClickListener(StorageVideoAiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        fragment.calendarPopWindow.dissmiss();
    }
}
