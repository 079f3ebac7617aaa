/*
 * Holds two process-wide init flags read by the H5 hooks, and restarts the app by launching its
 * launcher activity in a fresh task and then killing the current process.
 */
package com.galdarix.uhome.uplus.hook;

import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.upbase.AppContext;

import java.util.concurrent.atomic.AtomicBoolean;

public class MpaasBugFixUtil {
    public static AtomicBoolean isMpaasInited = new AtomicBoolean(false);
    public static AtomicBoolean isAppInited = new AtomicBoolean(false);

    public static void reStartApp(){
        Context context = AppContext.getContext();
        MpaasBugFixLancet.logError("MpaasBugFixUtil", "reStartApp isInit = " + isAppInited);
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null) {
            try {
                // The activity start is tried before the process is killed; killProcess and
                // System.exit run even when no launch intent exists or starting it failed.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(launchIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
