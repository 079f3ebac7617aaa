/*
 * Models a JSON response about an NFC-identified device, combining the identity fields of NFCInfo
 * with display data such as type name and code, hotspot, model code, image URL and a list of
 * TypeCodeInfo entries. Several Java names differ from their JSON keys, so the annotations, not
 * the field names, define the wire format. The static of method reduces a response to an NFCInfo
 * holding just the identity fields.
 */
package com.galdarix.uhome.nfc.service.entity;

import com.galdarix.library.json.annotation.JSONField;

import java.util.List;

public class NFCInfoResp {

    @JSONField(name = "nfcSerialNumber")
    private String NFCSerialNumber;

    @JSONField(name = "hwProductId")
    private String hwProductID;

    /**
     * The JSON keys "appTypeName" and "appTypeCode" land in the shorter typeName and typeCode
     * fields.
     */
    @JSONField(name = "appTypeName")
    private String typeName;

    @JSONField(name = "appTypeCode")
    private String typeCode;

    /**
     * Key "hotspot" is all lowercase while the field is hotSpot.
     */
    @JSONField(name = "hotspot")
    private String hotSpot;

    @JSONField(name = "modelCode")
    private String modelCode;

    /**
     * The image address arrives under the short key "img".
     */
    @JSONField(name = "img")
    private String imageUrl;

    @JSONField(name = "mac")
    private String MAC;

    /**
     * A list read from key "productCodes", separate from the single unannotated productCode string
     * below; either may be null when the payload lacks it.
     */
    @JSONField(name = "productCodes")
    private List<TypeCodeInfo> productCodes;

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

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getHotSpot() {
        return hotSpot;
    }

    public void setHotSpot(String hotSpot) {
        this.hotSpot = hotSpot;
    }

    public String getModelCode() {
        return modelCode;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMAC() {
        return MAC;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }

    public List<TypeCodeInfo> getProductCodes() {
        return productCodes;
    }

    public void setProductCodes(List<TypeCodeInfo> productCodes) {
        this.productCodes = productCodes;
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

    /**
     * Copies serial number, MAC, product code, hardware product id and device id into a new
     * NFCInfo; display fields such as typeName, imageUrl and productCodes are not carried over,
     * and a null argument throws NullPointerException on the first getter call.
     */
    public static NFCInfo of(NFCInfoResp nfcInfoResp) {
        NFCInfo nfcInfo = new NFCInfo();
        nfcInfo.setNFCSerialNumber(nfcInfoResp.getNFCSerialNumber());
        nfcInfo.setMAC(nfcInfoResp.getMAC());
        nfcInfo.setProductCode(nfcInfoResp.getProductCode());
        nfcInfo.setHwProductID(nfcInfoResp.getHwProductID());
        nfcInfo.setDeviceID(nfcInfoResp.getDeviceID());
        return nfcInfo;
    }
}
