/*
 * Converts uSDK values into the adapter's own types and back. Enum switches map uSDK states,
 * errors, connection and network kinds and encryption types, with a catch-all default for anything
 * not listed. A device record is built by constructing a WifiDeviceBaseInfo from an id pair and
 * then filling it through updateDeviceBaseInfo, which can also refresh an existing record in
 * place. Sub-devices get a composite "deviceId-subDeviceId" id, which getParentId and getSubDevNo
 * split apart again. The list converters drop null or unusable entries and return an empty list
 * for a null input.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.adapter.UpDeviceConnection;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkitState;
import com.galdarix.uhome.updevice.adapter.UpOriginalAttribute;
import com.galdarix.uhome.updevice.adapter.UpOriginalCaution;
import com.galdarix.uhome.usdk.api.ConfigurableDevice;
import com.galdarix.uhome.usdk.api.uSDKApEncryptionTypeConst;
import com.galdarix.uhome.usdk.api.uSDKArgument;
import com.galdarix.uhome.usdk.api.uSDKCloudConnectionState;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfo;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfoAP;
import com.galdarix.uhome.usdk.api.uSDKDeviceNetTypeConst;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class WifiDeviceHelper {

    /**
     * Only the starting and started states are told apart; every other uSDK state reads as
     * STOPPED. A null state throws NullPointerException from the switch.
     */
    static UpDeviceToolkitState convertState(uSDKState state) {
        switch (state) {
            case STATE_STARTING:
                return UpDeviceToolkitState.STARTING;
            case STATE_STARTED:
                return UpDeviceToolkitState.STARTED;
            default:
                return UpDeviceToolkitState.STOPPED;
        }
    }

    /**
     * Locale.US keeps the numbers in ASCII digits whatever the device locale; a constant named X
     * with ids 5 and 0 gives "X(5, 0)".
     */
    static String formatError(uSDKErrorConst error) {
        return String.format(Locale.US, "%s(%d, %d)", error.name(), error.getErrorId(), error.getSecondErrorId());
    }

    /**
     * Three codes map one-to-one; every other uSDK error collapses to FAILURE, losing the detail
     * that formatError keeps.
     */
    static UpDeviceError convertError(uSDKErrorConst error) {
        switch (error) {
            case RET_USDK_OK:
                return UpDeviceError.SUCCESS;
            case ERR_USDK_TIMEOUT:
                return UpDeviceError.TIMEOUT;
            case ERR_USDK_INVALID_PARAM:
                return UpDeviceError.INVALID;
            default:
                return UpDeviceError.FAILURE;
        }
    }

    /**
     * Any cloud state other than connecting, connected and connect-failed falls to DISCONNECTED.
     */
    static GatewayConnection convertGatewayConnection(uSDKCloudConnectionState connection) {
        switch (connection) {
            case CLOUD_CONNECTION_STATE_CONNECTING:
                return GatewayConnection.CONNECTING;
            case CLOUD_CONNECTION_STATE_CONNECTED:
                return GatewayConnection.CONNECTED;
            case CLOUD_CONNECTION_STATE_CONNECT_FAILED:
                return GatewayConnection.CONNECT_FAILED;
            default:
                return GatewayConnection.DISCONNECTED;
        }
    }

    /**
     * A status outside the four listed maps to OFFLINE, not DISCONNECTED, so the two are distinct
     * outcomes.
     */
    static UpDeviceConnection convertDeviceConnection(uSDKDeviceStatusConst connection) {
        switch (connection) {
            case STATUS_UNCONNECT:
                return UpDeviceConnection.DISCONNECTED;
            case STATUS_CONNECTING:
                return UpDeviceConnection.CONNECTING;
            case STATUS_CONNECTED:
                return UpDeviceConnection.CONNECTED;
            case STATUS_READY:
                return UpDeviceConnection.READY;
            default:
                return UpDeviceConnection.OFFLINE;
        }
    }

    /**
     * Only NET_REMOTE and NET_NOUMENON are singled out; every other net type is treated as LOCAL.
     */
    private static WifiDeviceNetworkType convertNetworkType(uSDKDeviceNetTypeConst networkType) {
        switch (networkType) {
            case NET_REMOTE:
                return WifiDeviceNetworkType.REMOTE;
            case NET_NOUMENON:
                return WifiDeviceNetworkType.ONESELF;
            default:
                return WifiDeviceNetworkType.LOCAL;
        }
    }

    /**
     * Null in gives null out; otherwise only the id pair is read here and every other field is
     * filled by updateDeviceBaseInfo.
     */
    static WifiDeviceBaseInfo createDeviceBaseInfo(uSDKDevice device) {
        if (device == null) {
            return null;
        }
        final WifiDeviceBaseInfo baseInfo = new WifiDeviceBaseInfo(device.getDeviceId(), device.getUplusId());
        return updateDeviceBaseInfo(baseInfo, device);
    }

    /**
     * Overwrites each mutable field on the given record and returns that same object, so it serves
     * both new records and refreshes of existing ones. Null for either argument returns null
     * without touching anything.
     */
    static WifiDeviceBaseInfo updateDeviceBaseInfo(WifiDeviceBaseInfo baseInfo, uSDKDevice device) {
        if (baseInfo == null || device == null) {
            return null;
        }
        baseInfo.setConnection(convertDeviceConnection(device.getStatus()));
        baseInfo.setDeviceType(WifiDeviceType.from(device.getType()));
        baseInfo.setNetworkType(convertNetworkType(device.getNetType()));
        baseInfo.setIpAddress(device.getIp());
        // The uSDK gives the middle type as an int; it is stored as decimal text, so 5 becomes
        // "5".
        baseInfo.setMiddleType(Integer.toString(device.getMiddleType()));
        baseInfo.setSpecialId(device.getSpecialId());
        baseInfo.setEppVersion(device.getEProtocolVer());
        // The four SmartLink version values are bundled into a new object on each call rather than
        // set one by one.
        final SmartLinkVersion smartLinkVersion = new SmartLinkVersion(device.getSmartLinkSoftwareVersion(),
                device.getSmartLinkHardwareVersion(), device.getSmartlinkPlatform(),
                device.getSmartLinkDevfileVersion());
        baseInfo.setSmartLinkVersion(smartLinkVersion);
        return baseInfo;
    }

    /**
     * Valid only for a device with a parent; a top-level device throws IllegalArgumentException.
     * Device id "A" with sub-device number 3 yields "A-3", the format that getParentId and
     * getSubDevNo parse back.
     */
    static String getSubDevId(uSDKDevice device) {
        if (device.getParentDevice() == null) {
            throw new IllegalArgumentException("'" + device.getDeviceId() + "' is not a SubDev");
        }
        return String.format(Locale.US, "%s-%d", device.getDeviceId(), device.getSubDeviceId());
    }

    /**
     * Returns the text before the first hyphen, so "A-3" gives "A". With no hyphen, indexOf
     * returns -1 and substring throws StringIndexOutOfBoundsException.
     */
    static String getParentId(String subDevId) {
        return subDevId.substring(0, subDevId.indexOf('-'));
    }

    static int getSubDevNo(String subDevId) {
        // Takes the text after the first hyphen, so "A-3" gives 3. With no hyphen the start index
        // is 0, so the whole string is parsed and NumberFormatException is thrown unless it is
        // numeric.
        String index = subDevId.substring(subDevId.indexOf('-') + 1);
        return Integer.parseInt(index);
    }

    /**
     * Like createDeviceBaseInfo, but keyed by the composite sub-device id, so sub-devices that
     * share one device id get distinct records. A device with no parent throws from getSubDevId.
     */
    static WifiDeviceBaseInfo createSubDevBaseInfo(uSDKDevice device) {
        if (device == null) {
            return null;
        }
        final WifiDeviceBaseInfo baseInfo = new WifiDeviceBaseInfo(getSubDevId(device), device.getUplusId());
        return updateDeviceBaseInfo(baseInfo, device);
    }

    static WifiDeviceCaution createDeviceCaution(uSDKDeviceAlarm alarm) {
        return alarm == null ? null : new WifiDeviceCaution(alarm.getName(), alarm.getValue(), alarm.getTimestamp());
    }

    /**
     * A null list yields an empty list, and null alarms are skipped, so the result holds no null
     * entries.
     */
    static List<UpOriginalCaution> createDeviceCautionList(List<uSDKDeviceAlarm> originalAlarmList) {
        List<UpOriginalCaution> cautionList = new ArrayList<UpOriginalCaution>();
        if (originalAlarmList != null) {
            for (uSDKDeviceAlarm originalAlarm : originalAlarmList) {
                WifiDeviceCaution caution = createDeviceCaution(originalAlarm);
                if (caution != null) {
                    cautionList.add(caution);
                }
            }
        }
        return cautionList;
    }

    static WifiDeviceAttribute createDeviceAttribute(uSDKDeviceAttribute attribute) {
        return attribute == null ? null : new WifiDeviceAttribute(attribute.getName(), attribute.getValue());
    }

    /**
     * Same rules as the caution list: null input gives an empty list and null attributes are
     * dropped.
     */
    static List<UpOriginalAttribute> createDeviceAttributeList(List<uSDKDeviceAttribute> originalAttributeList) {
        List<UpOriginalAttribute> attributeList = new ArrayList<UpOriginalAttribute>();
        if (originalAttributeList != null) {
            for (uSDKDeviceAttribute originalAttribute : originalAttributeList) {
                WifiDeviceAttribute attribute = createDeviceAttribute(originalAttribute);
                if (attribute != null) {
                    attributeList.add(attribute);
                }
            }
        }
        return attributeList;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so an argument without a name is dropped;
     * the value is passed on as it is, even when null.
     */
    private static uSDKArgument createArgument(String name, String value) {
        return TextUtils.isEmpty(name) ? null : new uSDKArgument(name, value);
    }

    /**
     * Arguments follow the map's own iteration order; a null map gives an empty list.
     */
    static List<uSDKArgument> createArgumentList(Map<String, String> attributeMap) {
        List<uSDKArgument> argumentList = new ArrayList<uSDKArgument>();
        if (attributeMap != null) {
            for (Map.Entry<String, String> entry : attributeMap.entrySet()) {
                uSDKArgument argument = createArgument(entry.getKey(), entry.getValue());
                if (argument != null) {
                    argumentList.add(argument);
                }
            }
        }
        return argumentList;
    }

    /**
     * Null entries in the AP list are skipped. The original config object is kept inside the
     * result, next to the converted list.
     */
    static SoftAccessPointConfigInfo createSoftApConfigInfo(uSDKDeviceConfigInfo configInfo) {
        if (configInfo == null) {
            return null;
        }

        List<SoftAccessPoint> accessPointList = new ArrayList<SoftAccessPoint>();
        List<uSDKDeviceConfigInfoAP> originalAccessPointList = configInfo.getAplist();
        if (originalAccessPointList != null) {
            for (uSDKDeviceConfigInfoAP originalAccessPoint : originalAccessPointList) {
                if (originalAccessPoint != null) {
                    final SoftAccessPoint accessPoint = new SoftAccessPoint();
                    accessPoint.setName(originalAccessPoint.getSsid());
                    accessPoint.setPower(originalAccessPoint.getPower());
                    accessPoint.setEncryption(getAccessPointEncryption(originalAccessPoint.getEncryptionType()));
                    accessPointList.add(accessPoint);
                }
            }
        }
        return new SoftAccessPointConfigInfo(configInfo, accessPointList);
    }

    /**
     * Any encryption type not listed becomes UNKNOWN; a null type throws NullPointerException from
     * the switch.
     */
    private static SoftAccessPoint.Encryption getAccessPointEncryption(uSDKApEncryptionTypeConst type) {
        switch (type) {
            case AP_ENCRYPTION_NONE:
                return SoftAccessPoint.Encryption.NONE;
            case AP_ENCRYPTION_WEP:
                return SoftAccessPoint.Encryption.WEP;
            case AP_ENCRYPTION_WPA_WPA2:
                return SoftAccessPoint.Encryption.WPA_WPA2;
            default:
                return SoftAccessPoint.Encryption.UNKNOWN;
        }
    }

    /**
     * Only the device type is converted; the other values are copied as given, in the
     * constructor's positional order, which must stay in step with SmartLinkDeviceInfo's
     * parameters.
     */
    static SmartLinkDeviceInfo createSmartLinkDeviceInfo(ConfigurableDevice device) {
        if (device == null) {
            return null;
        }
        final WifiDeviceType deviceType = WifiDeviceType.from(device.getDeviceType());
        return new SmartLinkDeviceInfo(deviceType, device.getDevId(), device.getDevIdSuffix(),
                device.getManufacturer(), device.getTag(), device.getVersion(), device.getConfigType(),
                device.isSupportNoPwdConfig(), device.isSafe());
    }

}
