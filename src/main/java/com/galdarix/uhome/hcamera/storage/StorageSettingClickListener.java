/*
 * Handles the settings entry in StorageVideoActivity's replay popup: with the camera connected it
 * logs a tracking event, opens StorageActivity for a result and closes the popup; in any other
 * connection state it only shows a toast.
 */
package com.galdarix.uhome.hcamera.storage;

import android.content.Intent;
import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.hcamera.helper.ExtendInfoManager;
import com.galdarix.uhome.hcamera.set.StorageActivity;
import com.galdarix.uhome.hcommon.util.ToastUtil;

final class StorageSettingClickListener implements View.OnClickListener
{

    StorageSettingClickListener(StorageVideoActivity activity)
    {
        this.activity = activity;
    }

    @Override
	public final void onClick(View view)
    {
        ViewClickInjector.viewOnClick(this,view);
        if(activity.camManager.getConnectStatus() == HCamManager.ConnectionStatus.CONNECTED)
        {
            // getInstance may return null, in which case the tracking call is skipped and the
            // screen still opens.
            if(ExtendInfoManager.getInstance() != null)
                ExtendInfoManager.getInstance().trackClick("http://smarthome.example/app/hcamera/cloudstorage", "0007", "\u4E91\u5B58\u50A8-\u975E\u5168\u5C4F-\u8BBE\u7F6E", "\u4E91\u5B58\u50A8\u56DE\u653E\uFF08\u975E\u5168\u5C4F\uFF09");
            // The reply comes back to StorageVideoActivity under webRequestCode, which tells it
            // apart from other screens started for a result.
            activity.startActivityForResult(new Intent(activity.getBaseContext(), StorageActivity.class), StorageVideoActivity.webRequestCode);
            activity.replayPopWindow.dissmiss();
        } else
        {
            ToastUtil.showShort(activity.getApplicationContext(), "\u6444\u50CF\u673A\u5C1A\u672A\u8FDE\u63A5");
        }
    }

    final StorageVideoActivity activity;
}
