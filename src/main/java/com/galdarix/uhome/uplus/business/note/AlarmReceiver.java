/*
 * Receives the note alarm broadcast. If the alarm belongs to the user stored in preferences and
 * carries a note id, it opens NoteAlarmActivity with the same extras. Broadcasts with another
 * action, another user id or no id are dropped without any effect.
 */
package com.galdarix.uhome.uplus.business.note;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.ui.activity.NoteAlarmActivity;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

public class AlarmReceiver extends BroadcastReceiver {

    private final static String TAG = "AlarmReceiver";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action returns here, before extras are logged or read.
        if (!"com.galdarix.uhome.uplus.alarm".equals(intent.getAction())) {
            return;
        }
        
        Log.d(TAG, "AlarmReceiver receive note alarm intent");
        logBundle(intent);
        
        int noteId = intent.getIntExtra("id", -1);
        Log.d(TAG, "AlarmReceiver receive note id=" + noteId);
        
        String deviceCode = intent.getStringExtra("deviceType");
        String userId = intent.getStringExtra("userId");
        String currUserId = PreferencesUtils.getString(context, "userId");

        // A missing user id, or one that differs from the logged-in user (for example after
        // switching accounts), stops here, so an alarm scheduled for one account does not open for
        // another.
        if (userId == null || !userId.equals(currUserId)) {
            return;
        }
        // An id of -1 is the default above and means the broadcast carried no note id.
        if (noteId == -1) {
            return;
        }

        Intent alarmIntent = new Intent();        
        alarmIntent.setClass(context, NoteAlarmActivity.class);
        // A receiver context has no activity task of its own, so NEW_TASK is needed to start an
        // activity from here.
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // All broadcast extras are copied across, so the activity gets content, id and user fields
        // unchanged.
        alarmIntent.putExtras(intent);
        context.startActivity(alarmIntent);
    }

    /**
     * Debug aid that logs every extra key and value; an intent without extras logs nothing.
     */
    private void logBundle(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        for (String key : bundle.keySet()) {
            Log.d(TAG + " Bundle Content:", "Key=" + key + ", content=" + bundle.get(key));
        }
    }

}
