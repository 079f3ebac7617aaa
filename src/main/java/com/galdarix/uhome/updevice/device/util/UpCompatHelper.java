/*
 * Converts adapter-layer Wi-Fi device values into the device API's enums and into the cloud device
 * model. The two switch-based mappers send any unlisted constant to a default, and
 * obtainCloudDevice reuses obtainCompatConnectionStatus to decide the online flag. No state is
 * held, and the private constructor keeps the class static-only.
 */
package com.galdarix.uhome.updevice.device.util;

import com.galdarix.uhome.updevice.adapter.UpDeviceConnection;
import com.galdarix.uhome.updevice.adapter.usdk.SmartLinkVersion;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceBaseInfo;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceNetworkType;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceType;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceNetworkType;
import com.galdarix.uhome.updevice.device.api.UpDeviceType;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceBaseboardVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceSmartLinkVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceType;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceVersion;

public final class UpCompatHelper {

    private UpCompatHelper() {
    }

    /**
     * Bridges the two type enums through the Wi-Fi type's raw value, leaving the lookup to
     * UpDeviceType.from; a null type throws NullPointerException before the lookup.
     */
    public static UpDeviceType obtainCompatDeviceType(WifiDeviceType type) {
        return UpDeviceType.from(type.getValue());
    }

    /**
     * Only REMOTE maps to REMOTE, and any other constant becomes LOCAL; switching on a null
     * argument throws NullPointerException.
     */
    public static UpDeviceNetworkType obtainCompatNetworkType(WifiDeviceNetworkType networkType) {
        UpDeviceNetworkType result;
        switch (networkType) {
            case REMOTE:
                result = UpDeviceNetworkType.REMOTE;
                break;
            default:
                result = UpDeviceNetworkType.LOCAL;
                break;
        }
        return result;
    }

    /**
     * DISCONNECTED becomes UNCONNECTED, CONNECTING, CONNECTED and READY map to their namesakes,
     * and any other constant becomes OFFLINE. This is the same table as
     * UpDeviceHelper.convertDeviceConnectionStatus, so keep the two in step when editing either.
     */
    public static UpDeviceConnectionStatus obtainCompatConnectionStatus(UpDeviceConnection connection) {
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
     * Returns null for null info. Otherwise both id and mac take the device id, and the type name
     * serves as both the display name and the cloud type name.
     */
    public static UpCloudDevice obtainCloudDevice(WifiDeviceBaseInfo info) {
        UpCloudDevice device;
        if (info == null) {
            device = null;
        } else {
            device = new UpCloudDevice();

            device.setId(info.deviceId());
            device.setMac(info.deviceId());
            device.setName(info.getDeviceType().getTypeName());

            UpDeviceConnectionStatus netStatus = obtainCompatConnectionStatus(info.connection());
            // Online is true for every status except OFFLINE, so UNCONNECTED and CONNECTING still
            // count; e.g. DISCONNECTED maps to UNCONNECTED and gives online=true.
            boolean online = netStatus != UpDeviceConnectionStatus.OFFLINE;
            UpCloudDeviceStatus deviceStatus = new UpCloudDeviceStatus(online);
            device.setStatus(deviceStatus);

            // Location, attribute and baseboard have no source in the adapter info, so they are
            // set to objects holding empty strings rather than left unset.
            UpCloudDeviceLocation deviceLocation = new UpCloudDeviceLocation("", "", "");
            device.setLocation(deviceLocation);

            UpCloudDeviceAttribute deviceAttribute = new UpCloudDeviceAttribute("", "");
            device.setAttribute(deviceAttribute);

            UpCloudDeviceType deviceType = new UpCloudDeviceType(
                    info.getDeviceType().getTypeName(),
                    info.getMiddleType(),
                    info.getSpecialId(),
                    info.uplusId());
            device.setType(deviceType);

            // All four smart-link fields are read from this object, so info must carry a non-null
            // smart-link version.
            SmartLinkVersion smVer = info.getSmartLinkVersion();
            UpCloudDeviceVersion deviceVersion = new UpCloudDeviceVersion(
                    new UpCloudDeviceSmartLinkVersion(smVer.getSoftware(),
                            smVer.getHardware(), smVer.getDevFile(), smVer.getPlatform()),
                    info.getEppVersion()
            );
            device.setVersion(deviceVersion);

            UpCloudDeviceBaseboardVersion baseboardVersion = new UpCloudDeviceBaseboardVersion("", "");
            device.setBaseboard(baseboardVersion);
        }
        return device;
    }

}
