/*
 * Message filter that accepts a raw push string as a family event when the api type inside its
 * body's extData is one FamilyEventReceiver handles. Matches are routed to that receiver's action
 * and data key. The JSON is turned into a PushMessage the same way the receiver does it, so both
 * see the same api type.
 */
package com.galdarix.uhome.uplus.familychat.data;

import com.galdarix.uhome.uplus.familychat.data.evententity.ExtDataApi;
import com.galdarix.uhome.uplus.familychat.data.evententity.PushMessage;
import com.galdarix.uhome.uplus.message.domain.FilterResult;
import com.galdarix.uhome.uplus.message.domain.MessageFilter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭事件消息过滤器
 */

public class FamilyEventFilter implements MessageFilter {

    @Override
    public FilterResult accept(String originMessage) {
        boolean isFamily = false;
        try {
            JSONObject message = new JSONObject(originMessage);
            PushMessage pushMessage = PushMessage.build(message);
            ExtDataApi api = pushMessage.getBody().getExtData().getApi();
            // Six types match: family rename, member added, member leaving, member removed, member
            // alias change and invitation. Every other type gives false, as does JSON that fails
            // to parse.
            switch (api.getApiType()) {
                case FamilyDataConstants.UPDATE_FAMILY_NAME:
                case FamilyDataConstants.AGREE_JOIN_FAMILY:
                case FamilyDataConstants.EXIT_FROM_FAMILY:
                case FamilyDataConstants.DELETE_FAMILY_MEMBER:
                case FamilyDataConstants.UPDATE_MEMBER_NAME:
                case FamilyDataConstants.INVITE_USER_JOIN_FAMILY:
                    isFamily = true;
                    break;
                default:
                    isFamily = false;
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isFamily = false;
        }
        return new FilterResult(isFamily, FamilyEventReceiver.ACTION, FamilyEventReceiver.DATA);
    }
}
