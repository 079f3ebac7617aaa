/*
 * Click handler for the history screen's back control. It passes the click to the GrowingIO
 * autotrack injector, then finishes the host CameraHistoryActivity.
 */
package com.galdarix.uhome.hcamera.storage;

import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;

/** 返回点击监听器 */
final class BackClickListener implements View.OnClickListener {

    final CameraHistoryActivity host;

    BackClickListener(CameraHistoryActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(final View v) {
        ViewClickInjector.viewOnClick(this, v);
        host.finish();
    }
}
