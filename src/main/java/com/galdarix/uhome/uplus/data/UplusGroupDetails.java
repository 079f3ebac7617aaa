/*
 * Wraps an HDGroupDetails as an operation result; the field starts as a new instance, so the
 * getter stays non-null unless the setter is given null.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 群详情.
 */
public class UplusGroupDetails extends UplusResult {

    /** 群详情. */
    private HDGroupDetails hdGroupDetails = new HDGroupDetails();

    public UplusGroupDetails() {
    }

    public HDGroupDetails getHdGroupDetails() {
        return hdGroupDetails;
    }

    public void setHdGroupDetails(HDGroupDetails hdGroupDetails) {
        this.hdGroupDetails = hdGroupDetails;
    }

}
