/*
 * Root of the property rule config: metadata plus two lists of property entries, where devices
 * feeds the device engine and fabrics feeds the fabric engine in FabricEngineProvider.
 */
package com.galdarix.uhome.uplus.fabricengine.provider;

import java.util.List;

/**
 * 属性规则配置类
 */
public class FabricPropertyRuleConfig {

    private Meta meta;
    private List<FabricEnginePropertyOrigin> devices;
    private List<FabricEnginePropertyOrigin> fabrics;

    public Meta getMeta() {
        return meta;
    }

    public List<FabricEnginePropertyOrigin> getDevices() {
        return devices;
    }

    public List<FabricEnginePropertyOrigin> getFabrics() {
        return fabrics;
    }
}
