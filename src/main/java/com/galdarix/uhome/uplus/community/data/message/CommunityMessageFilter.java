/*
 * Decides whether a raw push message belongs to the community module by parsing it as JSON and
 * matching its message name.
 */
package com.galdarix.uhome.uplus.community.data.message;

import com.galdarix.uhome.uplus.message.domain.FilterResult;
import com.galdarix.uhome.uplus.message.domain.MessageFilter;
import com.galdarix.uhome.uplus.message.jpush.entity.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区消息过滤器
 */
public class CommunityMessageFilter implements MessageFilter {

    //社区的消息类型
    public static final String COMMUNITY_NEW_MASSAGE = "IMSERVER_COMMUNITY_MESSAGE";

    @Override
    public FilterResult accept(String message) {
        boolean isCallBack = false;
        try {
            // The match ignores case, and any other name leaves isCallBack false.
            if(COMMUNITY_NEW_MASSAGE.equalsIgnoreCase(Message.build(new JSONObject(message)).getMsgName())) {
                isCallBack = true;
            }
        } catch (JSONException e) {
            // Unparseable JSON is only printed, so the message is rejected and the exception does
            // not escape.
            e.printStackTrace();
        }

        // The target name and key are fixed; only the accept flag varies.
        return new FilterResult(isCallBack, "com.galdarix.uhome.uplus.message.community","data");
    }
}
