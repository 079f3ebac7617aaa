/*
 * Turns launch-complete and app pause/resume broadcasts into trace events. On launch-complete it
 * caches the display and main timestamps. It then checks, in order, for a debug build, the remote
 * "LaunchTime" toggle and the pending-upload flag kept in UpLaunchTimeAnalyze, and only then
 * schedules analyzeDataAndUpload three seconds later on the io scheduler. That delayed task
 * rechecks and clears the same shared flag before building the metrics map and tracing it. A pause
 * also clears the flag, and both pause and resume trace an app-state value.
 */
package com.galdarix.uhome.uplus.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.galdarix.uhome.upbase.UpLaunchTimeAnalyze;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplus.application.entity.LaunchTimeToggle;
import com.galdarix.uhome.uplus.baseInit.Log;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.uplus.util.Utils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UpLaunchTimeReportReceiver extends BroadcastReceiver {
    private static final String TAG = "UpLaunchTimeReport";
    public static final String UP_LAUNCH_TIME_REPORT = "flutter_package_did_launch";
    public static final String UP_COMMON_EVENT_MESSAGE = "com.galdarix.uhome.uplus.message.COMMON_EVENT_MESSAGE";
    public static final String UP_MESSAGE_NAME = "messageName";
    public static final String MESSAGE_APP_PAUSE = "AppPause";
    public static final String MESSAGE_APP_RESUME = "AppResume";

    private static final String LAUNCH_TIME_EVENT_ID = "MB35485";
    private static final String APP_STATE_EVENT_ID = "MB35846";

    /**
     * Reported as the "isFirst" field; it stays false unless the setter runs before the delayed
     * task builds its map.
     */
    private boolean isFirstStartAfterUpgrade = false;

    public void setFirstStartAfterUpgrade(boolean firstStartAfterUpgrade) {
        isFirstStartAfterUpgrade = firstStartAfterUpgrade;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            Log.logger().error("UpLaunchTimeReportReceiver, action = null, return");
            return;
        }

        Log.logger().debug("UpLaunchTimeReportReceiver, action = {}", action);

        switch (action) {
            case UP_LAUNCH_TIME_REPORT:
                // Both timestamps are cached before any of the upload checks, so they are recorded
                // even when reporting is then skipped.
                UpLaunchTimeAnalyze.getInstance().cacheTimestamp("display", false);
                UpLaunchTimeAnalyze.getInstance().cacheTimestamp("main", false);
                uploadLaunchTimeReport(context);
                break;
            case UP_COMMON_EVENT_MESSAGE:
                String messageName = intent.getStringExtra(UP_MESSAGE_NAME);
                if (MESSAGE_APP_PAUSE.equals(messageName)) {
                    Log.logger().debug("UpLaunchTimeReportReceiver receive AppPause");
                    // Clearing the flag makes a pending delayed upload return early, so a launch
                    // followed by a pause within the three seconds is not reported.
                    UpLaunchTimeAnalyze.getInstance().setNeedUploadLaunchTime(false);
                    uploadAppState(false);
                } else if (MESSAGE_APP_RESUME.equals(messageName)) {
                    Log.logger().debug("UpLaunchTimeReportReceiver receive AppResume");
                    uploadAppState(true);
                }
                break;
            default:
                break;
        }
    }

    private void uploadLaunchTimeReport(Context context) {
        if (Utils.isDebugApp(context)) {
            Log.logger().debug("UpLaunchTimeReportReceiver apk is debug, report cancel!");
            return;
        }

        // The toggle is read as a JSON value; no value means no configuration, so nothing is
        // reported.
        Object proportion = UpConfigManager.getInstance().optFunctionToggle("LaunchTime");

        if (proportion == null) {
            Log.logger().debug("UpLaunchTimeReportReceiver functionToggle is null!");
            return;
        }
        LaunchTimeToggle launchTimeToggle = null;
        try {
            // A parse failure leaves launchTimeToggle null, which the next check treats the same
            // as a disabled toggle.
            launchTimeToggle = new Gson().fromJson(proportion.toString(), LaunchTimeToggle.class);
        } catch (Exception e) {
            Log.logger().error("UpLaunchTimeReportReceiver exception: {}", e.toString());
        }

        if (launchTimeToggle == null || !launchTimeToggle.launchTimeReport) {
            Log.logger().debug("UpLaunchTimeReportReceiver launchTimeToggle is null or close!");
            return;
        }

        if (!UpLaunchTimeAnalyze.getInstance().getNeedUploadLaunchTime()) {
            Log.logger().debug("UpLaunchTimeReportReceiver isNeedUploadLaunchTime is false!");
            return;
        }

        Log.logger().error("UpLaunchTimeReportReceiver start upload delay!");
        // The subscription returned by subscribe() is not kept, so the timer cannot be cancelled;
        // only the pending flag can stop the upload once scheduled.
        Observable.timer(3000, TimeUnit.MILLISECONDS, Schedulers.io())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        analyzeDataAndUpload();
                    }
                }).subscribe();
    }

    private void analyzeDataAndUpload() {
        // Checked again because a pause broadcast may have cleared the flag during the
        // three-second delay.
        if (!UpLaunchTimeAnalyze.getInstance().getNeedUploadLaunchTime()) {
            Log.logger().debug("UpLaunchTimeReportReceiver timer isNeedUploadLaunchTime is false!");
            return;
        }
        // Cleared before validation, so an invalid or failing attempt is not retried by a later
        // launch broadcast.
        UpLaunchTimeAnalyze.getInstance().setNeedUploadLaunchTime(false);
        // Any exception from analysis or tracing is logged and swallowed, and the flag stays
        // cleared.
        try {
            if (!UpLaunchTimeAnalyze.getInstance().isLaunchDataValid()) {
                Log.logger().error("UpLaunchTimeReportReceiver launch data is invalid, cancel upload!");
                return;
            }

            Log.logger().error("UpLaunchTimeReportReceiver getData Map!");
            HashMap<String, Object> data = getLaunchDataHashMap();

            if (UpLaunchTimeAnalyze.getInstance().isLaunchDataValid()) {
                UpLaunchTimeReportReceiverLancet.debugLog(TAG, "UpLaunchTimeReportReceiver trace launch time = " + UpLaunchTimeAnalyze.getInstance().getLaunchTime());
                UpEventTrace.trace(LAUNCH_TIME_EVENT_ID, data);
            }
        } catch (Exception e) {
            Log.logger().error("UpLaunchTimeReportReceiver exception = {}", e.toString());
        }
    }

    private HashMap<String, Object> getLaunchDataHashMap() {
        HashMap<String, Object> data = new HashMap<>();
        long time = UpLaunchTimeAnalyze.getInstance().getLaunchTime();
        data.put("launch_time_num", time);
        // The same duration is sent twice, as a number and as a string.
        data.put("launch_time", String.valueOf(time));
        data.put("launch_interval", UpLaunchTimeAnalyze.getInstance().getLaunchInterval());
        data.put("launch_preview", UpLaunchTimeAnalyze.getInstance().getLaunchPreview());
        // The "LogSwtich" value is "yes" when full logging is on or the build is a debug build.
        boolean needLog = UpLoggerInjection.getFullLogsStatus() || AppUtils.isDebug();
        data.put("LogSwtich", needLog ? "yes" : "no");
        data.put("isFirst", isFirstStartAfterUpgrade ? "yes" : "no");
        List<String> timestampData = UpLaunchTimeAnalyze.getInstance().getLaunchDetailList();
        if (timestampData != null && timestampData.size() > 0) {
            // A non-empty list always yields exactly data_0 to data_9: with three entries, data_0
            // to data_2 hold them and data_3 to data_9 hold "NULL", while entries past the tenth
            // are dropped. A null or empty list adds no data_ keys.
            for (int index = 0; index < 10; index++) {
                if (index < timestampData.size()) {
                    data.put("data_" + index, timestampData.get(index));
                } else {
                    data.put("data_" + index, "NULL");
                }
            }
        }
        UpLaunchTimeReportReceiverLancet.debugLog(TAG, "UpLaunchTimeReportReceiver trace launch data = " + timestampData);
        return data;
    }

    private void uploadAppState(boolean isResume) {
        HashMap<String, Object> data = new HashMap<>();
        // Resume is sent as "1" and pause as "0" under the same event id.
        data.put("value", isResume ? "1" : "0");
        UpEventTrace.trace(APP_STATE_EVENT_ID, data);
    }
}
