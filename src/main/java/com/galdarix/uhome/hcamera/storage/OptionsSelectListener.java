/*
 * Applies an event type picked in the type picker. It stops playback, shows the type's value, and
 * stores its code as deviceKey. It then queues loadEventsTask behind a progress dialog, so the
 * list reloads for that type.
 */
package com.galdarix.uhome.hcamera.storage;

import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.galdarix.uhome.cam.bean.CameraEventTypeResult;

import java.util.List;

final class OptionsSelectListener implements OnOptionsSelectListener {
    final StorageVideoAiFragment fragment;
    /**
     * A raw list whose entries are cast to CameraEventTypeResult.DataBean. options1 indexes it, so
     * it must match the picker's first column.
     */
    final List types;

    OptionsSelectListener(StorageVideoAiFragment fragment, List list) {
        this.fragment = fragment;
        types = list;
    }

    @Override
    public final void onOptionsSelect(int options1, int options2, int options3, View v) {
        if (fragment.vodPlayer != null) fragment.vodPlayer.stop();
        fragment.selectTypeTv.setText(((CameraEventTypeResult.DataBean) types.get(options1)).getValue());
        fragment.deviceKey = ((CameraEventTypeResult.DataBean) types.get(options1)).getCode();
        fragment.runWhenTokenReady(fragment.loadEventsTask);
        fragment.replayActivity.showProgressDialog(true);
    }
}
