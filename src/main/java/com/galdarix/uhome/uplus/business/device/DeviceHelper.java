/*
 * Converts between the app's device models: cloud records (UpCloudDevice), the local HomDevInfo
 * and DeviceInfo list entries, and the extended CloudExtendDevice. Each converter builds fresh
 * nested type, version, location, attribute, status and baseboard objects. It fills gaps with
 * empty strings, mostly through optionString. generateCloudExtendDevice and createDeviceForFridge
 * build an offline placeholder from just id, MAC, name and type id; the latter wraps it in a
 * VirtualDevice. All methods are static and keep no state, so they can be called in any order.
 */
package com.galdarix.uhome.uplus.business.device;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceBaseboardVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceSmartLinkVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceType;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceVersion;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicelist.DeviceInfo;
import com.galdarix.uhome.uplus.data.HomDevInfo;

/**
 * Static utility with no fields.
 */
public class DeviceHelper {

    /**
     * Shorthand for optionString(str, ""): null and empty both become the empty string, so
     * optionString(null) returns "".
     */
    public static String optionString(String str) {
        return optionString(str, "");
    }

    /**
     * Returns str when it has at least one character, else defaultValue. For example,
     * optionString("", "n/a") gives "n/a", while optionString(" ", "n/a") gives " ", because a
     * space is not empty.
     */
    public static String optionString(String str, String defaultValue) {
        String result = defaultValue;
        if (!TextUtils.isEmpty(str)) {
            result = str;
        }

        return result;
    }

    /**
     * Flattens a cloud record into HomDevInfo's positional constructor. The argument order here
     * must match that constructor, since swapping two arguments of the same type is not caught by
     * the compiler.
     */
    public static HomDevInfo cloudDevice2HomDevInfo(UpCloudDevice source) {

        // Each nested object read here, and the smart link inside version, is dereferenced without
        // a check, so source must carry all of them. cloundDevice2CloudExtendDevice is the variant
        // that tolerates missing parts.
        UpCloudDeviceType type = source.getType();
        UpCloudDeviceVersion version = source.getVersion();
        UpCloudDeviceSmartLinkVersion smartLinkVersion = version.getSmartLink();
        UpCloudDeviceAttribute attribute = source.getAttribute();
        UpCloudDeviceLocation location = source.getLocation();

        // Only the city code is taken from location; longitude, latitude, status and baseboard are
        // not carried over.
        return new HomDevInfo(
                source.getId(),
                source.getMac(),
                source.getName(),
                type.getTypeName(),
                type.getSubTypeName(),
                type.getSpecialCode(),
                type.getTypeId(),
                version.getEppProtocol(),
                smartLinkVersion.getSoftware(),
                smartLinkVersion.getHardware(),
                smartLinkVersion.getDevFile(),
                smartLinkVersion.getPlatform(),
                attribute.getBrand(),
                attribute.getModel(),
                location.getCityCode()
        );

    }

    /**
     * Builds a CloudExtendDevice from a device-list entry. Known fields come from baseInfo and
     * extendedInfo; fields the entry lacks (versions, coordinates, city code, special code) become
     * empty strings. Both device.baseInfo and device.extendedInfo must be non-null.
     */
    public static CloudExtendDevice homDevInfo2CloudExtendDevice(DeviceInfo device) {

        String class1 = optionString(device.extendedInfo.class1);
        String class2 = optionString(device.extendedInfo.class2);
        String specialCode = optionString("");
        // Prefers extendedInfo.typeId and falls back to baseInfo.wifiType. For example, typeId ""
        // with wifiType "abc" gives "abc", and if both are null or empty the result is "".
        String typeId = optionString(TextUtils.isEmpty(device.extendedInfo.typeId) ? device.baseInfo.wifiType : device.extendedInfo.typeId);

        // The nested type object gets the normalized values, while setClass1 and setClass2 below
        // pass the raw extendedInfo values, which may still be null.
        UpCloudDeviceType type = new UpCloudDeviceType(class1, class2, specialCode, typeId);

        String software = optionString("");
        String hardware = optionString("");
        String devFile = optionString("");
        String platform = optionString("");
        String eppProtocol = optionString("");

        UpCloudDeviceSmartLinkVersion smartLinkVersion = new UpCloudDeviceSmartLinkVersion(software, hardware, devFile, platform);
        UpCloudDeviceVersion version = new UpCloudDeviceVersion(smartLinkVersion, eppProtocol);

        String brand = optionString(device.extendedInfo.brand);
        String model = optionString(device.extendedInfo.model);

        UpCloudDeviceAttribute attribute = new UpCloudDeviceAttribute(brand, model);

        String longitude = optionString("");
        String latitude = optionString("");
        String cityCode = optionString("");

        UpCloudDeviceLocation location = new UpCloudDeviceLocation(longitude, latitude, cityCode);
        // Online state is copied from baseInfo both into this status object and, below, through
        // setOnline.
        UpCloudDeviceStatus status = new UpCloudDeviceStatus(device.baseInfo.isOnline);

        String baseboardSoftware = optionString("");
        String baseboardHardware = optionString("");

        UpCloudDeviceBaseboardVersion baseboardVersion = new UpCloudDeviceBaseboardVersion(baseboardSoftware, baseboardHardware);

        // The app-side name wins when present, otherwise the base device name is used. Unlike most
        // fields it skips optionString, so it is null when devAppName is empty and deviceName is
        // null.
        String deviceName = TextUtils.isEmpty(device.extendedInfo.devAppName)
                ? device.baseInfo.deviceName
                : device.extendedInfo.devAppName;

        // deviceId fills both of the first two constructor slots, which
        // cloundDevice2CloudExtendDevice fills with id and MAC.
        CloudExtendDevice cloudDevice = new CloudExtendDevice(
                device.baseInfo.deviceId,
                device.baseInfo.deviceId,
                deviceName,
                status,
                location,
                attribute,
                type,
                version,
                baseboardVersion
        );

        // These setters copy extendedInfo values without normalizing, so nulls pass through
        // unchanged.
        cloudDevice.setBrand(device.extendedInfo.brand);
        cloudDevice.setModel(device.extendedInfo.model);
        cloudDevice.setOnline(device.baseInfo.isOnline);
        cloudDevice.setBarcode(device.extendedInfo.devNo);
        cloudDevice.setProdNo(device.extendedInfo.prodNo);
        cloudDevice.setConfigDesc(device.extendedInfo.configDesc);
        cloudDevice.setProdInfoDesc(device.extendedInfo.prodInfoDesc);
        // Uses the resolved typeId from above, so the fallback to wifiType applies here too.
        cloudDevice.setTypeId(typeId);
        cloudDevice.setCategory(device.extendedInfo.category);
        cloudDevice.setClass1(device.extendedInfo.class1);
        cloudDevice.setClass2(device.extendedInfo.class2);
        cloudDevice.setWarrantyDays(device.extendedInfo.warrantyDays);
        cloudDevice.setRemainDays(device.extendedInfo.remainDays);
        cloudDevice.setOrderStatus(device.extendedInfo.orderStatus);
        cloudDevice.setOrderNo(device.extendedInfo.orderNo);
        cloudDevice.setOrderDetailUrl(device.extendedInfo.orderDetailUrl);
        // Fields with no source in DeviceInfo get fixed values: channel 0, empty supply name and
        // link, zero supply life and time, and a null active flag.
        cloudDevice.setChannel(0);
        cloudDevice.setDeviceLoca(device.extendedInfo.deviceLoca);
        cloudDevice.setImageAddr1(device.extendedInfo.imageAddr1);
        cloudDevice.setImageAddr2(device.extendedInfo.imageAddr2);
        cloudDevice.setBizId(device.extendedInfo.bizId);
        cloudDevice.setIsEditable(device.extendedInfo.isEditable);
        cloudDevice.setSupplyName("");
        cloudDevice.setSupplyLife(0);
        cloudDevice.setSupplyTime(0);
        cloudDevice.setSupplyLinkUrl("");
        cloudDevice.setDevActive(null);
        cloudDevice.setFamilyId(device.baseInfo.familyId);
        cloudDevice.setDevicePerm(device.baseInfo.permission);
        cloudDevice.setWifiType(device.baseInfo.wifiType);
        cloudDevice.setOwnerId(device.baseInfo.ownerId);

        return cloudDevice;

    }


    /**
     * Returns null for a null input. Otherwise each nested part is optional, and each missing one
     * becomes an object of empty strings or an offline status.
     */
    public static CloudExtendDevice cloundDevice2CloudExtendDevice(UpCloudDevice orgDevice){
        CloudExtendDevice targetDevice = null;
        if (orgDevice == null){
            return targetDevice;
        }

        // A missing status counts as offline.
        boolean orgStatusBoolean = false;
        if (orgDevice.getStatus() != null){
            orgStatusBoolean = orgDevice.getStatus().isOnline();
        }
        UpCloudDeviceStatus targetStatus = new UpCloudDeviceStatus(orgStatusBoolean);

        UpCloudDeviceType orgType = orgDevice.getType();
        // A missing type gives empty strings for all four type fields.
        String class1 = (orgType != null) ? orgType.getTypeName() : "";
        String class2 = (orgType != null) ? orgType.getSubTypeName() : "";
        String specialCode = (orgType != null) ? orgType.getSpecialCode() : "";
        String typeId = (orgType != null) ? orgType.getTypeId() : "";

        UpCloudDeviceType targetType = new UpCloudDeviceType(class1, class2, specialCode, typeId);

        UpCloudDeviceVersion orgVersion = orgDevice.getVersion();
        UpCloudDeviceSmartLinkVersion orgVersionSmartLink = null;
        if (orgVersion != null && orgVersion.getSmartLink() != null){
            orgVersionSmartLink = orgVersion.getSmartLink();
        }

        UpCloudDeviceSmartLinkVersion targetVersionSmartLink;
        // The smart link defaults to four empty strings when either the version or its smart link
        // is missing; eppProtocol below depends only on the version.
        if (orgVersionSmartLink == null){
            targetVersionSmartLink = new UpCloudDeviceSmartLinkVersion("", "", "", "");
        }
        else {
            targetVersionSmartLink = new UpCloudDeviceSmartLinkVersion(orgVersionSmartLink.getSoftware(),
                    orgVersionSmartLink.getHardware(),
                    orgVersionSmartLink.getDevFile(),
                    orgVersionSmartLink.getPlatform());
        }

        String eppProtocol = (orgVersion != null) ? orgVersion.getEppProtocol() : "";

        UpCloudDeviceVersion targetVersion = new UpCloudDeviceVersion(targetVersionSmartLink, eppProtocol);

        // Unlike cloudDevice2HomDevInfo, this method carries over the baseboard and the full
        // coordinates.
        UpCloudDeviceBaseboardVersion orgBaseboard = orgDevice.getBaseboard();
        String baseboardSoftware = (orgBaseboard != null) ? orgBaseboard.getSoftware() : "";
        String baseboardHardware = (orgBaseboard != null) ? orgBaseboard.getHardware() : "";

        UpCloudDeviceBaseboardVersion targetBaseboard = new UpCloudDeviceBaseboardVersion(baseboardSoftware, baseboardHardware);

        UpCloudDeviceLocation orgLocation = orgDevice.getLocation();
        String longitude = (orgLocation != null) ? orgLocation.getLongitude() : "";
        String latitude = (orgLocation != null) ? orgLocation.getLatitude() : "";
        String cityCode = (orgLocation != null) ? orgLocation.getCityCode() : "";

        UpCloudDeviceLocation targetLocation = new UpCloudDeviceLocation(longitude, latitude, cityCode);

        UpCloudDeviceAttribute orgAttribute = orgDevice.getAttribute();
        String brand = (orgAttribute != null) ? orgAttribute.getBrand() : "";
        String model = (orgAttribute != null) ? orgAttribute.getModel() : "";
        UpCloudDeviceAttribute targetAttribute = new UpCloudDeviceAttribute(brand, model);

        // Only the constructor fields are filled; none of the extended setters used in
        // homDevInfo2CloudExtendDevice is called here.
        targetDevice = new CloudExtendDevice(orgDevice.getId(), orgDevice.getMac(), orgDevice.getName(),
               targetStatus, targetLocation, targetAttribute, targetType, targetVersion, targetBaseboard);



        return targetDevice;
    }

    /**
     * Builds an offline placeholder record from four identifiers: status offline, each other
     * nested field empty, and typeId as the only type field set. It uses the no-argument
     * constructor plus setters instead of the nine-argument constructor.
     */
    public static CloudExtendDevice generateCloudExtendDevice(String id, String mac, String name, String typeId) {

        CloudExtendDevice upCloudDevice = new CloudExtendDevice();
        upCloudDevice.setId(id);
        upCloudDevice.setMac(mac);
        upCloudDevice.setName(name);

        UpCloudDeviceStatus status = new UpCloudDeviceStatus(false);
        upCloudDevice.setStatus(status);

        UpCloudDeviceLocation location = new UpCloudDeviceLocation("", "", "");
        upCloudDevice.setLocation(location);

        UpCloudDeviceAttribute attribute = new UpCloudDeviceAttribute("", "");
        upCloudDevice.setAttribute(attribute);

        UpCloudDeviceType type = new UpCloudDeviceType("", "", "", typeId);
        upCloudDevice.setType(type);

        UpCloudDeviceSmartLinkVersion smartLink = new UpCloudDeviceSmartLinkVersion("", "", "", "");
        UpCloudDeviceVersion version = new UpCloudDeviceVersion(smartLink, "");
        upCloudDevice.setVersion(version);

        UpCloudDeviceBaseboardVersion baseboardVersion = new UpCloudDeviceBaseboardVersion("", "");
        upCloudDevice.setBaseboard(baseboardVersion);

        return upCloudDevice;
    }




    // 用给定的标识创建一个离线的虚拟设备
    public static UpLegacyDevice createDeviceForFridge(String id, String mac, String name, String typeId){

        // Builds the same record that generateCloudExtendDevice returns for the same arguments,
        // step by step.
        CloudExtendDevice upCloudDevice = new CloudExtendDevice();
        upCloudDevice.setId(id);
        upCloudDevice.setMac(mac);
        upCloudDevice.setName(name);

        UpCloudDeviceStatus status = new UpCloudDeviceStatus(false);
        upCloudDevice.setStatus(status);

        UpCloudDeviceLocation location = new UpCloudDeviceLocation("", "", "");
        upCloudDevice.setLocation(location);

        UpCloudDeviceAttribute attribute = new UpCloudDeviceAttribute("", "");
        upCloudDevice.setAttribute(attribute);

        UpCloudDeviceType type = new UpCloudDeviceType("", "", "", typeId);
        upCloudDevice.setType(type);

        UpCloudDeviceSmartLinkVersion smartLink = new UpCloudDeviceSmartLinkVersion("", "", "", "");
        UpCloudDeviceVersion version = new UpCloudDeviceVersion(smartLink, "");
        upCloudDevice.setVersion(version);

        UpCloudDeviceBaseboardVersion baseboardVersion = new UpCloudDeviceBaseboardVersion("", "");
        upCloudDevice.setBaseboard(baseboardVersion);


        // The placeholder is wrapped in a VirtualDevice and returned as an UpLegacyDevice; nothing
        // in this method restricts typeId to fridges.
        VirtualDevice fridge = new VirtualDevice(upCloudDevice);

        return fridge;
    }
}
