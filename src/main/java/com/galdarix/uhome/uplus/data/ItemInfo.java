/*
 * Holds one discovery-page entry: name, description, image and link URLs, several int flags,
 * watched and share booleans and an update time string. It has only the implicit no-argument
 * constructor, so every field is null, 0 or false until a setter fills it, and no parsing happens
 * here.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 发现页的一个条目, 来自云端 discoveryList 或本地缓存.
 */
public class ItemInfo {
    private String name;
    private String desc;
    private String imgUrl;
    private String linkUrl;
    private int source;
    private int isLogin;
    /**
     * Stored as given; this class does not sort entries by it.
     */
    private int sort;
    private int type;
    /**
     * Like source, isLogin and type, kept as a raw int whose values this class does not interpret.
     */
    private int redPointSwitch;
    private boolean watched;
    private boolean share;
    /**
     * Kept as text; nothing here parses it or compares it as a time.
     */
    private String updateTimeStr;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRedPointSwitch() {
        return redPointSwitch;
    }

    public void setRedPointSwitch(int redPointSwitch) {
        this.redPointSwitch = redPointSwitch;
    }

    public boolean isWatched() {
        return watched;
    }

    /**
     * The setter for watched is named setIsWatched, not setWatched, so code that sets the flag
     * must use this name.
     */
    public void setIsWatched(boolean watched) {
        this.watched = watched;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public String getUpdateTimeStr() {
        return updateTimeStr;
    }

    public void setUpdateTimeStr(String updateTimeStr) {
        this.updateTimeStr = updateTimeStr;
    }
}
