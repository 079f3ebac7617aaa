/*
 * Maps each numeric connection code to a connection type and to a bit mask of SearchType flags for
 * that type. Most masks are built by OR-ing another constant's mask with extra flags, so changing
 * one constant's getMask also changes every constant that calls it. A lookup goes from a name,
 * through ApNameParser, to a code, and then by a linear scan to the constant; anything unmatched
 * becomes UnKnown.
 */
package com.galdarix.uhome.search.api;

import android.text.TextUtils;

import com.galdarix.uhome.search.apname.ApNameParser;

public enum ConnectionType {
    UnKnown(0x00) {
        @Override
        public int getMask() {
            return 0;
        }
    },
    SoftAP(0x01) {
        @Override
        public int getMask() {
            return SearchType.SoftAp.value;
        }
    },
    /**
     * 0x08 | 0x01 = 0x09; SmartAPV4, bind5G, UMesh and QuickConnV3 to V5 all build on this value,
     * and BindPrior builds on it through SmartAPV4.
     */
    SoftAP_BLE(0x02) {
        @Override
        public int getMask() {
            return SoftAP.getMask() | SearchType.BLE.value;
        }
    },
    SmartAPV3(0x03) {
        @Override
        public int getMask() {
            return SoftAP.getMask() | SearchType.SmartLink.value;
        }
    },
    SmartAPV4(0x04) {
        @Override
        public int getMask() {
            return SoftAP_BLE.getMask() | SearchType.SmartLink.value;
        }
    },
    NewDirectLink(0x05) {
        @Override
        public int getMask() {
            return SearchType.NewDirectLink.value;
        }
    },
    /**
     * 0x89 | 0x100 = 0x189; QuickConn and BLEDirectControlled return this unchanged, and
     * ManageFrame adds 0x400 to make 0x589.
     */
    BindPrior(0x06) {
        @Override
        public int getMask() {
            return SmartAPV4.getMask() | SearchType.WithoutWifi.value;
        }
    },
    QuickConn(0x07) {
        @Override
        public int getMask() {
            return BindPrior.getMask();
        }
    },
    bind5G(0x08) {
        @Override
        public int getMask() {
            return SoftAP_BLE.getMask();
        }
    },
    BLEDirectControlled(0x09) {
        @Override
        public int getMask() {
            return BindPrior.getMask();
        }
    },
    ManageFrame(0x0A) {
        @Override
        public int getMask() {
            return BLEDirectControlled.getMask() | SearchType.ManageFrame.value;
        }
    },
    UMesh(0x0B) {
        @Override
        public int getMask() {
            // 0x09 | 0x100 | 0x400 | 0x800 = 0xD09.
            return SoftAP_BLE.getMask() | SearchType.WithoutWifi.value | SearchType.ManageFrame.value | SearchType.UMesh.value;
        }
    },
    QuickConnV3(0x0C) {  //SearchType.WithoutWifi
        @Override
        public int getMask() {
            return SoftAP_BLE.getMask() | SearchType.WithoutWifi.value;
        }
    },
    QuickConnV4(0x0E) {  //SearchType.WithoutWifi
        @Override
        public int getMask() {
            return SoftAP_BLE.getMask() | SearchType.WithoutWifi.value;
        }
    },
    QuickConnV5(0x0F) {
        @Override
        public int getMask() {
            return SoftAP_BLE.getMask();
        }
    };

    private final int code;

    ConnectionType(int code) {
        this.code = code;
    }


    /**
     * Each constant supplies its own mask; UnKnown returns 0, so no SearchType flag is set in it.
     */
    public abstract int getMask();

    public int getCode() {
        return code;
    }

    /**
     * 从名称解析连接类型
     *
     * @param tmpId 名称
     */
    public static ConnectionType fromName(String tmpId) {
        // Null and empty names both give UnKnown without calling the parser.
        if (TextUtils.isEmpty(tmpId)) {
            return UnKnown;
        }

        int code = ApNameParser.parseHexCode(tmpId);
        return fromCode(code);
    }

    /**
     * 根据编码查找连接类型
     *
     * @param code 连接类型编码
     */
    public static ConnectionType fromCode(int code) {
        try {
            // The codes are not contiguous: no constant has 0x0D, so that code falls through to
            // UnKnown, like any other code that is not listed.
            for (ConnectionType value : values()) {
                if (value.code == code) {
                    return value;
                }
            }
        } catch (NumberFormatException ignore) {
        }
        return UnKnown;
    }
}
