/*
 * Decides whether a pushed payload, given as a JSON string, is an unbound-device change event, and
 * wraps the answer in a FilterResult. accept hands the check to isAccept and treats a JSON parse
 * failure as a rejection.
 */
package com.galdarix.uhome.uplus.device.presentation.unsyncdevice;

import com.galdarix.uhome.uplus.message.domain.FilterResult;
import com.galdarix.uhome.uplus.message.domain.MessageFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSyncFilter implements MessageFilter {

    private static final String KEY_DATA = "data";
    private static final String KEY_DATA_MESSAGE_TYPE = "type";
    private static final String KEY_DATA_EVENT_TYPE = "eventType";
    private static final String TYPE_DATA_MESSAGE_EVENT = "SimpleEvent";
    private static final String UPLUS_UNBINDDEV_CHANGE = "UPLUS_UNBINDDEV_CHANGE";

    @Override
    public FilterResult accept(String payload) {

        boolean isAccept = false;
        try {
            // A payload that is not valid JSON throws here; the exception is printed and the flag
            // stays false.
            isAccept = isAccept(payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A result is built for accepted and rejected payloads alike; only the flag changes, while
        // the fixed string and KEY_DATA stay the same.
        return new FilterResult(isAccept, "com.galdarix.uhome.uplus.sync", KEY_DATA);
    }

    private boolean isAccept(String payload) throws JSONException {

        boolean isAccept = false;

        JSONObject jsonObject = new JSONObject(payload);

        JSONObject jsonData = jsonObject.optJSONObject(KEY_DATA);
        if (jsonData != null) {

            // The type is read from the top-level object, not from data, and must equal
            // "SimpleEvent" exactly, while eventType inside data is compared ignoring case. For
            // example, {"type":"SimpleEvent","data":{"eventType":"uplus_unbinddev_change"}} is
            // accepted, but the same payload with type "simpleevent", or with no data object, is
            // not.
            String messagetType = jsonObject.optString(KEY_DATA_MESSAGE_TYPE);
            if (TYPE_DATA_MESSAGE_EVENT.equals(messagetType)) {

                String eventType = jsonData.optString(KEY_DATA_EVENT_TYPE);
                if (UPLUS_UNBINDDEV_CHANGE.equalsIgnoreCase(eventType)) {

                    isAccept = true;

                }
            }
        }

        return isAccept;
    }
}
