/*
 * Wipes local resource data except the listed resources; isCleaning tells whether such a wipe is
 * still under way.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpPreloadResourceInfo;

import java.util.List;

/**
 * 清空本地资源数据(保留指定的资源)。
 */
public interface UpResourceCleaner {
    boolean isCleaning();

    void cleanLocalData(List<UpPreloadResourceInfo> keepResInfoList, UpResourceResultCallback<Void> callback);
}
