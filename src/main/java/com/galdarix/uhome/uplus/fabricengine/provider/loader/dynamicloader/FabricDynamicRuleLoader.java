/*
 * Contract for fetching the rules of a RUID, with results delivered asynchronously through a
 * FabricDynamicRuleCallback, plus registration of property listeners.
 */
package com.galdarix.uhome.uplus.fabricengine.provider.loader.dynamicloader;

/**
 * 动态规则加载器
 */
public interface FabricDynamicRuleLoader<R> {
    /**
     * 加载指定RUID的规则, 结果异步返回
     *
     * @param ruid
     */
    void load(String ruid, FabricDynamicRuleCallback<R> callback);

    void addDynamicPropertyListener(FabricEnginePropertyListener listener);
}
