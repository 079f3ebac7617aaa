/*
 * Handles the reply to a cloud video delete started from StorageVideoActivity; both outcomes close
 * the progress dialog first.
 */
package com.galdarix.uhome.hcamera.storage;

import com.galdarix.uhome.cam.bean.BaseResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.IOException;

final class DeleteVideoCallback extends BaseCallBack
{

    DeleteVideoCallback(StorageVideoActivity activity)
    {
        this.activity = activity;
    }

    @Override
	public final void onFailure(int i, IOException ioexception)
    {
        activity.cancelProgressDialog();
        ToastUtil.showShortCustomToast(activity.activity, "\u5220\u9664\u5931\u8D25");
    }

    @Override
	public final void onSuccess(Object obj)
    {
        BaseResult baseresult = (BaseResult)obj;
        activity.cancelProgressDialog();
        // A reply that arrives after the activity began finishing is ignored; retCode "00000"
        // counts as success and reruns loadTask through the token check, and any other code shows
        // the same toast as a network failure.
        if(!activity.activity.isFinishing())
            if("00000".equals(baseresult.getRetCode()))
                activity.runWithToken(activity.loadTask);
            else
                ToastUtil.showShortCustomToast(activity.activity, "\u5220\u9664\u5931\u8D25");
    }

    final StorageVideoActivity activity;
}
