package com.galdarix.uhome.hcamera.storage;

import com.galdarix.uhome.cam.bean.BaseResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.IOException;

/**
 * Same handling as AddFaceCallback for a BaseResult response, without logging; success reloads the
 * event list.
 */
final class AddFaceResultCallback extends BaseCallBack {
    final StorageVideoAiFragment this$0;

    AddFaceResultCallback(StorageVideoAiFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public final void onFailure(int code, IOException exception) {
        this$0.replayActivity.cancelProgressDialog();
        ToastUtil.showShortCustomToast(this$0.getActivity(), "添加失败");
    }

    @Override
    public final void onSuccess(Object data) {
        BaseResult result = (BaseResult) data;
        this$0.replayActivity.cancelProgressDialog();
        if (result.isSuccess()) {
            this$0.runWhenTokenReady(this$0.loadEventsTask);
        } else {
            ToastUtil.showShortCustomToast(this$0.getActivity(), "添加失败");
        }
    }
}
