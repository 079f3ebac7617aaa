/*
 * Accepts push message bodies whose message name matches the community message name, ignoring
 * case.
 */
package com.galdarix.uhome.uplus.message.display;

import com.galdarix.uhome.uplus.message.domain.FilterResult;
import com.galdarix.uhome.uplus.message.domain.MessageFilter;
import com.galdarix.uhome.uplus.message.jpush.entity.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区消息过滤
 *
 */
public class CommunityMessageFilter implements MessageFilter {
    public static final String COMMUNITY_NEW_MASSAGE = "IMSERVER_COMMUNITY_MESSAGE";

    @Override
    public FilterResult accept(String body) {
        boolean accept = false;
        try {
            // A body that is not valid JSON throws here, and the filter reports it as not
            // accepted.
            JSONObject object = new JSONObject(body);
            if (COMMUNITY_NEW_MASSAGE.equalsIgnoreCase(Message.build(object).getMsgName())) {
                accept = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every path builds the result with the same target and key strings; only the accept flag
        // varies.
        return new FilterResult(accept, "com.galdarix.uhome.uplus.message.community", "data");
    }
}
