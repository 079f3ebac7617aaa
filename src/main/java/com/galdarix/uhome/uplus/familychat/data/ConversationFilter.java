/*
 * Message filter that marks a raw push string as a family chat message when its JSON has a data
 * object and a type of "TextMessage". Matches are routed to ConversationReceiver's action under
 * its data key.
 */
package com.galdarix.uhome.uplus.familychat.data;

import com.galdarix.uhome.uplus.message.domain.FilterResult;
import com.galdarix.uhome.uplus.message.domain.MessageFilter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话信息过滤器
 */

public class ConversationFilter implements MessageFilter {

    @Override
    public FilterResult accept(String originMessage) {
        boolean isFamily = false;
        // Text that is not valid JSON is logged and gives a non-matching result, which still
        // carries the receiver's action and key.
        try {
            JSONObject message = new JSONObject(originMessage);
            JSONObject data = message.optJSONObject("data");
            String type = message.optString("type");
            if (data != null && "TextMessage".equals(type)) {
                isFamily = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new FilterResult(isFamily, ConversationReceiver.ACTION, ConversationReceiver.DATA);
    }
}
