/*
 * Decides whether a raw push string is a device red warning and returns the decision in a
 * FilterResult, together with DeviceRedWarningReceiver's action and data key. The string is parsed
 * and its top-level "data" object is built into a Message. The message is accepted only when that
 * Message has a non-empty msgId and a body view whose show type equals 4.
 */
package com.galdarix.uhome.uplus.device.presentation.message;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.message.domain.FilterResult;
import com.galdarix.uhome.uplus.message.domain.MessageFilter;
import com.galdarix.uhome.uplus.message.jpush.entity.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRedWarningFilter implements MessageFilter {

    /**
     * 消息过滤
     *
     * @param message 消息体
     * @return 过滤结果
     */
    @Override
    public FilterResult accept(String message) {
        boolean isDeviceRedWarning = false;
        try {
            JSONObject jsonObj = new JSONObject(message);
            JSONObject data = jsonObj.optJSONObject(DeviceRedWarningReceiver.DATA);
            Message messageObj = Message.build(data);
            if (messageObj != null
                    && !TextUtils.isEmpty(messageObj.getMsgId())
                    && messageObj.getBody() != null
                    && messageObj.getBody().getView() != null
                    && messageObj.getBody().getView().getShowType() == 4) {
                isDeviceRedWarning = true;
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and produces a rejecting FilterResult instead of an
            // exception.
            e.printStackTrace();
        }
        return new FilterResult(isDeviceRedWarning,
                DeviceRedWarningReceiver.ACTION, DeviceRedWarningReceiver.DATA);
    }
}
