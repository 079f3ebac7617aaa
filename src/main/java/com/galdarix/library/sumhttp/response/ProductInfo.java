/*
 * Plain holder for four product identifier strings and an isRequesting flag, with no logic of its
 * own. ShortCodeToLongCodeResponse reads typeId and productCode from it to decide whether its data
 * is usable.
 */
package com.galdarix.library.sumhttp.response;

public class ProductInfo {
    private String productCode;
    private String typeId;
    private String appTypeCode;
    private String midTypeCode;
    /**
     * Defaults to false. By JavaBeans naming, the getter isRequesting and the setter setRequesting
     * form a property called requesting, not isRequesting.
     */
    private boolean isRequesting;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getAppTypeCode() {
        return appTypeCode;
    }

    public void setAppTypeCode(String appTypeCode) {
        this.appTypeCode = appTypeCode;
    }

    public String getMidTypeCode() {
        return midTypeCode;
    }

    public void setMidTypeCode(String midTypeCode) {
        this.midTypeCode = midTypeCode;
    }

    public boolean isRequesting() {
        return isRequesting;
    }

    public void setRequesting(boolean requesting) {
        isRequesting = requesting;
    }

    @Override
    public String toString() {
        // Strings are quoted and the flag is not, so a fresh instance prints productCode='null',
        // typeId='null', appTypeCode='null', midTypeCode='null', isRequesting=false.
        return "ProductInfo{" +
                "productCode='" + productCode + '\'' +
                ", typeId='" + typeId + '\'' +
                ", appTypeCode='" + appTypeCode + '\'' +
                ", midTypeCode='" + midTypeCode + '\'' +
                ", isRequesting=" + isRequesting +
                '}';
    }
}
