/*
 * Callback that UpPluginTrace forwards plain and parameterized trace IDs to.
 */
package com.galdarix.uhome.uplus.plugins.core;

import org.json.JSONObject;

public interface UpPluginTraceContract {
    void gioTracePresenter(String traceId);
    void gioTracePresenterWithType(String traceId, JSONObject parameters);

}
