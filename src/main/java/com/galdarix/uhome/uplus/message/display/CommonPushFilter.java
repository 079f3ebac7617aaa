/*
 * Decides whether raw push JSON is routed to CommonPushReciver. The message passes only when it
 * has a "body" object and its msgName is not on the consignee's exception list. Invalid JSON gives
 * false. The result always carries CommonPushReciver's action and data key.
 */
package com.galdarix.uhome.uplus.message.display;

import com.galdarix.uhome.uplus.message.domain.FilterResult;
import com.galdarix.uhome.uplus.message.domain.MessageFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonPushFilter implements MessageFilter {
    @Override
    public FilterResult accept(String msg) {
        boolean result = false;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String msgName = jsonObject.optString("msgName");
            JSONObject bodyObject = jsonObject.optJSONObject("body");
            result = !CommonMessageConsignee.getInstance().getExceptionMsgList().contains(msgName)
                    && null != bodyObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new FilterResult(result, CommonPushReciver.ACTION, CommonPushReciver.DATA);
    }
}
