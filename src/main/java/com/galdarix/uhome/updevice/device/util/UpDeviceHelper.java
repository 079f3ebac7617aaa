/*
 * Translates uSDK devices and cloud device records into the cloud device model and UpInformation,
 * and converts adapter enums into API enums. Both obtainInformation overloads build the device
 * type code through combineDeviceType; the cloud-record overload parses the type name and numeric
 * sub-type back into that same code. Every method is static and stateless, and the enum converters
 * use the same mappings as UpCompatHelper's obtainCompat methods.
 */
package com.galdarix.uhome.updevice.device.util;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.adapter.UpDeviceConnection;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceNetworkType;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceNetworkType;
import com.galdarix.uhome.updevice.device.api.UpDeviceType;
import com.galdarix.uhome.updevice.device.api.UpInformation;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceBaseboardVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceSmartLinkVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceType;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceVersion;
import com.galdarix.uhome.updevice.device.model.UpDeviceModelBase;
import com.galdarix.uhome.updevice.device.model.UpInformationBase;
import com.galdarix.uhome.updevice.device.model.UpManufacturerBase;
import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.util.Locale;

public final class UpDeviceHelper {

    /**
     * Null in gives null out. Otherwise every section of the cloud device is set, and fields the
     * uSDK device lacks, such as location, brand and baseboard versions, get empty strings.
     */
    public static UpCloudDevice obtainCloudDevice(uSDKDevice device) {
        UpCloudDevice cloudDevice;
        if (device == null) {
            cloudDevice = null;
        } else {
            cloudDevice = new UpCloudDevice();

            // 设备标识即id
            cloudDevice.setId(device.getDeviceId());

            // mac地址，使用设备标识
            cloudDevice.setMac(device.getDeviceId());

            // 设备名字
            cloudDevice.setName(device.getType().getValue());

            // 设备状态
            UpDeviceConnectionStatus netStatus = UpDeviceConnectionStatus.from(device.getStatus());
            // Only OFFLINE counts as offline; every other converted status, including UNCONNECTED
            // and CONNECTING, sets online to true.
            boolean online = netStatus != UpDeviceConnectionStatus.OFFLINE;
            UpCloudDeviceStatus cloudDeviceStatus = new UpCloudDeviceStatus(online);
            cloudDevice.setStatus(cloudDeviceStatus);

            // 定位信息
            String code = "";
            String longitude = "";
            String latitude = "";
            UpCloudDeviceLocation cloudDeviceLocation = new UpCloudDeviceLocation(code, longitude, latitude);
            cloudDevice.setLocation(cloudDeviceLocation);

            // 厂商型号
            String brand = "";
            String model = "";
            UpCloudDeviceAttribute cloudDeviceAttribute = new UpCloudDeviceAttribute(brand, model);
            cloudDevice.setAttribute(cloudDeviceAttribute);

            // 设备类型信息
            String name = device.getType().name();
            String ssid = Integer.toString(device.getMiddleType());
            String typeId = device.getSpecialId();
            // The type section uses the type's enum constant name, not the getValue used for the
            // display name, plus the middle type as decimal text (12 becomes "12"), the special id
            // and the uplus id.
            UpCloudDeviceType cloudDeviceType = new UpCloudDeviceType(
                    name, ssid, typeId, device.getUplusId());
            cloudDevice.setType(cloudDeviceType);

            // 设备版本信息
            String software = device.getSmartLinkSoftwareVersion();
            String hardware = device.getSmartLinkHardwareVersion();
            String devfile = device.getSmartLinkDevfileVersion();
            String platform = device.getSmartlinkPlatform();
            String epp = device.getEProtocolVer();
            // The smart-link strings and the E-protocol version are copied as the uSDK device
            // returns them, without null or empty checks.
            UpCloudDeviceSmartLinkVersion cloudDeviceSLinkVersion = new UpCloudDeviceSmartLinkVersion(
                    software, hardware, devfile, platform);
            UpCloudDeviceVersion cloudDeviceVersion = new UpCloudDeviceVersion(cloudDeviceSLinkVersion, epp);
            cloudDevice.setVersion(cloudDeviceVersion);

            // 设备基板版本
            String baseboardHardware = "";
            String baseboardSoftware = "";
            UpCloudDeviceBaseboardVersion cloudDeviceBaseboardVersion = new UpCloudDeviceBaseboardVersion(
                    baseboardHardware, baseboardSoftware);
            cloudDevice.setBaseboard(cloudDeviceBaseboardVersion);
        }
        return cloudDevice;
    }

    /**
     * Builds UpInformation from a uSDK device, or returns null for null. Id type and access way
     * are fixed at 1, and model and manufacturer are empty objects, since nothing is read from the
     * device for them.
     */
    public static UpInformation obtainInformation(uSDKDevice device) {
        UpInformationBase information;
        if (device == null) {
            information = null;
        } else {
            information = new UpInformationBase();

            // 设备标识
            String deviceId = device.getDeviceId();
            information.setDeviceId(deviceId);

            // 设备标识类型
            int deviceIdType = 1;
            information.setDeviceIdType(deviceIdType);

            // 设备类型
            String deviceType = combineDeviceType(device.getType().getId(), device.getMiddleType());
            // The type code comes from the type id and middle type; e.g. type id 1 and middle type
            // 2 give "01002000".
            information.setDeviceType(deviceType);

            // uplusId
            String uplusId = device.getUplusId();
            information.setUplusId(uplusId);

            // 设备型号
            UpDeviceModelBase deviceModel = new UpDeviceModelBase();
            information.setDeviceModel(deviceModel);

            // 制造商
            UpManufacturerBase manufacturer = new UpManufacturerBase();
            information.setManufacturer(manufacturer);

            // 接入方式
            int accessWay = 1;
            information.setAccessWay(accessWay);
        }
        return information;
    }

    /**
     * Builds UpInformation from a cloud record, or returns null for null. Unlike the uSDK
     * overload, each part is set only when its source is present, so missing data leaves those
     * fields unset.
     */
    public static UpInformation obtainInformation(UpCloudDevice device) {
        UpInformationBase information;
        if (device == null) {
            information = null;
        } else {
            information = new UpInformationBase();

            // 检查设备标识类型
            String mac = device.getMac();
            // A non-empty mac becomes the device id with id type 1; an empty or null mac leaves
            // the id unset and marks id type 3.
            if (!TextUtils.isEmpty(mac)) {
                information.setDeviceId(mac);
                information.setDeviceIdType(1);
            } else {
                information.setDeviceIdType(3);
            }

            // 检查设备类型
            UpCloudDeviceType type = device.getType();
            String deviceType = combineDeviceType(type);
            // A code exists only when the type name parses to a known UpDeviceType. Then access
            // way is 1 and the uplus id comes from the type id; otherwise access way is -1 and
            // neither type nor uplus id is set.
            if (!TextUtils.isEmpty(deviceType)) {
                information.setDeviceType(deviceType);
                information.setAccessWay(1);
                information.setUplusId(type.getTypeId());
            } else {
                information.setAccessWay(-1);
            }

            // 检查厂商型号
            final UpCloudDeviceAttribute attribute = device.getAttribute();
            // Without an attribute, model and manufacturer stay unset; with one, its model and
            // brand become their names, even when empty.
            if (attribute != null) {
                UpDeviceModelBase deviceModel = new UpDeviceModelBase();
                deviceModel.setName(attribute.getModel());
                information.setDeviceModel(deviceModel);

                UpManufacturerBase manufacturer = new UpManufacturerBase();
                manufacturer.setName(attribute.getBrand());
                information.setManufacturer(manufacturer);
            }
        }
        return information;
    }

    /**
     * 拼接设备类型
     *
     * @param cloudDeviceType 设备类型
     * @return 拼接后的设备类型
     */
    public static String combineDeviceType(UpCloudDeviceType cloudDeviceType) {
        // Stays null when the cloud type is null or its name does not parse to a UpDeviceType, so
        // callers check for null or empty.
        String deviceType = null;
        if (cloudDeviceType != null) {
            // 取主类型id
            String typeName = cloudDeviceType.getTypeName();
            UpDeviceType type = UpDeviceType.parseType(typeName);
            if (type != null) {
                int mainTypeId = type.getTypeId();

                // 取次类型id
                int subTypeId = 0;
                String subTypeName = cloudDeviceType.getSubTypeName();
                // An empty sub-type or one with any non-digit falls back to 0: "12" gives 12, "1a"
                // gives 0. A digit string beyond int range makes parseInt throw
                // NumberFormatException.
                if (!TextUtils.isEmpty(subTypeName) && TextUtils.isDigitsOnly(subTypeName)) {
                    subTypeId = Integer.parseInt(subTypeName);
                }

                // 拼接设备类型
                deviceType = combineDeviceType(mainTypeId, subTypeId);
            }
        }
        return deviceType;
    }

    /**
     * 拼接设备类型
     *
     * @param mainTypeId 主类型
     * @param subTypeId  次类型
     * @return 设备类型
     */
    public static String combineDeviceType(int mainTypeId, int subTypeId) {
        // The main type is zero-padded to at least two digits and the sub-type to at least three,
        // then "000" is appended: 5 and 12 give "05012000". Wider values are not cut, so 123 and 4
        // give "123004000".
        return String.format(Locale.US, "%02d%03d000", mainTypeId, subTypeId);
    }

    /**
     * DISCONNECTED becomes UNCONNECTED, the other three listed states map to their namesakes, and
     * any other constant becomes OFFLINE. A null argument throws NullPointerException.
     */
    public static UpDeviceConnectionStatus convertDeviceConnectionStatus(UpDeviceConnection connection) {
        UpDeviceConnectionStatus status;
        switch (connection) {
            case DISCONNECTED:
                status = UpDeviceConnectionStatus.UNCONNECTED;
                break;
            case CONNECTING:
                status = UpDeviceConnectionStatus.CONNECTING;
                break;
            case CONNECTED:
                status = UpDeviceConnectionStatus.CONNECTED;
                break;
            case READY:
                status = UpDeviceConnectionStatus.READY;
                break;
            default:
                status = UpDeviceConnectionStatus.OFFLINE;
                break;
        }
        return status;
    }

    /**
     * REMOTE stays REMOTE and any other constant becomes LOCAL, matching
     * UpCompatHelper.obtainCompatNetworkType.
     */
    public static UpDeviceNetworkType convertDeviceNetworkType(WifiDeviceNetworkType networkType) {
        UpDeviceNetworkType type;
        switch (networkType) {
            case REMOTE:
                type = UpDeviceNetworkType.REMOTE;
                break;
            default:
                type = UpDeviceNetworkType.LOCAL;
                break;
        }
        return type;
    }

    private UpDeviceHelper() {
    }
}
