/*
 * Implements the plugin trace contract by forwarding an event id, optionally with JSON attributes,
 * to UpMainTraceUtil and logging the outcome. Any exception is caught and logged, so a failing
 * trace never propagates to the plugin caller.
 */
package com.galdarix.uhome.uplus.util;

import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.plugins.core.UpPluginTraceContract;

import org.json.JSONObject;

public class TracePresenter implements UpPluginTraceContract {
    @Override
    public void gioTracePresenter(String eventId) {
        try {
            UpMainTraceUtil.trace(eventId);
            Log.logger().info("Gio setting trace eventId:" + eventId);
        } catch (Exception e) {
            Log.logger().error("Gio setting trace eventId:" + eventId  + " exception:" + e);
        }
    }

    @Override
    public void gioTracePresenterWithType(String eventId, JSONObject type) {
        try {
            // A null type reaches UpMainTraceUtil as an empty map; the log line then throws
            // NullPointerException, which the catch records as an error.
            UpMainTraceUtil.trace(eventId, type);
            Log.logger().info("Gio setting trace eventId: " + eventId + " variable: " + type.toString());
        } catch (Exception e) {
            Log.logger().error("Gio setting trace eventId: " + eventId + " exception:" + e);
        }
    }
}
