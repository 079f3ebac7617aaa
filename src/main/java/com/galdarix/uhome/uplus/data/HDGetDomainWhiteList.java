/*
 * Collects the allowed domain strings from the "domains" array inside a response's "data" object.
 * The list starts empty and can only be read through getDomains; missing data or a missing array
 * leaves it empty.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取商城白名单响应
 */
public class HDGetDomainWhiteList extends HDBaseResult {
    /**
     * 白名单列表
     */
    private List<String> domains = new ArrayList<>();

    public HDGetDomainWhiteList() {
    }

    public HDGetDomainWhiteList(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        if(data!=null){
            JSONArray jsonArray = data.optJSONArray("domains");

            // Each element is taken with optString, so a non-string entry is stored as its text
            // form.
            for (int i=0;jsonArray!=null&&i<jsonArray.length();i++){
                domains.add(jsonArray.optString(i));
            }
        }
    }

    /**
     * Returns the live list, so changes by the caller show up in this object.
     */
    public List<String> getDomains() {
        return domains;
    }
}
