/*
 * Request holding a single product number, set and read through plain accessors with no checks.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.request;

public class GetGatewayRequest {
    private String prodNo;

    public String getProdNo() {
        return prodNo;
    }

    public void setProdNo(String prodNo) {
        this.prodNo = prodNo;
    }
}
