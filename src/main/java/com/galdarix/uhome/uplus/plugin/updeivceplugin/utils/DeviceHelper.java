/*
 * Static helpers that find devices by id in an UpDeviceCenter, read typed values from a device's
 * info extras, and derive a main type code from a hex typeId. The id lookups build on
 * getDeviceWithoutProtocol for top-level devices and getSubDevById for one parent's sub-devices.
 * getDeviceByDeviceId instead goes through the injected manager using the toolkit's protocol name.
 * The extras keys come from DeviceInfoKeys, and parseMainTypeCodeFromTypeId supplies the config
 * key used by AttributeFilter.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.utils;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.UpDeviceFilter;
import com.galdarix.uhome.updevice.UpDeviceInjection;
import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.device.UpDevice;

import java.util.List;

/**
 * 设备工具类.
 */
public class DeviceHelper {

    /**
     * 获取设备
     * <p>
     * 子设备or主设备
     *
     * @return 设备
     */
    public static UpDevice getDeviceOrSubDevWithoutProtocol(UpDeviceCenter upDeviceCenter, String deviceId) {
        UpDevice target = null;
        // A top-level match wins. Sub-devices are searched only when there is none, and only the
        // direct sub-devices of each top-level device are checked.
        if ((target = getDeviceWithoutProtocol(upDeviceCenter, deviceId)) != null) {
            return target;
        }

        List<UpDevice> deviceList = upDeviceCenter.getDeviceList();
        if (deviceList != null) {
            for (UpDevice source : deviceList) {
                if ((target = getSubDevById(source, deviceId)) != null) {
                    return target;
                }
            }
        }
        // This is null here, because every hit has already returned.
        return target;
    }

    /**
     * 获取设备
     * <p>
     * 仅查找主设备
     *
     * @return 主设备
     */
    public static UpDevice getDeviceWithoutProtocol(UpDeviceCenter upDeviceCenter, String deviceId) {
        // The filter keeps devices whose id equals deviceId according to UpDeviceHelper.equals.
        // The first non-null entry of the filtered list is returned.
        List<UpDevice> deviceList = upDeviceCenter.getDeviceList(new UpDeviceFilter() {
            @Override
            public boolean accept(UpDevice target) {
                if (target == null) {
                    return false;
                }
                return UpDeviceHelper.equals(deviceId, target.deviceId());
            }
        });
        if (deviceList != null) {
            for (UpDevice target : deviceList) {
                if (target != null) {
                    return target;
                }
            }
        }
        return null;
    }

    /**
     * 获取子设备
     * <p>
     * 根据父设备id查找子设备 or 直接查找子设备
     *
     * @param parentId 父设备id
     * @param deviceId 子设备id
     * @return 子设备
     */
    public static UpDevice getSubDevWithoutProtocol(UpDeviceCenter upDeviceCenter, String parentId, String deviceId) {
        UpDevice target = null;
        // With a non-blank parentId, only that parent's sub-devices are searched, and a missing
        // parent gives null with no fallback. With a blank parentId, the full search runs instead,
        // and it can also return a top-level device.
        if (UpDeviceHelper.isNotBlank(parentId)) {
            UpDevice source = getDeviceWithoutProtocol(upDeviceCenter, parentId);
            if (source != null) {
                target = getSubDevById(source, deviceId);
            }
        } else {
            target = getDeviceOrSubDevWithoutProtocol(upDeviceCenter, deviceId);
        }
        return target;
    }

    /**
     * 根据父设备查找获取子设备
     * <p>
     *
     * @param source   父设备
     * @param deviceId 子设备id
     * @return 子设备
     */
    public static UpDevice getSubDevById(UpDevice source, String deviceId) {
        UpDevice target = null;
        // A null source or a blank deviceId gives null. Otherwise the first sub-device whose id
        // matches is returned.
        if (source != null && !UpDeviceHelper.isBlank(deviceId)) {
            List<UpDevice> subDevList = source.getSubDevList();
            if (subDevList != null) {
                for (UpDevice subDev : subDevList) {
                    if (subDev == null) {
                        continue;
                    }
                    if (UpDeviceHelper.equals(deviceId, subDev.deviceId())) {
                        target = subDev;
                        break;
                    }
                }
            }
        }
        return target;
    }

    /**
     * Returns false both when the extra is absent and when it is not a Boolean, so a missing value
     * reads the same as false.
     */
    private static boolean getBoolValue(UpDevice upDevice, String key) {
        if (upDevice == null || upDevice.getInfo() == null) {
            return false;
        }
        Object extra = upDevice.getInfo().getExtra(key);
        if (extra instanceof Boolean) {
            return (Boolean) extra;
        }
        return false;
    }

    /**
     * Returns null when the device or its info is null, or when the extra is absent or not a
     * String, such as a numeric value.
     */
    public static String getStringValue(UpDevice upDevice, String key) {
        if (upDevice == null || upDevice.getInfo() == null) {
            return null;
        }
        Object extra = upDevice.getInfo().getExtra(key);
        return extra instanceof String ? (String) extra : null;
    }

    /**
     * 获取家庭id
     *
     * @param upDevice 设备
     * @return 家庭id
     */
    public static String getDeviceFamilyId(UpDevice upDevice) {
        if (upDevice == null || upDevice.getInfo() == null || upDevice.getInfo().getExtras() == null) {
            return null;
        }
        // Reads the extras map directly instead of calling getExtra. The result is null unless the
        // stored value is a String.
        Object o = upDevice.getInfo().getExtras().get(DeviceInfoKeys.Relation.FAMILY_ID);
        return o instanceof String ? (String) o : null;
    }

    /**
     * BLE设备判读通信方式
     */
    public static boolean isBleDevice(UpDevice upDevice) {
        boolean isBle = false;
        if (upDevice != null && upDevice.getInfo() != null) {
            // The check is a case-sensitive substring match, so a mode such as "WIFI+BLE" counts
            // as BLE. A null or empty mode gives false.
            String comMode = (String) upDevice.getInfo().getExtra(DeviceInfoKeys.Product.COMUNICATION_MODE);
            if (!(comMode == null || comMode.length() == 0)) {
                isBle = comMode.contains("BLE");
            }
        }
        return isBle;
    }


    // ===========================================
    // 常用函数

    /**
     * 取得主类型id
     *
     * @param typeId 类型id
     * @return 主类型id
     */
    public static int parseMainTypeCodeFromTypeId(String typeId) {
        // The typeId must be hex-only and at least 30 characters long. A leading '0' selects the
        // first layout. Example: characters 14 to 17 are "12c0", so (0x12<<2)+(0xc0>>6) = 72+3 =
        // 75. Otherwise characters 16 and 17 are read; with "a3" that gives (0xa<<4)+(0x3>>0) =
        // 163.
        if (isLetterDigit(typeId) && UpDeviceHelper.isNotBlank(typeId) && typeId.length() >= 30) {
            return typeId.startsWith("0") ? parseTypeIdByte(typeId, 14, 2, 2, 6) : parseTypeIdByte(typeId, 16, 1, 4, 0);
        }
        return -1;
    }

    /**
     * 判断是否仅由十六进制字符组成
     *
     * @param str 字符串
     * @return 是否仅有十六进制字符
     */
    public static boolean isLetterDigit(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // The whole string must consist of hex digits in either case. The empty check above also
        // rejects null.
        return str.matches("^[a-f0-9A-F]+$");
    }

    /**
     * 解析16进制主设备码
     *
     * @param typeId 16进制主设备码字符串
     * @param pos    解析起始位置
     * @param len    解析长度
     * @param front  前半部分左移位数
     * @param back   后半部分右移位数
     * @return 主设备码
     */
    private static int parseTypeIdByte(String typeId, int pos, int len, int front, int back) {
        //noinspection UnnecessaryLocalVariable
        int header = Integer.parseInt(typeId.substring(pos, pos + len), 16);
        // The tail is the len characters right after the header. Both layouts end by character 17,
        // which is inside the 30-character minimum. The hex check done earlier keeps parseInt from
        // throwing here.
        int tail = Integer.parseInt(typeId.substring(pos + len, pos + len + len), 16);
        // The & 0xFF keeps the result in 0..255 by dropping any bits above the lowest eight.
        int main_class = (((header << front) + (tail >> back)) & 0xFF);
        return main_class;
    }


    /**
     * 获取标准协议的设备实例
     *
     * @param deviceId 设备id
     * @return 设备实例
     */
    public static UpDevice getDeviceByDeviceId(String deviceId) {
        // Returns null for an empty id, a missing manager, or a missing broker or toolkit.
        if (deviceId == null || deviceId.isEmpty()) return null;

        UpDeviceCenter upDeviceCenter = getDeviceCenter();
        if (upDeviceCenter == null) return null;
        if (upDeviceCenter.getBroker() == null || upDeviceCenter.getBroker().getToolkit() == null) {
            return null;
        }
        String type = upDeviceCenter.getBroker().getToolkit().getSupportProtocol();
        if (type == null || type.isEmpty()) {
            // Used when the toolkit reports no protocol name.
            type = "haier-usdk";
        }

        return upDeviceCenter.getDevice(type, deviceId);
    }

    /**
     * obtain the UpDeviceCenter instance by UpDeviceInjection.
     *
     * @return UpDeviceCenter
     */
    private static UpDeviceCenter getDeviceCenter() {
        return UpDeviceInjection.getInstance().getManager();
    }

}
