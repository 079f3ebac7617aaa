package com.cyvarel.haier.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the text out of a dictation (iat) result of the speech recognizer: the result's "ws" array
 * holds the words, each with its candidates in "cw"; the first candidate's "w" is the word taken.
 */
public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
