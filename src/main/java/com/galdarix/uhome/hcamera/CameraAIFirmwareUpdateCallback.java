/*
 * Handles the result of a camera firmware update check for CameraAIDetailActivity. On a successful
 * result it shows an upgrade dialog naming the new version, and the dialog's confirm button opens
 * CameraUpdate1Activity with the camera's MAC address. Failures are ignored.
 */
package com.galdarix.uhome.hcamera;

import android.content.Intent;
import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.bean.DeviceUpdateResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.hcamera.ota.CameraUpdate1Activity;
import com.galdarix.uhome.hcamera.widget.CameraUpdateDialog;

import java.io.IOException;

final class CameraAIFirmwareUpdateCallback extends BaseCallBack {
    final CameraAIDetailActivity activity;

    CameraAIFirmwareUpdateCallback(final CameraAIDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(final int n, final IOException ex) {
    }

    @Override
    public void onSuccess(final Object o) {
        // The cast assumes the response is a DeviceUpdateResult; any other type throws
        // ClassCastException.
        final DeviceUpdateResult deviceUpdateResult = (DeviceUpdateResult)o;
        // An unsuccessful result, or an isUpgrade value other than 1 or 2, shows no dialog.
        if (deviceUpdateResult.isSuccess()) {
            // isUpgrade 1 keeps the cancel button, which just dismisses the dialog, so the user
            // may decline. For example, version 2.1 reads "…版本V2.1，是否升级？".
            if (deviceUpdateResult.getIsUpgrade() == 1) {
                final CameraUpdateDialog dialog = new CameraUpdateDialog(this.activity);
                dialog.create().setDescription(new StringBuilder().append("检测到设备有最新固件版本V").append(deviceUpdateResult.getUpdateVersion()).append("，是否升级？").toString()).setPosButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Reports the click to GrowingIO autotrack before handling it.
                        ViewClickInjector.viewOnClick(this, view);
                        dialog.dismiss();
                        final Intent intent = new Intent(activity.getApplicationContext(), CameraUpdate1Activity.class);
                        // The MAC is read from the activity's camManager at click time, not when
                        // the dialog is built.
                        intent.putExtra("mac", activity.camManager.getRealMac());
                        activity.startActivity(intent);
                    }
                }).setNegButtonDismiss();
                dialog.show();
            }
            else if (deviceUpdateResult.getIsUpgrade() == 2) {
                final CameraUpdateDialog dialog2 = new CameraUpdateDialog(this.activity);
                dialog2.create().setDescription(new StringBuilder().append("检测到设备有最新固件版本V").append(deviceUpdateResult.getUpdateVersion()).append("，是否升级？").toString()).hideNegButton().setPosButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        ViewClickInjector.viewOnClick(this, view);
                        dialog2.dismiss();
                        final Intent intent = new Intent(activity.getApplicationContext(), CameraUpdate1Activity.class);
                        intent.putExtra("mac", activity.camManager.getRealMac());
                        activity.startActivity(intent);
                    }
                });
                dialog2.show();
            }
        }
    }
}
