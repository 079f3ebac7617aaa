/*
 * Static helpers that take devices and SDK objects from the plugin's device manager singleton and
 * read typed values from a device's info extras. Lookups by id go through UpPluginDeviceManager
 * and turn a null result into a not-found exception, so callers get either an object or an
 * exception. Extra readers check the device and its info for null and fall back to null or false.
 * The remaining methods map SDK errors and nullable state enums to codes or names, giving a
 * default constant for null.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.util;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.common.UpStringResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceOnlyConfigState;
import com.galdarix.uhome.updevice.entity.UpDeviceSleepState;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkit;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitImpl;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.DeviceScannerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKErrorConst;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.uSDKSystemCapabilityManagerDelegate;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpDeviceNotFoundException;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpPluginDeviceManager;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpSubDeviceNotFoundException;

public class DeviceHelper {

    /**
     * Returns the DI-Relation.familyId extra only when it is a String; a missing extras map, a
     * missing extra or one of another type gives null.
     */
    public static String getDeviceFamilyId(UpDevice upDevice) {
        String familyId = null;
        if (upDevice == null || upDevice.getInfo() == null ||
                upDevice.getInfo().getExtras() == null) {
            Log.logger().debug("getDeviceFamilyId  upDevice = " + upDevice);
            return null;
        }

        Object obj =  upDevice.getInfo().getExtras().get("DI-Relation.familyId");
        Log.logger().debug("getDeviceFamilyId  familyId= {}, deviceId = {}", obj, upDevice.deviceId());
        Log.logger().debug("getDeviceFamilyId  upDevice.getInfo().getExtras() = " + upDevice
                .getInfo()
                .getExtras());
        if (obj != null) {
            if (obj instanceof String) {
                familyId = (String) obj;
            }
        }
        return familyId;
    }

    public static boolean isBleDevice(UpDevice upDevice) {
        boolean result = false;
        if (upDevice == null || upDevice.getInfo() == null) {
            return result;
        }
        // The cast assumes the extra, when present, is a String.
        String value = (String) upDevice.getInfo().getExtra("DI-Product.comunicationMode");
        if (value == null || value.length() == 0) {
            return result;
        }
        // Substring match: any mode value containing BLE counts, so a value naming BLE alongside
        // other modes still gives true.
        result = value.contains("BLE");
        return result;
    }

    /**
     * Looks up through the plugin device manager under a fixed protocol key; a null lookup becomes
     * UpDeviceNotFoundException.
     */
    public static UpDevice getDevice(String deviceId) throws UpDeviceNotFoundException {
        UpDevice upUsdkDevice = UpPluginDeviceManager.getInstance().getDeviceManager()
                .getDevice("haier-usdk",
                        deviceId);
        if(upUsdkDevice == null){
            throw new UpDeviceNotFoundException("没有usdk设备对象 deviceId=" + deviceId);
        }
        return upUsdkDevice;
    }

    /**
     * Same lookup and protocol key as getDevice, differing only in throwing
     * UpSubDeviceNotFoundException.
     */
    public static UpDevice getSubDevice(String subDeviceId) throws UpSubDeviceNotFoundException{
        UpDevice subUpDevice = UpPluginDeviceManager.getInstance().getDeviceManager()
                .getDevice("haier-usdk",
                        subDeviceId);
        if(subUpDevice == null){
            throw new UpSubDeviceNotFoundException("没有usdk子设备对象 subDeviceId=" + subDeviceId);
        }
        return subUpDevice;
    }

    /**
     * Uses the SDK-level device manager rather than the plugin one, so it throws the not-found
     * exception both when that manager is absent and when it has no device for the id.
     */
    public static UsdkDeviceDelegate getUsdkDevice(String deviceId) throws UpDeviceNotFoundException {
        UsdkDeviceDelegate uDevice = getUSDKDeviceManager().getDevice(deviceId);
        if (uDevice == null) {
            throw new UpDeviceNotFoundException("没有usdk设备对象 deviceId=" + deviceId);
        }
        return uDevice;
    }

    public static UsdkDeviceManagerDelegate getUSDKDeviceManager() throws UpDeviceNotFoundException {
        UsdkDeviceManagerDelegate deviceManager = UpPluginDeviceManager.getInstance().getDeviceManager()
                .getUsdkDeviceManager();
        if (null == deviceManager) {
            throw new UpDeviceNotFoundException("没有usdk manager 设备对象");
        }
        return deviceManager;
    }

    /**
     * A missing device, info or extra gives false; otherwise the extra is unboxed, so it must hold
     * a Boolean.
     */
    public static boolean getBool(UpDevice upDevice, String key) {
        boolean result = false;
        if ((null == upDevice) || (null == upDevice.getInfo())) {
            return result;
        }
        Object obj = upDevice.getInfo().getExtra(key);
        if (null == obj) {
            return result;
        }
        result = (boolean) obj;
        return result;
    }

    /**
     * Maps the SDK error through WifiDeviceHelper and wraps the code in a string result whose
     * extra data is a single space.
     */
    public static UpDeviceResult<String> parseErrorWithNoExtraData(UpuSDKErrorConst error) {
        com.galdarix.uhome.updevice.common.UpDeviceResult.ErrorCode errorCode = WifiDeviceHelper
                .parseErrorCode(error);
        return new UpStringResult(errorCode, " ");
    }

    /**
     * A null state is reported as the UNSLEEPING code.
     */
    public static String getSleepStateCode(UpDeviceSleepState state) {
        if (state == null) {
            return UpDeviceSleepState.UNSLEEPING.getCode();
        }
        return state.getCode();
    }

    /**
     * A null cause is reported as the NONE code.
     */
    public static String getOfflineCauseCode(UpDeviceOfflineCause cause) {
        if (cause == null) {
            return UpDeviceOfflineCause.NONE.getCode();
        }
        return cause.getCode();
    }

    /**
     * Returns the scanner only when the broker's toolkit is a WifiDeviceToolkitImpl; any other
     * toolkit gives null, so callers must null-check.
     */
    public static DeviceScannerDelegate getDeviceScanner() throws UpDeviceNotFoundException {
        UpDeviceToolkit upDeviceToolkit =
                UpPluginDeviceManager.getInstance().getDeviceManager().getBroker().getToolkit();
        if (upDeviceToolkit instanceof WifiDeviceToolkitImpl) {
            return ((WifiDeviceToolkitImpl) upDeviceToolkit).getDeviceScanner();
        }
        return null;
    }

    /**
     * Same toolkit check as getDeviceScanner; a non-Wi-Fi toolkit gives null.
     */
    public static uSDKSystemCapabilityManagerDelegate getSystemCapabilityManager()
            throws UpDeviceNotFoundException {
        UpDeviceToolkit upDeviceToolkit =
                UpPluginDeviceManager.getInstance().getDeviceManager().getBroker().getToolkit();
        if (upDeviceToolkit instanceof WifiDeviceToolkitImpl) {
            return ((WifiDeviceToolkitImpl) upDeviceToolkit).getSystemCapabilityManager();
        }
        return null;
    }

    /**
     * 获取设备 only-config 状态的名称，状态为空时返回不可配置状态的名称
     */
    public static String getOnlyConfigStateName(UpDeviceOnlyConfigState state) {
        if (state == null) {
            return UpDeviceOnlyConfigState.UN_CONFIGURABLE.getName();
        }
        return state.getName();
    }
}
