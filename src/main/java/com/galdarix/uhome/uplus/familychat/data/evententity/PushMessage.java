package com.galdarix.uhome.uplus.familychat.data.evententity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A pushed family event: its body holds the view and the extra data (the api the event names).
 */
public class PushMessage implements Serializable {

    private Body body;

    /**
     * Returns null for a null object; an absent body stays null.
     */
    public static PushMessage build(JSONObject jsonObject) {
        PushMessage message = null;
        if (jsonObject != null) {
            message = new PushMessage();
            message.body = Body.build(jsonObject.optJSONObject("body"));
        }
        return message;
    }

    public Body getBody() {
        return body;
    }
}
