/*
 * Converts device state into fastjson objects and arrays, and reads JSON back into a string map.
 * createJsonObject(NebulaDeviceInfo) is the hub: it fills in enum defaults, then delegates to the
 * overloads and helpers for base info, extras, attributes, cautions and sub-devices. Sub-devices
 * pass back through the same method, so each nested device is serialized and logged the same way.
 * Every field is written through put, which skips a null target or blank key but keeps null
 * values. Most builders return null for null input, while createFotaStatusInfo returns an empty
 * object.
 */
package com.galdarix.uhome.nebula.device.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.NebulaDeviceInfo;
import com.galdarix.uhome.nebula.device.logic.engine.LogicEngineHelper;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceControlState;
import com.galdarix.uhome.updevice.entity.UpDeviceFotaStatusInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnline;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.entity.impl.DeviceAttribute;
import com.galdarix.uhome.updevice.entity.impl.DeviceExtras;
import com.galdarix.uhome.updevice.entity.impl.DeviceNetworkLevel;
import com.galdarix.uhome.uplus.logic.model.Caution;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsonUtils {
    /**
     * Keys into the map from DeviceExtras.getExtras(); the prefix before the dot matches the group
     * they are copied into: basic, product, relation or permission. CATEGORY and CATEGORY_CODE are
     * the exception, since they are read into both the basic and product groups.
     */
    public interface ExtraKey {
        String DISPLAY_NAME = "DI-Basic.displayName";
        String ROOM = "DI-Basic.room";
        String ROOM_ID = "DI-Basic.roomId";
        String ONLINE = "DI-Basic.online";
        String SUB_DEV_IDS = "DI-Basic.subDevIds";
        String PARENT_ID = "DI-Basic.parentId";
        String DEVICE_ROLE = "DI-Basic.deviceRole";
        String DEVICE_ROLE_TYPE = "DI-Basic.deviceRoleType";
        String DEV_FLOOR_NAME = "DI-Relation.devFloorName";
        String DEV_FLOOR_ID = "DI-Relation.devFloorId";
        String DEV_ORDER_ID = "DI-Relation.devFloorOrderId";
        String DEVICE_NET_TYPE = "DI-Basic.deviceNetType";
        String DEVICE_GROUP_ID = "DI-Basic.deviceGroupId";
        String DEVICE_GROUP_TYPE = "DI-Basic.deviceGroupType";
        String CATEGORY = "DI-Product.category";
        String CATEGORY_CODE = "DI-Product.categoryCode";
        String BIND_TIME = "DI-Basic.bindTime";
        String BARCODE = "DI-Product.barcode";
        String BRAND = "DI-Product.brand";
        String IMAGE1 = "DI-Product.imageAddr1";
        String IMAGE2 = "DI-Product.imageAddr2";
        String COMUNICATIONMODE = "DI-Product.comunicationMode";
        String ACCESS_TYPE = "DI-Product.accessType";
        String CONFIG_TYPE = "DI-Product.configType";
        String BINDTYPE = "DI-Product.bindType";
        String CARD_PAGE_IMG = "DI-Product.cardPageImg";
        String CARD_PAGE_ICON = "DI-Product.cardPageIcon";
        String OWNER_ID = "DI-Relation.ownerId";
        String FAMILY_ID = "DI-Relation.familyId";
        String UCUSRE_ID = "DI-Relation.ucUserId";
        String AUTH_TYPE = "DI-Permission.authType";
        String CTRL = "DI-Permission.ctrl";
        String EDIT = "DI-Permission.edit";
        String VIEW = "DI-Permission.view";
    }

    /**
     * A null input gives an empty map rather than null. Each value is read with getString, so
     * nested objects or numbers become their string form. Entries are inserted in the order
     * keySet() iterates.
     */
    public static LinkedHashMap<String, String> jsonObject2LinkedHashMap(final JSONObject jsonObject) throws JSONException {
        final LinkedHashMap<String,String> map = new LinkedHashMap<>();
        if (jsonObject == null) return map;
        for (String key : jsonObject.keySet()) {
            map.put(key,jsonObject.getString(key));
        }
        return map;
    }

    /**
     * A null list gives null, not an empty array. Null entries are dropped, because
     * createJsonObject returns null for them, so the result can be shorter than the input.
     */
    public static JSONArray createJsonArray(List<NebulaDeviceInfo> list) throws JSONException {
        if (null == list) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (NebulaDeviceInfo item : list) {
            JSONObject deviceObj = createJsonObject(item);
            if (null == deviceObj) {
                continue;
            }
            jsonArray.add(deviceObj);
        }
        return jsonArray;
    }

    /**
     * A null success or failure list makes that key hold null, because put keeps null values.
     */
    public static JSONObject createGroupJsonArray(List<NebulaDeviceInfo> successList, List<NebulaDeviceInfo> failureList) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        put(jsonObject, "success", createJsonArray(successList));
        put(jsonObject, "failure", createJsonArray(failureList));
        return jsonObject;
    }

    /**
     * Builds the full device object. Nested objects come from the overloads below, and the engine
     * keys come from LogicEngineHelper. Each call also writes one info log line, including calls
     * made for sub-devices.
     */
    public static JSONObject createJsonObject(NebulaDeviceInfo device) throws JSONException {
        if (null == device) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        // The four status enums default here so that .name() below never sees null. For example, a
        // device whose connection is null is reported as "OFFLINE".
        UpDeviceConnection connection = UpDeviceConnection.OFFLINE; // default offline
        UpDeviceRealOnline realOnline = UpDeviceRealOnline.OFFLINE; // default offline
        UpDeviceRealOnlineV2 realOnlineV2 = UpDeviceRealOnlineV2.OFFLINE; // default offline
        UpDeviceConnection bleState = UpDeviceConnection.DISCONNECTED; // default disconnected
        if (device.connection != null) {
            connection = device.connection;
        }
        if (device.deviceOnlineStatus != null) {
            realOnline = device.deviceOnlineStatus;
        }
        if (device.deviceOnlineStatusV2 != null) {
            realOnlineV2 = device.deviceOnlineStatusV2;
        }
        if (device.deviceBleState != null) {
            bleState = device.deviceBleState;
        }
        // The overload chosen here is the one for UpDeviceBaseInfo, which gives null when baseInfo
        // is null.
        put(jsonObject, "baseInfo", createJsonObject(device.baseInfo));
        put(jsonObject, "connection", connection.name());
        put(jsonObject, "deviceOnlineStatus", realOnline.name()); //当前设备实时状态
        put(jsonObject, "onlineStateV2", realOnlineV2.name());
        put(jsonObject, "configState", device.configState);
        // Gives null when the device has no extras. Otherwise it yields a nested object with
        // basic, product, relation and permission groups plus isBound.
        put(jsonObject, "extras", createExtrasJsonObject(device, device.deviceExtras));
        put(jsonObject, "attributes", createAttributeJsonObject(device.attributes));
        put(jsonObject, "cautions", createCautionJsonArray(device.cautions));
        put(jsonObject, "engineAttributes", LogicEngineHelper.toAttributeList(device.engineAttributes));
        put(jsonObject, "engineCautions", LogicEngineHelper.toCautionList(device.engineCautions));
        // Sub-devices go back through createJsonObject(NebulaDeviceInfo), so each child carries
        // the same keys as its parent, including its own subDevList.
        put(jsonObject, "subDevList", createSubDevListJsonArray(device.subDevList));
        // controlState, sleepState, networkLevel, offlineCause and onlyConfigState are turned into
        // strings or codes by helpers rather than written as raw enums.
        put(jsonObject, "controlState", getControlStateByString(device.controlState));
        put(jsonObject, "faultInformationStateCode", device.faultInformationStateCode);
        put(jsonObject, "sleepState", DeviceHelper.getSleepStateByString(device.sleepState));
        put(jsonObject, "deviceNetworkLevel", getDeviceNetworkLevelToString(device.deviceNetworkLevel));
        put(jsonObject, "bleState", bleState.name()); //当前设备蓝牙连接状态
        put(jsonObject, "offlineCause", DeviceHelper.getOfflineCauseCode(device.offlineCause));
        put(jsonObject, "onlyConfigState", DeviceHelper.getOnlyConfigStateName(device.onlyConfigState));
        // Like the puts above, this log line tolerates a null baseInfo.
        NebulaLog.logger().info("The UpDevice deviceId={}, controlState={}, faultInformationStateCode={}, sleepState:{},  deviceNetworkLevel:{}, bleState:{}, connection={}, deviceOnlineStatus={}," +
                        "  deviceOnlineStatusV2={}, offlineCause={}, onlyConfigState = {}",
                device.baseInfo == null ? null : device.baseInfo.deviceId(), device.controlState, device.faultInformationStateCode, device.sleepState, device.deviceNetworkLevel, device.deviceBleState,connection.name(), realOnline.name(),
                realOnlineV2.name(), device.offlineCause, device.onlyConfigState);
        return jsonObject;
    }

    /**
     * Copies the base info fields under the same key names as their accessors; null input gives
     * null.
     */
    public static JSONObject createJsonObject(UpDeviceBaseInfo item) throws JSONException {
        if (null == item) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        put(jsonObject, "protocol", item.protocol());
        put(jsonObject, "deviceId", item.deviceId());
        put(jsonObject, "model", item.model());
        put(jsonObject, "typeId", item.typeId());
        put(jsonObject, "typeName", item.typeName());
        put(jsonObject, "prodNo", item.prodNo());
        put(jsonObject, "parentId", item.parentId());
        put(jsonObject, "subDevNo", item.subDevNo());
        put(jsonObject, "typeCode", item.typeCode());
        return jsonObject;
    }

    /**
     * Here "message" is filled from name(), and "clear" is always written as false, unlike the
     * Caution overload which reads both from the caution.
     */
    public static JSONObject createJsonObject(UpDeviceCaution item) throws JSONException {
        if (null == item) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        put(jsonObject, "name", item.name());
        put(jsonObject, "value", item.value());
        put(jsonObject, "message", item.name());
        put(jsonObject, "time", item.time());
        put(jsonObject, "clear", false);
        return jsonObject;
    }

    /**
     * Produces one {name, value} pair. It has no blank-name check, unlike the list builders below.
     */
    public static JSONObject createJsonObject(UpDeviceAttribute item) throws JSONException {
        if (null == item) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        put(jsonObject, "name", item.name());
        put(jsonObject, "value", item.value());
        return jsonObject;
    }

    /**
     * Maps the logic-engine Caution onto the same five keys as the UpDeviceCaution overload. Here
     * value comes from getCode and message from getDesc.
     */
    public static JSONObject createJsonObject(Caution item) throws JSONException {
        if (null == item) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        put(jsonObject, "name", item.getName());
        put(jsonObject, "value", item.getCode());
        put(jsonObject, "message", item.getDesc());
        put(jsonObject, "time", item.getTime());
        put(jsonObject, "clear", item.isClear());
        return jsonObject;
    }

    /**
     * A reduced form of createJsonObject(NebulaDeviceInfo). deviceId is read straight from the
     * device rather than from baseInfo, and only connection gets a default ("OFFLINE"). No log
     * line is written here.
     */
    public static JSONObject createSimplifyJsonObject(NebulaDeviceInfo device) throws JSONException {
        if (null == device) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        UpDeviceConnection connection = UpDeviceConnection.OFFLINE;
        if (null != device.connection) {
            connection = device.connection;
        }
        put(jsonObject, "deviceId", device.deviceId);
        put(jsonObject, "connection", connection.name());
        put(jsonObject, "configState", device.configState);
        put(jsonObject, "attributes", createAttributeJsonObject(device.attributes));
        put(jsonObject, "cautions", createCautionJsonArray(device.cautions));
        put(jsonObject, "engineAttributes", LogicEngineHelper.toAttributeList(device.engineAttributes));
        put(jsonObject, "engineCautions", LogicEngineHelper.toCautionList(device.engineCautions));
        return jsonObject;
    }

    /**
     * Returns null when there is no extras map. Otherwise nebulaDeviceInfo is dereferenced for
     * isBound, so it must be non-null whenever extras are present.
     */
    public static JSONObject createExtrasJsonObject(NebulaDeviceInfo nebulaDeviceInfo, DeviceExtras deviceExtras) throws JSONException {
        if (deviceExtras == null || deviceExtras.getExtras() == null)
            return null;
        Map<String, Object> extras = deviceExtras.getExtras();
        JSONObject jsonObject = new JSONObject();
        put(jsonObject, "basic", createBasicJsonObject(extras));
        put(jsonObject, "product", createProductJsonObject(extras));
        put(jsonObject, "relation", createRelationJsonObject(extras));
        put(jsonObject, "permission", createPermissionJsonObject(extras));
        put(jsonObject, "isBound", nebulaDeviceInfo.isBound);
        return jsonObject;
    }

    /**
     * Each entry reads one ExtraKey; a key missing from the map is written as null, so the output
     * always has the same set of keys.
     */
    public static JSONObject createBasicJsonObject(Map<String, Object> extras) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        put(jsonObject, "dispName", extras.get(ExtraKey.DISPLAY_NAME));// 显示名称
        put(jsonObject, "room", extras.get(ExtraKey.ROOM));// 房间
        put(jsonObject, "roomId", extras.get(ExtraKey.ROOM_ID));// 房间ID
        put(jsonObject, "online", extras.get(ExtraKey.ONLINE)); // 在线状态
        put(jsonObject, "subDevIds", extras.get(ExtraKey.SUB_DEV_IDS));
        put(jsonObject, "parentId", extras.get(ExtraKey.PARENT_ID));
        put(jsonObject, "deviceRole", extras.get(ExtraKey.DEVICE_ROLE));
        put(jsonObject, "deviceRoleType", extras.get(ExtraKey.DEVICE_ROLE_TYPE));// 设备角色
        put(jsonObject, "devFloorName", extras.get(ExtraKey.DEV_FLOOR_NAME)); // 楼层
        put(jsonObject, "devFloorId", extras.get(ExtraKey.DEV_FLOOR_ID));// 楼层ID
        put(jsonObject, "devFloorOrderId", extras.get(ExtraKey.DEV_ORDER_ID));// 楼层顺序
        put(jsonObject, "deviceNetType", extras.get(ExtraKey.DEVICE_NET_TYPE));//入网方式
        put(jsonObject, "deviceGroupId", extras.get(ExtraKey.DEVICE_GROUP_ID));
        put(jsonObject, "deviceGroupType", extras.get(ExtraKey.DEVICE_GROUP_TYPE));
        put(jsonObject, "apptypeName", extras.get(ExtraKey.CATEGORY));//应用类型名
        put(jsonObject, "apptypeCode", extras.get(ExtraKey.CATEGORY_CODE));//应用类型编码
        put(jsonObject, "bindTime", extras.get(ExtraKey.BIND_TIME));
        return jsonObject;
    }

    /**
     * apptypeName and apptypeCode repeat the values already placed in the basic group, read from
     * the same two extras keys.
     */
    public static JSONObject createProductJsonObject(Map<String, Object> extras) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        put(jsonObject, "barcode", extras.get(ExtraKey.BARCODE));   //条码
        put(jsonObject, "brand", extras.get(ExtraKey.BRAND));   //品牌
        put(jsonObject, "image1", extras.get(ExtraKey.IMAGE1));   //产品图片地址，首选
        put(jsonObject, "image2", extras.get(ExtraKey.IMAGE2));   //产品图片地址-备选
        put(jsonObject, "configType", extras.get(ExtraKey.CONFIG_TYPE));//配网类型
        put(jsonObject, "accessType", extras.get(ExtraKey.ACCESS_TYPE));//入网模式
        put(jsonObject, "comunicationMode", extras.get(ExtraKey.COMUNICATIONMODE)); //支持的通讯方式
        put(jsonObject, "apptypeName", extras.get(ExtraKey.CATEGORY));//应用类型名
        put(jsonObject, "apptypeCode", extras.get(ExtraKey.CATEGORY_CODE));//应用类型编码
        put(jsonObject, "bindType", extras.get(ExtraKey.BINDTYPE));
        put(jsonObject, "cardPageImg", extras.get(ExtraKey.CARD_PAGE_IMG));
        put(jsonObject, "cardPageIcon", extras.get(ExtraKey.CARD_PAGE_ICON));
        return jsonObject;
    }

    /**
     * Same pattern as the other groups: one extras key per output key, with null when the key is
     * absent.
     */
    public static JSONObject createRelationJsonObject(Map<String, Object> extras) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        put(jsonObject, "ownerId", extras.get(ExtraKey.OWNER_ID));  // 设备所属人ID
        put(jsonObject, "familyId", extras.get(ExtraKey.FAMILY_ID));  // 所属家庭ID
        put(jsonObject, "ucUserId", extras.get(ExtraKey.UCUSRE_ID));  // 当前登录账户的uc
        return jsonObject;
    }

    /**
     * The ctrl, edit and view values are copied as whatever objects the extras map holds; no
     * conversion is applied.
     */
    public static JSONObject createPermissionJsonObject(Map<String, Object> extras) {
        JSONObject jsonObject = new JSONObject();
        put(jsonObject, "authType", extras.get(ExtraKey.AUTH_TYPE));    // 授权类型
        put(jsonObject, "ctrl", extras.get(ExtraKey.CTRL));  // 控制
        put(jsonObject, "edit", extras.get(ExtraKey.EDIT));  // 编辑权限
        put(jsonObject, "view", extras.get(ExtraKey.VIEW));  // 可见权限
        return jsonObject;
    }

    /**
     * Same shape as createJsonArray: a null list gives null, and null cautions are skipped.
     */
    public static JSONArray createCautionJsonArray(List<UpDeviceCaution> list) throws JSONException {
        if (null == list) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (UpDeviceCaution item : list) {
            JSONObject deviceObj = createJsonObject(item);
            if (null == deviceObj) {
                continue;
            }
            jsonArray.add(deviceObj);
        }
        return jsonArray;
    }

    /**
     * Uses the Caution overload, so "clear" reflects isClear() for each entry.
     */
    public static JSONArray createEngineCautionJsonArray(List<Caution> list) throws JSONException {
        if (null == list) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (Caution item : list) {
            JSONObject deviceObj = createJsonObject(item);
            if (null == deviceObj) {
                continue;
            }
            jsonArray.add(deviceObj);
        }
        return jsonArray;
    }

    /**
     * Flattens the list into one object keyed by attribute name. For example,
     * [{name:"power",value:"on"}] becomes {"power":"on"}. If two attributes share a name, the
     * later one overwrites the earlier. Null items and blank names are skipped.
     */
    public static JSONObject createAttributeJsonObject(List<UpDeviceAttribute> list) throws JSONException {
        if (null == list) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        for (UpDeviceAttribute item : list) {
            if (item == null || UpDeviceHelper.isBlank(item.name())) {
                continue;
            }
            put(jsonObject, item.name(), item.value());
        }
        return jsonObject;
    }

    /**
     * Unlike createAttributeJsonObject, this keeps each attribute as its own {name, value} object
     * in an array, so duplicate names are all kept and list order is preserved.
     */
    public static JSONArray createDeviceAttributeJsonObject(List<DeviceAttribute> list) throws JSONException {
        if (null == list) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        // The loop variable is typed as UpDeviceAttribute, so only the name() and value()
        // accessors are used for each DeviceAttribute.
        for (UpDeviceAttribute item : list) {
            if (item == null || UpDeviceHelper.isBlank(item.name())) {
                continue;
            }
            JSONObject attributeObj = new JSONObject();
            attributeObj.put("name", item.name());
            attributeObj.put("value", item.value());
            jsonArray.add(attributeObj);
        }
        return jsonArray;
    }

    /**
     * Each entry recurses into createJsonObject(NebulaDeviceInfo), so a deep tree of sub-devices
     * produces nested subDevList arrays of the same depth.
     */
    public static JSONArray createSubDevListJsonArray(List<NebulaDeviceInfo> list) throws JSONException {
        if (null == list) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (NebulaDeviceInfo item : list) {
            JSONObject subDeviceObj = createJsonObject(item);
            if (null == subDeviceObj) {
                continue;
            }
            jsonArray.add(subDeviceObj);
        }
        return jsonArray;
    }

    /**
     * A null info gives an empty object rather than null. upgradeErrInfo is stored as a JSON text
     * string, not as a nested object.
     */
    public static JSONObject createFotaStatusInfo(UpDeviceFotaStatusInfo info) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (info == null) {
            return jsonObject;
        }
        put(jsonObject, "upgradeStatus", info.upgradeStatus());
        put(jsonObject, "upgradeErrInfo", handleErrInfo(info));
        return jsonObject;
    }

    /**
     * Parses an error string holding key=value pairs inside braces. For example, "err{code=1001,
     * description=timeout}" yields content "code=1001, description=timeout" and then
     * {"code":"1001","description":"timeout"}. A blank input returns null.
     */
    private static String handleErrInfo(UpDeviceFotaStatusInfo info) {
        String upgradeErrInfo = info.upgradeErrInfo();
        if(UpBaseHelper.isBlank(upgradeErrInfo)) {
            return null;
        }
        JSONObject errObj = new JSONObject();
        try {
            // If there is no "}", lastIndexOf gives -1 and substring throws. The catch then leaves
            // errObj empty, so the result is "{}". If there is no "{", indexStart + 1 is 0 and
            // parsing starts from the beginning of the string.
            int indexStart = upgradeErrInfo.indexOf("{");
            int indexEnd = upgradeErrInfo.lastIndexOf("}");
            String content = upgradeErrInfo.substring(indexStart + 1, indexEnd);
            // Values that contain commas or "=" are cut, because only item[1] of each split is
            // kept. Keys are trimmed but values are not.
            String[] values = content.split(",");
            int len = values.length;
            String code = "";
            String description = "";
            for (int i = 0; i < len; i++) {
                String[] item = values[i].split("=");
                // A pair without "=" makes item[1] throw before the puts below run, which also
                // ends with "{}".
                if("code".equals(item[0].trim())) {
                    code = item[1];
                }
                if("description".equals(item[0].trim())) {
                    description = item[1];
                }
            }
            // An empty string is written for code or description when that key never appears in
            // the content.
            put(errObj, "code", code);
            put(errObj, "description", description);
        } catch (Throwable e) {
            NebulaLog.logger().info("handleErrInfo error:{}",e.getMessage());
        }
        // Returns the serialized text in every non-blank case, including the "{}" left after a
        // parse failure.
        return errObj.toString();
    }

    /**
     * Central writer for this class: it does nothing for a null object or blank key, but stores
     * null values as given.
     */
    public static void put(JSONObject jsonObject, String key, Object val) throws JSONException {
        if(jsonObject == null || UpDeviceHelper.isBlank(key)) return;
        jsonObject.put(key, val);
    }

    /**
     * Maps each listed control state to a camel-case name; null, or any value not listed, gives
     * null.
     */
    private static String getControlStateByString(UpDeviceControlState controlState){
        if (controlState == null)
            return null;
        switch (controlState) {
            case CONTROLLABLE:
                return "controllable";
            case NEAR_CONTROLLABLE:
                return "nearControllable";
            case CONTROLLABLE_AND_AUTHORIZED:
                return "controllableAndAuthorized";
            case CONTROLLABLE_TRIGGER:
                return "controllableTrigger";
            case NONE:
                return "none";
        }
        return null;
    }

    /**
     * Unlike the control-state mapper, null and unlisted levels give "unknown" here rather than
     * null.
     */
    private static String getDeviceNetworkLevelToString(DeviceNetworkLevel deviceNetworkLevel){
       if(deviceNetworkLevel == null)
           return "unknown";
        switch (deviceNetworkLevel){
            case DeviceNetQualityLevelExcellent:
                return "excellent";
            case DeviceNetQualityLevelGood:
                return "good";
            case DeviceNetQualityLevelQualified:
                return "qualified";
            case DeviceNetQualityLevelPoor:
                return "poor";
        }
        return "unknown";
    }
}
