/*
 * Parses the view JSON object of a push message body into title, content and buttons; PushCenter
 * uses the title and content as the notification's text.
 */
package com.galdarix.uhome.uppush.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What a push message shows: title, text and its buttons.
 */
public class View implements Serializable {

    private String title;
    private String content;
    private List<Btn> btns;

    static View build(JSONObject object) {
        // A missing view yields null, and PushCenter then posts no notification for the message.
        if (object == null) {
            return null;
        }
        View view = new View();
        // optString gives "" for an absent key, so title and content are never null on a built
        // view.
        view.title = object.optString("title");
        view.content = object.optString("content");
        JSONArray array = object.optJSONArray("btns");
        // btns stays null without the key; with it, non-object entries are skipped, so
        // [{"callId":2,"text":"Open"},5] yields one button with call id 2.
        if (array != null) {
            view.btns = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject btn = array.optJSONObject(i);
                if (btn != null) {
                    // A button without callId gets 0, and one without text gets "".
                    view.btns.add(new Btn(btn.optInt("callId"), btn.optString("text")));
                }
            }
        }
        return view;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<Btn> getBtns() {
        return btns;
    }

    /**
     * A button: its text and the call id that names the page or api it triggers.
     */
    public static class Btn implements Serializable {
        /**
         * Fixed at construction; the constructor is package-private, so only code in this package
         * creates buttons.
         */
        private final int callId;
        private final String text;

        Btn(int callId, String text) {
            this.callId = callId;
            this.text = text;
        }

        public int getCallId() {
            return callId;
        }

        public String getText() {
            return text;
        }
    }
}
