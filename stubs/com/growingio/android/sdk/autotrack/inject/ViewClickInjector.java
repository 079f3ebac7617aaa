// Stand-in for com.growingio.android.sdk.autotrack.inject.ViewClickInjector of the GrowingIO autotracker,
// which the served autotracker-core 3.3.4 has only in its click package. The woven
// calls only report an event to the GrowingIO tracker, which is not part of this build
// (tracker-core is not on the class path): the stand-in logs the event and lets the app run.
package com.growingio.android.sdk.autotrack.inject;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

public class ViewClickInjector {
    private static final String TAG = "GrowingIO";

    public static void viewOnClick(Object listener, View view) {
        Log.v(TAG, "viewOnClick " + view);
    }

    public static void compoundButtonOnChecked(Object listener, CompoundButton button, boolean checked) {
        Log.v(TAG, "compoundButtonOnChecked " + button + " " + checked);
    }
}
