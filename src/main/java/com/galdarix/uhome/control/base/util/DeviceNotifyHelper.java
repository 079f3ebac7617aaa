/*
 * Builds notify objects in code and passes each one to the handler the notify returns from
 * getNotifyHandler, so locally known changes follow the same path as received notifications.
 * Update and delete notifies are always marked local. Attribute notifies go out under local or
 * cloud. Single-value calls are wrapped into a one-item argument list, and each argument is
 * converted to a KeyValueItem.
 */
package com.galdarix.uhome.control.base.util;

import com.galdarix.library.common.util.ListUtil;
import com.galdarix.uhome.control.base.api.DeviceArgument;
import com.galdarix.uhome.control.base.json.KeyValueItem;
import com.galdarix.uhome.control.base.json.notify.DeviceAttrNotify;
import com.galdarix.uhome.search.json.notify.DeviceDeleteNotify;
import com.galdarix.uhome.search.json.notify.DeviceUpdateNotify;

import java.util.ArrayList;
import java.util.List;

public class DeviceNotifyHelper {

    public static void dispatchNotify(DeviceUpdateNotify notify) {
        notify.getNotifyHandler().handle(notify);
    }

    public static void notifyDeviceUpdate(String devId, String uplusId) {
        DeviceUpdateNotify deviceUpdateNotify = new DeviceUpdateNotify();
        deviceUpdateNotify.setDevId(devId);
        deviceUpdateNotify.setUplusId(uplusId);
        deviceUpdateNotify.setModule("local");
        // Every update built here carries this fixed security version string.
        deviceUpdateNotify.setSecurityVersionName("1.0.0");
        DeviceNotifyHelper.dispatchNotify(deviceUpdateNotify);
    }

    public static void notifyDeviceDelete(String devId) {
        DeviceDeleteNotify deleteNotify = new DeviceDeleteNotify();
        deleteNotify.setModule("local");
        deleteNotify.setDevId(devId);
        // Every delete issued through this helper uses reason 2.
        deleteNotify.setReason(2);
        deleteNotify.getNotifyHandler().handle(deleteNotify);
    }

    public static void notifyLocalAttr(String devId, List<Integer> subdeviceList, String name,
                                       String value) {
        notifyAttr("local", devId, subdeviceList, name, value);
    }

    public static void notifyLocalAttrs(String devId, List<Integer> subdeviceList,
                                        List<? extends DeviceArgument> args) {
        notifyAttrs("local", devId, subdeviceList, args);
    }

    public static void notifyCloudAttr(String devId, List<Integer> subdeviceList, String name,
                                       String value) {
        notifyAttr("cloud", devId, subdeviceList, name, value);
    }

    public static void notifyCloudAttrs(String devId, List<Integer> subdeviceList,
                                        List<? extends DeviceArgument> args) {
        notifyAttrs("cloud", devId, subdeviceList, args);
    }

    public static void notifyAttr(String module, String devId, List<Integer> subdeviceList,
                                  String name, String value) {
        // Wraps the single pair into a one-element list; for example, name "temp" and value "20"
        // become one DeviceArgument.
        List<DeviceArgument> args = new ArrayList<>();
        args.add(new DeviceArgument(name, value));
        notifyAttrs(module, devId, subdeviceList, args);
    }

    public static void notifyAttrs(String module, String devId, List<Integer> subdeviceList,
                                   List<? extends DeviceArgument> args) {
        DeviceAttrNotify attrNotify = new DeviceAttrNotify();
        attrNotify.setDevId(devId);
        attrNotify.setModule(module);
        attrNotify.setSubdeviceList(subdeviceList);
        // Each DeviceArgument's name and value are copied into a new KeyValueItem.
        attrNotify.setAttrs(ListUtil.transform(args, item -> {
            KeyValueItem kvItem = new KeyValueItem();
            kvItem.setName(item.getName());
            kvItem.setValue(item.getValue());
            return kvItem;
        }));
        // Marks the notify as manual. AttrHandler checks this flag and does not republish manual
        // cloud updates for virtual groups as local, which avoids a second local event for writes
        // that already send their own local notify.
        attrNotify.setVirtualManual(true);
        attrNotify.getNotifyHandler().handle(attrNotify);
    }
}
