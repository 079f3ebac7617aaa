/*
 * Accepts a message when the nested body.extData.api.apiType equals "SHARE_DEVICE_TO_FAMILY", and
 * routes it to DeviceEventReceiver's action with the "data" key.
 */
package com.galdarix.uhome.uplus.device.presentation.message;

import com.galdarix.uhome.uplus.message.domain.FilterResult;
import com.galdarix.uhome.uplus.message.domain.MessageFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceEventFilter implements MessageFilter {

    /**
     * Text that is not valid JSON is printed and yields a not-accepted result.
     */
    @Override
    public FilterResult accept(String msg) {
        boolean isAccept = false;
        try {
            isAccept = isAccept(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new FilterResult(isAccept, DeviceEventReceiver.ACTION, DeviceEventReceiver.DATA);
    }

    private boolean isAccept(String msg) throws JSONException {
        boolean result = false;
        // Each level is fetched with optJSONObject and checked for null, so a missing body,
        // extData or api gives false instead of an exception.
        JSONObject json = new JSONObject(msg);
        JSONObject body = json.optJSONObject("body");
        if (body != null) {
            JSONObject extData = body.optJSONObject("extData");
            if (extData != null) {
                JSONObject apiObj = extData.optJSONObject("api");
                if (apiObj != null) {
                    String apiType = apiObj.optString("apiType");
                    // Only this one apiType passes here, although DeviceEventReceiver handles four
                    // others as well.
                    if ("SHARE_DEVICE_TO_FAMILY".equals(apiType)) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }
}
