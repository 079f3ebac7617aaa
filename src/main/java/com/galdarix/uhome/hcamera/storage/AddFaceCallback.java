/*
 * Handles the server reply to a face-add request. Both outcomes first cancel the host activity's
 * progress dialog. A transport failure or an unsuccessful result shows a short "add failed" toast.
 * A successful result passes the fragment's loadEventsTask to runWhenTokenReady, and the reply is
 * always logged at debug level.
 */
package com.galdarix.uhome.hcamera.storage;

import com.galdarix.uhome.cam.bean.BaseDataResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.hcommon.HCamLog;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.IOException;

final class AddFaceCallback extends BaseCallBack {
    final StorageVideoAiFragment fragment;

    AddFaceCallback(StorageVideoAiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(int code, IOException exception) {
        fragment.replayActivity.cancelProgressDialog();
        ToastUtil.showShortCustomToast(fragment.getActivity(), "添加失败");
    }

    @Override
    public final void onSuccess(Object data) {
        // The cast assumes this callback is only registered for calls that answer with a
        // BaseDataResult; any other type throws ClassCastException before the dialog is cancelled.
        BaseDataResult result = (BaseDataResult) data;
        fragment.replayActivity.cancelProgressDialog();
        if (result.isSuccess()) {
            // The task is handed to runWhenTokenReady instead of being run directly, so the reload
            // waits on the same token gate as every other load in the fragment.
            fragment.runWhenTokenReady(fragment.loadEventsTask);
        } else {
            ToastUtil.showShortCustomToast(fragment.getActivity(), "添加失败");
        }
        HCamLog.logger().debug(result.toString());
    }
}
