/*
 * Closed set of dialog kinds, each bound to a fixed lowercase string. That string is what travels
 * in an Intent, and fromType turns it back into the constant.
 */
package com.galdarix.uhome.uplus.upgrade.model;

/**
 * 升级弹窗的种类; type 随 Intent 传给弹窗页面.
 */
public enum DialogType {
    UPGRADE_NORMAL("upgrade_normal"),
    UPGRADE_FORCE("upgrade_force"),
    UPGRADE_INVITE("upgrade_invite"),
    UPGRADE_DOWNLOADING("upgrade_downloading"),
    UPGRADE_DOWNLOADING_FILE_DAMAGE_RETRY("upgrade_downloading_file_damage_retry"),
    UPGRADE_APK_FILE_DAMAGE("upgrade_apk_file_damage"),
    INSTALL_NORMAL("install_normal"),
    INSTALL_FORCE("install_force");

    private final String type;

    DialogType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * @return type 对应的种类, 没有对应时为null
     */
    public static DialogType fromType(String type) {
        // Linear scan with case-sensitive equals. "install_force" gives INSTALL_FORCE, while
        // "INSTALL_FORCE", an unknown string or null give null, because equals(null) is false.
        for (DialogType dialogType : values()) {
            if (dialogType.type.equals(type)) {
                return dialogType;
            }
        }
        return null;
    }
}
