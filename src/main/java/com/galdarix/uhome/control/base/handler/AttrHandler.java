/*
 * Converts device attribute notifications into DeviceAttribute lists and fans them out through
 * ControlBaseNotifier. handleReceive queues notifyAttr on the notifier's dispatch, keyed by device
 * id. notifyAttr reads the device's info to decide whether attributes get a timestamp, parses the
 * unique id, drops blank-named attributes and publishes under the notify's module and version. A
 * cloud update for a virtual group that is not flagged manual is published a second time as local,
 * with version 0.
 */
package com.galdarix.uhome.control.base.handler;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.control.base.api.DeviceAttribute;
import com.galdarix.uhome.control.base.json.notify.DeviceAttrNotify;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

import java.util.List;

public class AttrHandler extends NotifyHandler {

    public static AttrHandler getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void handleReceive(BasicNotify notify) {
        ControlBaseNotifier.getInstance()
                .dispatchToThread(notify == null ? "" : ((DeviceAttrNotify) notify).getDevId(),
                () -> notifyAttr(notify));
    }

    private void notifyAttr(BasicNotify notify) {
        DeviceAttrNotify deviceAttrNotify = (DeviceAttrNotify) notify;
        String module = deviceAttrNotify.getModule();
        String devId = deviceAttrNotify.getDevId();
        // When the manager has no entry for this id, newIfAbsent is called with an empty first
        // argument, so the channel and virtual-group checks below still have an info object to
        // read.
        UHomeDeviceInfo uHomeDeviceInfo = UHomeDeviceManager.getInstance().getInfoByKey(devId);
        DeviceInfo deviceInfo = (uHomeDeviceInfo == null
                ? UHomeDeviceManager.getInstance().newIfAbsent("", devId)
                : uHomeDeviceInfo).getDeviceInfo();
        // Only advertisement-capable or BLE mesh channels get timestamps, and each attribute reads
        // the clock separately inside the transform.
        boolean needTimeStamp = DeviceChannel.isHasAdvAbility(deviceInfo.getChannel())
                || DeviceChannel.isBleMesh(deviceInfo.getChannel());
        // Parsed once per notify, so every attribute in this batch shares the same unique id.
        long uniqueId = parseUniqueId(deviceAttrNotify.getUniqueId());
        List<DeviceAttribute> attributes = ListUtil.transform(deviceAttrNotify.getAttrs(),
                item -> StringUtil.isNotBlank(item.getName()), item -> {
                    DeviceAttribute attribute = new DeviceAttribute(item.getName(), item.getValue());
                    attribute.setUniqueId(uniqueId);
                    if (needTimeStamp) {
                        attribute.setTimeStamp(System.currentTimeMillis());
                    }
                    return attribute;
                });
        ControlBaseNotifier.getInstance().notifyDevAttrChange(module, deviceAttrNotify.getDevId(),
                deviceAttrNotify.getElementAddr(), deviceAttrNotify.getSubdeviceList(),
                attributes, deviceAttrNotify.getVersion());
        boolean virtualGroup = deviceInfo.isVirtualGroup();
        // The local copy goes through the five-argument overload, which sends version 0. Notifies
        // built by DeviceNotifyHelper set virtualManual to true, so those are never republished
        // here.
        if ("cloud".equals(deviceAttrNotify.getModule()) && virtualGroup
                && !deviceAttrNotify.isVirtualManual()) {
            ControlBaseNotifier.getInstance().notifyDevAttrChange("local",
                    deviceAttrNotify.getDevId(),
                    deviceAttrNotify.getElementAddr(),
                    deviceAttrNotify.getSubdeviceList(), attributes);
        }
    }

    /**
     * Returns 0 for null, empty, the word "null" in any letter case, or text that Long.parseLong
     * rejects, such as "12a" or a value beyond Long.MAX_VALUE; only the last case is logged. For
     * example, "42" yields 42 and "NULL" yields 0.
     */
    public static long parseUniqueId(String num) {
        long uniqueId = 0;
        if (!"null".equalsIgnoreCase(num) && !TextUtils.isEmpty(num)) {
            try {
                uniqueId = Long.parseLong(num);
            } catch (NumberFormatException ex) {
                uSDKLogger.d("NumberFormatException num = %s", num);
            }
        }
        return uniqueId;
    }

    private static class InstanceHolder {
        private static final AttrHandler instance = new AttrHandler();
    }
}
