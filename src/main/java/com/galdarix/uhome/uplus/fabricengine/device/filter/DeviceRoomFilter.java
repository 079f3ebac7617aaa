/*
 * Narrows a device list by room class, then room id, then floor id, and passes the devices that
 * remain to the next filter in the chain.
 */
package com.galdarix.uhome.uplus.fabricengine.device.filter;

import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 设备房间过滤器（过滤条件为房间类别、房间等）
 */
public class DeviceRoomFilter extends DeviceFilter {
    String[] roomClass;
    String roomId;
    String floorId;
    public DeviceRoomFilter(String[] roomClass, String roomId, String floorId) {
        this.roomClass = roomClass;
        this.roomId = roomId;
        this.floorId = floorId;
    }

    @Override
    public List<FabricDevice> filter(List<FabricDevice> arrayList) {
        // Works on a copy, so this link does not modify the caller's list; null or empty criteria
        // leave the list as it is.
        List<FabricDevice> dstList = new ArrayList<>(arrayList);
        if (roomClass != null && roomClass.length > 0) {
            dstList = filterWithRoomClass(roomClass, dstList);
        }
        if (roomId != null && !roomId.isEmpty()) {
            dstList = filterWithRoomId(roomId, dstList);
        }
        if (floorId != null && !floorId.isEmpty()) {
            dstList = filterWithFloorId(floorId, dstList);
        }

        if (mNextFilter != null) {
            dstList = mNextFilter.filter(dstList);
        }
        return dstList;
    }

    private List<FabricDevice> filterWithRoomId(String roomId, List<FabricDevice> deviceList) {
        List<FabricDevice> dstList = new ArrayList<>();
        for (FabricDevice tmp : deviceList) {
            // Each device must have basic info and room info, because both are dereferenced here;
            // a device equal to one already kept is added only once.
            if (roomId.equals(tmp.getBasicInfo().getRoomInfo().getRoomId()) && !dstList.contains(tmp)) {
                dstList.add(tmp);
            }
        }
        return dstList;
    }

    /**
     * Keeps devices whose room class matches any listed class, grouped by the order of the classes
     * rather than the input order: classes [kitchen, bedroom] over devices [d1 bedroom, d2
     * kitchen] give [d2, d1]. Null or empty entries are skipped, so an array holding only such
     * entries yields an empty list.
     */
    private List<FabricDevice> filterWithRoomClass(String[] roomClassList, List<FabricDevice> deviceList) {
        List<FabricDevice> dstList = new ArrayList<>();
        for (String roomClass : roomClassList) {
            if (roomClass == null || roomClass.isEmpty()) {
                continue;
            }
            for (FabricDevice tmp : deviceList) {
                if (roomClass.equals(tmp.getBasicInfo().getRoomInfo().getRoomClass()) && !dstList.contains(tmp)) {
                    dstList.add(tmp);
                }
            }
        }
        return dstList;
    }

    private List<FabricDevice> filterWithFloorId(String floorId, List<FabricDevice> deviceList) {
        List<FabricDevice> dstList = new ArrayList<>();
        for (FabricDevice tmp : deviceList) {
            if (floorId.equals(tmp.getBasicInfo().getRoomInfo().getFloorId()) && !dstList.contains(tmp)) {
                dstList.add(tmp);
            }
        }
        return dstList;
    }

    @Override
    public String toString() {
        String result = "";
        result += "roomClass:" + Arrays.toString(roomClass) + "|roomId:" + roomId + "|floorId:" + floorId;
        if (mNextFilter != null) {
            result += "|" + mNextFilter.toString();
        }
        return result;
    }
}
