/*
 * Immutable record of one configuration-state notification, built only by fromNotify. fromNotify
 * copies the MAC, uplusId, code and bind channel type, and tags the record with a type chosen by
 * the caller, TYPE_CONFIG or TYPE_MODULE. equals and hashCode both use all five fields, so two
 * records with the same contents are equal and hash alike.
 */
package com.galdarix.uhome.config.entity;

import com.galdarix.uhome.config.json.notify.ConfigStateNotify;

import java.util.Objects;

public class ConfigStateDTO {

    public static final int TYPE_CONFIG = 1;
    public static final int TYPE_MODULE = 2;

    private final String wifiMac;
    private final String uplusId;
    private final Integer code;
    private final Integer bindChannelType;
    private final Integer type;

    /**
     * Takes primitives and boxes them into the Integer fields, so code, bindChannelType and type
     * are never null once constructed.
     */
    private ConfigStateDTO(String wifiMac, String uplusId, int code, int bindChannelType, int type) {
        this.wifiMac = wifiMac;
        this.uplusId = uplusId;
        this.code = code;
        this.bindChannelType = bindChannelType;
        this.type = type;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public String getUplusId() {
        return uplusId;
    }

    public int getCode() {
        return code;
    }

    /**
     * 获取code除以1000的值
     * @return code
     */
    public int getCodeSeconds() {
        // Integer division truncates toward zero: a code of 2500 gives 2, 999 gives 0 and -1500
        // gives -1.
        return code / 1000;
    }

    public int getType() {
        return type;
    }

    public Integer getBindChannelType() {
        return bindChannelType;
    }

    /**
     * type is not checked against the two constants, so any int passed in is stored.
     */
    public static ConfigStateDTO fromNotify(ConfigStateNotify notify, int type) {
        return new ConfigStateDTO(notify.getWifiMac(), notify.getUplusId(), notify.getCode(),
                notify.getBindChannelType(), type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ConfigStateDTO that = (ConfigStateDTO) o;
        return Objects.equals(wifiMac, that.wifiMac)
                && Objects.equals(uplusId, that.uplusId)
                && Objects.equals(code, that.code)
                && Objects.equals(type, that.type)
                && Objects.equals(bindChannelType, that.bindChannelType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(wifiMac, uplusId, code, type, bindChannelType);
    }

    @Override
    public String toString() {
        return "ConfigStateDTO{" + "wifiMac='" + wifiMac + '\'' + ", uplusId='" + uplusId + '\''
                + ", code=" + code + ", type=" + type + ", bindChannelType=" + bindChannelType
                + '}';
    }

}
