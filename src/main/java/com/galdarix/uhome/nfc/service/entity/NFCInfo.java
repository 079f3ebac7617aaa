/*
 * Holds the identity read for one device: NFC serial number, hardware product id, MAC, product
 * code, device id and a custom code. It is filled either through setters (as NfcUriParser.create
 * does), through NFCInfoResp.of, or through the static of factory here, and toString renders every
 * field for display.
 */
package com.galdarix.uhome.nfc.service.entity;

import com.galdarix.library.json.annotation.JSONField;

public class NFCInfo {


    /**
     * The JSON key uses camel case "nfcSerialNumber" while the field is upper-case
     * NFCSerialNumber; the annotation is what ties them together.
     */
    @JSONField(name = "nfcSerialNumber")
    private String NFCSerialNumber;

    @JSONField(name = "hwProductId")
    private String hwProductID;

    @JSONField(name = "mac")
    private String MAC;

    private String productCode;

    @JSONField(name = "deviceId")
    private String deviceID;

    private String custom;

    public String getNFCSerialNumber() {
        return NFCSerialNumber;
    }

    public void setNFCSerialNumber(String NFCSerialNumber) {
        this.NFCSerialNumber = NFCSerialNumber;
    }

    public String getHwProductID() {
        return hwProductID;
    }

    public void setHwProductID(String hwProductID) {
        this.hwProductID = hwProductID;
    }

    public String getMAC() {
        return MAC;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    @Override
    public String toString() {
        // Builds one labelled line per field joined by "\n"; a null field prints as the text
        // "null" through string concatenation, and custom is the only value not wrapped in quotes.
        return "序列号 nfcSerialNumber='" + NFCSerialNumber + "'\n" +
               " productId hwProductId='" + hwProductID + "'\n" +
               " 产品编码 productCode='" + productCode + "'\n" +
               " mac地址 mac='" + MAC + "'\n" +
               " 设备ID deviceId='" + deviceID + "'\n" +
               " 自定义字段 custom=" + custom;
    }

    /**
     * Assigns the fields directly, producing the same object NfcUriParser.create builds with
     * setters; deviceID is left null.
     */
    public static NFCInfo of(String serialNumber, String mac, String productCode, String hwProductID, String custom) {
        NFCInfo nfcInfo = new NFCInfo();
        nfcInfo.NFCSerialNumber = serialNumber;
        nfcInfo.MAC = mac;
        nfcInfo.productCode = productCode;
        nfcInfo.hwProductID = hwProductID;
        nfcInfo.custom = custom;
        return nfcInfo;
    }
}
