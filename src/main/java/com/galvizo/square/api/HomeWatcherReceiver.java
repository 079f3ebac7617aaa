/*
 * Logs why the system is asking apps to close their dialogs, telling the home-key, recent-apps,
 * lock and assist reasons apart. The receiver only writes log lines and takes no other action on
 * the broadcast.
 */
package com.galvizo.square.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvizo.square.utils.LogUtil;

public class HomeWatcherReceiver extends BroadcastReceiver {
    private static final String TAG = "HomeReceiver";
    private static final String REASON_KEY = "reason";
    private static final String RECENT_APPS_KEY = "recentapps";
    private static final String HOME_KEY = "homekey";
    private static final String LOCK_KEY = "lock";
    private static final String ASSIST_KEY = "assist";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.log(TAG, "onReceive: action: " + action);
        // Only the close-system-dialogs broadcast is examined; any other action produces just the
        // first log line.
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(REASON_KEY);
            LogUtil.log(TAG, "reason: " + reason);
            // Each check calls equals on the constant, so a missing reason extra (null) matches no
            // branch and leaves only the generic reason line in the log.
            if (HOME_KEY.equals(reason)) {
                LogUtil.log(TAG, HOME_KEY);
            } else if (RECENT_APPS_KEY.equals(reason)) {
                LogUtil.log(TAG, "long press home key or activity switch");
            } else if (LOCK_KEY.equals(reason)) {
                LogUtil.log(TAG, LOCK_KEY);
            } else if (ASSIST_KEY.equals(reason)) {
                LogUtil.log(TAG, ASSIST_KEY);
            }
        }
    }
}
