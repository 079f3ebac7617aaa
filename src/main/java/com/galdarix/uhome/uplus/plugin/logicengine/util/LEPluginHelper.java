/*
 * Static helpers that bridge org.json call arguments and logic-engine model objects. Inbound,
 * optJsonArray and parseCommands turn a JSON array into Command objects. Outbound, the convert
 * overloads and list builders turn attributes, cautions, modifiers, business functions, value
 * ranges, icons and device state into nested JSONObject and JSONArray trees. Most scalar fields go
 * through putJsonDefaultEmptyStr, so a null getter still leaves its key present. Nested converters
 * return an empty object, an empty array or null, depending on the overload. The convert overloads
 * are chosen by the argument's static type, so passing a bare null needs a cast.
 */
package com.galdarix.uhome.uplus.plugin.logicengine.util;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.logic.engine.LogicEngineApi;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.entity.impl.DeviceAttribute;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.model.Action;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.BusinessAttr;
import com.galdarix.uhome.uplus.logic.model.BusinessAttrName;
import com.galdarix.uhome.uplus.logic.model.Caution;
import com.galdarix.uhome.uplus.logic.model.CmdPara;
import com.galdarix.uhome.uplus.logic.model.Command;
import com.galdarix.uhome.uplus.logic.model.Modifier;
import com.galdarix.uhome.uplus.logic.model.Operator;
import com.galdarix.uhome.uplus.logic.model.Trigger;
import com.galdarix.uhome.uplus.logic.model.ValueRange;
import com.galdarix.uhome.uplus.logic.model.resource.AttributeIcon;
import com.galdarix.uhome.uplus.logic.model.resource.AttributeVariant;
import com.galdarix.uhome.uplus.logic.model.resource.Icon;
import com.galdarix.uhome.uplus.logic.model.resource.IconUri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LEPluginHelper {

    public static final String ACTION_PACKAGE_NAME = "com.galdarix.uhome.uplus.plugin.logicengine.action";

    /**
     * Writes "" instead of null so the key is kept, because JSONObject.put with a null value
     * removes the key instead of storing it.
     */
    private static void putJsonDefaultEmptyStr(final JSONObject jsonObj, final String field, final Object value)
            throws JSONException {
        putJsonWithDefaultValue(jsonObj, field, value, "");
    }

    /**
     * Only a null value is replaced; empty strings and all other values are stored as given.
     */
    private static void putJsonWithDefaultValue(final JSONObject jsonObj, final String field, final Object value,
            final Object defaultValue) throws JSONException {
        jsonObj.put(field, value == null ? defaultValue : value);
    }

    /**
     * Looks the device up in the device center under a fixed source key. The engine is returned
     * only when the device implements LogicEngineApi. An unknown id, or a device without engine
     * support, gives null, which callers must handle.
     */
    public static LogicEngine getEngineById(final UpDeviceCenter deviceCenter, final String deviceId) {
        final UpDevice device = deviceCenter.getDevice("haier-usdk", deviceId);
        if (device instanceof LogicEngineApi) {
            return ((LogicEngineApi) device).getLogicEngine();
        }
        return null;
    }

    /**
     * Returns null when the key is missing or its value is not an object. Only JSONException is
     * caught, so jsonObj itself must be non-null.
     */
    public static JSONObject optJsonObject(final JSONObject jsonObj, final String field) {
        try {
            return jsonObj.getJSONObject(field);
        } catch (final JSONException ignored) {
            return null;
        }
    }

    /**
     * Both "name" and "value" must be present; otherwise getString throws JSONException and the
     * caller sees the failure.
     */
    public static Command parseCommand(JSONObject command) throws JSONException {
        if (command == null) {
            return null;
        }
        return new Command(command.getString("name"), command.getString("value"));
    }

    /**
     * Same contract as optJsonObject, applied to array values.
     */
    public static JSONArray optJsonArray(final JSONObject jsonObj, final String field) {
        try {
            return jsonObj.getJSONArray(field);
        } catch (final JSONException ignored) {
            return null;
        }
    }

    /**
     * A null input gives null rather than an empty list, so callers can tell a missing array from
     * an empty one. Each element must be an object with a name and a value. The first element that
     * fails throws, and no partial list is returned. For [{"name":"a","value":"1"}] the result is
     * one Command built from a and 1.
     */
    public static List<Command> parseCommands(final JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        List<Command> commands = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            final Command c = parseCommand(array.getJSONObject(i));
            if (c != null) {
                commands.add(c);
            }
        }
        return commands;
    }

    /**
     * A null list yields an empty array, never null. Each element goes through convert(Attribute),
     * so a null entry becomes a default-filled object.
     */
    public static JSONArray toAttributeList(final List<Attribute> attributes) throws JSONException {
        final JSONArray jsonAttributes = new JSONArray();
        if (attributes != null) {
            for (final Attribute attr : attributes) {
                jsonAttributes.put(convert(attr));
            }
        }
        return jsonAttributes;
    }

    /**
     * Every key is always written, even for a null attribute. Strings default to "", booleans to
     * false, code to an empty array, valueRange to {"type": NONE} and operationType to "I". So a
     * null attribute becomes {"name":"","desc":"",…,"readable":false,…}.
     */
    public static JSONObject convert(final Attribute attribute) throws JSONException {
        final JSONObject jsonAttribute = new JSONObject();
        putJsonDefaultEmptyStr(jsonAttribute, "name", (attribute != null) ? attribute.getName() : "");
        putJsonDefaultEmptyStr(jsonAttribute, "desc", (attribute != null) ? attribute.getDesc() : "");
        putJsonDefaultEmptyStr(jsonAttribute, "value", attribute != null ? attribute.getValue() : "");
        putJsonDefaultEmptyStr(jsonAttribute, "defaultValue", attribute != null ? attribute.getDefaultValue() : "");
        jsonAttribute.put("code", convertAttrCode(attribute));
        jsonAttribute.put("readable", attribute != null && attribute.isReadable());
        jsonAttribute.put("writable", attribute != null && attribute.isWritable());
        jsonAttribute.put("invisible", attribute != null && attribute.isInvisible());
        jsonAttribute.put("valueRange", convert(attribute != null ? attribute.getValueRange() : null));
        // "I" covers both a null attribute and a null operation type; the string keys above fall
        // back to "" instead.
        putJsonWithDefaultValue(jsonAttribute, "operationType", attribute != null ? attribute.getOperationType() : "I", "I");

        return jsonAttribute;
    }

    /**
     * Copies the string codes in order. A null attribute and a null code array both give an empty
     * array.
     */
    public static JSONArray convertAttrCode(final Attribute attribute) {
        JSONArray code = new JSONArray();
        if (attribute == null) {
            return code;
        }
        final String[] codes = attribute.getCode();
        if (codes == null) {
            return code;
        }
        for (String _code : codes) {
            code.put(_code);
        }
        return code;
    }

    /**
     * A null list gives an empty array; entries go through convert(Caution), which also accepts
     * null.
     */
    public static JSONArray toCautionList(final List<Caution> cautions) throws JSONException {
        final JSONArray jsonCautions = new JSONArray();
        if (cautions != null) {
            for (final Caution caution : cautions) {
                jsonCautions.put(convert(caution));
            }
        }
        return jsonCautions;
    }

    /**
     * A null list gives an empty array; a null modifier becomes an empty object.
     */
    public static JSONArray modifiersConvert2Json(List<Modifier> modifiers) throws JSONException {
        JSONArray modifierArray = new JSONArray();
        if (modifiers != null) {
            for (Modifier modifier : modifiers) {
                modifierArray.put(convert(modifier));
            }
        }
        return modifierArray;
    }

    /**
     * Unlike convert(Attribute), a null modifier produces {} with no keys at all.
     */
    private static JSONObject convert(Modifier modifier) throws JSONException {
        JSONObject json = new JSONObject();
        if (modifier != null) {
            json.put("priority", modifier.getPriority());
            json.put("trigger", convert(modifier.getTrigger()));
            json.put("actions", convert(modifier.getActions()));
        }
        return json;
    }

    /**
     * Selected over the other convert overloads by the List<Action> static type; a null list gives
     * an empty array.
     */
    private static JSONArray convert(List<Action> actions) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        if (actions != null) {
            for (Action action : actions) {
                jsonArray.put(convert(action));
            }
        }
        return jsonArray;
    }

    /**
     * No defaults are applied here. Because put with null removes the key, any getter that returns
     * null simply leaves its key out of the result.
     */
    private static JSONObject convert(Action action) throws JSONException {
        JSONObject json = new JSONObject();
        if (action != null) {
            json.put("name", action.getName());
            json.put("writable", action.getWritable());
            json.put("defaultValue", action.getDefaultValue());
            json.put("rewriteFields", action.getRewriteFields());
            json.put("valueRange", convert(action.getValueRange()));
        }
        return json;
    }

    private static JSONObject convert(Trigger trigger) throws JSONException {
        JSONObject json = new JSONObject();
        if (trigger != null) {
            // Only Operator.AND is written as "AND"; every other value, including null, becomes
            // "OR".
            json.put("operator", trigger.getOperator() == Operator.AND ? "AND" : "OR");
            JSONObject conditions = new JSONObject();
            // The "conditions" key is added only when the map is non-null. Each value array
            // becomes a JSONArray stored under the same key.
            if (trigger.getConditions() != null) {
                for (Map.Entry<String, String[]> entry : trigger.getConditions().entrySet()) {
                    conditions.put(entry.getKey(), new JSONArray(entry.getValue()));
                }
                json.put("conditions", conditions);
            }
            json.put("alarms", new JSONArray(trigger.getAlarmNames()));
        }
        return json;
    }

    /**
     * Uses the same always-present scheme as convert(Attribute): four strings that default to ""
     * and a clear flag that defaults to false.
     */
    private static JSONObject convert(final Caution caution) throws JSONException {
        final JSONObject jsonCaution = new JSONObject();
        putJsonDefaultEmptyStr(jsonCaution, "name", (caution != null) ? caution.getName() : "");
        putJsonDefaultEmptyStr(jsonCaution, "code", (caution != null) ? caution.getCode() : "");
        putJsonDefaultEmptyStr(jsonCaution, "time", (caution != null) ? caution.getTime() : "");
        putJsonDefaultEmptyStr(jsonCaution, "desc", (caution != null) ? caution.getDesc() : "");
        jsonCaution.put("clear", caution != null && caution.isClear());
        return jsonCaution;
    }

    /**
     * Null or empty collections give an empty array. Null entries are skipped rather than
     * converted, so the output can be shorter than the input.
     */
    public static JSONArray toBusinessFunctionList(final Collection<BusinessAttr> attrs) throws JSONException {
        final JSONArray jsonAttrs = new JSONArray();
        if (attrs != null && attrs.size() != 0) {
            for (final BusinessAttr attr : attrs) {
                if (attr == null) {
                    continue;
                }
                jsonAttrs.put(convertBusinessAttr(attr));
            }
        }
        return jsonAttrs;
    }

    /**
     * cmdPara is always written as an object holding cmdName and attrNameList, even when the
     * getter returns null.
     */
    private static JSONObject convertBusinessAttr(final BusinessAttr businessAttr) throws JSONException {
        final JSONObject jsonBusinessAttr = new JSONObject();
        if (businessAttr != null) {
            putJsonDefaultEmptyStr(jsonBusinessAttr, "name", businessAttr.getName());
            putJsonDefaultEmptyStr(jsonBusinessAttr, "desc", businessAttr.getDesc());
            putJsonDefaultEmptyStr(jsonBusinessAttr, "detailDesc", businessAttr.getDetailDesc());
            putJsonDefaultEmptyStr(jsonBusinessAttr, "alias", businessAttr.getAlias());
            putJsonDefaultEmptyStr(jsonBusinessAttr, "desc1", businessAttr.getDesc1());
            putJsonDefaultEmptyStr(jsonBusinessAttr, "desc2", businessAttr.getDesc2());
            putJsonDefaultEmptyStr(jsonBusinessAttr, "desc3", businessAttr.getDesc3());
            putJsonDefaultEmptyStr(jsonBusinessAttr, "desc4", businessAttr.getDesc4());
            jsonBusinessAttr.put("cmdPara", convertCmdPara(businessAttr.getCmdPara()));
        }
        return jsonBusinessAttr;
    }

    private static JSONObject convertCmdPara(final CmdPara cmdPara) throws JSONException {
        final JSONObject jsonCmdPara = new JSONObject();
        putJsonDefaultEmptyStr(jsonCmdPara, "cmdName", (cmdPara != null) ? cmdPara.getCmdName() : "");
        jsonCmdPara.put("attrNameList", convertBusinessAttrNameArray(cmdPara != null ? cmdPara.getBusinessAttrNameList() : null));
        return jsonCmdPara;
    }

    /**
     * Null and empty arrays give an empty array. Null entries are dropped here, which satisfies
     * the non-null precondition of convert(BusinessAttrName).
     */
    private static JSONArray convertBusinessAttrNameArray(final BusinessAttrName[] attrNames) throws JSONException {
        final JSONArray jsonAttrNames = new JSONArray();
        if (attrNames == null || attrNames.length == 0) {
            return jsonAttrNames;
        }
        for (final BusinessAttrName attrName : attrNames) {
            if (attrName != null) {
                jsonAttrNames.put(convert(attrName));
            }
        }
        return jsonAttrNames;
    }

    /**
     * Expects a non-null attrName; its caller filters out nulls first.
     */
    private static JSONObject convert(final BusinessAttrName attrName) throws JSONException {
        final JSONObject jsonBusinessAttrName = new JSONObject();
        putJsonDefaultEmptyStr(jsonBusinessAttrName, "name", attrName.getName());
        putJsonDefaultEmptyStr(jsonBusinessAttrName, "defaultValue", attrName.getDefaultValue());
        putJsonDefaultEmptyStr(jsonBusinessAttrName, "valueType", attrName.getValueType());
        jsonBusinessAttrName.put("valueRange", convert(attrName.getValueRange()));
        return jsonBusinessAttrName;
    }

    /**
     * A null range gives {"type": NONE}. Otherwise a separate object carries the real type plus
     * the four parts. The part converters return null for absent parts, and put drops null values.
     * So a range holding only a step yields {"type":…, "dataStep":{…}}, with no dataList, dataTime
     * or dataDate keys.
     */
    private static JSONObject convert(final ValueRange valueRange) throws JSONException {
        final JSONObject jsonValueRange = new JSONObject();
        jsonValueRange.put("type", ValueRange.Type.NONE);
        if (valueRange == null) {
            return jsonValueRange;
        }

        final JSONObject json = new JSONObject();
        json.put("type", valueRange.getType());
        json.put("dataList", convert(valueRange.getDataList()));
        json.put("dataStep", convert(valueRange.getDataStep()));
        json.put("dataTime", convert(valueRange.getDataTime()));
        json.put("dataDate", convert(valueRange.getDataDate()));
        return json;
    }

    /**
     * Returns null, not an empty array, for a null input, so the enclosing put omits dataList.
     * Null items still become default-filled objects.
     */
    public static JSONArray convert(final ValueRange.DataItem[] items) throws JSONException {
        if (items == null) {
            return null;
        }
        final JSONArray jsonItems = new JSONArray();
        for (final ValueRange.DataItem it : items) {
            jsonItems.put(convert(it));
        }
        return jsonItems;
    }

    /**
     * All three keys are always present, defaulting to "" for a null item or a null field.
     */
    public static JSONObject convert(final ValueRange.DataItem item) throws JSONException {
        final JSONObject jsonItem = new JSONObject();
        putJsonDefaultEmptyStr(jsonItem, "data", (item != null) ? item.getData() : "");
        putJsonDefaultEmptyStr(jsonItem, "desc", (item != null) ? item.getDesc() : "");
        putJsonDefaultEmptyStr(jsonItem, "code", (item != null) ? item.getCode() : "");
        return jsonItem;
    }

    /**
     * A null step gives null. Otherwise each of the four fields is written, with "" standing in
     * for null.
     */
    public static JSONObject convert(final ValueRange.DataStep step) throws JSONException {
        if (step == null) {
            return null;
        }
        final JSONObject jsonStep = new JSONObject();
        putJsonDefaultEmptyStr(jsonStep, "dataType", step.getDataType());
        putJsonDefaultEmptyStr(jsonStep, "minValue", step.getMinValue());
        putJsonDefaultEmptyStr(jsonStep, "maxValue", step.getMaxValue());
        putJsonDefaultEmptyStr(jsonStep, "step", step.getStep());
        return jsonStep;
    }

    /**
     * Only format gets the "" default. The six hour, minute and second bounds are put exactly as
     * their getters return them.
     */
    public static JSONObject convert(final ValueRange.DataTime time) throws JSONException {
        if (time == null) {
            return null;
        }
        final JSONObject jsonTime = new JSONObject();
        putJsonDefaultEmptyStr(jsonTime, "format", time.getFormat());
        jsonTime.put("minHour", time.getMinHour());
        jsonTime.put("maxHour", time.getMaxHour());
        jsonTime.put("minMinute", time.getMinMinute());
        jsonTime.put("maxMinute", time.getMaxMinute());
        jsonTime.put("minSecond", time.getMinSecond());
        jsonTime.put("maxSecond", time.getMaxSecond());
        return jsonTime;
    }

    /**
     * A null date gives null; otherwise format, beginDate and endDate each default to "".
     */
    private static JSONObject convert(final ValueRange.DataDate date) throws JSONException {
        if (date == null) {
            return null;
        }
        final JSONObject jsonData = new JSONObject();
        putJsonDefaultEmptyStr(jsonData, "format", date.getFormat());
        putJsonDefaultEmptyStr(jsonData, "beginDate", date.getBeginDate());
        putJsonDefaultEmptyStr(jsonData, "endDate", date.getEndDate());
        return jsonData;
    }

    /**
     * Entries that are null or have a blank name are skipped, and a null value is written as "".
     * For attributes a=1, a null entry and one with a blank name, the output is
     * [{"name":"a","value":"1"}].
     */
    public static JSONArray createDeviceAttributeJsonObject(final List<DeviceAttribute> attrs) throws JSONException {
        final JSONArray attrArray = new JSONArray();
        if (attrs == null || attrs.size() == 0) {
            return attrArray;
        }
        for (final UpDeviceAttribute attr : attrs) {
            if (attr == null || UpBaseHelper.isBlank(attr.name())) {
                continue;
            }
            final JSONObject attrObj = new JSONObject();
            attrObj.put("name", attr.name());
            putJsonDefaultEmptyStr(attrObj, "value", attr.value());
            attrArray.put(attrObj);
        }
        return attrArray;
    }

    /**
     * Returns an empty array when either the attribute list or the icon map is null or empty, even
     * if attributes exist. Otherwise every non-null attribute is converted. An "icon" key is added
     * only when the attribute's name is non-empty and present in the map.
     */
    public static JSONArray toAttributeWithIconList(final List<Attribute> attributes,
                                                    final Map<String, AttributeIcon> attributeIconMap) throws JSONException {
        final JSONArray jsonAttributes = new JSONArray();
        if (attributes == null || attributes.isEmpty() || attributeIconMap == null || attributeIconMap.isEmpty()) {
            return jsonAttributes;
        }
        for (final Attribute attr : attributes) {
            if (attr == null) {
                continue;
            }
            final JSONObject jsonAttr = convert(attr);
            final String attrName = attr.getName();
            if (attrName != null && !attrName.isEmpty()) {
                final AttributeIcon attrIcon = attributeIconMap.get(attrName);
                if (attrIcon != null) {
                    putJsonDefaultEmptyStr(jsonAttr, "icon", convertAttributeIconToJsonObject(attrIcon));
                }
            }
            jsonAttributes.put(jsonAttr);
        }
        return jsonAttributes;
    }

    /**
     * The AttributeIcon is converted as an Icon, then its variants list is added to that result.
     * The fresh empty object is returned only for a null argument.
     */
    private static JSONObject convertAttributeIconToJsonObject(final AttributeIcon attrIcon) throws JSONException {
        final JSONObject jsonAttrIcon = new JSONObject();
        if (attrIcon == null) {
            return jsonAttrIcon;
        }
        final JSONObject jsonIcon = convertIconToJsonObject(attrIcon);
        putJsonDefaultEmptyStr(jsonIcon, "variants", convertVariantsToJsonArray(attrIcon.getVariants()));
        return jsonIcon;
    }

    /**
     * A null or empty list gives an empty array; null variants become empty objects.
     */
    private static JSONArray convertVariantsToJsonArray(final List<AttributeVariant> variants) throws JSONException {
        final JSONArray jsonVariants = new JSONArray();
        if (variants == null || variants.isEmpty()) {
            return jsonVariants;
        }
        for (final AttributeVariant v : variants) {
            jsonVariants.put(convertVariantToJsonObject(v));
        }
        return jsonVariants;
    }

    /**
     * stdValue and description default to "". The icon key is always an object, empty when the
     * variant has no icon.
     */
    private static JSONObject convertVariantToJsonObject(final AttributeVariant attrVariant) throws JSONException {
        final JSONObject jsonVariant = new JSONObject();
        if (attrVariant == null) {
            return jsonVariant;
        }

        putJsonDefaultEmptyStr(jsonVariant, "stdValue", attrVariant.getStdValue());
        putJsonDefaultEmptyStr(jsonVariant, "description", attrVariant.getDescription());
        final JSONObject jsonIcon = convertIconToJsonObject(attrVariant.getIcon());
        putJsonDefaultEmptyStr(jsonVariant, "icon", jsonIcon);
        return jsonVariant;
    }

    /**
     * Writes iconType and four nested URI sets, each through the IconUri overload. A missing URI
     * set therefore appears as {} instead of being left out. A null icon gives {}.
     */
    private static JSONObject convertIconToJsonObject(final Icon icon) throws JSONException {
        final JSONObject jsonIcon = new JSONObject();
        if (icon == null) {
            return jsonIcon;
        }
        putJsonDefaultEmptyStr(jsonIcon, "iconType", icon.getIconType());
        putJsonDefaultEmptyStr(jsonIcon, "modeIcon", convertIconToJsonObject(icon.getModeIcon()));
        putJsonDefaultEmptyStr(jsonIcon, "entranceIcon", convertIconToJsonObject(icon.getEntranceIcon()));
        putJsonDefaultEmptyStr(jsonIcon, "listIcon", convertIconToJsonObject(icon.getListIcon()));
        putJsonDefaultEmptyStr(jsonIcon, "tapIcon", convertIconToJsonObject(icon.getTapIcon()));
        return jsonIcon;
    }

    /**
     * Writes three URI strings, each defaulting to ""; a null iconUri gives {}.
     */
    private static JSONObject convertIconToJsonObject(final IconUri iconUri) throws JSONException {
        final JSONObject jsonIconUri = new JSONObject();
        if (iconUri == null) {
            return jsonIconUri;
        }
        putJsonDefaultEmptyStr(jsonIconUri, "selected", iconUri.getSelected());
        putJsonDefaultEmptyStr(jsonIconUri, "normal", iconUri.getNormal());
        putJsonDefaultEmptyStr(jsonIconUri, "disable", iconUri.getDisable());
        return jsonIconUri;
    }

    /**
     * 基础信息、连接状态、在线状态、蓝牙状态、离线原因
     */
    public static JSONObject convert(final UpDeviceBaseInfo baseInfo,
                                     final UpDeviceConnection connection,
                                     final UpDeviceRealOnlineV2 onlineState,
                                     final UpDeviceConnection bleState,
                                     final UpDeviceOfflineCause offlineCause) throws JSONException {
        // Every key is always present. String fields default to "", connection to "UNCONNECT", and
        // offlineCause to the NONE cause's code when absent. Connection, online state and BLE
        // state are written by name(); offlineCause is written through getCode().
        final JSONObject result = new JSONObject();
        putJsonDefaultEmptyStr(result, "deviceId", baseInfo != null ? baseInfo.deviceId() : "");
        putJsonDefaultEmptyStr(result, "typeId", baseInfo != null ? baseInfo.typeId() : "");
        putJsonDefaultEmptyStr(result, "model", baseInfo != null ? baseInfo.model() : "");
        putJsonDefaultEmptyStr(result, "deviceType", baseInfo != null ? baseInfo.typeName() : "");
        // The same fallback appears twice: once for a null connection and once for a null name().
        putJsonWithDefaultValue(result, "connection", connection != null ? connection.name() : "UNCONNECT",
                "UNCONNECT");
        putJsonDefaultEmptyStr(result, "onlineStateV2", onlineState != null ? onlineState.name() : "");
        putJsonDefaultEmptyStr(result, "bleState", bleState != null ? bleState.name() : "");
        putJsonWithDefaultValue(result, "offlineCause", offlineCause != null ? offlineCause.getCode() : UpDeviceOfflineCause.NONE.getCode(),
                UpDeviceOfflineCause.NONE.getCode());
        return result;
    }

    /**
     * 转换逻辑引擎方法参数：mac, baseInfo, attributes, cautions
     */
    public static JSONObject convertLogicEngineParamToJson(final JSONObject result,
                                                           final String deviceMac,
                                                           final JSONObject baseInfo,
                                                           final JSONArray attributes,
                                                           final JSONArray cautions) throws JSONException {
        // Adds mac, baseInfo, attributes and cautions to the given object, mutating and returning
        // it, or to a new object when result is null. A null argument leaves any existing key
        // unchanged rather than removing it.
        final JSONObject json;
        if (result != null) {
            json = result;
        } else {
            json = new JSONObject();
        }
        if (deviceMac != null) {
            json.put("mac", deviceMac);
        }
        if (baseInfo != null) {
            json.put("baseInfo", baseInfo);
        }
        if (attributes != null) {
            json.put("attributes", attributes);
        }
        if (cautions != null) {
            json.put("cautions", cautions);
        }
        return json;
    }

}
