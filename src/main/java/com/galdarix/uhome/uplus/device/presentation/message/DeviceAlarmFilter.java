/*
 * Accepts a push message as a device alarm when its top-level "type" is "SimpleEvent", it has a
 * "data" object, and data.eventType is "SMARTSCENE_STATUS_WARN". The result points to
 * DeviceAlarmReceiver's action and data key.
 */
package com.galdarix.uhome.uplus.device.presentation.message;

import com.galdarix.uhome.uplus.message.domain.FilterResult;
import com.galdarix.uhome.uplus.message.domain.MessageFilter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 说明： 设备告警过滤器
 */

public class DeviceAlarmFilter implements MessageFilter {
    /**
     * Text that is not valid JSON is printed and treated as not accepted. The FilterResult always
     * carries the action and data key, whatever the flag.
     */
    @Override
    public FilterResult accept(String msg) {
        boolean isAccept = false;
        try {
            isAccept = isAccept(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new FilterResult(isAccept, DeviceAlarmReceiver.ACTION, DeviceAlarmReceiver.DATA);
    }

    private boolean isAccept(String msg) throws JSONException {
        boolean result = false;

        JSONObject j = new JSONObject(msg);

        JSONObject dataJSONObject = j.optJSONObject("data");

        if (dataJSONObject != null) {

            String type = j.optString("type");
            // type is matched case-sensitively and eventType ignoring case, so
            // "smartscene_status_warn" passes but "simpleevent" does not.
            if ("SimpleEvent".equals(type)) {

                String eventType = dataJSONObject.optString("eventType");
                if ("SMARTSCENE_STATUS_WARN".equalsIgnoreCase(eventType)) {

                    result = true;
                }

            }

        }

        return result;
    }
}
