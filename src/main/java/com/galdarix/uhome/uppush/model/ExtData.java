/*
 * Turns a push message's extData JSON object into its api and its list of pages, handing each part
 * to that part's own build method.
 */
package com.galdarix.uhome.uppush.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The part of a push message the app acts on: the api to call and the pages its buttons open.
 */
public class ExtData implements Serializable {

    private ExtDataApi api;
    private List<ExtDataPage> pages;

    static ExtData build(JSONObject object) {
        // An absent extData object yields null, which Body then stores as its extData.
        if (object == null) {
            return null;
        }
        ExtData extData = new ExtData();
        extData.api = ExtDataApi.build(object.optJSONObject("api"));
        JSONArray array = object.optJSONArray("pages");
        // pages stays null when the key is missing, but becomes an empty list when the array is
        // present and empty.
        if (array != null) {
            extData.pages = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                ExtDataPage page = ExtDataPage.build(array.optJSONObject(i));
                // Entries that are not JSON objects give null from optJSONObject and are skipped,
                // so list positions need not match the array's.
                if (page != null) {
                    extData.pages.add(page);
                }
            }
        }
        return extData;
    }

    public ExtDataApi getApi() {
        return api;
    }

    public List<ExtDataPage> getPages() {
        return pages;
    }
}
