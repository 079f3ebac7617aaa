/*
 * Decides whether a raw push message string is a family circle data change by parsing it into a
 * Message and comparing its message name case-insensitively; the FilterResult carries the same two
 * fixed strings whether or not it accepts.
 */
package com.galdarix.uhome.uplus.circle.data.message;

import com.galdarix.uhome.uplus.message.domain.FilterResult;
import com.galdarix.uhome.uplus.message.domain.MessageFilter;
import com.galdarix.uhome.uplus.message.jpush.entity.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyCircleMessageFilter implements MessageFilter {

    public FamilyCircleMessageFilter() {
    }

    @Override
    public FilterResult accept(String message) {
        boolean accept = false;
        try {
            Message m = Message.build(new JSONObject(message));
            String messageType = m.getMsgName();
            if ("UPLUSSERVER_FAMILYCIRCLE_DATACHANGE".equalsIgnoreCase(messageType)) {
                accept = true;
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and the method still returns a result with accept
            // left false.
            e.printStackTrace();
        }
        return new FilterResult(accept, "com.galdarix.uhome.uplus.message.familycircle", "data");
    }
}
