/*
 * Network model for one recommended commodity, filled from the JSON recommendation response. The
 * repository reads five of its string fields, and the share state arrives as an integer flag.
 */
package com.galdarix.uhome.uplus.device.devicetaste.data.remote;

import com.google.gson.annotations.SerializedName;

public class Commodity {

    String commId;
    String commName;
    String imageUrl;
    String price;
    String linkAddr;
    String desc;
    int source;
    /**
     * Gson skips transient fields by default, so the JSON isShare key is bound to isShareFlag
     * below instead.
     */
    private transient boolean isShare;
    @SerializedName("isShare")
    private int isShareFlag;

    public String getCommId() {
        return commId;
    }

    public String getCommName() {
        return commName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getLinkAddr() {
        return linkAddr;
    }

    public String getDesc() {
        return desc;
    }

    public int getSource() {
        return source;
    }

    /**
     * True only for flag value 1; a value of 0 or 2, or an absent key, gives false.
     */
    public boolean isShare() {
        return isShareFlag == 1;
    }

    public int getIsShareFlag() {
        return isShareFlag;
    }

    public void setIsShareFlag(int isShareFlag) {
        this.isShareFlag = isShareFlag;
    }
}
