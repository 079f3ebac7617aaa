/*
 * Decides whether a raw push payload belongs in the message center and, either way, pairs the
 * verdict with MessageCenterReceiver's broadcast action and extra key.
 */
package com.galdarix.uhome.uplus.messagecenter.domain;

import com.galdarix.uhome.uplus.message.domain.FilterResult;
import com.galdarix.uhome.uplus.message.domain.MessageFilter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MessageCenterFilter
 */

public class MessageCenterFilter implements MessageFilter {

    public static final String ACTIONTYPE_INTENT_WEB = "2";

    @Override
    public FilterResult accept(String msg) {
        boolean isMatch = false;
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(msg);
            String type = jsonObj.optString("actionType");
            int isMsgCenter = 0;
            JSONObject body = jsonObj.optJSONObject("body");
            if(null != body){
                JSONObject extData = body.optJSONObject("extData");
                if(null != extData){
                    // optInt yields 0 when the key is absent, so only an explicit 1 marks a
                    // message-center message.
                    isMsgCenter = extData.optInt("isMsgCenter");
                }
            }
            if(ACTIONTYPE_INTENT_WEB.equals(type) || 1 == isMsgCenter){
                isMatch = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new FilterResult(isMatch, MessageCenterReceiver.ACTION, MessageCenterReceiver.DATA);
    }
}
