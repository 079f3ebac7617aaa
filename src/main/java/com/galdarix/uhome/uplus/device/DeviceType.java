/*
 * Carries a device's type, sub type, special code and type identifier as strings. It implements
 * Parcelable so the four values can be passed in an Android Parcel.
 */
package com.galdarix.uhome.uplus.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * 设备类型信息: the appliance type, its middle (sub) type, the special code and the full type
 * identifier (typeId) of a device.
 * 
 */
public class DeviceType implements Parcelable {

	private String type;
	private String subType;
	private String specialCode;
	private String typeIdentifier;

	public static final Creator<DeviceType> CREATOR = new Creator<DeviceType>() {

		@Override
		public DeviceType createFromParcel(Parcel source) {
			// The four strings are read in the order writeToParcel writes them and the constructor
			// takes them: type, subType, specialCode, typeIdentifier. Java evaluates the arguments
			// left to right, so reordering either side swaps fields with no error.
			return new DeviceType(source.readString(), source.readString(), source.readString(),
					source.readString());
		}

		@Override
		public DeviceType[] newArray(int size) {
			return new DeviceType[size];
		}
	};

	/**
	 * Leaves all four fields null; Parcel writes and reads null strings, so nulls survive the
	 * round trip.
	 */
	public DeviceType() {
	}

	public DeviceType(String type, String subType, String specialCode, String typeIdentifier) {
		this.type = type;
		this.subType = subType;
		this.specialCode = specialCode;
		this.typeIdentifier = typeIdentifier;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getSpecialCode() {
		return specialCode;
	}

	public void setSpecialCode(String specialCode) {
		this.specialCode = specialCode;
	}

	public String getTypeIdentifier() {
		return typeIdentifier;
	}

	public void setTypeIdentifier(String typeIdentifier) {
		this.typeIdentifier = typeIdentifier;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(subType);
		dest.writeString(specialCode);
		dest.writeString(typeIdentifier);
	}
}
