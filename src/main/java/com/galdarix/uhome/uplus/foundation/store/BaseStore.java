package com.galdarix.uhome.uplus.foundation.store;

/**
 * 用户领域各部分存储的共同接口.
 */
public interface BaseStore {

    /**
     * 退出登录时清空内存中的数据.
     */
    void clearData();
}
