/*
 * Helper routines for copying objects and device lists, and for detecting whether a device list
 * changed. clone deep-copies through Java serialization in memory, and cloneDevices copies each
 * device with its own clone method. isDeviceListChanged compares lists by size and then by the set
 * of non-empty device IDs built in getDeviceIdSet.
 */
package com.galdarix.uhome.uplus.fabricengine.utils;

import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Utils {
    /**
     * Returns a deep copy by writing t to a byte buffer and reading it back. A non-Serializable
     * value or a stream failure returns the same instance t, so callers cannot rely on getting a
     * new object.
     */
    public static <T> T clone(T t) {
        if (t instanceof Serializable) {
            //读写流需要关闭，所以使用try-with-resource
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                try (ObjectOutputStream oos = new ObjectOutputStream(baos)) {
                    oos.writeObject(t);//输出对象到内存缓存

                    try (ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray())) {
                        //读出内存缓存中的数据
                        try (ObjectInputStream ois = new ObjectInputStream(bais)) {
                            return (T) ois.readObject();
                        }
                    }
                }
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    /**
     * Always returns a new list, which is empty for null or empty input; if a device's clone
     * throws, the exception is printed and the devices copied so far are returned.
     */
    public static List<FabricDevice> cloneDevices(List<FabricDevice> devices) {
        List<FabricDevice> fabricDevices = new ArrayList<>();
        try {
            if (null != devices && !devices.isEmpty()) {
                for (FabricDevice fabricDevice : devices) {
                    fabricDevices.add(fabricDevice.clone());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fabricDevices;
    }

    public static boolean isDeviceListChanged(List<FabricDevice> oldDeviceList, List<FabricDevice> newDeviceList) {
        if (null == oldDeviceList && null == newDeviceList) {
            return false;
        } else if (null == oldDeviceList ^ null == newDeviceList) {
            return true;
        } else {
            if (oldDeviceList.size() != newDeviceList.size()) {
                return true;
            }

            // Devices with a null or empty ID are left out of the sets, and repeated IDs collapse.
            // So old [A, A] and new [A, B] have equal sizes, and the old set {A} is contained in
            // the new set, giving false.
            Set<String> oldDeviceIdSet = getDeviceIdSet(oldDeviceList);
            Set<String> newDeviceIdSet = getDeviceIdSet(newDeviceList);
            for (String s : oldDeviceIdSet) {
                if (!newDeviceIdSet.contains(s)) {
                    return true;
                }
            }
            return false;
        }
    }

    private static Set<String> getDeviceIdSet(List<FabricDevice> fabricDevices) {
        Set<String> deviceidList = new HashSet<>();
        if (null != fabricDevices && !fabricDevices.isEmpty()) {
            for (FabricDevice fabricDevice : fabricDevices) {
                if (null != fabricDevice && null != fabricDevice.getBasicInfo()) {
                    String deviceId = fabricDevice.getBasicInfo().getDeviceId();
                    if (null != deviceId && !deviceId.isEmpty()) {
                        deviceidList.add(deviceId);
                    }
                }
            }
        }
        return deviceidList;
    }
}
