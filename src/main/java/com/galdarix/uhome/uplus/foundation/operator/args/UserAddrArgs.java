/*
 * Holds the arguments for creating or modifying a delivery address: an address id fixed at
 * construction and a field map filled through chained put calls.
 */
package com.galdarix.uhome.uplus.foundation.operator.args;

import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import java.util.HashMap;
import java.util.Map;

/**
 * 新建或修改收货地址的参数: 地址id(修改时)与字段.
 */
public class UserAddrArgs implements OperatorArgs {
    private final String addrId;
    private final Map<String, Object> argMap = new HashMap<>();

    public UserAddrArgs(String addrId) {
        this.addrId = addrId;
    }

    /**
     * A repeated key replaces its earlier value. The method returns this, so calls can chain.
     */
    public UserAddrArgs put(String key, Object value) {
        argMap.put(key, value);
        return this;
    }

    public String getAddrId() {
        return addrId;
    }

    public Map<String, Object> getArgMap() {
        return argMap;
    }
}
