/*
 * Parses a JSON array into a list of HDQrcodeLoginResult, one per element, and is Serializable as
 * well as a base result.
 */
package com.galdarix.uhome.uplus.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HDQrcodeLoginListResult extends HDBaseResult implements Serializable {

    /**
     * The list is created eagerly, so a null array gives an empty list, not null.
     */
    private List<HDQrcodeLoginResult> list = new ArrayList<>();

    public HDQrcodeLoginListResult(JSONArray jsnArray) {
        super();
        if (jsnArray != null) {
            // A JSONException from getJSONObject, such as one from a non-object element, is
            // printed and ends the loop, keeping the entries parsed before it.
            try {
                for (int i = 0; i < jsnArray.length(); i++) {
                    JSONObject jsnObject = jsnArray.getJSONObject(i);
                    list.add(new HDQrcodeLoginResult(jsnObject));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public List<HDQrcodeLoginResult> getList() {
        return list;
    }

    public void setList(List<HDQrcodeLoginResult> list) {
        this.list = list;
    }
}
