package com.galdarix.uhome.hcamera.storage;

import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.galdarix.uhome.cam.bean.CameraEventTypeResult;

import java.util.List;

final class OptionsSelectListener implements OnOptionsSelectListener {
    final StorageVideoAiFragment this$0;
    final List types;

    OptionsSelectListener(StorageVideoAiFragment fragment, List list) {
        this$0 = fragment;
        types = list;
    }

    @Override
    public final void onOptionsSelect(int options1, int options2, int options3, View v) {
        // Playback stops first because the list is about to be reloaded for the new type.
        if (this$0.vodPlayer != null) this$0.vodPlayer.stop();
        // options1 indexes the types list given at construction; the other wheel columns are
        // ignored.
        this$0.selectTypeTv.setText(((CameraEventTypeResult.DataBean) types.get(options1)).getValue());
        this$0.deviceKey = ((CameraEventTypeResult.DataBean) types.get(options1)).getCode();
        this$0.runWhenTokenReady(this$0.loadEventsTask);
        // The dialog is closed by the list response.
        this$0.replayActivity.showProgressDialog(true);
    }
}
