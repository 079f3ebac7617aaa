package com.galdarix.uhome.uplus.device.domain.data.source.remote;

/**
 * Body of the barcode check: the scanned barcode and the product number it should belong to.
 */
public class IsValidBarcodeRequest {

    private final String barcode;
    private final String prodNo;

    public IsValidBarcodeRequest(String barcode, String prodNo) {
        this.barcode = barcode;
        this.prodNo = prodNo;
    }
}
