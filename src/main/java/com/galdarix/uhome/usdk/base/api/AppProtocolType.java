/*
 * Maps a protocol name or ordinal to a constant, falling back to APP_PROT_SIXID whenever the
 * lookup throws.
 */
package com.galdarix.uhome.usdk.base.api;

/**
 * 设备应用层协议类型
 */
public enum AppProtocolType {
    /**
     * 标准协议
     */
    APP_PROT_STD,

    APP_PROT_SIXID;


    /**
     * 返回协议类型
     *
     * @param name 类型字符串
     * @return 类型
     */
    public static AppProtocolType getInstance(String name) {
        AppProtocolType type;
        try {
            type = AppProtocolType.valueOf(name);
        } catch (Exception e) {
            // valueOf is case-sensitive and throws for null or unknown names, so any unmatched
            // name yields APP_PROT_SIXID.
            type = APP_PROT_SIXID;
        }
        return type;
    }

    /**
     * 返回协议类型
     *
     * @param ordinal 协议标识
     * @return 协议类型
     */
    public static AppProtocolType getInstance(int ordinal) {
        AppProtocolType type;
        try {
            type = values()[ordinal];
        } catch (Exception e) {
            // An out-of-range ordinal, such as 2 or -1, throws and also falls back to
            // APP_PROT_SIXID.
            type = APP_PROT_SIXID;
        }
        return type;
    }
}
