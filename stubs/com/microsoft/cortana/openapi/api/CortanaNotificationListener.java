package com.microsoft.cortana.openapi.api;

/*
 * Stand-in for the Cortana open API SDK (not served by any registry): told of a notification Cortana
 * asks the app to show.
 */
public interface CortanaNotificationListener {
    void onCortanaNotification(String title, String description, String taskFrame);
}
