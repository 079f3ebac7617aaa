// Stand-in for com.growingio.android.sdk.autotrack.inject.DialogInjector of the GrowingIO autotracker,
// which the served autotracker-core 3.3.4 lacks. The woven
// calls only report an event to the GrowingIO tracker, which is not part of this build
// (tracker-core is not on the class path): the stand-in logs the event and lets the app run.
package com.growingio.android.sdk.autotrack.inject;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

public class DialogInjector {
    private static final String TAG = "GrowingIO";

    public static void alertDialogShow(Dialog dialog) {
        Log.v(TAG, "alertDialogShow " + dialog);
    }

    public static void dialogOnClick(Object listener, DialogInterface dialog, int which) {
        Log.v(TAG, "dialogOnClick " + dialog + " " + which);
    }
}
