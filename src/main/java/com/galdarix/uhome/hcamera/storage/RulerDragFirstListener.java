/*
 * Sets host.userDragging to true when a ruler drag starts and back to false when it ends. Other
 * host code can check this flag while the ruler is moving.
 */
package com.galdarix.uhome.hcamera.storage;

import com.galdarix.uhome.hcamera.widget.TimeRuleView;

/** 时标拖动监听器 */
final class RulerDragFirstListener implements TimeRuleView.OnRulerDragListener {

    final CameraHistoryActivity host;

    RulerDragFirstListener(CameraHistoryActivity host) {
        this.host = host;
    }

    @Override
    public void onMoveStart() {
        host.userDragging = true;
    }

    @Override
    public void onMoveEnd() {
        host.userDragging = false;
    }
}
