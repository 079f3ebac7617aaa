package com.galdarix.uhome.uplus.binding.data.server;

/**
 * Body of the bind cloud's "is this product supported" query: the product number.
 */
public class CheckDeviceSupportRequest {

    private String prodNo;

    public String getProdNo() {
        return prodNo;
    }

    public void setProdNo(String prodNo) {
        this.prodNo = prodNo;
    }
}
