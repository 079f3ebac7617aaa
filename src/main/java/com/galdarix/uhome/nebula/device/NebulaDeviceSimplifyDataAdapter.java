/*
 * Builds a reduced NebulaDeviceInfo for device cards. Like the full adapter, it fills connection,
 * device id, cautions and state fields, and takes configState from the manager's registered device
 * when one exists. It leaves base info, sub-devices, online status, extras and bound state unset,
 * and fills attributes only for the names in a given key list. It does not implement
 * UpDeviceJsonAdapter, since it needs that extra list.
 */
package com.galdarix.uhome.nebula.device;

import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.updevice.UpDeviceInjection;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceExtras;
import com.galdarix.uhome.uplus.logic.model.Attribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description :为设备卡片提供精简版的json转换器。
 *              精简数据减少回调的内容的大小。
 */
public class NebulaDeviceSimplifyDataAdapter {

    public NebulaDeviceInfo deviceToJsonInfo(UpDevice upDevice, final List<String> keyAttrList) {
        // Same null rule as the full adapter: a null device or info gives null.
        if ((null == upDevice) || (null == upDevice.getInfo())) {
            return null;
        }
        UpDeviceInfo info = upDevice.getInfo();
        NebulaDeviceInfo jsonInfo = new NebulaDeviceInfo();
        jsonInfo.connection = upDevice.getConnection();
        String deviceId = info.deviceId();
        jsonInfo.deviceId = deviceId;
        UpDevice device = UpDeviceInjection.getInstance().getManager().getDevice(info.protocol(), deviceId);
        int configState;
        if (device != null) {
            configState = device.configState();
        } else {
            configState = upDevice.configState();
        }
        jsonInfo.configState = configState;
        NebulaLog.logger().info("Simplify NebulaDeviceInfo deviceId={},configState={},connection={}",deviceId,configState,upDevice.getConnection());

        //设置引擎属性和告警列表
        if (keyAttrList != null && keyAttrList.size() > 0) {
            // Engine attributes are filtered locally by name, while device attributes are
            // requested by name from UpDevice. Example: keys [a, b] and engine attributes a and c
            // give only a.
            jsonInfo.engineAttributes = filterByName(upDevice, keyAttrList);
            String[] attrNames = new String[keyAttrList.size()];
            keyAttrList.toArray(attrNames);
            jsonInfo.attributes = upDevice.getAttributeList(attrNames);
        }
        jsonInfo.engineCautions = upDevice.getEngineCautionList();

        jsonInfo.cautions = upDevice.getCautionList();

        jsonInfo.controlState = upDevice.getDeviceControlState();

        jsonInfo.faultInformationStateCode = upDevice.getFaultInformationStateCode();

        jsonInfo.sleepState = upDevice.getDeviceSleepState();

        jsonInfo.deviceNetworkLevel = upDevice.getDeviceNetworkQuality();

        jsonInfo.deviceBleState = upDevice.getDeviceBleState();
        jsonInfo.offlineCause = upDevice.getDeviceOfflineCause();

        jsonInfo.onlyConfigState = upDevice.getDeviceOnlyConfigState();
        return jsonInfo;
    }

    /**
     * 根据名字过滤掉所有的属性项，只取需要的项。
     *
     * @param upDevice 设备
     * @param nameList 名字列表
     * @return 过滤后的属性列表
     */
    private List<Attribute> filterByName(UpDevice upDevice, final List<String> nameList) {
        // The source list must be non-null whenever nameList is non-empty. Null entries are
        // skipped, and the result follows the source list's order, not nameList's.
        List<Attribute> srcAttrList = upDevice.getEngineAttributeList();
        List<Attribute> retAttrList = new ArrayList<>();

        if (!nameList.isEmpty()) {
            for (Attribute attr : srcAttrList) {
                if (null == attr) {
                    continue;
                }

                if (nameList.contains(attr.getName())) {
                    retAttrList.add(attr);
                }
            }
        }

        return retAttrList;
    }

    private DeviceExtras toDeviceExtrasJsonInfo(UpDeviceInfo info) {
        DeviceExtras extras = new DeviceExtras();
        Map<String, Object> map = info.getExtras();
        if (map != null) {
            extras.putExtras(map);
        }
        return extras;
    }

}
