/*
 * Message filter that routes a raw push string to ConversationStatusReceiver only when its JSON
 * source field equals "GETUI". A different or missing source, or text that fails to parse, gives a
 * non-matching result that still names that receiver's action and data key.
 */
package com.galdarix.uhome.uplus.familychat.data;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.message.domain.FilterResult;
import com.galdarix.uhome.uplus.message.domain.MessageFilter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话状态信息的过滤器
 */

public class ConversationStatusFilter implements MessageFilter {

    @Override
    public FilterResult accept(String originMessage) {
        boolean isFamily = false;
        try {
            JSONObject message = new JSONObject(originMessage);
            String source = message.optString("source");
            if (!TextUtils.isEmpty(source) && "GETUI".equals(source)) {
                isFamily = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new FilterResult(isFamily, ConversationStatusReceiver.ACTION,
                ConversationStatusReceiver.DATA);
    }
}
