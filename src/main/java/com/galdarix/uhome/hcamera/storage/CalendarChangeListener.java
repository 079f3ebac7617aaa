/*
 * Handles calendar events on the camera history screen. When the user taps a date, the listener
 * checks the connection, resets the host's timeline data and selected day, stops playback, shows a
 * progress dialog and queues CalendarEventTask to fetch that day's events. Switching between month
 * and week mode toggles the order layout, changes the painter's displayMode and redraws the
 * calendar.
 */
package com.galdarix.uhome.hcamera.storage;

import android.view.View;

import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.p2p.QNCamPlayer;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.hcommon.util.DateUtils;
import com.galdarix.uhome.hcommon.util.ToastUtil;
import com.necer.entity.NDate;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.utils.Util;

import org.joda.time.DateTimeZone;

/** 日历变化监听 */
final class CalendarChangeListener implements OnCalendarChangedListener {

    final CameraHistoryActivity host;

    CalendarChangeListener(CameraHistoryActivity host) {
        this.host = host;
    }

    @Override
    public void onCalendarDateChanged(NDate date, boolean isClick) {
        // Only user taps reload data. Date changes made without a click are ignored.
        if(isClick){
            // If the camera is not connected, the listener shows a toast and returns before any
            // host state is changed.
            if (host.cameraManager.getConnectStatus() != HCamManager.ConnectionStatus.CONNECTED) {
                ToastUtil.showShort(host.activity.getApplicationContext(), "摄像机尚未连接");
                return;
            }
            // Clears the previous day's time segments and events before the new query, so the old
            // results are not mixed with the new ones.
            host.dimControls();
            host.timePartList.clear();
            host.avEvents.clear();
            // Local midnight of the tapped date, in epoch milliseconds. CalendarEventTask reads
            // this field later on the worker thread.
            host.selectedDay = date.localDate.toDateTimeAtStartOfDay(DateTimeZone.getDefault())
                    .toInstant().getMillis();
            if (Util.isToday(date.localDate)) {
                // The ruler offset is the number of seconds since DateUtils.getTodayStart of the
                // selected day. For example, if that start is 00:00 and the time is now 09:30, the
                // offset is 9×3600 + 30×60 = 34200.
                host.currentTime = (int) (System.currentTimeMillis() / 1000 - DateUtils.getTodayStart(host.selectedDay)/1000);
                host.timeRuleView.setCurrentTime(host.currentTime);
                host.historyVideoPlayer.getRulerView().setCurrentTime(host.currentTime);
            } else {
                // Any day other than today puts both rulers at offset 0.
                host.timeRuleView.setCurrentTime(0);
                host.historyVideoPlayer.getRulerView().setCurrentTime(0);
            }
            // Stops current playback before the new day's event list is requested.
            QNCamPlayer.getInstance().stop();
            host.activity.showProgressDialog(true);
            BaseThreadPool.getInstance()
                    .doTaskBySinglePool(
                            new Thread(new CalendarEventTask(this),"hcamera_CameraHistoryActivity_getEventList2"));
        }
    }

    @Override
    public void onCalendarStateChanged(boolean isMonthMode) {
        if(isMonthMode){
            host.calendarOrderLayout.setVisibility(View.VISIBLE);
            // Month mode sets displayMode to 101 and the other mode sets 100. notifyAllView then
            // redraws the calendar with the new value.
            host.calendarPainter.displayMode = 101;
        } else {
            host.calendarOrderLayout.setVisibility(View.GONE);
            host.calendarPainter.displayMode = 100;
        }
        host.calendar.notifyAllView();
    }
}
