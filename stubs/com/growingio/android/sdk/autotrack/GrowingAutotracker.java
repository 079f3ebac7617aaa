/*
 * Stand-in for com.growingio.android.sdk.autotrack.GrowingAutotracker of the GrowingIO autotracker SDK 3.x
 * (the artifact holding it is not served). A plain local tracker: it keeps the configuration, the collection
 * switch, the user id and the location, and logs custom events while collection is on; it sends nothing.
 */
package com.growingio.android.sdk.autotrack;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class GrowingAutotracker {

    private static final String TAG = "GrowingAutotracker";
    private static volatile GrowingAutotracker instance;

    private final AutotrackConfiguration configuration;
    private volatile boolean dataCollectionEnabled;
    private volatile String loginUserId;
    private volatile double latitude;
    private volatile double longitude;

    private GrowingAutotracker(AutotrackConfiguration configuration) {
        this.configuration = configuration;
        this.dataCollectionEnabled = configuration.isDataCollectionEnabled();
    }

    /** Starts the tracker once; later calls keep the first configuration. */
    public static synchronized void startWithConfiguration(Context context, AutotrackConfiguration configuration) {
        if (instance == null) {
            instance = new GrowingAutotracker(configuration);
        }
    }

    /** The started tracker; before start, one with an empty configuration whose collection is off. */
    public static GrowingAutotracker get() {
        GrowingAutotracker tracker = instance;
        if (tracker == null) {
            return new GrowingAutotracker(new AutotrackConfiguration("", "").setDataCollectionEnabled(false));
        }
        return tracker;
    }

    public void setDataCollectionEnabled(boolean enabled) {
        dataCollectionEnabled = enabled;
    }

    public boolean isDataCollectionEnabled() {
        return dataCollectionEnabled;
    }

    public void setLoginUserId(String userId) {
        loginUserId = userId;
    }

    public void cleanLoginUserId() {
        loginUserId = null;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void trackCustomEvent(String eventName) {
        trackCustomEvent(eventName, null);
    }

    public void trackCustomEvent(String eventName, Map<String, String> attributes) {
        if (!dataCollectionEnabled) {
            return;
        }
        Log.d(TAG, "custom event " + eventName + " " + (attributes == null ? "{}" : attributes));
    }
}
