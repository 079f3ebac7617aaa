/*
 * One personalised recommendation, filled either through the setters or from a cloud JSON object.
 * The JSON constructor reads the text fields with optString, so missing keys become empty strings.
 * It reads the numbers with optInt, so missing keys become 0, and it turns the numeric isShare key
 * into the boolean share.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONObject;

/**
 * 一条个性化推荐, 由云端 json 解析.
 */
public class RecommendData {
    private String recommId;
    private String recommName;
    private String desc;
    private String imageUrl;
    private String linkAddr;
    private int isLogin;
    private int sort;
    private boolean share;

    /**
     * Leaves the strings null, both ints at 0 and share false.
     */
    public RecommendData() {
    }

    /**
     * 从云端返回的 json 解析, 键名与字段名相同; json 为null时各字段保持默认值.
     */
    public RecommendData(JSONObject json) {
        if (json == null) {
            return;
        }
        recommId = json.optString("recommId");
        recommName = json.optString("recommName");
        desc = json.optString("desc");
        imageUrl = json.optString("imageUrl");
        linkAddr = json.optString("linkAddr");
        // Kept as the raw int; no value is turned into a boolean here.
        isLogin = json.optInt("isLogin");
        // Only stored; nothing in this class orders recommendations by it.
        sort = json.optInt("sort");
        // Only the number 1 counts as shared; 0, any other number or a missing "isShare" key gives
        // false. The JSON key is isShare, while the field is share and the getter is isShare().
        share = json.optInt("isShare") == 1;
    }

    public String getRecommId() {
        return recommId;
    }

    public void setRecommId(String recommId) {
        this.recommId = recommId;
    }

    public String getRecommName() {
        return recommName;
    }

    public void setRecommName(String recommName) {
        this.recommName = recommName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkAddr() {
        return linkAddr;
    }

    public void setLinkAddr(String linkAddr) {
        this.linkAddr = linkAddr;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }
}
