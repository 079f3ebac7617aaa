/*
 * Builds a list of ItemInfo entries from the "discoveryList" array of a JSON object, copying name,
 * description, image and link URLs, source, login flag, sort order and share flag for each entry.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HDItemInfo extends HDBaseResult {
    private List<ItemInfo> itemInfoList;

    public HDItemInfo() {
    }

    public HDItemInfo(JSONObject jsn) {
        itemInfoList = new ArrayList<>();
        JSONArray jsnArr = jsn.optJSONArray("discoveryList");
        // The null check sits in the loop condition, so a missing array leaves an empty list
        // rather than null.
        for (int i = 0; jsnArr != null && i < jsnArr.length(); i++) {
            JSONObject jsnItem = jsnArr.optJSONObject(i);
            ItemInfo info = new ItemInfo();
            info.setName(jsnItem.optString("name"));
            info.setDesc(jsnItem.optString("desc"));
            info.setImgUrl(jsnItem.optString("imageLink"));
            info.setLinkUrl(jsnItem.optString("linkUrl"));
            info.setSource(jsnItem.optInt("source"));
            info.setIsLogin(jsnItem.optInt("isLogin"));
            info.setSort(jsnItem.optInt("sort"));
            // Only isShare equal to 1 gives true; 0, a missing key or any other number gives
            // false.
            info.setShare(jsnItem.optInt("isShare") == 1);
            itemInfoList.add(info);
        }

    }

    public List<ItemInfo> getItemInfoList() {
        return itemInfoList;
    }

    public void setItemInfoList(List<ItemInfo> itemInfoList) {
        this.itemInfoList = itemInfoList;
    }
}
