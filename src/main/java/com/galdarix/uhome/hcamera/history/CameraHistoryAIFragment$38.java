package com.galdarix.uhome.hcamera.history;

import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.p2p.QNCamPlayer;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.hcommon.util.DateUtils;
import com.galdarix.uhome.hcommon.util.ToastUtil;
import com.necer.utils.Util;

import org.joda.time.DateTimeZone;

class CameraHistoryAIFragment$38 implements View.OnClickListener
{
    final CameraHistoryAIFragment fragment;

    CameraHistoryAIFragment$38( CameraHistoryAIFragment paramCameraHistoryAIFragment)
    {
        this.fragment = paramCameraHistoryAIFragment;
    }

    @Override
    public void onClick(View v)
    {
        ViewClickInjector.viewOnClick(this, v);
        // Switching date requires a connected camera. Otherwise the popup simply closes.
        if (this.fragment.camManager.getConnectStatus() != HCamManager.ConnectionStatus.CONNECTED) {
            ToastUtil.showShort(this.fragment.activity.getApplicationContext(), "摄像机尚未连接");
            this.fragment.datePopWindow.dissmiss();
        }
        else if (this.fragment.loadingLayout.getVisibility() == 0) {
            ToastUtil.showShort(this.fragment.activity.getApplicationContext(), "请等待视频加载完成后再切换！");
            this.fragment.datePopWindow.dissmiss();
        }
        else {
            // Controls are disabled and the old parts and events cleared before the new day's list
            // arrives, so the ruler never mixes two days.
            this.fragment.disableControls();
            this.fragment.timeParts.clear();
            this.fragment.events.clear();
            this.fragment.datePopWindow.dissmiss();
            this.fragment.dateText.setText(this.fragment.selectedDate.localDate.toString());
            // Millis of local midnight for the selected date, in the device's default time zone.
            this.fragment.createTimeMs = (this.fragment.selectedDate.localDate.toDateTimeAtStartOfDay(DateTimeZone.getDefault()).toInstant()
                    .getMillis());
            if (Util.isToday(this.fragment.selectedDate.localDate)) {
                // Seconds elapsed since the start of today
                CameraHistoryAIFragment localCameraHistoryAIFragment1 = this.fragment;
                // Example: at 09:30:15 local time this is 9*3600 + 30*60 + 15 = 34215. The value
                // stays below 86400, so the int cast is lossless.
                localCameraHistoryAIFragment1.currentTime = ((int)(System.currentTimeMillis() / 1000L - DateUtils.getTodayStart(this.fragment.createTimeMs) /
                        1000L));
                this.fragment.timeRuleView.setCurrentTime(this.fragment.currentTime);
                this.fragment.videoPlayer.getRulerView().setCurrentTime(this.fragment.currentTime);
            }
            else {
                // Past days start both rulers at 0, the beginning of the day.
                this.fragment.timeRuleView.setCurrentTime(0);
                this.fragment.videoPlayer.getRulerView().setCurrentTime(0);
            }
            // Stop the current stream before querying the new day.
            QNCamPlayer.getInstance().stop();
            this.fragment.activity.showProgressDialog(true);
            // The query runs on the single-thread pool, off the UI thread. It spans the whole
            // selected day from start to end.
            BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    QNCamPlayer.getInstance().getEventList(DateUtils.getTodayStart(fragment.createTimeMs), DateUtils.getTodayEnd(fragment.createTimeMs), 0);
                }
            }, "hcamera_CameraHistoryAIFragment_getEventList2"));
        }
    }
}
