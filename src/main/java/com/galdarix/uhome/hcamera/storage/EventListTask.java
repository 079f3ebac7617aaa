package com.galdarix.uhome.hcamera.storage;

import com.galdarix.uhome.cam.p2p.QNCamPlayer;
import com.galdarix.uhome.hcommon.util.DateUtils;

/** 事件列表任务 */
final class EventListTask implements Runnable {

    final CameraHistoryActivity host;

    EventListTask(CameraHistoryActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        // The range runs from the start of the selected day to the day's end.
        QNCamPlayer.getInstance().getEventList(DateUtils.getTodayStart(host.selectedDay), DateUtils.getTodayEnd(host.selectedDay), 0);
    }
}
