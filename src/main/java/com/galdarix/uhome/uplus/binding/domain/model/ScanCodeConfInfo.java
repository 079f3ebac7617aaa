/*
 * Holds a product's scan instruction text and its picture. Both are plain fields that read null
 * until their setters are called.
 */
package com.galdarix.uhome.uplus.binding.domain.model;

public class ScanCodeConfInfo {
    /**
     * 扫码文案说明
     */
    private String scanCodeDesc;

    /**
     * 扫码图片
     */
    private String scanCodeImg;

    public void setScanCodeImg(String scanCodeImg) {
        this.scanCodeImg = scanCodeImg;
    }

    public String getScanCodeImg(){
        return scanCodeImg;
    }

    public void setScanCodeDesc(String scanCodeDesc) {
        this.scanCodeDesc = scanCodeDesc;
    }

    public String getScanCodeDesc(){
        return scanCodeDesc;
    }

}
