package com.galdarix.uhome.uplus.device.domain.model;

/**
 * One personal recommendation shown on a device's service page (also cached per device).
 */
public class RecommendData {

    private int sort;
    private String recommId;
    private String recommName;
    private String desc;
    private String imageUrl;
    private String linkAddr;
    private int isLogin;
    private boolean share;

    public RecommendData() {
    }

    public RecommendData(int sort, String recommId, String recommName, String desc, String imageUrl, String linkAddr, int isLogin, boolean share) {
        this.sort = sort;
        this.recommId = recommId;
        this.recommName = recommName;
        this.desc = desc;
        this.imageUrl = imageUrl;
        this.linkAddr = linkAddr;
        this.isLogin = isLogin;
        this.share = share;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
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

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }
}
