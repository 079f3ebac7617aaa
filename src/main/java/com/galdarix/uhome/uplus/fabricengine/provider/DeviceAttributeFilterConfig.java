/*
 * Config entity for device attribute filtering: metadata plus a list of attribute names, exposed
 * only through getters.
 */
package com.galdarix.uhome.uplus.fabricengine.provider;

import java.util.List;

/**
 * 设备属性过滤的规则实体类
 */
public class DeviceAttributeFilterConfig {

    private Meta meta;
    private List<String> attributes;

    public Meta getMeta() {
        return meta;
    }

    public List<String> getAttributes() {
        return attributes;
    }
}
