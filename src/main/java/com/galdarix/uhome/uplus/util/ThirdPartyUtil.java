/*
 * Holds string keys for third-party device data, alarm, health and sports records, the provider ID
 * codes "0", "1" and "2", and a page size of 20. It also provides a lookup that maps a device
 * identifier to one of those provider IDs.
 */
package com.galdarix.uhome.uplus.util;

import android.text.TextUtils;

/**
 * 
 * 第三方service的数据处理
 */
public class ThirdPartyUtil {

    //血压计
    public static final String BEITAI_XUEYAJI_DEVICEDATA = "BeiTai_XueYaJi_DeviceData";
    public static final String LANXINKANG_XUEYAJI_ALARM = "LanXinKang_XueYaJi_Alarm";
    public static final String LANXINKANG_XUEYAJI_DEVICEDATA = "LanXinKang_XueYaJi_DeviceData";
    public static final String LANXINKANG_XUEYAJI_HEALTH = "LanXinKang_XueYaJi_Health";
    public static final String LANXINKANG_XUEYAJI_SPORTS = "LanXinKang_XueYaJi_Sports";
    //体质仪
    public static final String KANGNUOYUN_TIZHIYI_DEVICEDATA = "KangNuoYun_TiZhiYi_DeviceData";
    public static final String KANGNUOYUN_TIZHIYI_HEALTH = "KangNuoYun_TiZhiYi_Health";
    //第三方云服务提供商
    public static final String PROVIDERID_CLOUD = "0";
    public static final String PROVIDERID_LANXINKANG = "1";
    public static final String PROVIDERID_KANGNUOYUN = "2";
    
    public static final int PAGE_SIZE = 20;
    
    /**
     * 
     * 根据设备标识获取第三方服务提供商ID
     * @param identifier
     * @return
     */
    public static String getProviderIdByIdentifier(String identifier) {
        // Default result: null, empty and unrecognized identifiers all yield
        // PROVIDERID_LANXINKANG, so PROVIDERID_CLOUD is never returned here.
        String providerId = PROVIDERID_LANXINKANG;
        if (!TextUtils.isEmpty(identifier)) {
            // Matching ignores case. The first two identifiers give the same ID as the default,
            // and only the third switches to PROVIDERID_KANGNUOYUN.
            if (identifier.equalsIgnoreCase("110C20071422071C150100000000000000000000000000000000000000000000")) {
                providerId = PROVIDERID_LANXINKANG;
            } else if (identifier.equalsIgnoreCase("110872441850c110150100000000000000000000000000000000000000000000")) {
                providerId = PROVIDERID_LANXINKANG;
            } else if (identifier.equalsIgnoreCase("110051c614700510150200000000000000000000000000000000000000000000")) {
                providerId = PROVIDERID_KANGNUOYUN;
            }
        }
        return providerId;
    }

}
