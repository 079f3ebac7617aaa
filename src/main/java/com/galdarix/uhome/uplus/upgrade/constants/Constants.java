/*
 * Shared constants for the upgrade flow: storage keys for saved preferences, check-state and
 * version-type codes, and event-tracking names and values.
 */
package com.galdarix.uhome.uplus.upgrade.constants;

/**
 * 此类描述的是：常量类
 */
public class Constants {
    public static final String LAST_UPGRADE_VERSION = "last_upgrade_version";//上一次升级的版本号名称
    public static final String LAST_UPGRADE_VERSION_CODE = "last_upgrade_version_code";//上一次升级的版本号code
    public static final String KEY_WIFI_AUTO_DOWNLOAD = "wifi_auto_download";

    /**
     * 检测状态
     */
    public static class CheckState {
        /**
         * AUTO marks background checks and MANUAL user-started ones; UpgradeManager stores these
         * codes on VersionInfo, and the click handler reports downloads only for AUTO.
         */
        public static final int AUTO = 1;//自动检测
        public static final int MANUAL = 0;//手动检测
    }

    /**
     * 版本类型
     */
    public static class VersionType {
        public static final int OFFICIAL = 1;//官方版本
        public static final int INVITE = 2;  //邀测版本
    }

    public static final String KEY_NOTIFICATION_APPLY_FORBID = "notification_apply_forbid";

    public static final String KEY_NOTIFICATION_APPLY_TIME = "notification_apply_time";

    /**
     * Fallback used when no wifi_auto_download value is stored, so automatic download on Wi-Fi
     * reads as on until it is set otherwise.
     */
    public static final boolean DEFAULT_WIFI_DOWNLOAD = true;

    public static final String GIO_EVENT_SHOW = "MB34557";
    public static final String GIO_EVENT_DOWNLOAD = "MB34539";
    public static final String GIO_KEY_DATA_TYPE = "data_type";
    public static final String GIO_KEY_URL = "url_key";
    public static final String DATA_SHOW = "1";
    public static final String DATA_DOWNLOAD = "2";
}
