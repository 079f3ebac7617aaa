/*
 * Gson model holding the server's sign flag as raw text.
 */
package com.galdarix.uhome.uplus.cms.domain.model;

import com.google.gson.annotations.SerializedName;

public class DailySignState {

    @SerializedName("isSign")
    private String isSignFlag;

    private transient boolean isSign;

    /**
     * True only for the exact string "1"; null, "0" or " 1" give false.
     */
    public boolean isSign() {
        return "1".equals(isSignFlag);
    }


    public String getIsSignFlag() {
        return isSignFlag;
    }

    public void setIsSignFlag(String isSignFlag) {
        this.isSignFlag = isSignFlag;
    }
}
