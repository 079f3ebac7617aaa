/*
 * Builds and runs a chain of device filters, where each link narrows a device list and passes its
 * result to the next link. The base class returns its input unchanged, so it also stands for an
 * empty chain. buildDeviceFilterChain adds one tag link per tag that has a rule, then one room
 * link if any room class, room id or floor id is given. It links them in that order and returns
 * the head, on which callers call filter.
 */
package com.galdarix.uhome.uplus.fabricengine.device.filter;

import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;
import com.galdarix.uhome.uplus.fabricengine.provider.DeviceFilterRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 设备规则过滤器
 */
public class DeviceFilter {
    /**
     * 下一过滤器
     */
    protected DeviceFilter mNextFilter;
    /**
     * 设置下一过滤器
     *
     * @param filter 过滤器
     */
    public void setNextFilter(DeviceFilter filter) {
        mNextFilter = filter;
    }
    /**
     * 获取下一过滤器
     *
     * @return 过滤器
     */
    public DeviceFilter getNextFilter() {
        return mNextFilter;
    }
    /**
     * 构建设备过滤链
     *
     * @param filterRuleMap 设备过滤规则
     * @param tags      系统tag标签
     * @param roomClass 房间类别
     * @param roomId    房间Id
     * @param floorId   楼层Id
     * @return 设置过滤链
     */
    public static DeviceFilter buildDeviceFilterChain(Map<String, DeviceFilterRule> filterRuleMap, String[] tags, String[] roomClass, String roomId, String floorId) {
        List<DeviceFilter> filterList = new ArrayList<DeviceFilter>();
        if (tags != null) {
            for (String tag : tags) {
                DeviceFilterRule deviceFilterRule = filterRuleMap.get(tag);
                if (deviceFilterRule != null) {
                    // Tags with no entry in the rule map are skipped, so only tags that have a
                    // rule narrow the list.
                    filterList.add(new DeviceTagFilter(tag, deviceFilterRule.getDevices().getIncludes(), deviceFilterRule.getDevices().getExcludes()));
                }
            }
        }
        if ((roomClass != null && roomClass.length > 0) || roomId != null || floorId != null) {
            filterList.add(new DeviceRoomFilter(roomClass, roomId, floorId));
        }

        if(filterList.size() == 0)
            return new DeviceFilter();

        // Links each filter to the one after it, and the last keeps a null next filter, which ends
        // the chain; for example, tags a and b plus a room id give tag(a) -> tag(b) -> room.
        for(int i = 0; i < filterList.size() - 1; i++) {
            DeviceFilter nextFilter = filterList.get(i + 1);
            DeviceFilter filter = filterList.get(i);
            filter.setNextFilter(nextFilter);
        }
        return filterList.get(0);
    }
    /**
     * 过滤器接口
     *
     * @param arrayList 待过滤的设备列表
     * @return 过滤后的设备列表
     */
    public List<FabricDevice> filter(List<FabricDevice> arrayList) {
        return arrayList;
    }
}
