/*
 * Holds five version strings for a device and makes them Parcelable, so an instance can cross an
 * Android Parcel. writeToParcel writes the fields in a fixed order, and CREATOR reads them back in
 * that same order and passes them to the five-argument constructor. Any field may be null, since
 * Parcel.writeString and readString carry null.
 */
package com.galdarix.uhome.uplus.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * 设备版本信息
 * 
 */
public class DeviceVersion implements Parcelable {

	private String smartLinkSV;
	private String smartLinkHV;
	private String smartLinkDV;
	private String samrtLinkPlatform;
	private String eProtocolVer;

	public static final Creator<DeviceVersion> CREATOR = new Creator<DeviceVersion>() {

		@Override
		public DeviceVersion createFromParcel(Parcel source) {
			// Must read in exactly the order writeToParcel writes. If only one side is reordered,
			// fields get swapped; for example, the second string written would land in
			// smartLinkSV.
			String smartLinkSV = source.readString();
			String smartLinkHV = source.readString();
			String smartLinkDV = source.readString();
			String samrtLinkPlatform = source.readString();
			String eProtocolVer = source.readString();
			return new DeviceVersion(smartLinkSV, smartLinkHV, smartLinkDV,
					samrtLinkPlatform, eProtocolVer);
		}

		@Override
		public DeviceVersion[] newArray(int size) {
			return new DeviceVersion[size];
		}
	};

	/**
	 * Leaves all five fields null until the setters fill them.
	 */
	public DeviceVersion() {
		super();
	}

	public DeviceVersion(String smartLinkSV, String smartLinkHV,
			String smartLinkDV, String samrtLinkPlatform, String eProtocolVer) {
		super();
		this.smartLinkSV = smartLinkSV;
		this.smartLinkHV = smartLinkHV;
		this.smartLinkDV = smartLinkDV;
		this.samrtLinkPlatform = samrtLinkPlatform;
		this.eProtocolVer = eProtocolVer;
	}

	public String getSmartLinkSV() {
		return smartLinkSV;
	}

	public void setSmartLinkSV(String smartLinkSV) {
		this.smartLinkSV = smartLinkSV;
	}

	public String getSmartLinkHV() {
		return smartLinkHV;
	}

	public void setSmartLinkHV(String smartLinkHV) {
		this.smartLinkHV = smartLinkHV;
	}

	public String getSmartLinkDV() {
		return smartLinkDV;
	}

	public void setSmartLinkDV(String smartLinkDV) {
		this.smartLinkDV = smartLinkDV;
	}

	public String getSamrtLinkPlatform() {
		return samrtLinkPlatform;
	}

	public void setSamrtLinkPlatform(String samrtLinkPlatform) {
		this.samrtLinkPlatform = samrtLinkPlatform;
	}

	public String geteProtocolVer() {
		return eProtocolVer;
	}

	public void seteProtocolVer(String eProtocolVer) {
		this.eProtocolVer = eProtocolVer;
	}

	@Override
	public String toString() {
		return "DeviceVersion [smartLinkSV=" + smartLinkSV + ", smartLinkHV="
				+ smartLinkHV + ", smartLinkDV=" + smartLinkDV
				+ ", samrtLinkPlatform=" + samrtLinkPlatform
				+ ", eProtocolVer=" + eProtocolVer + "]";
	}

	@Override
	public int describeContents() {
		// Returns 0 because the fields are plain strings and no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.smartLinkSV);
		dest.writeString(this.smartLinkHV);
		dest.writeString(this.smartLinkDV);
		dest.writeString(this.samrtLinkPlatform);
		dest.writeString(this.eProtocolVer);
	}

}
