/*
 * Wraps an HDGroupSquareInformation as an operation result; the field is package-private, so
 * classes in this package can read or assign it directly as well as through the accessors.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 广场群信息推荐.
 */
public class UplusGroupSquareInformation extends UplusResult {

    /** 广场群信息推荐. */
    HDGroupSquareInformation hdGroupSquareInformation;


    /**
     * The wrapped value stays null until the setter runs.
     */
    public UplusGroupSquareInformation() {
    }

    public UplusGroupSquareInformation(HDGroupSquareInformation groupSquareInformation) {
        hdGroupSquareInformation = groupSquareInformation;
    }

    public HDGroupSquareInformation getHdGroupSquareInformation() {
        return hdGroupSquareInformation;
    }

    public void setHdGroupSquareInformation(HDGroupSquareInformation hdGroupSquareInformation) {
        this.hdGroupSquareInformation = hdGroupSquareInformation;
    }

}
