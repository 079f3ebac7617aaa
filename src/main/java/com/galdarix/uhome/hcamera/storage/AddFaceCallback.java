package com.galdarix.uhome.hcamera.storage;

import com.galdarix.uhome.cam.bean.BaseDataResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.hcommon.HCamLog;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.IOException;

/**
 * Result of an add-face request: the progress dialog closes either way, and only success reloads
 * the event list.
 */
final class AddFaceCallback extends BaseCallBack {
    final StorageVideoAiFragment this$0;

    AddFaceCallback(StorageVideoAiFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public final void onFailure(int code, IOException exception) {
        this$0.replayActivity.cancelProgressDialog();
        ToastUtil.showShortCustomToast(this$0.getActivity(), "添加失败");
    }

    @Override
    public final void onSuccess(Object data) {
        BaseDataResult result = (BaseDataResult) data;
        this$0.replayActivity.cancelProgressDialog();
        if (result.isSuccess()) {
            this$0.runWhenTokenReady(this$0.loadEventsTask);
        } else {
            ToastUtil.showShortCustomToast(this$0.getActivity(), "添加失败");
        }
        // Logged for every response that reaches onSuccess, accepted or not.
        HCamLog.logger().debug(result.toString());
    }
}
