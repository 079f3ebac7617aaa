/*
 * Opens the cloud video edit screen from StorageVideoActivity's popup, but only while cloud
 * storage is activated; the chosen day goes along as an extra, and the result returns under
 * refreshRequestCode.
 */
package com.galdarix.uhome.hcamera.storage;

import android.content.Intent;
import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.hcamera.helper.ExtendInfoManager;
import com.galdarix.uhome.hcommon.util.ToastUtil;

final class VideoEditClickListener implements View.OnClickListener
{

    VideoEditClickListener(StorageVideoActivity activity)
    {
        this.activity = activity;
    }

    @Override
	public final void onClick(View view)
    {
        ViewClickInjector.viewOnClick(this,view);
        if(!activity.isActivated)
        {
            ToastUtil.showShortCustomToast(activity, "\u672A\u5F00\u901A\u4E91\u5B58\u50A8\u670D\u52A1");
        } else
        {
            if(ExtendInfoManager.getInstance() != null)
                ExtendInfoManager.getInstance().trackClick("http://smarthome.example/app/hcamera/cloudstorage", "0006", "\u4E91\u5B58\u50A8-\u975E\u5168\u5C4F-\u7F16\u8F91", "\u4E91\u5B58\u50A8\u56DE\u653E\uFF08\u975E\u5168\u5C4F\uFF09");
            Intent intent;
            // One specific camera type value gets the AI edit screen; every other type, null
            // included, gets StorageVideoEditActivity.
            if("201c80c70c50031c1201e1b74af8d50000004ae7d62a764804b6a7820d682940".equals(activity.camManager.getCameraType()))
                intent = new Intent(activity.getBaseContext(), com.galdarix.uhome.hcamera.storage.StorageVideoAIEditActivity.class);
            else
                intent = new Intent(activity.getBaseContext(), com.galdarix.uhome.hcamera.storage.StorageVideoEditActivity.class);
            // StorageVideoEditActivity reads this key with getLongExtra and a default of 0, so the
            // value must be put as a long; that screen sets RESULT_OK after a successful delete.
            intent.putExtra("selectDay", activity.selectedDate);
            activity.startActivityForResult(intent, StorageVideoActivity.refreshRequestCode);
            activity.replayPopWindow.dissmiss();
        }
    }

    final StorageVideoActivity activity;
}
