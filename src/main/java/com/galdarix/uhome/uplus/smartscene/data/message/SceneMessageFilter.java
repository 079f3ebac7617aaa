/*
 * Classifies incoming push message JSON as a scene message when its parsed message name equals
 * IFTTTSCENE, ignoring case. Unparseable JSON is logged and counts as not matching.
 */
package com.galdarix.uhome.uplus.smartscene.data.message;

import com.galdarix.uhome.uplus.message.domain.FilterResult;
import com.galdarix.uhome.uplus.message.domain.MessageFilter;
import com.galdarix.uhome.uplus.message.jpush.entity.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneMessageFilter implements MessageFilter {

    @Override
    public FilterResult accept(String msg) {
        boolean isFilter = false;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String msgName = Message.build(jsonObject).getMsgName();
            isFilter = "IFTTTSCENE".equalsIgnoreCase(msgName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same action string and data key come back for every message; only the boolean says
        // whether it matched.
        return new FilterResult(isFilter, "com.galdarix.uhome.uplus.message.SCENE_CHANGED", "data");
    }
}
