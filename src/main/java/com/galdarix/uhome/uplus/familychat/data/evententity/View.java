package com.galdarix.uhome.uplus.familychat.data.evententity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The view part of a pushed family event, kept as the JSON the server sent.
 */
public class View implements Serializable {

    private String json;

    /**
     * Returns null for a null object.
     */
    public static View build(JSONObject jsonObject) {
        View view = null;
        if (jsonObject != null) {
            view = new View();
            view.json = jsonObject.toString();
        }
        return view;
    }

    @Override
    public String toString() {
        return json;
    }
}
