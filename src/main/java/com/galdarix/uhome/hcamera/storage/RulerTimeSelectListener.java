/*
 * Turns a time selection on the ruler into host.seekTo. While the host's loading layout is
 * visible, the selection is dropped and a "loading, do not repeat" toast is shown instead.
 */
package com.galdarix.uhome.hcamera.storage;

import android.view.View;

import com.galdarix.uhome.hcamera.widget.TimeRuleView;
import com.galdarix.uhome.hcommon.util.ToastUtil;

/** 时刻线选中监听器 */
final class RulerTimeSelectListener implements TimeRuleView.OnRulerTimeSelectListener {

    final CameraHistoryActivity host;

    RulerTimeSelectListener(CameraHistoryActivity host) {
        this.host = host;
    }

    @Override
    public void onTimeSelected(int second) {
        if (host.loadingLayout.getVisibility() == View.VISIBLE) {
            ToastUtil.showShortCustomToast(host.activity, "加载中，请勿重复操作！");
        } else {
            // The selected second is passed straight to seekTo without any conversion.
            host.seekTo(second);
        }
    }
}
