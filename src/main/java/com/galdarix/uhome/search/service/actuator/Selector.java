/*
 * Device selector contract: each reports a priority and tests whether a ConfigDevInfo device
 * matches.
 */
package com.galdarix.uhome.search.service.actuator;

import com.galdarix.uhome.search.service.entity.ConfigDevInfo;

/**
 * 设备选择器接口
 */
public interface Selector {

    int MAX_ATTEMPTS = 10;

    int getPriority();

    boolean matches(ConfigDevInfo device);
}
