package com.galdarix.uhome.uppush.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message the push server delivered: its id and name, and a body with the view to show and the
 * extra data (the api to call, the pages the buttons open).
 */
public class UpPushMessage implements Serializable {

    private String msgId;
    private String msgName;
    private Body body;

    /**
     * Parses the message's JSON text. Absent keys give "" for the strings and null for the parts;
     * text that is not a JSON object throws IllegalArgumentException.
     */
    public static UpPushMessage build(String json) {
        try {
            JSONObject object = new JSONObject(json);
            UpPushMessage message = new UpPushMessage();
            message.msgId = object.optString("msgId");
            message.msgName = object.optString("msgName");
            message.body = Body.build(object.optJSONObject("body"));
            return message;
        } catch (JSONException | NullPointerException e) {
            throw new IllegalArgumentException("not a push message: " + json, e);
        }
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgName() {
        return msgName;
    }

    public Body getBody() {
        return body;
    }

    public static class Body implements Serializable {
        private View view;
        private ExtData extData;

        static Body build(JSONObject object) {
            if (object == null) {
                return null;
            }
            Body body = new Body();
            body.view = View.build(object.optJSONObject("view"));
            body.extData = ExtData.build(object.optJSONObject("extData"));
            return body;
        }

        public View getView() {
            return view;
        }

        public ExtData getExtData() {
            return extData;
        }
    }
}
