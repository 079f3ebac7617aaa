/*
 * Key-value storage contract for the upgrade module: booleans and strings with caller-supplied
 * defaults, plus one CacheVersionInfo record per key for a version's dialog history.
 */
package com.galdarix.uhome.uplus.upgrade.delegate;

import com.galdarix.uhome.uplus.upgrade.model.CacheVersionInfo;

/**
 * 升级模块的本地存储: 设置项与每个版本的弹窗记录.
 */
public interface StorageDelegate {

    boolean getBooleanValue(String key, boolean defaultValue);

    void putBooleanValue(String key, boolean value);

    String getStringValue(String key, String defaultValue);

    void putStringValue(String key, String value);

    /**
     * @return 该版本的弹窗记录, 没有时为null
     */
    CacheVersionInfo getCacheValue(String key);

    void putCacheValue(String key, CacheVersionInfo value);
}
