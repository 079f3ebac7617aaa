/*
 * Called once a cache clean, including every module's part, has finished.
 */
package com.galdarix.uhome.uplus.cachemanage;

/**
 * 清理缓存完成的回调
 */
public interface ICleanCacheCallBack {
    void onCleanCacheFinish();
}
