/*
 * Runnable for a pool thread that asks QNCamPlayer for the event list between DateUtils' day start
 * and day end of host.selectedDay. The field is read when the task runs, so it picks up the day
 * that CalendarChangeListener set just before queuing the task.
 */
package com.galdarix.uhome.hcamera.storage;

import com.galdarix.uhome.cam.p2p.QNCamPlayer;
import com.galdarix.uhome.hcommon.util.DateUtils;

/** 查询所选日期全天事件列表 */
final class CalendarEventTask implements Runnable {

    final CalendarChangeListener listener;

    CalendarEventTask(CalendarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        QNCamPlayer.getInstance().getEventList(DateUtils.getTodayStart(listener.host.selectedDay), DateUtils.getTodayEnd(listener.host.selectedDay), 0);
    }
}
