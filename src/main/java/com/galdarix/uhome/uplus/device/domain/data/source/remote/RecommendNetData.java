package com.galdarix.uhome.uplus.device.domain.data.source.remote;

/**
 * One personal recommendation of the device services answer; isShare is 1 when it may be shared.
 */
public class RecommendNetData {

    private int sort;
    private String recommId;
    private String recommName;
    private String desc;
    private String imageUrl;
    private String linkAddr;
    private int isLogin;
    private int isShare;

    public int getSort() {
        return sort;
    }

    public String getRecommId() {
        return recommId;
    }

    public String getRecommName() {
        return recommName;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkAddr() {
        return linkAddr;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public int isShare() {
        return isShare;
    }
}
