package com.galdarix.uhome.uplus.cachemanage;

/**
 * 模块自己管理的缓存：向CleanCacheHelper报告大小，并在清理全部缓存时自行清理
 */
public interface ICleanCacheManager {

    /**
     * @return 缓存大小（字节）
     */
    long getCacheFileSize();

    /**
     * 清理完成（无论成败）后须调用callBack
     */
    void cleanCacheFile(ICleanCacheCallBack callBack);
}
