/*
 * Adapts the location plugin's trace contract to UpMainTraceUtil, forwarding an event id with JSON
 * attributes and logging either success or the caught exception, so tracing failures stay inside
 * this method.
 */
package com.galdarix.uhome.uplus.util;

import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.utils.UpLocationTraceContract;

import org.json.JSONObject;

public class TracePresenterUpLocation implements UpLocationTraceContract {
    @Override
    public void upLocationGioTracePresenterWithType(String eventId, JSONObject type) {
        try {
            // Attributes are flattened to a map by UpMainTraceUtil before reaching UpEventTrace.
            UpMainTraceUtil.trace(eventId, type);
            Log.logger().info("Gio setting trace eventId: " + eventId + " variable: " + type.toString());
        } catch (Exception e) {
            Log.logger().error("Gio setting trace eventId: " + eventId + " exception:" + e);
        }
    }
}
