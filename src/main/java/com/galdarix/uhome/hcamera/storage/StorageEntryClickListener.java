/*
 * Opens the storage settings screen from SD card playback, but only while the camera is connected.
 * Otherwise it shows a "not connected" toast.
 */
package com.galdarix.uhome.hcamera.storage;

import android.content.Intent;
import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.hcamera.helper.ExtendInfoManager;
import com.galdarix.uhome.hcamera.set.StorageActivity;
import com.galdarix.uhome.hcommon.util.ToastUtil;

/** 存储入口点击监听器 */
final class StorageEntryClickListener implements View.OnClickListener {

    final CameraHistoryActivity host;

    StorageEntryClickListener(CameraHistoryActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        if (host.cameraManager.getConnectStatus() == HCamManager.ConnectionStatus.CONNECTED) {
            // The tracker can be absent. In that case the tracking call is skipped and navigation
            // still happens.
            if (ExtendInfoManager.getInstance() != null) {
                ExtendInfoManager.getInstance().trackClick("http://app.example/app/hcamera/SDcardstorage", "0006", "SD卡（非全屏）-设置", "SD卡回放（非全屏）");
            }
            // Launched for a result with StorageVideoFragment.REQUEST_EXIT as the request code.
            // The host's result callback sees this code when the settings screen returns.
            host.startActivityForResult(
                    new Intent(host.getBaseContext(), StorageActivity.class)
                    , StorageVideoFragment.REQUEST_EXIT);
        } else {
            ToastUtil.showShort(host.getApplicationContext(), "摄像机尚未连接");
        }
    }
}
