/*
 * Defines the table and column names of the app's local SQLite schema as string constants, with
 * one nested class per table: devices, users, messages, cities and network test results. Each
 * nested class implements BaseColumns, so each table also inherits the standard _ID and _COUNT
 * names. Storage code reads these constants when it builds queries and ContentValues, so changing
 * a value changes the stored column name and no longer matches databases already on disk.
 */
package com.galdarix.uhome.uplus.database;

import android.provider.BaseColumns;

public final class UplusContract {
	
	/**
	 * Columns for one device row: identity and ownership, then smartlink firmware fields, then
	 * cached readings such as mode, power, temperature and air quality.
	 */
	public static final class Device implements BaseColumns {
		
		public static final String TABLE_NAME = "device";
		
		public static final String DEVICE_ID = "devId";
		public static final String NAME = "name";
		public static final String TYPE = "type";
		public static final String TYPE_ID = "typeId";
		public static final String TYPE_IDENTIFIER = "typeIdentifier";
		public static final String SUBTYPE = "subType";
		public static final String STATUS = "status";
		public static final String LOCATION = "location";
		public static final String MAC = "mac";
		/**
		 * HOME_ID and USER_ID use the same strings, "homeId" and "userId", as the User and Message
		 * tables, so a condition built with one class's constant also names the matching column in
		 * the others.
		 */
		public static final String HOME_ID = "homeId";
		public static final String USER_ID = "userId";
		public static final String E_PROTOCOL_VER = "eProtocolVer";
		public static final String SMARTLINK_PLATFORM = "smartlinkPlatform";
		public static final String SMARTLINK_SV = "smartlinkSV";
		public static final String SMARTLINK_DV = "smartlinkDV";
		public static final String SMARTLINK_HV = "smartlinkHV";
		public static final String SPECIAL_CODE = "specialCode";
		
		public static final String MODE = "mode"; //模式
		public static final String POWER_ON = "powerOn"; //开关状态
		public static final String TEMPERATURE = "temperature"; //温度
		public static final String AIR_QUALITY_LEVEL = "airQualityLevel";//空气质量等级
		public static final String AIR_QUALITY_INDEX = "airQualityIndex";//空气质量指数
		public static final String HUMIDITY = "humidity";//湿度
		public static final String VOC = "voc";//VOC
	}
	
	/**
	 * One row per member of a home, located by USER_ID and HOME_ID; NOTE_NAME is a separate
	 * per-user alias column next to NAME.
	 */
	public static final class User implements BaseColumns {
		
		public static final String TABLE_NAME = "user";
		
		public static final String USER_ID = "userId";
		public static final String HOME_ID = "homeId";
		public static final String NAME = "name";
		public static final String STATUS = "status";
		public static final String MOBILE = "mobile";
		public static final String AVATAR = "avatar";
		public static final String BIRTHDAY = "birthday";
		public static final String GENDER = "gender";
		public static final String HEIGHT = "height";
		public static final String WEIGHT = "weight";
		public static final String NOTE_NAME = "noteName";
		public static final String IS_MANAGER = "isManager"; //是否是管理员
	}
	
	/**
	 * Message rows hold delivery metadata first (version, timestamp, type, state, task id), then
	 * sender fields, then optional text, event, option and media payloads.
	 */
	public static final class Message implements BaseColumns {
		
		public static final String TABLE_NAME = "message";
		
		public static final String VERSION = "version";
		public static final String TIMESTAMP = "timestamp";
		public static final String TYPE = "type";
		public static final String STATE = "state";
		public static final String TASK_ID = "taskId";
		
		public static final String USER_ID = "userId";
		public static final String HOME_ID = "homeId";
		public static final String USER_HEAD_URL = "userHeadUrl";
		public static final String USER_NAME = "userName";		
		public static final String TEXT_CONTENT = "textContent";
		public static final String URL_CONTENT = "urlContent";
		
		public static final String EVENT_TYPE = "eventType";
		public static final String EVENT_CONTENT = "eventContent";
		public static final String EVENT_EXTDATA = "eventExtData";
		public static final String OPTION_ACTION = "optionAction";
		public static final String OPTION_CONTENT = "optionContent";
		public static final String MEDIA_TYPE = "mediaType";
		public static final String MEDIA_CONTENT = "mediaContent";
		public static final String MEDIA_STATE = "mediaState";
		
	}

	/**
	 * City lookup table. AREA_ID is the only snake_case column name, so queries must use this
	 * constant rather than a camelCase spelling; each place name is stored once in Chinese (…Cn)
	 * and once in English (…En).
	 */
	public static final class CityList implements BaseColumns {

		public static final String TABLE_NAME = "city";
		public static final String AREA_ID = "area_id";
		public static final String NAME_CN = "nameCn";
		public static final String NAME_EN = "nameEn";
		public static final String PROVINCE_CN = "provinceCn";
		public static final String PROVINCE_EN = "provinceEn";
		public static final String COUNTRY_CN = "countryCn";
		public static final String COUNTRY_EN = "countryEn";
		public static final String DISTRICT_CN = "districtCn";
		public static final String DISTRICT_EN = "districtEn";
		public static final String LATITUDE = "latitude";
		public static final String LONGITUDE = "longitude";
	}
	
	/**
	 * Stores ping results keyed by NET_ID.
	 */
	public static final class NetTest implements BaseColumns {
		public static final String TABLE_NAME = "netTest";
		public static final String NET_ID = "netID";
	    public static final String PING_RESULT = "pingResult";
	}
}
