package com.galdarix.uhome.uplus.fabricengine.provider.loader.dynamicloader;

import java.util.List;

/**
 * 规则添加完成后的回调
 */
public interface FabricDynamicRuleCallback<R> {
    /**
     * 成功
     */
    void onSuccess(String ruid, List<R> rule);
}
