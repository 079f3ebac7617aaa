/*
 * Holds one device service entry (name, icon URL, link, id and a share flag) read from either of
 * two JSON layouts.
 */
package com.galdarix.uhome.uplus.data;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 设备服务数据
 */
public class DevServiceData {
    private int id;
    //服务名称
    private String name;
    //服务图标
    private String pictureUrl;
    //服务链接
    private String linkAddr;
    /**
     * Has a getter but no setter, so only the JSON constructor can set it.
     */
    private boolean isShare;

    public DevServiceData() {

    }

    public DevServiceData(JSONObject json) {
        // A non-empty linkName selects the layout with id, linkName, ios3xUrl and linkAddr;
        // otherwise name, pictureUrl and linkUrl are read and id stays 0.
        if (!TextUtils.isEmpty(json.optString("linkName"))) {
            id = json.optInt("id");
            name = json.optString("linkName");
            pictureUrl = json.optString("ios3xUrl");
            linkAddr = json.optString("linkAddr");
        } else {
            name = json.optString("name");
            pictureUrl = json.optString("pictureUrl");
            linkAddr = json.optString("linkUrl");
        }
        // Read in both layouts; only the value 1 counts as shared, so a missing key means false.
        isShare = json.optInt("isShare") == 1;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getLinkAddr() {
        return linkAddr;
    }

    public void setLinkAddr(String linkAddr) {
        this.linkAddr = linkAddr;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isShare() {
        return isShare;
    }
}
