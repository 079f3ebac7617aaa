package com.galdarix.uhome.uplus.nebula;

import org.json.JSONObject;

/**
 * Hands the Nebula module's trace events (event id and its variables) to the app's GrowingIO tracing.
 */
public interface GrowingIoInterface {

    void gioTrace(String eventId, JSONObject variables);
}
