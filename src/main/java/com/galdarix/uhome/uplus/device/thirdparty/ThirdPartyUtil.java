/*
 * Holds fixed string keys, provider id codes and a page size for third-party device data. It also
 * resolves a device type identifier to a provider id by comparing it case-insensitively against a
 * few known identifiers.
 */
package com.galdarix.uhome.uplus.device.thirdparty;

import android.text.TextUtils;

public class ThirdPartyUtil {
	public final static String BEITAI_XUEYAJI_DEVICEDATA = "BeiTai_XueYaJi_DeviceData";
	
	public final static String LANXINKANG_XUEYAJI_DEVICEDATA = "LanXinKang_XueYaJi_DeviceData";
	
	public final static String LANXINKANG_XUEYAJI_HEALTH = "LanXinKang_XueYaJi_Health";
	
	public final static String LANXINKANG_XUEYAJI_ALARM = "LanXinKang_XueYaJi_Alarm";
	
	public final static String LANXINKANG_XUEYAJI_SPORTS = "LanXinKang_XueYaJi_Sports";
	
	public final static String KANGNUOYUN_TIZHIYI_DEVICEDATA = "KangNuoYun_TiZhiYi_DeviceData";
	
	public final static String KANGNUOYUN_TIZHIYI_HEALTH = "KangNuoYun_TiZhiYi_Health";
	
	public final static String PROVIDERID_CLOUD = "0";
	
	public final static String PROVIDERID_LANXINKANG = "1";
	
	public final static String PROVIDERID_KANGNUOYUN = "2";
	
	public final static int PAGE_SIZE = 20;
	
	/**
	 * Maps a device type identifier to its data provider id.
	 * Unknown or empty identifiers fall back to PROVIDERID_LANXINKANG.
	 */
	public static String getProviderIdByIdentifier(String typeId) {
		// Starts from "1", so null, empty and unrecognised identifiers all come back as
		// PROVIDERID_LANXINKANG; PROVIDERID_CLOUD is never returned here.
		String providerId = PROVIDERID_LANXINKANG;
		if (!TextUtils.isEmpty(typeId)) {
			if (typeId
					.equalsIgnoreCase("110C20071422071C150100000000000000000000000000000000000000000000")) {
				providerId = PROVIDERID_LANXINKANG;
			} else if (typeId
					.equalsIgnoreCase("110872441850c110150100000000000000000000000000000000000000000000")) {
				providerId = PROVIDERID_LANXINKANG;
			} else if (typeId
					.equalsIgnoreCase("110051c614700510150200000000000000000000000000000000000000000000")) {
				// Only this identifier gives "2"; because equalsIgnoreCase is used, the same id in
				// upper case matches as well.
				providerId = PROVIDERID_KANGNUOYUN;
			}
		}
		return providerId;
	}
}
