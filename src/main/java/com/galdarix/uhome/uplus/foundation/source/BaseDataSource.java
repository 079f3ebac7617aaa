package com.galdarix.uhome.uplus.foundation.source;

/**
 * 用户领域数据源(用户, 家庭, 设备)的共同父接口.
 */
public interface BaseDataSource {
}
