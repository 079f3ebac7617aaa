package com.cyvarel.haier.interfaces;

/**
 * Exposed method for barcode or qrcode scan.
 */
public interface BarcodeScannerInterface {

    public void startBarcodeScan();

    /**
     * Receives the scan text to hand back to the page's JavaScript.
     */
    public void setScanResultJavaScript(String result);

}
