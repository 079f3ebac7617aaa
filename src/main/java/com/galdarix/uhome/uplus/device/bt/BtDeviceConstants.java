/*
 * Constants shared by the Bluetooth device classes. For each supported model they give the
 * advertised name, third-party id, type identifier and sub-service string, plus per-model
 * attribute names and value codes. The nested BtDevice extends the general DeviceConstants.Device
 * set and KnyBodyFatMeter extends that, while BtBloodPressure stands alone.
 */
package com.galdarix.uhome.uplus.device.bt;

import com.galdarix.uhome.uplus.device.DeviceConstants;

public class BtDeviceConstants {
	/**
	 * BtDevice.initFromBtDevice compares advertised names case-insensitively. Only
	 * BT_DEVICE_NAME_KNY_RYFIT and BT_DEVICE_NAME_BT_BLOOD_PRESSURE are mapped to type ids there.
	 */
	public static final String BT_DEVICE_NAME_LXK_BLOOD_PRESSURE = "BOLUTEK";
	public static final String BT_DEVICE_NAME_KNY_RYFIT = "RyFit";
	public static final String BT_DEVICE_NAME_BT_BLOOD_PRESSURE = "eBlood-Pressure";
	/**
	 * Assigned as the location of every device built from an SDK handle.
	 */
	public static final String DEF_LOCATION_CODE = "101120205";
	/**
	 * Third ids are what a device model passes through setThirdId and what BtDevice.fouce hands to
	 * BtDeviceManager when scanning.
	 */
	public static final String THIRDID_KNY_BODY_FAT_METER = "0002-EHO4TPPAJ3";
	public static final String THIRDID_LXK_BLOOD_PRESSURE = "0001-BDQ8B9OAGA";
	public static final String THIRDID_BEITAI_BLOOD_PRESSURE = "0003-WNKLU9IX8B";
	public static final String TYPEID_LXK_BLOOD_PRESSURE = "110C20071422071C150100000000000000000000000000000000000000000000";
	public static final String TYPEID_KNY_BODY_FAT_METER = "110051c614700510150200000000000000000000000000000000000000000000";
	public static final String TYPEID_BEITAI_BLOOD_PRESSURE = "110872441850c110150100000000000000000000000000000000000000000000";
	public static final String SUB_SERVICE_LXK_BLOOD_PRESSURE = "LanXinKang_XueYaJi_Alarm,LanXinKang_XueYaJi_Sports,LanXinKang_XueYaJi_Health";
	public static final String SUB_SERVICE_KNY_BODY_FAT_METER = "KangNuoYun_TiZhiYi_DeviceData,KangNuoYun_TiZhiYi_Health";
	public static final String SUB_SERVICE_BEITAI_BLOOD_PRESSURE = "LanXinKang_XueYaJi_Alarm,LanXinKang_XueYaJi_Sports,LanXinKang_XueYaJi_Health";
	/**
	 * BtDeviceChangeListener keeps only home devices whose type identifier is in this list, so a
	 * new model's type id must be added here to be tracked.
	 */
	public static final String[] TYPEID_LIST = new String[] {
			TYPEID_LXK_BLOOD_PRESSURE,
			TYPEID_KNY_BODY_FAT_METER,
			TYPEID_BEITAI_BLOOD_PRESSURE
	};
	
	/**
	 * This nested class shares the outer BtDevice's simple name. Its connect state key is the
	 * attribute name BtDeviceChangeListener reports on every connection change.
	 */
	public static class BtDevice extends DeviceConstants.Device {
		public static final String ATTR_BT_CONNTECT_STATE = "bt_conntect_state";
	}
	
	public static class KnyBodyFatMeter extends BtDevice {
		/**
		 * Value codes such as 315001 and 315002 are reused across attributes, so their meaning
		 * comes only from the attribute they are paired with.
		 */
		public static final String ATTR_POWER_STATUS = "615001";
		public static final String ATTR_TIME = "615002";
		public static final String ATTR_VALUE_POWERON = "315002";
		public static final String ATTR_VALUE_POWEROFF = "315001";

		public static final String ATTR_BT_CONNECTED = "61500j";

		public static final String ATTR_VALUE_BT_CONNECTED_TRUE = "315002";
		public static final String ATTR_VALUE_BT_CONNECTED_FALSE = "315001";

		public static final String ATTR_BMI = "61500l";
		public static final String ATTR_BODYFAT = "61500m";
		public static final String ATTR_WATER = "61500n";
		public static final String ATTR_MUSCLE = "61500o";
		public static final String ATTR_BONE = "61500p";
		public static final String ATTR_BMR = "61500q";
		public static final String ATTR_SKIN_FAT = "61500r";
		public static final String ATTR_OFFAL_FAT = "61500s";
		public static final String ATTR_BODY_AGE = "61500t";

		public static final String ATTR_USER_ID = "61500w";

		public static final String ATTR_WEIGHT_UNIT = "61500u";
		public static final String ATTR_VALUE_WEIGHT_UNIT_KG = "315001";
		public static final String ATTR_VALUE_WEIGHT_UNIT_LB = "315002";
		public static final String ATTR_VALUE_WEIGHT_UNIT_ST = "315003";

		public static final String ATTR_WEIGHT = "61500v";

		public static final String ATTR_HEIGHT = "61500x";

		public static final String ATTR_AGE = "61500y";

		public static final String ATTR_GENDER = "61500z";
		public static final String ATTR_VALUE_GENDER_MALE = "315001";
		public static final String ATTR_VALUE_GENDER_FEMALE = "315002";

		public static final String ATTR_LOW_BATTERY = "61500a";
		public static final String ATTR_VALUE_LOW_BATTERY_TRUE = "315002";
		public static final String ATTR_VALUE_LOW_BATTERY_FALSE = "315001";

		public static final String ATTR_VALUE_GUEST_MODE_FALSE = "315001";
		public static final String ATTR_VALUE_GUEST_MODE_TRUE = "315002";

		public static final String ATTR_BODY_FAT_INDEX = "61500D";
	}
	
	public static class BtBloodPressure {
		/**
		 * Attribute codes overlap with KnyBodyFatMeter (615001, 615002, 61500a), so which class
		 * applies depends on the device, not on the code.
		 */
		public static final String ATTR_POWER = "615001";
		public static final String ATTR_SYSTEM_TIME = "615002";
		public static final String ATTR_VALUE_POWER_ON = "315002";
		public static final String ATTR_VALUE_POWER_OFF = "315001";

		public static final String ATTR_CURRENT_USER = "615003";

		public static final String ATTR_MEASURE_STATUS = "615004";
		public static final String ATTR_VALUE_MEASURE_ON = "315002";
		public static final String ATTR_VALUE_MEASURE_OFF = "315001";

		/**
		 * BtBloodPressure.setAttributeValues reads only system time, both pressures, heart rate
		 * and unit. It does not parse the other codes here.
		 */
		public static final String ATTR_HIGHT_BP = "615005";
		public static final String ATTR_LOW_BP = "615006";

		public static final String ATTR_HEART_RATE = "615007";
		public static final String ATTR_BP_UNIT = "615008";
		/**
		 * In setAttributeValues, 315001 selects mmHg and 315002 selects kPa.
		 */
		public static final String ATTR_VALUE_BP_UNIT_KPA = "315002";
		public static final String ATTR_VALUE_BP_UNIT_MMHG = "315001";

		public static final String ATTR_HEART_RATE_ALARM = "615009";
		public static final String ATTR_VALUE_HEART_RATE_ALARM_TRUE = "315002";
		public static final String ATTR_VALUE_HEART_RATE_ALARM_FALSE = "315001";

		public static final String ATTR_LOW_BATTERY = "61500a";
		public static final String ATTR_VALUE_LOW_BATTERY_TRUE = "315002";
		public static final String ATTR_VALUE_LOW_BATTERY_FALSE = "315001";

		public static final String ATTR_MUSIC_STATUS = "61500b";
		public static final String ATT_VALUER_MUSIC_STATUS_TRUE = "315002";
		public static final String ATT_VALUER_MUSIC_STATUS_FALSE = "315001";
	}
}
