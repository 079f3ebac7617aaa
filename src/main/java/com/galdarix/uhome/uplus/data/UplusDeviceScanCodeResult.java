/*
 * Describes a device found by scanning a code. Most product fields are stored as plain text. Three
 * members interpret raw text: setDevType turns the kind text into the DeviceType enum, setBinding
 * turns a flag text into a boolean, and isBluetoothDevice tests typeId.
 */
package com.galdarix.uhome.uplus.data;

import android.text.TextUtils;

public class UplusDeviceScanCodeResult extends UplusResult {
	
	/**
	 * Defaults to false, so a result whose binding value was never set reads as unbound.
	 */
	private boolean isBinding = false;
	private String prodNo;
	private String mainClass;
	private String subClass;
	private String brand;
	private String type;
	private String barcode;
	/**
	 * Null until setDevType is called. After that it is never null, because every branch of that
	 * setter assigns a constant.
	 */
	private DeviceType devType;
	private String netModelDesc;
	private String prodArea;
	private String prodDate;
	private String devImage1;
	private String devImage2;
	private String desc;
	private String mac ;
	private String typeId;


    /**
     * UNKNOWN covers both empty input and any text that matches none of the other three names.
     */
    public static enum DeviceType{
		WIFI,BLUETOOTH,NONINTEL,UNKNOWN;
	}

	public String getProdNo() {
		return prodNo;
	}

	public void setProdNo(String prodNo) {
		this.prodNo = prodNo;
	}

	public String getMainClass() {
		return mainClass;
	}

	public void setMainClass(String mainClass) {
		this.mainClass = mainClass;
	}

	public String getSubClass() {
		return subClass;
	}

	public void setSubClass(String subClass) {
		this.subClass = subClass;
	}

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public DeviceType getDevType() {
		return devType;
	}

	/**
	 * Matching ignores case, so "WiFi" gives WIFI and "BlueTooth" gives BLUETOOTH. Null or empty
	 * text, or an unlisted word such as "zigbee", gives UNKNOWN.
	 */
	public void setDevType(String devType) {
	    if(TextUtils.isEmpty(devType)){
	        this.devType = DeviceType.UNKNOWN;
	    }else if("wifi".equalsIgnoreCase(devType)){
	        this.devType = DeviceType.WIFI;
	    }else if("bluetooth".equalsIgnoreCase(devType)){
	        this.devType = DeviceType.BLUETOOTH;
	    }else if("nonintel".equalsIgnoreCase(devType)){
            this.devType = DeviceType.NONINTEL;
        }else {
	        this.devType = DeviceType.UNKNOWN;
	    }
	}

	public String getNetModelDesc() {
		return netModelDesc;
	}

	public void setNetModelDesc(String netModelDesc) {
		this.netModelDesc = netModelDesc;
	}

	public String getProdArea() {
		return prodArea;
	}

	public void setProdArea(String prodArea) {
		this.prodArea = prodArea;
	}

	public String getProdDate() {
		return prodDate;
	}

	public void setProdDate(String prodDate) {
		this.prodDate = prodDate;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDevImage1() {
		return devImage1;
	}

	public void setDevImage1(String devImage1) {
		this.devImage1 = devImage1;
	}

	public String getDevImage2() {
		return devImage2;
	}

	public void setDevImage2(String devImage2) {
		this.devImage2 = devImage2;
	}

	public String getTypeId() {
		return typeId;
	}

	/**
	 * The setter is spelled setTypeid with a lowercase i while the getter is getTypeId, so callers
	 * must use this exact name.
	 */
	public void setTypeid(String typeId) {
		this.typeId = typeId;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public boolean isBinding() {
        return isBinding;
    }

	/**
	 * "1" 表示已绑定, 其他值表示未绑定
	 */
	public void setBinding(String isBinding) {
		// Binding is true only when the text parses to the integer 1. For example "1" and "01"
		// give true. "0", " 1" (parse fails) and "yes" (falls back to 0) give false.
		if(!TextUtils.isEmpty(isBinding) && 1 == getIntValue(isBinding, 0)){
			this.isBinding = true;
		}else {
			this.isBinding = false;
		}
	}

	/**
	 * Returns the fallback for null, empty or non-numeric text. Text too large for an int, such as
	 * "99999999999", also throws NumberFormatException here and so returns the fallback.
	 */
	private int getIntValue(String value, int ifError){
		if(TextUtils.isEmpty(value)){
			return ifError;
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return ifError;
		}
	}

	/**
	 * Decided by typeId alone, not by devType. It is true only when typeId equals "thirdId"
	 * ignoring case, so a result whose devType is BLUETOOTH but has another typeId returns false.
	 */
	public boolean isBluetoothDevice(){
		if(TextUtils.isEmpty(typeId)){
			return false;
		}else {
			return "thirdId".equalsIgnoreCase(typeId);
		}
	}
}
