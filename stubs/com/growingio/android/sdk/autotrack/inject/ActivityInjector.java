// Stand-in for com.growingio.android.sdk.autotrack.inject.ActivityInjector of the GrowingIO autotracker.
// The served autotracker-core 3.3.4 has this class without menuItemOnOptionsItemSelected, and its
// onActivityNewIntent hands on to tracker-core, which is not on the class path; this file takes the
// served class's place. The woven calls only report an event to the GrowingIO tracker, which is not
// part of this build: the stand-in logs the event and lets the app run.
package com.growingio.android.sdk.autotrack.inject;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;

public class ActivityInjector {
    private static final String TAG = "GrowingIO";

    public static void onActivityNewIntent(Activity activity, Intent intent) {
        Log.v(TAG, "onActivityNewIntent " + activity + " " + intent);
    }

    public static void menuItemOnOptionsItemSelected(Activity activity, MenuItem item) {
        Log.v(TAG, "menuItemOnOptionsItemSelected " + activity + " " + item);
    }
}
