package com.galdarix.uhome.uplus.device.domain.data.source.remote;

import com.google.gson.annotations.SerializedName;

/**
 * One service entry of the device services answer: its link name, icon and address.
 */
public class DevServiceNetData {

    private int id;
    @SerializedName("linkName")
    private String name;
    @SerializedName("ios3xUrl")
    private String pictureUrl;
    private String linkAddr;
    private int isShare;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getLinkAddr() {
        return linkAddr;
    }

    public int isShare() {
        return isShare;
    }
}
