/*
 * Maps SDK conversations onto the app's Conversation and keeps two per-conversation flags, pinned
 * to top and do-not-disturb, as JSON in the SDK conversation's ext field. encodeExtField writes a
 * string under the same two keys that convert reads back, so a flag survives a round trip through
 * the SDK store.
 */
package com.galdarix.uhome.im.lib.easemob;

import android.text.TextUtils;
import android.util.Log;

import com.easemob.chat.EMConversation;
import com.galdarix.uhome.im.entity.ContactType;
import com.galdarix.uhome.im.entity.Conversation;

import org.json.JSONException;
import org.json.JSONObject;

public class HuanXinConversationAdapter {
    private static final String TAG = HuanXinConversationAdapter.class.getSimpleName();

    public static Conversation convert(EMConversation conv) {
        Conversation conversation = null;
        if (conv != null) {
            String contactId = conv.getUserName();
            ContactType contactType = getContactType(conv.getType());
            boolean isTopEnabled = false;
            boolean isNotDisturb = false;
            String ext = conv.getExtField();
            // An empty or null ext field leaves both flags false. Malformed JSON is only logged
            // and also leaves both false. For example, an ext of {"is_top_enabled":true} gives top
            // enabled true and do-not-disturb false, because the missing key falls back to its
            // default.
            if (!TextUtils.isEmpty(ext)) {
                try {
                    JSONObject json = new JSONObject(ext);
                    isTopEnabled = json.optBoolean("is_top_enabled", false);
                    isNotDisturb = json.optBoolean("is_not_disturb", false);
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
            conversation = new Conversation();
            conversation.setContactId(contactId);
            conversation.setContactType(contactType);
            conversation.setTopEnabled(isTopEnabled);
            conversation.setNotDisturb(isNotDisturb);
        }
        return conversation;
    }

    /**
     * GroupChat maps to GROUP, ChatRoom maps to CHATROOM, and Chat or any other type maps to
     * PERSON.
     */
    public static ContactType getContactType(EMConversation.EMConversationType type) {
        ContactType contactType = ContactType.PERSON;
        switch (type) {
            case GroupChat:
                contactType = ContactType.GROUP;
                break;
            case ChatRoom:
                contactType = ContactType.CHATROOM;
                break;
            case Chat:
            default:
                contactType = ContactType.PERSON;
                break;
        }
        return contactType;
    }

    public static String encodeExtField(Conversation conversation) {
        String ext = null;
        if (conversation != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("is_top_enabled", conversation.isTopEnabled());
                json.put("is_not_disturb", conversation.isNotDisturb());
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            // The object is serialised even if a put failed, possibly with a key missing, and
            // convert then reads any missing key as false. A null conversation gives a null
            // string.
            ext = json.toString();
        }
        return ext;
    }
}
