package com.galdarix.uhome.uplus.kit.upluskit.api;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;

/**
 * 一个初始化配置步骤: 按环境和参数组装组件参数并执行初始化.
 *
 * @param <P> 整体初始化参数
 */
public interface UPlusKitConfigParam<P> {

    void configParamAndExecute(UPlusKitEnvironment environment, P param);
}
