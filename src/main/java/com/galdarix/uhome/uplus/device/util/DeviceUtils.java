package com.galdarix.uhome.uplus.device.util;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.domain.model.DeviceTypeCodes;
import com.galdarix.uhome.uplus.updeviceinit.utils.DeviceTypeClassify;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The older device pages' type look-ups: a device's type code (DeviceTypeCodes) by its typeId,
 * and the washing machines and supported types met so far.
 * <p>
 * The device list registers each washing machine it meets (addWashMachine*); those typeIds map to
 * TYPE_WASHING_MACHINE_ALL. Any other typeId has no code here (UNKNOWN): the typeId to code table
 * of the older layer is not in the tree.
 */
public class DeviceUtils {

    private static final Set<String> washMachineTypeIdSet = new HashSet<>();

    private static final Set<String> supportedTypeIdSet = new HashSet<>();

    private static final Map<String, Integer> typeCodeMap = new HashMap<>();

    private DeviceUtils() {
    }

    public static int getDeviceTypeCode(String typeId) {
        synchronized (typeCodeMap) {
            Integer code = TextUtils.isEmpty(typeId) ? null : typeCodeMap.get(typeId);
            return code == null ? DeviceTypeCodes.UNKNOWN : code;
        }
    }

    /**
     * Whether the typeId's classify code is a washing machine's (it needs no registration).
     */
    public static boolean isWashMachineByTypeId(String typeId) {
        return DeviceTypeClassify.isWashMachineByTypeId(typeId);
    }

    /**
     * Whether the typeId was registered as a washing machine.
     */
    public static boolean isWashMachineTypeId(String typeId) {
        synchronized (washMachineTypeIdSet) {
            return washMachineTypeIdSet.contains(typeId);
        }
    }

    public static Set<String> getWashMachineTypeIdSet() {
        synchronized (washMachineTypeIdSet) {
            return new HashSet<>(washMachineTypeIdSet);
        }
    }

    public static void addWashMachineTypeIdSet(String typeId) {
        if (!TextUtils.isEmpty(typeId)) {
            synchronized (washMachineTypeIdSet) {
                washMachineTypeIdSet.add(typeId);
            }
        }
    }

    public static void addSupportWashMachineTypeIdSet(String typeId) {
        if (!TextUtils.isEmpty(typeId)) {
            synchronized (supportedTypeIdSet) {
                supportedTypeIdSet.add(typeId);
            }
        }
    }

    public static void addWashMachineTypeCodeMap(String typeId) {
        if (!TextUtils.isEmpty(typeId)) {
            synchronized (typeCodeMap) {
                typeCodeMap.put(typeId, DeviceTypeCodes.TYPE_WASHING_MACHINE_ALL);
            }
        }
    }

    /**
     * A typeId is supported when it was registered as supported or has a type code.
     */
    public static boolean isSupportedTypeId(String typeId) {
        synchronized (supportedTypeIdSet) {
            if (supportedTypeIdSet.contains(typeId)) {
                return true;
            }
        }
        return getDeviceTypeCode(typeId) != DeviceTypeCodes.UNKNOWN;
    }

    public static boolean isSupportedDevice(DeviceInfo deviceInfo) {
        return deviceInfo != null && isSupportedTypeId(deviceInfo.getTypeId());
    }

    /**
     * Bluetooth devices carry the codes 0xB000000x (0xB0000 is another kind of device).
     */
    public static boolean isBluetoothDevice(String typeId) {
        return (getDeviceTypeCode(typeId) & 0xFFFF0000) == 0xB0000000;
    }
}
