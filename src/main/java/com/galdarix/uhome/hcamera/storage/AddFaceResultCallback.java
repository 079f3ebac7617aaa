/*
 * Does the same work as AddFaceCallback, but for a reply typed as BaseResult and without debug
 * logging. Either outcome cancels the progress dialog, and only a successful result passes
 * loadEventsTask to runWhenTokenReady. A failure or an unsuccessful result shows the "add failed"
 * toast.
 */
package com.galdarix.uhome.hcamera.storage;

import com.galdarix.uhome.cam.bean.BaseResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.IOException;

final class AddFaceResultCallback extends BaseCallBack {
    final StorageVideoAiFragment fragment;

    AddFaceResultCallback(StorageVideoAiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(int code, IOException exception) {
        fragment.replayActivity.cancelProgressDialog();
        ToastUtil.showShortCustomToast(fragment.getActivity(), "添加失败");
    }

    @Override
    public final void onSuccess(Object data) {
        BaseResult result = (BaseResult) data;
        fragment.replayActivity.cancelProgressDialog();
        if (result.isSuccess()) {
            fragment.runWhenTokenReady(fragment.loadEventsTask);
        } else {
            ToastUtil.showShortCustomToast(fragment.getActivity(), "添加失败");
        }
    }
}
