/*
 * Keeps the devices that a DeviceMatcher, built from one tag's include and exclude lists, accepts,
 * then hands the result to the next filter.
 */
package com.galdarix.uhome.uplus.fabricengine.device.filter;

import com.galdarix.uhome.uplus.fabricengine.device.DeviceMatcher;
import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户自定义标签（tag）过滤规则
 */
public class DeviceTagFilter extends DeviceFilter {
    /**
     * 标签（tag）
     */
    private String systemTag;
    /**
     * 设备过滤器
     */
    private final DeviceMatcher mDeviceMatcher;
    /**
     * 构造函数
     *
     * @param tag 标签（tag）
     * @param includes 包含的对应的设备列表
     * @param excludes 排除的对应的设备列表
     */
    public DeviceTagFilter(String tag, List<String> includes, List<String> excludes) {
        // Matching uses only the two lists given here; the tag is kept only for getSystemTag and
        // toString.
        this.mDeviceMatcher = new DeviceMatcher(includes, excludes);
        this.systemTag = tag;
    }
    /**
     * 获取系统标签
     *
     * @return 标签（tag）
     */
    public String getSystemTag() {
        return systemTag;
    }

    @Override
    public List<FabricDevice> filter(List<FabricDevice> arrayList) {
        // Returns a new list in the input's order, and the next link sees only the devices that
        // matched.
        List<FabricDevice> dstList = filterWithTag(arrayList);
        if(mNextFilter != null) {
            dstList = mNextFilter.filter(dstList);
        }
        return dstList;
    }

    private List<FabricDevice> filterWithTag(List<FabricDevice> arrayList) {
        List<FabricDevice> dstList = new ArrayList<>();
        for(FabricDevice tmp : arrayList) {
            if(mDeviceMatcher.isMatch(tmp)) {
                dstList.add(tmp);
            }
        }
        return dstList;
    }

    @Override
    public String toString() {
        String result = systemTag;
        if(mNextFilter != null) {
            result = "systemTag:" + result + "|" + mNextFilter.toString();
        }
        return result;
    }
}
