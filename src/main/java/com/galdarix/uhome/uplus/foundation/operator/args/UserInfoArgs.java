/*
 * Collects the user-info fields to modify as name/value pairs in one map, filled by chained put
 * calls.
 */
package com.galdarix.uhome.uplus.foundation.operator.args;

import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改用户信息的参数: 要修改的字段名与值.
 */
public class UserInfoArgs implements OperatorArgs {
    private final Map<String, Object> argMap = new HashMap<>();

    public UserInfoArgs put(String key, Object value) {
        argMap.put(key, value);
        return this;
    }

    /**
     * Returns the internal map itself, so later puts show up through it.
     */
    public Map<String, Object> getArgMap() {
        return argMap;
    }
}
