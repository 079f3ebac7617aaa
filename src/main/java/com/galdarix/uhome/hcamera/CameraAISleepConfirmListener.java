/*
 * Confirm handler for a MessageDialog. It closes the dialog, hands a task that sends PTZ control
 * value 36 to the shared single pool, and shows the activity's progress dialog.
 */
package com.galdarix.uhome.hcamera;

import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.p2p.QNCamPlayer;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.hcamera.widget.MessageDialog;

final class CameraAISleepConfirmListener implements View.OnClickListener {
    final MessageDialog dialog;
    final CameraAIDetailActivity activity;

    CameraAISleepConfirmListener(final CameraAIDetailActivity activity, final MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        ViewClickInjector.viewOnClick(this, view);
        this.dialog.dismiss();
        // The Thread is handed to the pool as the task, and its name only labels it.
        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
            @Override
            public void run() {
                QNCamPlayer.getInstance().setPtzControl(36);
            }
        }, "hcamera_CameraAIDetailActivity_setPtzControl3"));
        // The progress dialog is shown right after queuing, without waiting for the control call
        // to finish.
        this.activity.showProgressDialog(true);
    }
}
