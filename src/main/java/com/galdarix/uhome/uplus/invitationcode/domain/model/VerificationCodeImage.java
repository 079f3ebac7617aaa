package com.galdarix.uhome.uplus.invitationcode.domain.model;

/**
 * An image verification code: the picture's bytes and the serial number the server issued it
 * under, which the convert request sends back.
 */
public class VerificationCodeImage {

    private String serialNum;
    private byte[] bitmapBytes;

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public byte[] getBitmapBytes() {
        return bitmapBytes;
    }

    public void setBitmapBytes(byte[] bitmapBytes) {
        this.bitmapBytes = bitmapBytes;
    }
}
