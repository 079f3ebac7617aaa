/*
 * Accepts raw push JSON only when its msgName is exactly "UPN_CANCEL", and routes it to the
 * MESSAGE_CANCLE action under the "data" key.
 */
package com.galdarix.uhome.uplus.message.display;

import com.galdarix.uhome.uplus.message.domain.FilterResult;
import com.galdarix.uhome.uplus.message.domain.MessageFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCancleFilter implements MessageFilter {

    @Override
    public FilterResult accept(String msg) {
        boolean result = false;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String msgName = jsonObject.optString("msgName");
            if("UPN_CANCEL".equals(msgName)){
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Other names and invalid JSON still get a FilterResult, with result false.
        return new FilterResult(result,"com.galdarix.uhome.uplus.MESSAGE_CANCLE","data");
    }
}
