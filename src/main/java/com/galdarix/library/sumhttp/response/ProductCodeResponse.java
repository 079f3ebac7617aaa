/*
 * Reply whose payload is a single product code string, with a factory that builds an
 * already-filled reply locally instead of from a request.
 */
package com.galdarix.library.sumhttp.response;

import com.galdarix.library.json.annotation.JSONField;

public class ProductCodeResponse extends CommonResponse {

    /**
     * The JSON name payload is put on this field, so the wire key differs from its Java name
     * productCode.
     */
    @JSONField(name = "payload")
    private String productCode;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /**
     * Stores productCode as given, null included, and fills the inherited retCode and retInfo with
     * fixed values, so every reply it makes carries the same code and text.
     */
    public static ProductCodeResponse create(String productCode){
        ProductCodeResponse productCodeResponse = new ProductCodeResponse();
        productCodeResponse.setProductCode(productCode);
        productCodeResponse.setRetCode("00000");
        productCodeResponse.setRetInfo("成功");
        return productCodeResponse;
    }

    @Override
    public String toString() {
        return "BindInfoResponse{" +
                "retCode='" + retCode + '\'' +
                ", retInfo='" + retInfo + '\'' +
                ", payload=" + productCode +
                '}';
    }
}
