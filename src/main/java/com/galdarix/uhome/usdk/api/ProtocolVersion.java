/*
 * Enumerates two app protocol versions, each wrapping the matching AppProtocolType, and turns a
 * name or an ordinal into a constant, falling back to APP_PROT_SIXID.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.usdk.base.api.AppProtocolType;

/**
 * 协议版本
 */
public enum ProtocolVersion {
    /**
     * 协议版本
     */
    APP_PROT_STD(AppProtocolType.APP_PROT_STD),
    /**
     * 协议版本
     */
    APP_PROT_SIXID(AppProtocolType.APP_PROT_SIXID);

    private AppProtocolType protocolType;

    private ProtocolVersion(AppProtocolType protocolType) {
        this.protocolType = protocolType;
    }

    /**
     * Any name that valueOf rejects, null included, yields APP_PROT_SIXID.
     */
    public static ProtocolVersion fromName(String s) {
        try {
            return ProtocolVersion.valueOf(s);
        } catch (Exception ignored) {
            return ProtocolVersion.APP_PROT_SIXID;
        }
    }

    /**
     * Index 0 gives APP_PROT_STD and 1 gives APP_PROT_SIXID; -1 or 2 also give APP_PROT_SIXID.
     */
    public static ProtocolVersion fromIndex(int index) {
        try {
            return ProtocolVersion.values()[index];
        } catch (Exception ignored) {
            return ProtocolVersion.APP_PROT_SIXID;
        }
    }
}
