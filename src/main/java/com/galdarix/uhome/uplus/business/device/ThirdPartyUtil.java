/*
 * Holds shared constants for the third-party health services (provider ids, data service names and
 * a page size) and maps a device identifier string to a provider id.
 */
package com.galdarix.uhome.uplus.business.device;

import android.text.TextUtils;

public class ThirdPartyUtil {
    // ProviderId definition
    public static final String PROVIDERID_CLOUD = "0";
    public static final String PROVIDERID_LANXINKANG = "1";
    public static final String PROVIDERID_KANGNUOYUN = "2";
    
    // Data Service Name for LanXinKang Sphygmomanometer
    public static final String LANXINKANG_XUEYAJI_DEVICEDATA    = "LanXinKang_XueYaJi_DeviceData";
    public static final String LANXINKANG_XUEYAJI_HEALTH        = "LanXinKang_XueYaJi_Health";
    public static final String LANXINKANG_XUEYAJI_ALARM         = "LanXinKang_XueYaJi_Alarm";
    public static final String LANXINKANG_XUEYAJI_SPORTS        = "LanXinKang_XueYaJi_Sports";

    // Data Service Name for Physique Measurement
    public static final String KANGNUOYUN_TIZHIYI_DEVICEDATA    = "KangNuoYun_TiZhiYi_DeviceData";
    /**
     * Service name that ThirdPartyManager.getPhysiqueHealthData sends with its query.
     */
    public static final String KANGNUOYUN_TIZHIYI_HEALTH        = "KangNuoYun_TiZhiYi_Health";

    // Data Service Name for BeiTai Sphygmomanometer
    public static final String BEITAI_XUEYAJI_DEVICEDATA        = "BeiTai_XueYaJi_DeviceData";
    
    public static final int PAGE_SIZE = 20;
    
    /**
     * Two listed identifiers give PROVIDERID_LANXINKANG and one gives PROVIDERID_KANGNUOYUN. Null,
     * empty or any other value falls back to PROVIDERID_LANXINKANG, so PROVIDERID_CLOUD is never
     * returned here.
     */
    public static String getProviderIdByIdentifier(String deviceIdentifier) {
        String providerId = PROVIDERID_LANXINKANG;
        
        if (TextUtils.isEmpty(deviceIdentifier)) {
            return providerId;
        }
        
        // Letter case is ignored when comparing identifiers.
        if (deviceIdentifier.equalsIgnoreCase("110C20071422071C150100000000000000000000000000000000000000000000")
            || deviceIdentifier.equalsIgnoreCase("110872441850c110150100000000000000000000000000000000000000000000")) {
            providerId = PROVIDERID_LANXINKANG;
        } else if (deviceIdentifier.equalsIgnoreCase("110051c614700510150200000000000000000000000000000000000000000000")) {
            providerId = PROVIDERID_KANGNUOYUN;
        }
        
        return providerId;
    }
    
}
