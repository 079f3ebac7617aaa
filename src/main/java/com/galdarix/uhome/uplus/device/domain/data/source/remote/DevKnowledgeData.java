package com.galdarix.uhome.uplus.device.domain.data.source.remote;

import com.google.gson.annotations.SerializedName;

/**
 * One knowledge entry of the device services answer: its name, picture and link.
 */
public class DevKnowledgeData {

    private String name;
    private String pictureUrl;
    @SerializedName("linkUrl")
    private String linkAddr;
    private int isShare;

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
