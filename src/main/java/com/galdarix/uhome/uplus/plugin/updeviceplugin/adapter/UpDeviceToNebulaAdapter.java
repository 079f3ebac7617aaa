/*
 * Turns an UpDevice into a nested JSONObject. The top level holds state fields, a baseInfo object,
 * an extras object built from the device info's extras map, attributes, cautions and the
 * sub-devices, each converted recursively. convert drives everything, and the private builders
 * each read fixed "DI-…" keys from the extras map, mostly putting an empty string when a key is
 * absent. Each convert call asks the device manager for its stored copy of the device and may
 * block on the manager's bound check. The static execute and executeWithConnection fetch the
 * registered instance by KEY from UpDevicePluginAdapterFactory and call convert.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter;

import com.galdarix.uhome.updevice.UpDeviceInjection;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnline;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.entity.impl.DeviceExtras;
import com.galdarix.uhome.updevice.entity.impl.DeviceNetworkLevel;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.JsonHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpDeviceToNebulaAdapter extends UpDevicePluginNebulaAdapter implements UpDevicePluginAdapter<UpDevice, JSONObject> {

    /**
     * Lookup key under which the static helpers below ask UpDevicePluginAdapterFactory for the
     * shared instance.
     */
    public static final String KEY = "UpDeviceToNebulaAdapter";

    @Override
    public JSONObject convert(UpDevice upDevice) throws JSONException {
        // A null device yields null, not an empty object; createArrayByNebulaDeviceList relies on
        // this to drop null sub-devices.
        if (upDevice == null) {
            return null;
        }
        JSONObject deviceJsonObject = new JSONObject();
        // baseInfo must be non-null: it is dereferenced for protocol() and getExtras() further
        // down.
        UpDeviceInfo baseInfo = upDevice.getInfo();
        // Missing connection and online states fall back to OFFLINE, so the name() calls below
        // always have an enum to read.
        UpDeviceConnection connection = upDevice.getConnection() != null ? upDevice.getConnection() : UpDeviceConnection.OFFLINE;
        UpDeviceRealOnline deviceOnlineStatus = upDevice.getDeviceOnlineStatus() != null ? upDevice.getDeviceOnlineStatus() : UpDeviceRealOnline.OFFLINE;
        UpDeviceRealOnlineV2 deviceOnlineV2Status = upDevice.getDeviceOnlineV2Status() != null ? upDevice.getDeviceOnlineV2Status() : UpDeviceRealOnlineV2.OFFLINE;

        JsonHelper.put(deviceJsonObject, "baseInfo", createNebulaJsonObject(upDevice.getInfo()));
        JsonHelper.put(deviceJsonObject, "bleState", upDevice.getDeviceBleState() != null ? upDevice.getDeviceBleState() : UpDeviceConnection.DISCONNECTED);
        JsonHelper.put(deviceJsonObject, "connection", connection.name());
        JsonHelper.put(deviceJsonObject, "deviceOnlineStatus", deviceOnlineStatus.name());
        JsonHelper.put(deviceJsonObject, "onlineStateV2", deviceOnlineV2Status.name());
        Log.logger().info("The UpDevice baseInfo={}, connection={}, deviceOnlineStatus={}, deviceOnlineStatusV2={}", baseInfo, connection.name(), deviceOnlineStatus.name(), deviceOnlineV2Status.name());
        //update config status
        UpDevice configStatusDevice = UpDeviceInjection.getInstance().getManager().getDevice(baseInfo.protocol(), upDevice.deviceId());
        // Prefers the manager's stored copy: if the manager holds the device with configState 2
        // while this object reports 0, the JSON gets 2; with no stored copy this object's own
        // value is used.
        int configState = configStatusDevice != null ? configStatusDevice.configState() : upDevice.configState();
        JsonHelper.put(deviceJsonObject, "controlState", upDevice.getDeviceControlState());
        JsonHelper.put(deviceJsonObject, "sleepState", DeviceHelper.getSleepStateCode(upDevice.getDeviceSleepState()));
        JsonHelper.put(deviceJsonObject, "offlineCause", DeviceHelper.getOfflineCauseCode(upDevice.getDeviceOfflineCause()));
        // Written as a lowercase word such as "good"; a null level becomes "unknown".
        JsonHelper.put(deviceJsonObject, "deviceNetworkLevel", convertDeviceNetworkLevelToString(upDevice.getDeviceNetworkQuality()));
        JsonHelper.put(deviceJsonObject, "faultInformationStateCode", upDevice.getFaultInformationStateCode());
        JsonHelper.put(deviceJsonObject, "configState", configState);
        // Extras come from the info's extras map wrapped in a DeviceExtras; the upDevice is passed
        // along only for the bound lookup.
        JsonHelper.put(deviceJsonObject, "extras", createExtrasJsonObject(upDevice, toDeviceExtrasJsonInfo(baseInfo)));
        JsonHelper.put(deviceJsonObject, "attributes", createAttributeJsonObject(upDevice.getAttributeList()));
        JsonHelper.put(deviceJsonObject, "cautions", UpCautionToJsonAdapter.execute(upDevice.getCautionList()));
        // Each sub-device goes through convert again, so every sub-device repeats the manager
        // lookups, including the blocking bound check.
        JsonHelper.put(deviceJsonObject, "subDevList", createArrayByNebulaDeviceList(upDevice.getSubDevList()));
        JsonHelper.put(deviceJsonObject, "onlyConfigState", DeviceHelper.getOnlyConfigStateName(upDevice.getDeviceOnlyConfigState()));

        return deviceJsonObject;
    }

    /**
     * A null list gives null; an empty list gives an empty JSONArray. Null entries are skipped, so
     * the array can be shorter than the list.
     */
    private JSONArray createArrayByNebulaDeviceList(List<UpDevice> subDevList) throws JSONException {
        if (subDevList == null) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        for (UpDevice upDevice : subDevList) {
            jsonObject = convert(upDevice);
            if (jsonObject == null) {
                continue;
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * When the info has no extras map, an empty DeviceExtras is returned instead of null.
     */
    private DeviceExtras toDeviceExtrasJsonInfo(final UpDeviceInfo baseInfo) {
        DeviceExtras deviceExtras = new DeviceExtras();
        Map<String, Object> extraMap = baseInfo.getExtras();
        if (extraMap != null) {
            deviceExtras.putExtras(extraMap);
        }
        return deviceExtras;
    }

    /**
     * Public and static so other code can reuse the mapping; any null or unlisted level yields
     * "unknown".
     */
    public static String convertDeviceNetworkLevelToString(DeviceNetworkLevel deviceNetworkLevel) {
        if (deviceNetworkLevel == null) {
            return "unknown";
        }
        switch (deviceNetworkLevel) {
            case DeviceNetQualityLevelExcellent:
                return "excellent";
            case DeviceNetQualityLevelGood:
                return "good";
            case DeviceNetQualityLevelQualified:
                return "qualified";
            case DeviceNetQualityLevelPoor:
                return "poor";
            default:
                return "unknown";
        }
    }

    /**
     * Returns null only when there is no extras map. Otherwise it groups the map into basic,
     * product, relation and permission objects, plus an isBound flag.
     */
    @SuppressWarnings("unchecked")
    private JSONObject createExtrasJsonObject(final UpDevice upDevice, final DeviceExtras extras) throws JSONException {
        if (extras == null || extras.getExtras() == null) {
            return null;
        }
        Map<String, Object> extraMap = extras.getExtras();
        JSONObject jsonObject = new JSONObject();
        JsonHelper.put(jsonObject, "basic", createBasicJsonObject(extraMap));
        JsonHelper.put(jsonObject, "product", createProductJsonObject(extraMap));
        JsonHelper.put(jsonObject, "relation", createRelationJsonObject(extraMap));
        JsonHelper.put(jsonObject, "permission", createPermissionJsonObject(extraMap));
        JsonHelper.put(jsonObject, "isBound", isBound(upDevice));
        return jsonObject;
    }

    /**
     * Yields false unless the manager reports true.
     */
    private boolean isBound(final UpDevice upDevice)  {
        boolean isBound = false;
        try {
            // blockingFirst holds the calling thread until the manager's stream emits its first
            // item. An error, an empty stream or a null extra data value (which fails on unboxing)
            // all land in the catch, which logs it and leaves the result false.
            UpDeviceResult<Boolean> isBoundResponse = UpDeviceInjection.getInstance().getManager().isBound(upDevice.deviceId()).blockingFirst();
            isBound = isBoundResponse.getExtraData();
        } catch (Throwable e) {
            Log.logger().info("isBound error:{}", e.getMessage());
        }

        return isBound;
    }

    @SuppressWarnings("unchecked")
    private JSONObject createBasicJsonObject(Map<String, Object> extraMap) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JsonHelper.put(jsonObject, "dispName", extraMap.get("DI-Basic.displayName") == null ? "" : extraMap.get("DI-Basic.displayName"));
        JsonHelper.put(jsonObject, "room", extraMap.get("DI-Basic.room") == null ? "" : extraMap.get("DI-Basic.room"));
        JsonHelper.put(jsonObject, "roomId", extraMap.get("DI-Basic.roomId") == null ? "" : extraMap.get("DI-Basic.roomId"));
        JsonHelper.put(jsonObject, "online", extraMap.get("DI-Basic.online"));
        JsonHelper.put(jsonObject, "subDevIds", extraMap.get("DI-Basic.subDevIds") == null ? new String[0] : extraMap.get("DI-Basic.subDevIds"));
        JsonHelper.put(jsonObject, "parentId", extraMap.get("DI-Basic.parentId") == null ? "" : extraMap.get("DI-Basic.parentId"));
        JsonHelper.put(jsonObject, "deviceRole", extraMap.get("DI-Basic.deviceRole") == null ? "" : extraMap.get("DI-Basic.deviceRole"));
        JsonHelper.put(jsonObject, "deviceRoleType", extraMap.get("DI-Basic.deviceRoleType") == null ? "" : extraMap.get("DI-Basic.deviceRoleType"));
        JsonHelper.put(jsonObject, "devFloorName", extraMap.get("DI-Relation.devFloorName") == null ? "" : extraMap.get("DI-Relation.devFloorName"));
        JsonHelper.put(jsonObject, "devFloorId", extraMap.get("DI-Relation.devFloorId") == null ? "" : extraMap.get("DI-Relation.devFloorId"));
        JsonHelper.put(jsonObject, "devFloorOrderId", extraMap.get("DI-Relation.devFloorOrderId") == null ? "" : extraMap.get("DI-Relation.devFloorOrderId"));
        JsonHelper.put(jsonObject, "deviceNetType", extraMap.get("DI-Basic.deviceNetType") == null ? "" : extraMap.get("DI-Basic.deviceNetType"));
        JsonHelper.put(jsonObject, "apptypeName", extraMap.get("DI-Product.category") == null ? "" : extraMap.get("DI-Product.category"));
        JsonHelper.put(jsonObject, "deviceGroupId", extraMap.get("DI-Basic.deviceGroupId") == null ? "" : extraMap.get("DI-Basic.deviceGroupId"));
        JsonHelper.put(jsonObject, "deviceGroupType", extraMap.get("DI-Basic.deviceGroupType") == null ? "" : extraMap.get("DI-Basic.deviceGroupType"));
        JsonHelper.put(jsonObject, "bindTime", extraMap.get("DI-Basic.bindTime") == null ? "" : extraMap.get("DI-Basic.bindTime"));

        return jsonObject;
    }

    @SuppressWarnings("unchecked")
    private JSONObject createProductJsonObject(Map<String, Object> extraMap) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JsonHelper.put(jsonObject, "barcode", extraMap.get("DI-Product.barcode") == null ? "" : extraMap.get("DI-Product.barcode"));
        JsonHelper.put(jsonObject, "brand", extraMap.get("DI-Product.brand") == null ? "" : extraMap.get("DI-Product.brand"));
        JsonHelper.put(jsonObject, "image1", extraMap.get("DI-Product.imageAddr1") == null ? "" : extraMap.get("DI-Product.imageAddr1"));
        JsonHelper.put(jsonObject, "image2", extraMap.get("DI-Product.imageAddr2") == null ? "" : extraMap.get("DI-Product.imageAddr2"));
        JsonHelper.put(jsonObject, "configType", extraMap.get("DI-Product.configType") == null ? "" : extraMap.get("DI-Product.configType"));
        JsonHelper.put(jsonObject, "accessType", extraMap.get("DI-Product.accessType") == null ? "" : extraMap.get("DI-Product.accessType"));
        JsonHelper.put(jsonObject, "comunicationMode", extraMap.get("DI-Product.comunicationMode") == null ? "" : extraMap.get("DI-Product.comunicationMode"));
        JsonHelper.put(jsonObject, "bindType", extraMap.get("DI-Product.bindType") == null ? "" : extraMap.get("DI-Product.bindType"));
        JsonHelper.put(jsonObject, "noKeepAlive", extraMap.get("DI-Product.noKeepAlive") == null ? "" : extraMap.get("DI-Product.noKeepAlive"));
        JsonHelper.put(jsonObject, "cardPageImg", extraMap.get("DI-Product.cardPageImg") == null ? "" : extraMap.get("DI-Product.cardPageImg"));
        JsonHelper.put(jsonObject, "cardPageIcon", extraMap.get("DI-Product.cardPageIcon") == null ? "" : extraMap.get("DI-Product.cardPageIcon"));

        return jsonObject;
    }

    @SuppressWarnings("unchecked")
    private JSONObject createRelationJsonObject(Map<String, Object> extraMap) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        JsonHelper.put(jsonObject, "ownerId", extraMap.get("DI-Relation.ownerId") == null ? "" : extraMap.get("DI-Relation.ownerId"));
        JsonHelper.put(jsonObject, "familyId", extraMap.get("DI-Relation.familyId") == null ? "" : extraMap.get("DI-Relation.familyId"));
        JsonHelper.put(jsonObject, "ucUserId", extraMap.get("DI-Relation.ucUserId") == null ? "" : extraMap.get("DI-Relation.ucUserId"));

        return jsonObject;
    }

    @SuppressWarnings("unchecked")
    private JSONObject createPermissionJsonObject(Map<String, Object> extraMap) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JsonHelper.put(jsonObject, "authType", extraMap.get("DI-Permission.authType") == null ? "" : extraMap.get("DI-Permission.authType"));
        JsonHelper.put(jsonObject, "ctrl", extraMap.get("DI-Permission.ctrl"));
        JsonHelper.put(jsonObject, "edit", extraMap.get("DI-Permission.edit"));
        JsonHelper.put(jsonObject, "view", extraMap.get("DI-Permission.view"));

        return jsonObject;
    }

    /**
     * If the factory returns null or another adapter type, convert is skipped and a null object is
     * handed to JsonHelper.convertConnectValue.
     */
    public static JSONObject executeWithConnection(UpDevice upDevice) throws JSONException {
        UpDevicePluginAdapter<UpDevice, JSONObject> adapter = UpDevicePluginAdapterFactory.getAdapter(UpDeviceToNebulaAdapter.KEY);
        JSONObject baseInfo = null;
        if (adapter instanceof UpDeviceToNebulaAdapter) {
            baseInfo = ((UpDeviceToNebulaAdapter) adapter).convert(upDevice);
        }
        JSONObject deviceJsonObject = JsonHelper.convertConnectValue(baseInfo);

        return deviceJsonObject;
    }

    /**
     * Same lookup as executeWithConnection but returns the convert result directly, so the result
     * is null for a null device or when no matching adapter is registered.
     */
    public static JSONObject execute(UpDevice upDevice) throws JSONException {
        UpDevicePluginAdapter<UpDevice, JSONObject> adapter = UpDevicePluginAdapterFactory.getAdapter(UpDeviceToNebulaAdapter.KEY);
        JSONObject baseInfo = null;
        if (adapter instanceof UpDeviceToNebulaAdapter) {
            baseInfo = ((UpDeviceToNebulaAdapter) adapter).convert(upDevice);
        }

        return baseInfo;
    }

}
