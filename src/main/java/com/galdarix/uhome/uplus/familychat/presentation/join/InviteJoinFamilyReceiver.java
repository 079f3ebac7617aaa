/*
 * Turns a family invite broadcast into the join screen. It builds an intent for JoinActivity
 * carrying the family and invite code, then opens it right away when the app's process is in the
 * foreground. Otherwise it posts a notification holding that same intent.
 */
package com.galdarix.uhome.uplus.familychat.presentation.join;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.familychat.data.listener.MessageNotification;

public class InviteJoinFamilyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final Family family = (Family) intent.getSerializableExtra("family");
        String inviteCode = intent.getStringExtra("inviteCode");

        Intent joinIntent = new Intent("com.galdarix.uhome.uplus.familychat.presentation.join.JoinActivity");
        // NEW_TASK is needed because the activity is started from a receiver's context rather than
        // from an activity.
        joinIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        joinIntent.putExtra("family", family);
        joinIntent.putExtra("inviteCode", inviteCode);
        joinIntent.setPackage("com.galdarix.uhome.uplus");
        if (isAppInForeground(context)) {
            context.startActivity(joinIntent);
        } else {
            String familyName = family.getFamilyName();
            String msg = "有人邀请您加入" + familyName + "家庭群，是否同意?";
            String familyId = family.getFamilyId();
            // Pads and cuts the id to exactly five characters for the integer argument. For
            // example "123" becomes "12300000", then "12300", then 12300. An id whose first five
            // characters aren't all digits makes Integer.valueOf throw NumberFormatException.
            familyId = (familyId + "00000").substring(0, 5);
            int familyIdInt = Integer.valueOf(familyId);
            MessageNotification.getInstance(context).showInviteNotification("智慧家居", msg, familyIdInt, joinIntent);
        }
    }

    private static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which counts as background and leads to the
        // notification path.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process named exactly like the package and marked IMPORTANCE_FOREGROUND
            // counts.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && TextUtils.equals(process.processName, context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

}
