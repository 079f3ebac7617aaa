/*
 * Builds the device object for a piece of device info, as a factory that the device manager calls.
 * create() first picks a class by type id, and if none matched, by two basic-info extras. It then
 * hands the shared resource manager to devices implementing the matching interfaces, and a name/IP
 * lookup proxy to compatibility devices. The resource manager is fixed at construction and shared
 * by every device this factory builds.
 */
package com.galdarix.uhome.uplus.updeviceinit;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.updevice.UpDeviceFactory;
import com.galdarix.uhome.updevice.broker.UpDeviceBroker;
import com.galdarix.uhome.updevice.common.UpDeviceScheduler;
import com.galdarix.uhome.updevice.device.UpAggregateDevice;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpNotNetDevice;
import com.galdarix.uhome.updevice.device.compat.UpCompatDevice;
import com.galdarix.uhome.updevice.device.compat.api.UpCompatInformationProxy;
import com.galdarix.uhome.updevice.device.logic.engine.LogicEngineApi;
import com.galdarix.uhome.updevice.device.logic.engine.UpEngineDevice;
import com.galdarix.uhome.updevice.device.voiceboxdot.VoiceBoxDot;
import com.galdarix.uhome.updevice.device.voiceboxdot.VoiceBoxDot2;
import com.galdarix.uhome.updevice.device.washingmachine.AllDeviceWashMachine;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;
import com.galdarix.uhome.updevice.model.DeviceInfo;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.updeviceinit.utils.DeviceTypeClassify;

/**
 * 设备工厂
 */
public class DeviceFactory implements UpDeviceFactory {

    public DeviceFactory(final UpResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    /**
     * 将设备信息转换成设备实例
     *
     * @param uniqueId      设备id
     * @param upDeviceInfo  设备信息
     * @param upDeviceBroker upDeviceBroker
     * @param f             factory
     * @param scheduler     scheduler
     * @return UpDevice
     */
    @Override
    public UpDevice create(
            final String uniqueId,
            final UpDeviceInfo upDeviceInfo,
            final UpDeviceBroker upDeviceBroker,
            final UpDeviceFactory f,
            final UpDeviceScheduler scheduler) {
        // upDeviceInfo must not be null, because its type id is read before any check.
        // Type-specific checks run first, so the aggregate and non-networked extras are consulted
        // only when none of these ids matched.
        UpDevice device = null;
        String typeId = upDeviceInfo.typeId();

        //洗衣机
        if (DeviceTypeClassify.isWashMachineByTypeId(typeId)) {
            device = new AllDeviceWashMachine(uniqueId, upDeviceInfo, upDeviceBroker, f, scheduler);
        } else if (UpBaseHelper.equals(typeId, "203c920238e04d240f02199e9d795c0000009098f4aa29ecdd392f1f621eb2c0")) {
            device = new VoiceBoxDot(uniqueId, upDeviceInfo, upDeviceBroker, f, scheduler);
        } else if (UpBaseHelper.equals(typeId, "2054a0000426cb243b0198d5760c1d000000bd121b216b07e45bcaefe67fcc40")) {
            device = new VoiceBoxDot2(uniqueId, upDeviceInfo, upDeviceBroker, f, scheduler);
        } else if (UpBaseHelper.equals(typeId, "2054a0000426cb243b01f2bf8d1b8d000000751270448f635a3dc3ef6c942f40")) {
            device = new VoiceBoxDot2(uniqueId, upDeviceInfo, upDeviceBroker, f, scheduler);
        }

        // In this fallback chain, a non-blank aggregate type wins over the net type, and anything
        // else becomes a logic-engine device, so device is never null after this block. Both
        // extras are cast to String, so a non-string value would throw ClassCastException.
        if (device == null) {
            String deviceAggregateType = (String) upDeviceInfo.getExtra("DI-Basic.deviceAggregateType");
            String deviceNetType = (String) upDeviceInfo.getExtra("DI-Basic.deviceNetType");
            if (UpBaseHelper.isNotBlank(deviceAggregateType)) {
                device = new UpAggregateDevice(uniqueId, upDeviceInfo, upDeviceBroker, f, scheduler);
            } else if (UpBaseHelper.equals(deviceNetType, NON_NET_DEVICE)) {
                device = new UpNotNetDevice(uniqueId, upDeviceInfo, upDeviceBroker, f, scheduler);
            } else {
                device = new UpEngineDevice(uniqueId, upDeviceInfo, upDeviceBroker, f, scheduler);
            }
        }

        // Injection goes by interface, not by the branch taken above. Any class implementing
        // LogicEngineApi or UpCompatDevice gets the resources, and a class implementing both gets
        // the resource manager twice.
        if (device instanceof LogicEngineApi) {
            final LogicEngineApi logicEngineApi = (LogicEngineApi) device;
            logicEngineApi.setResourceManager(resourceManager);
        }

        if (device instanceof UpCompatDevice) {
            final UpCompatDevice upCompatDevice = (UpCompatDevice) device;
            upCompatDevice.setResourceManager(resourceManager);
            upCompatDevice.setInformationProxy(compatInformationProxy);
        }

        return device;
    }

    private final UpResourceManager resourceManager;

    private UpCompatInformationProxy compatInformationProxy = new UpCompatInformationProxy() {

        @Override
        public void setDeviceName(
                final UpDeviceInfo upDeviceInfo,
                String name) {

        }

        // Returns the display name from the basic section only when the info is the concrete
        // DeviceInfo model; any other UpDeviceInfo implementation gets null.
        @Override
        public String getDeviceName(final UpDeviceInfo upDeviceInfo) {
            if (upDeviceInfo instanceof DeviceInfo) {
                DeviceInfo deviceInfo = (DeviceInfo) upDeviceInfo;
                return deviceInfo.getBasic().getDisplayName();
            } else {
                return null;
            }
        }

        @Override
        public void setDeviceIp(
                final UpDeviceInfo upDeviceInfo,
                String ip) {

        }

        @Override
        public String getDeviceIp(final UpDeviceInfo upDeviceInfo) {
            return null;
        }
    };

    //非联网设备 nonNetDevice
    private static final String NON_NET_DEVICE = "nonNetDevice";
}
