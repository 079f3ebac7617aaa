/*
 * Accepts scene reminder events and returns the decision in a FilterResult carrying
 * DeviceRemindReceiver's action and data key. JSON errors are logged and count as a rejection.
 */
package com.galdarix.uhome.uplus.device.presentation.message;

import com.galdarix.uhome.uplus.message.domain.FilterResult;
import com.galdarix.uhome.uplus.message.domain.MessageFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRemindFilter implements MessageFilter {

    /**
     * 消息过滤
     *
     * @param message 消息体
     * @return 过滤结果
     */
    @Override
    public FilterResult accept(String message) {
        boolean accept = false;
        try {
            accept = isAccept(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new FilterResult(accept, DeviceRemindReceiver.ACTION, DeviceRemindReceiver.DATA);
    }

    private boolean isAccept(String message) throws JSONException {
        boolean result = false;
        JSONObject jsonObj = new JSONObject(message);
        JSONObject data = jsonObj.optJSONObject(DeviceMessageUtils.KEY_DATA);
        // A message without a "data" object is rejected before its type is looked at.
        if (data != null) {
            // The message type is read from the top level, not from data. E.g.
            // {"type":"SimpleEvent","data":{"eventType":"smartscene_status_remind"}} is accepted,
            // because the event type is compared ignoring case while "SimpleEvent" must match
            // exactly.
            String type = jsonObj.optString(DeviceMessageUtils.KEY_DATA_MESSAGE_TYPE);
            if (DeviceMessageUtils.TYPE_DATA_MESSAGE_EVENT.equals(type)) {
                String eventType = data.optString(DeviceMessageUtils.KEY_DATA_EVENT_TYPE);
                if (DeviceMessageUtils.SMARTSCENE_STATUS_REMIND.equalsIgnoreCase(eventType)) {
                    result = true;
                }
            }
        }
        return result;
    }
}
