/*
 * Converts values reported through the uSDK delegate layer into this toolkit's own types: state
 * and connection enums, error codes and UpStringResult errors, DeviceBaseInfo, caution, attribute
 * and argument objects. It also parses device id and type id strings. All members are static and
 * the class keeps no state. Each enum mapper is a switch with a default branch, so unlisted
 * constants fall back to a fixed value, while a null enum throws unless the method checks for null
 * first. The list builders run the single-item converters in order and drop any item that comes
 * back null, and error results come from parseErrorCode followed by formatError, wrapped together
 * with the code.
 */
package com.galdarix.uhome.updevice.toolkit.usdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.common.UpStringResult;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnline;
import com.galdarix.uhome.updevice.entity.impl.DeviceAttribute;
import com.galdarix.uhome.updevice.entity.impl.DeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceCaution;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkitState;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ConfigurableDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.QCConnectDeviceTimeoutType;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.USDKErrorInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKArgument;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKCloudConnectionState;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKDeviceOnlineState;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKDeviceStatusConst;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKErrorConst;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKState;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceAlarmDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceAttributeDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * U+ wifi device helper.
 */
public final class WifiDeviceHelper
{
    /**
     * '-' separates a sub-device number from the rest of an id; getSubDevNo and isSubDevId search
     * for it, and SUBDEV_ID_TEMPLATE inserts it.
     */
    public static final char SUBDEV_NO_CONNECTOR = '-';
    /**
     * getParentId cuts at the first '_', which is a different character from SUBDEV_NO_CONNECTOR,
     * so an id built with SUBDEV_ID_TEMPLATE is returned whole as its own parent id unless it also
     * contains '_'.
     */
    public static final char SUBDEV_UNDER_LINE = '_';
    /**
     * Formatting "BC" with 3 gives "BC-3", from which getSubDevNo reads back 3.
     */
    public static final String SUBDEV_ID_TEMPLATE = "%s" + SUBDEV_NO_CONNECTOR + "%d";

    /**
     * Format error const to string.
     * <p>
     *     string format is CONST_NAME(id, secondId), e.g. ERR_MY_ERROR(128, 0)
     * </p>
     * @param errorConst error const.
     * @return error string, null if error const is null.
     */
    public static String formatError(UpuSDKErrorConst errorConst) {
        if (errorConst == null) {
            return null;
        }
        // Locale.US keeps the numbers in ASCII digits whatever locale the device is set to.
        return String.format(Locale.US, "%s(%d, %d)",
                errorConst.name(), errorConst.getErrorId(), errorConst.getSecondErrorId());
    }

    /**
     * Parse state.
     * @param state usdk state.
     * @return toolkit state.
     */
    @NonNull
    public static UpDeviceToolkitState parseState(UpuSDKState state) {
        UpDeviceToolkitState dest;
        // A null state throws NullPointerException on the switch; every state other than the two
        // listed maps to STOPPED.
        switch (state) {
            case STATE_STARTING:
                dest = UpDeviceToolkitState.STARTING;
                break;
            case STATE_STARTED:
                dest = UpDeviceToolkitState.STARTED;
                break;
            default:
                dest = UpDeviceToolkitState.STOPPED;
        }
        return dest;
    }

    /**
     * Parse error code.
     * @param errorConst usdk error const, NULL is failure.
     * @return toolkit error code.
     */
    @NonNull
    public static UpDeviceResult.ErrorCode parseErrorCode(UpuSDKErrorConst errorConst) {
        // A null const is logged as an error and reported as FAILURE instead of throwing.
        if (errorConst == null) {
            WifiDeviceToolkitLog.logger().error("WifiDeviceHelper parseErrorCode is null return FAILURE");
            return UpDeviceResult.ErrorCode.FAILURE;
        }
        final UpDeviceResult.ErrorCode result;
        // Only the three listed constants get their own code; any other constant becomes FAILURE.
        switch (errorConst) {
            case RET_USDK_OK:
                result = UpDeviceResult.ErrorCode.SUCCESS;
                break;
            case ERR_USDK_TIMEOUT:
                result = UpDeviceResult.ErrorCode.TIMEOUT;
                break;
            case ERR_USDK_INVALID_PARAM:
                result = UpDeviceResult.ErrorCode.INVALID;
                break;
            default:
                result = UpDeviceResult.ErrorCode.FAILURE;
        }
        return result;
    }

    /**
     * Parse error.
     * @param errorConst usdk error const.
     * @return toolkit error.
     * @see #formatError(UpuSDKErrorConst) details format.
     */
    @NonNull
    public static UpDeviceResult<String> parseError(UpuSDKErrorConst errorConst) {
        // For a null const the code is FAILURE and the message stays "" rather than null, unlike
        // the four-argument overload, which leaves its error string null.
        String result = "";
        final UpDeviceResult.ErrorCode errorCode = parseErrorCode(errorConst);
        if (errorConst != null) {
            result = formatError(errorConst);
        }
        return new UpStringResult(errorCode, result);
    }

    /**
     * Parse error.
     * @param errorConst usdk error const.
     * @param msgId msgId.
     * @param usdkOperateTime usdk operate time.
     * @param uptekOperateCallbackTime upteksdk operate callback time.
     * @return toolkit error.
     * <p>details-string format is traceId:xxx;usdkOperateTime:yyy;usdkOperateCallbackTime:zzz
     *    error-string format is CONST_NAME(id, secondId), e.g. ERR_MY_ERROR(128, 0)
     */
    @NonNull
    public static UpDeviceResult<String> parseError(UpuSDKErrorConst errorConst,
                                                    String msgId, long usdkOperateTime, long uptekOperateCallbackTime) {
        String error = null;
        // For msgId "m1", usdkOperateTime 12 and callback time 30 this builds
        // "traceId:m1;usdkOperateTime:12;usdkOperateCallbackTime:30"; a null msgId appears as the
        // text "null".
        String details = "traceId:" + msgId + ";" + "usdkOperateTime:" + usdkOperateTime + ";usdkOperateCallbackTime:"
                + uptekOperateCallbackTime;
        final UpDeviceResult.ErrorCode errorCode = parseErrorCode(errorConst);
        if (errorConst != null) {
            error = formatError(errorConst);
        }
        return new UpStringResult(errorCode, details, null, error);
    }

    /**
     * Parse error.
     * @param usdkError usdk error delegate.
     * @return toolkit error.
     */
    @NonNull
    public static UpDeviceResult<String> parseUsdkError(UsdkErrorDelegate usdkError) {
        // The code is always FAILURE whatever usdkError holds; its numeric code is passed on only
        // as a decimal string, and a null usdkError throws NullPointerException on toString.
        return new UpStringResult(UpDeviceResult.ErrorCode.FAILURE,
                usdkError.toString(), String.valueOf(usdkError.getCode()), (String) null);
    }

    /**
     * Parse gateway connection.
     * @param connectState gateway usdk cloud connection state.
     * @return gateway connection.
     */
    @NonNull
    public static GatewayConnection parseGatewayConnection(UpuSDKCloudConnectionState connectState) {
        GatewayConnection status;
        // Any unlisted connection state maps to DISCONNECTED; a null state throws
        // NullPointerException on the switch.
        switch (connectState) {
            case CLOUD_CONNECTION_STATE_CONNECTING:
                status = GatewayConnection.CONNECTING;
                break;
            case CLOUD_CONNECTION_STATE_CONNECTED:
                status = GatewayConnection.CONNECTED;
                break;
            case CLOUD_CONNECTION_STATE_CONNECT_FAILED:
                status = GatewayConnection.CONNECT_FAILED;
                break;
            default:
                status = GatewayConnection.DISCONNECTED;
        }
        return status;
    }

    /**
     * Parse device connection.
     * <p>if can't parse state return OFFLINE state.</p>
     * @param deviceStatus usdk device status.
     * @return device connection, OFFLINE state is default.
     */
    @NonNull
    public static UpDeviceConnection parseDeviceConnection(UpuSDKDeviceStatusConst deviceStatus) {
        UpDeviceConnection connection;
        // Any unlisted status maps to OFFLINE, as the javadoc says; a null status throws
        // NullPointerException on the switch.
        switch (deviceStatus) {
            case STATUS_UNCONNECT:
               connection = UpDeviceConnection.DISCONNECTED;
                break;
            case STATUS_CONNECTING:
                connection = UpDeviceConnection.CONNECTING;
                break;
            case STATUS_CONNECTED:
                connection = UpDeviceConnection.CONNECTED;
                break;
            case STATUS_READY:
                connection = UpDeviceConnection.READY;
                break;
            default:
                connection = UpDeviceConnection.OFFLINE;
        }
        return connection;
    }

    /**
     * Only uSDKDeviceOnlineStateOffline yields OFFLINE; every other non-null value yields ONLINE,
     * the opposite fallback to parseDeviceConnection, and a null state throws
     * NullPointerException.
     */
    @NonNull
    public static UpDeviceRealOnline parseDeviceRealOnline(UpuSDKDeviceOnlineState deviceOnlineState) {
        UpDeviceRealOnline upDeviceRealOnline;
        switch (deviceOnlineState) {
            case uSDKDeviceOnlineStateOnline:
                upDeviceRealOnline = UpDeviceRealOnline.ONLINE;
                break;
            case uSDKDeviceOnlineStateOffline:
                upDeviceRealOnline = UpDeviceRealOnline.OFFLINE;
                break;
            default:
                upDeviceRealOnline = UpDeviceRealOnline.ONLINE;
                break;
        }
        return upDeviceRealOnline;
    }

    /**
     * Parse connect timeout type.
     * @param type usdk connect type.
     * @return "0" for CONNECT, "1" otherwise.
     */
    public static String parseQcConnect(QCConnectDeviceTimeoutType type) {
        // The initial "0" is always overwritten by one of the switch branches; a null type throws
        // NullPointerException.
        String s = "0";
        switch (type) {
            case CONNECT:
                s = "0";
                break;
            default:
                s = "1";
                break;
        }
        return s;
    }

    /**
     * Create toolkit device base information by configurable device delegate.
     * <p>return null if device delegate is null.</p>
     * @param deviceDelegate configurable device delegate.
     * @return device base information.
     */
    @Nullable
    public static DeviceBaseInfo createDeviceBaseInfo(ConfigurableDeviceDelegate deviceDelegate) {
        if (deviceDelegate == null) {
            return null;
        }
        // The configurable delegate offers no parent link, so parent device id and device number
        // are always null here, and the id comes from deviceId() rather than getDeviceId().
        DeviceBaseInfo deviceBaseInfo = new DeviceBaseInfo(WifiDeviceToolkit.PROTOCOL,
                deviceDelegate.deviceId(),
                deviceDelegate.getUplusId(),
                deviceDelegate.getType(),
                deviceDelegate.getTypeCode(),
                deviceDelegate.getModel(),
                deviceDelegate.getProductCode(),
                null, null);
        return deviceBaseInfo;
    }

    /**
     * Create toolkit device base information by usdk device delegate.
     * <p>return null if device delegate is null.</p>
     * @param deviceDelegate usdk device delegate.
     * @return device base information.
     */
    @Nullable
    public static DeviceBaseInfo createDeviceBaseInfo(UsdkDeviceDelegate deviceDelegate) {
        if (deviceDelegate == null) {
            return null;
        }

        String deviceId = deviceDelegate.getDeviceId();
        // A null type becomes "" so this path never hands DeviceBaseInfo a null type; the other
        // fields pass through unchanged and may be null.
        String type = deviceDelegate.getType() != null ? deviceDelegate.getType() : "";
        String parentDeviceId = null;
        String deviceNo = null;
        UsdkDeviceDelegate parentDevice = deviceDelegate.getParentDevice();
        // Only a device with a parent gets sub-device data: its parent's id plus its own
        // sub-device id as a decimal string, e.g. 3 becomes "3"; a top-level device keeps both
        // null.
        if (parentDevice != null) {
            parentDeviceId = parentDevice.getDeviceId();
            deviceNo = Integer.toString(deviceDelegate.getSubDeviceId());
        }
        DeviceBaseInfo deviceBaseInfo = new DeviceBaseInfo(WifiDeviceToolkit.PROTOCOL,
                deviceId,
                deviceDelegate.getUplusId(),
                type,
                deviceDelegate.getTypeCode(),
                deviceDelegate.getModel(),
                deviceDelegate.getProductCode(),
                parentDeviceId, deviceNo);
        return deviceBaseInfo;
    }

    /**
     * Create toolkit device base information list by usdk device delegates.
     * <p>return empty if input null usdk devices.</p>
     * @param deviceDelegates usdk device delegates.
     * @return device base information list.
     * @see #createDeviceBaseInfo(UsdkDeviceDelegate) if deviceDelegate of null will be ignored.
     */
    @NonNull
    public static List<UpDeviceBaseInfo> createDeviceBaseInfoList(Collection<UsdkDeviceDelegate> deviceDelegates) {
        // A new list is returned on every call, empty for null input; null elements are skipped
        // because createDeviceBaseInfo returns null for them, and order follows the collection's
        // iterator.
        List<UpDeviceBaseInfo> deviceBaseInfoList = new ArrayList<>();
        if (deviceDelegates != null) {
            for (UsdkDeviceDelegate usdkDevice : deviceDelegates) {
                DeviceBaseInfo info = createDeviceBaseInfo(usdkDevice);
                if (info == null) {
                    continue;
                }
                deviceBaseInfoList.add(info);
            }
        }
        return deviceBaseInfoList;
    }

    /**
     * Get parent id.
     * <ul><li>if deviceId is BC_xxx_444, parent id is BC
     * <li>if deviceId is BC, parent id is BC</ul>
     * @param deviceId device id.
     * @return device parent id, the part before the first '_'.
     */
    public static String getParentId(String deviceId) {
        // Example: "BC_xxx_444" finds '_' at index 2 and returns "BC"; an id with no '_' is
        // returned whole, and a null id throws NullPointerException.
        int index = deviceId.indexOf(SUBDEV_UNDER_LINE);
        String parentDeviceId;
        if (index >= 0) {
            parentDeviceId = deviceId.substring(0, index);
        }
        else {
            parentDeviceId = deviceId;
        }
        return parentDeviceId;
    }

    /**
     * Returns the number after the first '-', e.g. "BC-3" gives 3, or Integer.MIN_VALUE when there
     * is no '-'. Everything after that '-' must parse as an int, so "BC-3-1" or "BC-" throws
     * NumberFormatException, and a null id throws NullPointerException.
     */
    public static int getSubDevNo(String deviceId){
        int index = deviceId.indexOf(SUBDEV_NO_CONNECTOR);
        int subDevNo;
        if (index >= 0) {
            subDevNo = Integer.parseInt(deviceId.substring(index + 1));
        }
        else {
            subDevNo = Integer.MIN_VALUE;
        }
        return subDevNo;
    }

    /**
     * True only for a non-blank id whose first '-' sits past position 0, so "-3" is not a
     * sub-device id here even though getSubDevNo would still read 3 from it.
     */
    public static boolean isSubDevId(String deviceId) {
        return UpDeviceHelper.isNotBlank(deviceId) && deviceId.indexOf(SUBDEV_NO_CONNECTOR) > 0;
    }

    /**
     * Returns null for a null alarm so parseDeviceCautionList can drop it; name, value and
     * timestamp are copied across without conversion.
     */
    public static DeviceCaution parseDeviceCaution(UsdkDeviceAlarmDelegate caution) {
        DeviceCaution c = null;
        if (caution != null) {
            c = new DeviceCaution(caution.getName(), caution.getValue(), caution.getTimestamp());
        }
        return c;
    }

    public static List<UpDeviceCaution> parseDeviceCautionList(List<UsdkDeviceAlarmDelegate> cautions) {
        // Always a new list; null input and null elements both add nothing, and order follows the
        // given list.
        List<UpDeviceCaution> deviceCautions = new ArrayList<>();
        if (cautions != null) {
            for (UsdkDeviceAlarmDelegate caution : cautions) {
                DeviceCaution c = parseDeviceCaution(caution);
                if (c != null) {
                    deviceCautions.add(c);
                }
            }
        }
        return deviceCautions;
    }

    /**
     * A null attribute comes back as null; name and value are copied as they are.
     */
    public static DeviceAttribute parseDeviceAttribute(UsdkDeviceAttributeDelegate attribute) {
        DeviceAttribute a = null;
        if (attribute != null) {
            a = new DeviceAttribute(attribute.getName(), attribute.getValue());
        }
        return a;
    }

    public static List<UpDeviceAttribute> parseDeviceAttributeList(Collection<UsdkDeviceAttributeDelegate> attributes) {
        // Same pattern as parseDeviceCautionList: a null collection or null elements add nothing,
        // and order follows the collection's iterator.
        List<UpDeviceAttribute> deviceAttributes = new ArrayList<>();
        if (attributes != null) {
            for (UsdkDeviceAttributeDelegate attribute : attributes) {
                DeviceAttribute a = parseDeviceAttribute(attribute);
                if (a != null) {
                    deviceAttributes.add(a);
                }
            }
        }
        return deviceAttributes;
    }

    /**
     * A null or empty key gives null so createArgumentList skips it; the value is passed through
     * even when null or empty.
     */
    public static UpuSDKArgument createArgument(String key, String value) {
        UpuSDKArgument argument = null;
        if (!TextUtils.isEmpty(key)) {
            argument = new UpuSDKArgument(key, value);
        }
        return argument;
    }

    public static List<UpuSDKArgument> createArgumentList(Map<String, String> arguments) {
        // Entries are added in the map's iteration order, so the list order is only stable when
        // the given Map keeps one.
        List<UpuSDKArgument> list = new ArrayList<>();
        if (arguments != null) {
            for (Map.Entry<String, String> entry : arguments.entrySet()) {
                UpuSDKArgument argument = createArgument(entry.getKey(), entry.getValue());
                if (argument != null) {
                    list.add(argument);
                }
            }
        }
        return list;
    }


    /**
     * True only for a non-empty string made entirely of hexadecimal digits 0-9, a-f or A-F; null
     * and "" return false before the regex runs.
     */
    public static boolean isLetterDigit(String str)
    {
        if (TextUtils.isEmpty(str))
        {
            return false;
        }
        String regex = "^[a-f0-9A-F]+$";
        return str.matches(regex);
    }

    /**
     * Needs a hex string of at least 30 characters, otherwise -1. A leading '0' selects the layout
     * that reads characters 14 to 17 with shifts; any other first character reads characters 16
     * and 17 as one plain two-digit hex byte.
     */
    public static int parseMainTypeCodeFromTypeId(String typeId) {
        if (!isLetterDigit(typeId)) {
            return -1;
        }

        if (!UpDeviceHelper.isNotBlank(typeId) || typeId.length() < 30) {
            return -1;
        }
        int mainTypCode;
        if (typeId.startsWith("0")) {
            mainTypCode = WifiDeviceHelper.parseTypeIdByte(typeId, 14, 2, 2, 6);
        }
        else {
            mainTypCode = WifiDeviceHelper.parseTypeIdByte(typeId, 16, 1, 4, 0);
        }
        return mainTypCode;
    }

    /**
     * Same checks and -1 result as parseMainTypeCodeFromTypeId, with both layouts moved two
     * characters on: characters 16 to 19 when the id starts with '0', otherwise characters 18 and
     * 19.
     */
    public static int parseMiddleTypeCodeFromTypeId(String typeId) {
        if (!isLetterDigit(typeId)) {
            return -1;
        }

        if (!UpDeviceHelper.isNotBlank(typeId) || typeId.length() < 30) {
            return -1;
        }
        int middleTypeCode;
        if (typeId.startsWith("0")) {
            middleTypeCode = WifiDeviceHelper.parseTypeIdByte(typeId, 16, 2, 2, 6);
        }
        else {
            middleTypeCode = WifiDeviceHelper.parseTypeIdByte(typeId, 18, 1, 4, 0);
        }
        return middleTypeCode;
    }

    /**
     * Reads two chunks of `first` hex characters, at start and at start + first, shifts the first
     * left by shiftLeft and the second right by shiftRight, adds them and keeps the low 8 bits.
     * With (14, 2, 2, 6) and characters "1AC0": 0x1A << 2 = 104, 0xC0 >> 6 = 3, result 107. With
     * (16, 1, 4, 0) and characters "3B": 3 << 4 = 48, plus 11 gives 59. Both callers first check
     * that the id is hex and at least 30 characters long; the furthest read ends at index 20, so
     * these parses do not throw.
     */
    private static int parseTypeIdByte(String typeId, int start, int first, int shiftLeft, int shiftRight) {
        int second = start + first;
        return ((Integer.parseInt(typeId.substring(start, second), 16) << shiftLeft) +
                (Integer.parseInt(typeId.substring(second, second + first), 16) >> shiftRight)) & 0xFF;
    }

    public static String getVersionName(Context context)
    {
        // Looks up this app's own package with no flags; when the lookup fails the stack trace is
        // printed and null is returned, so callers must handle a null version name, and a null
        // context throws NullPointerException.
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try
        {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return info != null ? info.versionName : null;
    }

    /**
     * Builds the same details string as the UpuSDKErrorConst overload, but takes code and message
     * from the info's error const; a null info or null const gives FAILURE and a null error
     * string.
     */
    @NonNull
    public static UpDeviceResult<String> parseError(USDKErrorInfo usdkError, String msgId, long usdkOperateTime,
                                                    long uptekOperateCallbackTime) {
        String error = null;
        String details = "traceId:" + msgId + ";" + "usdkOperateTime:" + usdkOperateTime + ";usdkOperateCallbackTime:"
                + uptekOperateCallbackTime;
        final UpDeviceResult.ErrorCode errorCode = parseErrorCode(usdkError);
        if (usdkError != null) {
            error = formatError(usdkError);
        }
        return new UpStringResult(errorCode, details, null, error);
    }

    /**
     * Mirrors the UpuSDKErrorConst mapping; a null info or an info without a const is logged and
     * reported as FAILURE.
     */
    @NonNull
    public static UpDeviceResult.ErrorCode parseErrorCode(USDKErrorInfo usdkError) {
        if (usdkError == null || usdkError.getErrorConst() == null) {
            WifiDeviceToolkitLog.logger().error("WifiDeviceHelper parseErrorCode is null return FAILURE");
            return UpDeviceResult.ErrorCode.FAILURE;
        }
        final UpDeviceResult.ErrorCode result;
        switch (usdkError.getErrorConst()) {
            case RET_USDK_OK:
                result = UpDeviceResult.ErrorCode.SUCCESS;
                break;
            case ERR_USDK_TIMEOUT:
                result = UpDeviceResult.ErrorCode.TIMEOUT;
                break;
            case ERR_USDK_INVALID_PARAM:
                result = UpDeviceResult.ErrorCode.INVALID;
                break;
            default:
                result = UpDeviceResult.ErrorCode.FAILURE;
        }
        return result;
    }

    /**
     * Unlike formatError(UpuSDKErrorConst), the first number comes from the info's getErrorId()
     * and the second is always 0, so the output reads NAME(errorId, 0); a null info or const gives
     * null.
     */
    public static String formatError(USDKErrorInfo usdkError) {
        if (usdkError == null || usdkError.getErrorConst() == null) {
            return null;
        }
        return String.format(Locale.US, "%s(%d, %d)",
                usdkError.getErrorConst().name(), usdkError.getErrorId(), 0);
    }
}
