/*
 * Builds the JSON snapshot of one device. It combines the UpDevice's own data (base info, extras,
 * BLE state, bound flag) with live state read from the device's uSDK delegate: connection, online
 * states, sleep, offline cause, network level, attributes and alarms. executeWithConnection
 * fetches the adapter registered under KEY from UpDevicePluginAdapterFactory, converts the device,
 * and passes the result through JsonHelper.convertConnectValue. convert returns null when the
 * device is null or has no uSDK counterpart. The list adapter relies on that null to drop such
 * devices. isBound blocks the calling thread on the manager's isBound observable.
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
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpDeviceNotFoundException;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.JsonHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerAndUsdkUpDeviceToNebulaAdapter extends UpDevicePluginNebulaAdapter implements UpDevicePluginAdapter<UpDevice, JSONObject> {

    public static final String KEY = "ServerAndUsdkUpDeviceToNebulaAdapter";

    /**
     * If the factory holds a different adapter type under KEY, convertConnectValue receives null
     * instead of a converted object.
     */
    public static JSONObject executeWithConnection(UpDevice upDevice) throws JSONException {
        UpDevicePluginAdapter<UpDevice, JSONObject> adapter = UpDevicePluginAdapterFactory.getAdapter(KEY);
        return JsonHelper.convertConnectValue((adapter instanceof ServerAndUsdkUpDeviceToNebulaAdapter) ?
                ((ServerAndUsdkUpDeviceToNebulaAdapter) adapter).convert(upDevice) : null);
    }

    @Override
    public JSONObject convert(UpDevice param) throws JSONException {
        // A null device gives a null result rather than an empty object.
        if (param == null) {
            return null;
        }

        JSONObject ret = new JSONObject();

        //basic
        UpDeviceInfo upDeviceInfo = param.getInfo();

        //USDK的设备
        UsdkDeviceDelegate usdkDeviceDelegate = null;
        // A device that the uSDK does not know yields null as a whole, never a partial JSON
        // object.
        try {
            usdkDeviceDelegate = DeviceHelper.getUsdkDevice(param.deviceId());
        } catch (UpDeviceNotFoundException ignored) {
            return null;
        }

        //设备连接状态
        UpDeviceConnection connectionState;
        // A null uSDK status defaults to OFFLINE. The two online states below follow the same
        // rule, so these three fields are always present.
        if (null != usdkDeviceDelegate.getStatus()) {
            connectionState = WifiDeviceHelper.parseDeviceConnection(usdkDeviceDelegate.getStatus());
        } else {
            connectionState = UpDeviceConnection.OFFLINE;
        }

        UpDeviceRealOnline deviceRealOnline;
        if (null != usdkDeviceDelegate.getOnlineState()) {
            deviceRealOnline = WifiDeviceHelper.parseDeviceRealOnline(usdkDeviceDelegate.getOnlineState());
        } else {
            deviceRealOnline = UpDeviceRealOnline.OFFLINE;
        }

        //设备真正的在线状态V2
        UpDeviceRealOnlineV2 deviceRealOnlineV2;
        if (null != usdkDeviceDelegate.getOnlineStateV2()) {
            deviceRealOnlineV2 = usdkDeviceDelegate.getOnlineStateV2();
        } else {
            deviceRealOnlineV2 = UpDeviceRealOnlineV2.OFFLINE;
        }
        JsonHelper.put(ret, "baseInfo", createNebulaJsonObject(param.getInfo()));
        // The BLE state defaults to DISCONNECTED and is put as the value itself, whereas the
        // connection and online fields below are put as enum names.
        JsonHelper.put(ret, "bleState", param.getDeviceBleState() != null ? param.getDeviceBleState() : UpDeviceConnection.DISCONNECTED);
        JsonHelper.put(ret, "connection", connectionState.name());
        JsonHelper.put(ret, "deviceOnlineStatus", deviceRealOnline.name());
        JsonHelper.put(ret, "onlineStateV2", deviceRealOnlineV2.name());

        Log.logger().info("The server and usdk UpDevice baseInfo={}, connection={}, deviceOnlineStatus={}, deviceOnlineStatusV2={}",
                upDeviceInfo, connectionState.name(), deviceRealOnline.name(), deviceRealOnlineV2.name());
        JsonHelper.put(ret, "controlState", usdkDeviceDelegate.getDeviceControlState());
        // Sleep state and offline cause are stored as codes mapped by DeviceHelper, not as the raw
        // delegate values.
        JsonHelper.put(ret, "sleepState", DeviceHelper.getSleepStateCode(usdkDeviceDelegate.getSleepState()));
        JsonHelper.put(ret, "offlineCause", DeviceHelper.getOfflineCauseCode(usdkDeviceDelegate.getOfflineCause()));

        // A null or unrecognised level is written as "unknown".
        JsonHelper.put(ret, "deviceNetworkLevel", convertDeviceNetworkLevelToString(usdkDeviceDelegate.getNetQualityLevel()));
        JsonHelper.put(ret, "faultInformationStateCode", usdkDeviceDelegate.getFaultInformationStateCode());
        JsonHelper.put(ret, "configState", usdkDeviceDelegate.getDeviceControlState());

        //extras
        DeviceExtras deviceExtras = toDeviceExtrasJsonInfo(upDeviceInfo);
        // createExtrasJsonObject returns null when there are no extras, and that null is what is
        // put under "extras".
        JsonHelper.put(ret, "extras", createExtrasJsonObject(param, deviceExtras));

        //attributes
        JSONObject attr = createAttributeJsonObject(
                WifiDeviceHelper.parseDeviceAttributeList(usdkDeviceDelegate.getAttributeMap().values()));
        // The attribute JSON is built from the values of the delegate's attribute map, so the map
        // keys themselves are not used.
        JsonHelper.put(ret, "attributes", attr);

        //cautions
        JSONArray cautions = UpCautionToJsonAdapter.execute(WifiDeviceHelper
                .parseDeviceCautionList(usdkDeviceDelegate.getAlarmList()));
        // Cautions come from the delegate's current alarm list, parsed by WifiDeviceHelper and
        // converted by UpCautionToJsonAdapter.
        JsonHelper.put(ret, "cautions", cautions);

        JsonHelper.put(ret, "onlyConfigState", DeviceHelper.getOnlyConfigStateName(param.getDeviceOnlyConfigState()));

        return ret;
    }

    /**
     * Always returns a DeviceExtras instance. A null extras map simply leaves it without copied
     * entries.
     */
    private DeviceExtras toDeviceExtrasJsonInfo(UpDeviceInfo upDeviceInfo) {
        DeviceExtras deviceExtras = new DeviceExtras();
        Map<String, Object> extras = upDeviceInfo.getExtras();
        if (extras != null) {
            deviceExtras.putExtras(extras);
        }
        return deviceExtras;
    }

    /**
     * Maps the four quality levels to lower-case words; for example DeviceNetQualityLevelGood
     * gives "good". Null and any other constant give "unknown".
     */
    public static String convertDeviceNetworkLevelToString(DeviceNetworkLevel level) {
        if (null == level) {
            return "unknown";
        }

        String levelValue;
        switch (level) {
            case DeviceNetQualityLevelExcellent:
                levelValue = "excellent";
                break;
            case DeviceNetQualityLevelGood:
                levelValue = "good";
                break;
            case DeviceNetQualityLevelQualified:
                levelValue = "qualified";
                break;
            case DeviceNetQualityLevelPoor:
                levelValue = "poor";
                break;
            default:
                levelValue = "unknown";
                break;
        }

        return levelValue;
    }

    /**
     * Returns null unless the extras map exists. Otherwise it groups the flat "DI-*" keys into
     * basic, product, relation and permission objects, plus the isBound flag.
     */
    private JSONObject createExtrasJsonObject(UpDevice upDevice, DeviceExtras deviceExtras) throws JSONException {
        JSONObject jsonObject = null;
        if (null != deviceExtras && null != deviceExtras.getExtras()) {
            Map<String, Object> extras = deviceExtras.getExtras();
            jsonObject = new JSONObject();

            JsonHelper.put(jsonObject, "basic", createBasicJsonObject(extras));
            JsonHelper.put(jsonObject, "product", createProductJsonObject(extras));
            JsonHelper.put(jsonObject, "relation", createRelationJsonObject(extras));
            JsonHelper.put(jsonObject, "permission", createPermissionJsonObject(extras));
            // This may block the current thread while the manager answers.
            boolean isBound = isBound(upDevice);
            JsonHelper.put(jsonObject, "isBound", isBound);
        }

        return jsonObject;
    }

    /**
     * blockingFirst waits for the first result of the manager's isBound. Any Throwable gives
     * false, including a failed observable or a null extra data value, which throws on unboxing.
     */
    private boolean isBound(UpDevice upDevice) {
        boolean isBound;
        try {
            UpDeviceResult<Boolean> isBoundResult = UpDeviceInjection.getInstance().getManager().isBound(upDevice.deviceId()).blockingFirst();
            Boolean isBindObject = isBoundResult.getExtraData();
            isBound = isBindObject;
        } catch (Throwable throwable) {
            Log.logger().info("isBound error:{}", throwable.getMessage());
            isBound = false;
        }
        return isBound;
    }

    /**
     * Each field reads a flat "DI-Group.key" entry, and an absent key gives null from Map.get.
     * Floor fields come from DI-Relation and apptype fields from DI-Product, so the apptype values
     * also appear in the product object.
     */
    private JSONObject createBasicJsonObject(Map<String, Object> extras) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        JsonHelper.put(jsonObject, "dispName", extras.get("DI-Basic.displayName"));
        JsonHelper.put(jsonObject, "room", extras.get("DI-Basic.room"));
        JsonHelper.put(jsonObject, "roomId", extras.get("DI-Basic.roomId"));
        JsonHelper.put(jsonObject, "online", extras.get("DI-Basic.online"));
        JsonHelper.put(jsonObject, "subDevIds", extras.get("DI-Basic.subDevIds"));
        JsonHelper.put(jsonObject, "parentId", extras.get("DI-Basic.parentId"));
        JsonHelper.put(jsonObject, "deviceRole", extras.get("DI-Basic.deviceRole"));
        JsonHelper.put(jsonObject, "deviceRoleType", extras.get("DI-Basic.deviceRoleType"));
        JsonHelper.put(jsonObject, "devFloorName", extras.get("DI-Relation.devFloorName"));
        JsonHelper.put(jsonObject, "devFloorId", extras.get("DI-Relation.devFloorId"));
        JsonHelper.put(jsonObject, "devFloorOrderId", extras.get("DI-Relation.devFloorOrderId"));
        JsonHelper.put(jsonObject, "deviceNetType", extras.get("DI-Basic.deviceNetType"));
        JsonHelper.put(jsonObject, "apptypeName", extras.get("DI-Product.category"));
        JsonHelper.put(jsonObject, "apptypeCode", extras.get("DI-Product.categoryCode"));
        JsonHelper.put(jsonObject, "deviceGroupId", extras.get("DI-Basic.deviceGroupId"));
        JsonHelper.put(jsonObject, "deviceGroupType", extras.get("DI-Basic.deviceGroupType"));

        return jsonObject;
    }

    private JSONObject createProductJsonObject(Map<String, Object> extras) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        JsonHelper.put(jsonObject, "barcode", extras.get("DI-Product.barcode"));
        JsonHelper.put(jsonObject, "brand", extras.get("DI-Product.brand"));
        JsonHelper.put(jsonObject, "image1", extras.get("DI-Product.imageAddr1"));
        JsonHelper.put(jsonObject, "image2", extras.get("DI-Product.imageAddr2"));
        JsonHelper.put(jsonObject, "configType", extras.get("DI-Product.configType"));
        JsonHelper.put(jsonObject, "accessType", extras.get("DI-Product.accessType"));
        JsonHelper.put(jsonObject, "comunicationMode", extras.get("DI-Product.comunicationMode"));
        JsonHelper.put(jsonObject, "apptypeName", extras.get("DI-Product.category"));
        JsonHelper.put(jsonObject, "apptypeCode", extras.get("DI-Product.categoryCode"));
        JsonHelper.put(jsonObject, "bindType", extras.get("DI-Product.bindType"));
        JsonHelper.put(jsonObject, "noKeepAlive", extras.get("DI-Product.noKeepAlive"));
        JsonHelper.put(jsonObject, "cardPageImg", extras.get("DI-Product.cardPageImg"));
        JsonHelper.put(jsonObject, "cardPageIcon", extras.get("DI-Product.cardPageIcon"));

        return jsonObject;
    }

    /**
     * Holds only the owner, family and user ids. The floor fields of the same DI-Relation group go
     * into the basic object.
     */
    private JSONObject createRelationJsonObject(Map<String, Object> extras) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        JsonHelper.put(jsonObject, "ownerId", extras.get("DI-Relation.ownerId"));
        JsonHelper.put(jsonObject, "familyId", extras.get("DI-Relation.familyId"));
        JsonHelper.put(jsonObject, "ucUserId", extras.get("DI-Relation.ucUserId"));

        return jsonObject;
    }

    /**
     * Copies the authorisation type and the ctrl, edit and view flags unchanged, so their value
     * types are whatever the extras map holds.
     */
    private JSONObject createPermissionJsonObject(Map<String, Object> extras) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        //权限相关信息在sdk的DI-Permission中
        JsonHelper.put(jsonObject, "authType", extras.get("DI-Permission.authType"));
        JsonHelper.put(jsonObject, "ctrl", extras.get("DI-Permission.ctrl"));
        JsonHelper.put(jsonObject, "edit", extras.get("DI-Permission.edit"));
        JsonHelper.put(jsonObject, "view", extras.get("DI-Permission.view"));

        return jsonObject;
    }
}
