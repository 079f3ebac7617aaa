/*
 * Holds shared constants for device search and network configuration: log tags, string result
 * codes, handler message ids, search timeouts and a topic name. Nested interfaces name the search
 * modes, link types, probe flag bits and device model types. The class extends Const, so these
 * constants sit alongside the inherited ones under one class name.
 */
package com.galdarix.uhome.search;

import com.galdarix.uhome.usdk.base.Const;

public class SearchConstants extends Const {

    public static final String SEARCH_TAG = "SEARCH";
    public static final String SCK_TAG = "SCK";
    public static final String LO_TAG = "LO";
    public static final String SCA_TAG = "SCA";
    public static final String CFG_TAG = "CFG";
    public static final String BLE_TAG = "BLE";
    public static final String LAN_TAG = "LAN";

    /**
     * The result codes are strings rather than ints, so they must be compared with equals: "0",
     * "1" and "2".
     */
    public static final String CODE_0 = "0";
    public static final String CODE_1 = "1";
    public static final String CODE_2 = "2";
    /**
     * The message ids run in sequence from 0x2001: start is 8193, stop 8194 and result 8195. Each
     * id is derived from the one before it.
     */
    public static final int MSG_SEARCH_START = 0x2001;
    public static final int MSG_SEARCH_STOP = MSG_SEARCH_START + 1;
    public static final int MSG_SEARCH_RESULT = MSG_SEARCH_STOP + 1;

    // 搜索的超时时间设置
    /**
     * 短时间的超时
     */
    public static final long TIMEOUT_SHORT_MS = 15 * 1000;
    /**
     * 长时间的超时
     */
    public static final long TIMEOUT_LONG_MS = 30 * 1000;
    /**
     * 不超时
     */
    public static final long NO_TIMEOUT = -1;

    /**
     * This timeout is 10000 ms, set beside TIMEOUT_SHORT_MS at 15000, TIMEOUT_LONG_MS at 30000 and
     * NO_TIMEOUT at -1.
     */
    public static final long TIMEOUT_MEDIUM_MS = 10 * 1000;

    public static final String QUICK_CREATE_TOPIC = "TOPIC_QUICK_CREATE";

    /**
     * 配网模式
     */
    public interface SearchMode {
        String MODE_PURE_BLE = "PureBle";
        String MODE_HI_ROUTER = "HIRouter";
        String MODE_SOFT_AP = "SoftAp";
        String MODE_NEW_DIRECT_LINK = "NewDirectLink";
        String MODE_BLE_MESH = "BleMesh";

        String MODE_BLE = "Ble";

        String MODE_BLE_ADV = "BleADV";

        String MODE_SMART_LINK = "Smartlink";
        String MODE_WITHOUT_WIFI = "WithoutWifi";
        String MODE_OTHER = "Other";

        String MODE_MANAGE_FRAME = "ManageFrame";

        String MODE_U_MESH = "UMesh";
    }

    public interface LinkType {
        /**
         * LINK_BLE has the same value, "Ble", as SearchMode.MODE_BLE, so the bare string alone
         * does not show which constant produced it.
         */
        String LINK_WIFI = "Wifi";
        String LINK_BLE = "Ble";
        String LINK_ZIGBEE = "ZigBee";
    }

    /**
     * 探测标志位
     */
    public interface ProbeFlags {
        /**
         * Each flag is a single bit, so flags combine with OR and are tested with AND. For
         * example, FLAG_BIT_0 | FLAG_BIT_3 is 9, and FLAG_BIT_11 alone is 2048.
         */
        int FLAG_BIT_0 = 1 << 0;
        int FLAG_BIT_1 = 1 << 1;
        int FLAG_BIT_2 = 1 << 2;
        int FLAG_BIT_3 = 1 << 3;
        int FLAG_BIT_4 = 1 << 4;
        int FLAG_BIT_5 = 1 << 5;
        int FLAG_BIT_6 = 1 << 6;
        int FLAG_BIT_7 = 1 << 7;
        int FLAG_BIT_8 = 1 << 8;
        int FLAG_BIT_9 = 1 << 9;
        int FLAG_BIT_10 = 1 << 10;
        int FLAG_BIT_11 = 1 << 11;
    }

    /**
     * 设备按功能分类的模型类型
     */
    public interface DeviceModelType {
        /**
         * The BLE and WIFI types share a prefix-hyphen-code form, such as "WIFI-AP", while OTHER
         * has no prefix.
         */
        String BLE_GB = "BLE-GB";

        String BLE_PB = "BLE-PB";

        String BLE_EB = "BLE-EB";

        String BLE_MB = "BLE-MB";

        String WIFI_AP = "WIFI-AP";

        String WIFI_AG = "WIFI-AG";

        String WIFI_LC = "WIFI-LC";

        /**
         * 其他类型
         */
        String OTHER = "OTHER";
    }

}
