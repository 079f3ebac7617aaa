/*
 * Stand-in for com.growingio.android.sdk.autotrack.AutotrackOptions of the GrowingIO autotracker SDK 3.x
 * (not in the served autotracker-core 3.3.4): which pages are tracked automatically.
 */
package com.growingio.android.sdk.autotrack;

public class AutotrackOptions {

    private boolean activityPageEnabled;

    public AutotrackOptions setActivityPageEnabled(boolean enabled) {
        this.activityPageEnabled = enabled;
        return this;
    }

    public boolean isActivityPageEnabled() {
        return activityPageEnabled;
    }
}
