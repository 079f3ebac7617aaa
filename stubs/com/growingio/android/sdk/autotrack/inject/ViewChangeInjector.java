// Stand-in for com.growingio.android.sdk.autotrack.inject.ViewChangeInjector of the GrowingIO autotracker,
// which the served autotracker-core 3.3.4 lacks. The woven
// calls only report an event to the GrowingIO tracker, which is not part of this build
// (tracker-core is not on the class path): the stand-in logs the event and lets the app run.
package com.growingio.android.sdk.autotrack.inject;

import android.util.Log;
import android.widget.SeekBar;

public class ViewChangeInjector {
    private static final String TAG = "GrowingIO";

    public static void seekBarOnStopTrackingTouch(Object listener, SeekBar seekBar) {
        Log.v(TAG, "seekBarOnStopTrackingTouch " + seekBar);
    }
}
