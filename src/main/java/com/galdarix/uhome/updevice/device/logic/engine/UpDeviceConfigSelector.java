/*
 * Picks one resource from a list by keeping only DEVICE_CONFIG resources, narrowing them with
 * UpResourceHelper.filterByLatestVersion and taking the first result.
 */
package com.galdarix.uhome.updevice.device.logic.engine;

import com.galdarix.uhome.uplus.resource.UpResourceFilter;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceSelector;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.util.List;

/**
 * 设备配置选择器
 * 基于最新版本获取设备配置文件
 * {@link UpResourceSelector}
 *
 */

public class UpDeviceConfigSelector implements UpResourceSelector {
    @Override
    public UpResourceInfo selectFrom(List<UpResourceInfo> resourceList) {
        List<UpResourceInfo> unFilterList = UpResourceHelper.filterInfoList(resourceList,
                new UpResourceFilter.TypeFilter(UpResourceType.DEVICE_CONFIG));
        List<UpResourceInfo> filterList = UpResourceHelper.filterByLatestVersion(unFilterList);
        // Returns null when no device config survives the filters, including when the helper
        // returns null, so callers must handle a missing config.
        if (filterList != null && !filterList.isEmpty()) {
            return filterList.get(0);
        }
        return null;
    }
}
