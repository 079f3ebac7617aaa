/*
 * Converts objects from the updevice layer into the plugin API's types: error codes, single
 * attributes, cautions, firmware-upgrade status and whole device info. Every method is static and
 * keeps no state, so callers may convert each piece on its own and in any order. Each object
 * converter returns null for a null argument instead of throwing.
 */
package com.galdarix.uhome.uplus.updevicepluginimpl.utils;

import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceFotaStatusInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.DeviceFotaStatusInfo;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceResult;
import com.galdarix.uhome.uplus.updevicepluginimpl.DeviceAttribute;
import com.galdarix.uhome.uplus.updevicepluginimpl.DeviceBaseInfo;
import com.galdarix.uhome.uplus.updevicepluginimpl.DeviceCaution;
import com.galdarix.uhome.uplus.updevicepluginimpl.DeviceInfo;

/**
 * 设备帮助类
 */

public class DeviceHelper {

    /**
     * 转换错误信息
     *
     * @param code 错误码
     * @return UpDeviceResult.ErrorCode
     */
    public static UpDeviceResult.ErrorCode parseError(com.galdarix.uhome.updevice.common.UpDeviceResult.ErrorCode code) {
        // Only SUCCESS, INVALID and TIMEOUT map one to one. Every other source code collapses into
        // FAILURE, so callers cannot tell those other causes apart. A null code throws
        // NullPointerException at the switch.
        UpDeviceResult.ErrorCode errorCode;
        switch (code) {
            case SUCCESS:
                errorCode = UpDeviceResult.ErrorCode.SUCCESS;
                break;
            case INVALID:
                errorCode = UpDeviceResult.ErrorCode.INVALID;
                break;
            case TIMEOUT:
                errorCode = UpDeviceResult.ErrorCode.TIMEOUT;
                break;
            default:
                errorCode = UpDeviceResult.ErrorCode.FAILURE;
                break;
        }
        return errorCode;
    }

    /**
     * 转换单个Attribute数据
     *
     * @param upDeviceAttribute updevice层属性
     * @return UpDeviceAttribute
     */
    public static UpDeviceAttribute parseAttribute(com.galdarix.uhome.updevice.entity.UpDeviceAttribute upDeviceAttribute) {
        // Null in gives null out, so callers must null-check the result.
        if (upDeviceAttribute == null) return null;
        return new DeviceAttribute(upDeviceAttribute.name(), upDeviceAttribute.value());
    }

    /**
     * 转换单个Caution数据
     *
     * @param upDeviceCaution updevice层告警
     * @return DeviceCaution
     */
    public static DeviceCaution parseCaution(UpDeviceCaution upDeviceCaution) {
        if (upDeviceCaution == null) return null;
        // Copies name, value and time as they are, with no conversion.
        return new DeviceCaution(upDeviceCaution.name(), upDeviceCaution.value(), upDeviceCaution.time());
    }

    /**
     * Builds the plugin-side firmware status from upgrade status, error info and error code, in
     * that argument order. A null argument returns null.
     */
    public static DeviceFotaStatusInfo parseFotaStatus(UpDeviceFotaStatusInfo upDeviceFotaStatusInfo) {
        if (upDeviceFotaStatusInfo == null) return null;
        return new DeviceFotaStatusInfo(upDeviceFotaStatusInfo.upgradeStatus(), upDeviceFotaStatusInfo.upgradeErrInfo(), upDeviceFotaStatusInfo.upgradeErrCode());
    }

    /**
     * 转换DeviceInfo
     *
     * @param deviceInfo updevice层设备信息
     * @return DeviceInfo
     */
    public static DeviceInfo parseDeviceInfo(UpDeviceInfo deviceInfo) {
        if (deviceInfo == null) return null;
        // The base info is built straight from the source object, and the result then wraps that
        // base info.
        DeviceBaseInfo info = new DeviceBaseInfo(deviceInfo);
        DeviceInfo deviceInfo1 = new DeviceInfo(info);
        // Extras are copied after construction, so the returned object carries the same extra
        // entries as the source.
        deviceInfo1.putExtras(deviceInfo.getExtras());
        return deviceInfo1;
    }
}
