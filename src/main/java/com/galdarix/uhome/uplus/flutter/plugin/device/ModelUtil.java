/*
 * Turns UpDevicePluginResult objects into plain maps and lists with the keys "retData", "retCode"
 * and "retInfo", so they can be passed back over a method channel. It also reads typed values out
 * of raw call arguments, which must arrive as a Map. Model conversion is delegated to
 * DeviceInfoModel.toMap and DeviceAttributeModel.toMap, and Caution objects are flattened here
 * field by field. Argument helpers log through DevicePluginLog and return null or false when the
 * arguments are not a Map.
 */
package com.galdarix.uhome.uplus.flutter.plugin.device;

import com.galdarix.uhome.uplus.logic.model.Caution;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDevicePluginResult;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.Command;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.DeviceAttributeModel;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.DeviceInfoModel;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.StringsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelUtil {
    /**
     * The Boolean map is stored as it stands; only list and model payloads are converted element
     * by element.
     */
    public static Map<String, Object> boolMapResultToMap(UpDevicePluginResult<Map<String, Boolean>> result) {
        Map<String, Object> map = new HashMap<>();
        map.put("retData", result.getRetData());
        map.put("retCode", result.getRetCode());
        map.put("retInfo", result.getRetInfo());
        return map;
    }

    public static Map<String, Object> resultToMap(UpDevicePluginResult<String> result) {
        Map<String, Object> map = new HashMap<>();
        map.put("retData", result.getRetData());
        map.put("retCode", result.getRetCode());
        map.put("retInfo", result.getRetInfo());
        return map;
    }

    /**
     * A null payload list becomes an empty list under "retData", not null.
     */
    public static Map<String, Object> convertDevInfoListResultToMap(UpDevicePluginResult<List<DeviceInfoModel>> result) {
        Map<String, Object> map = new HashMap<>();
        map.put("retData", devInfoListToMap(result.getRetData()));
        map.put("retCode", result.getRetCode());
        map.put("retInfo", result.getRetInfo());
        return map;
    }

    /**
     * Null entries are skipped, so a list of three devices with one null yields two maps.
     */
    private static List<Map<String, Object>> devInfoListToMap(List<DeviceInfoModel> list) {
        List<Map<String, Object>> resultList = new ArrayList<>();
        if (list == null) {
            return resultList;
        }
        for (DeviceInfoModel deviceInfoModel : list) {
            if (deviceInfoModel == null) {
                continue;
            }
            resultList.add(DeviceInfoModel.toMap(deviceInfoModel));
        }
        return resultList;
    }

    public static Map<String, Object> convertCautionListResultToMap(UpDevicePluginResult<List<Caution>> result) {
        Map<String, Object> map = new HashMap<>();
        map.put("retData", cautionListToMap(result.getRetData()));
        map.put("retCode", result.getRetCode());
        map.put("retInfo", result.getRetInfo());
        return map;
    }

    public static Map<String, Object> convertAttrModelResultToMap(UpDevicePluginResult<DeviceAttributeModel> result) {
        Map<String, Object> map = new HashMap<>();
        map.put("retData", DeviceAttributeModel.toMap(result.getRetData()));
        map.put("retCode", result.getRetCode());
        map.put("retInfo", result.getRetInfo());
        return map;
    }

    /**
     * Unlike the other converters, a null payload leaves the "retData" key out of the map instead
     * of storing null or an empty container.
     */
    public static Map<String, Object> convertDevInfoMapResultToMap(UpDevicePluginResult<Map<String, DeviceInfoModel>> result) {
        Map<String, Object> map = new HashMap<>();
        if (result.getRetData() != null) {
            map.put("retData", devInfoMapToMap(result.getRetData()));
        }
        map.put("retCode", result.getRetCode());
        map.put("retInfo", result.getRetInfo());
        return map;
    }

    public static Map<String, Object> convertAttrModelMapResultToMap(UpDevicePluginResult<Map<String, DeviceAttributeModel>> result) {
        Map<String, Object> map = new HashMap<>();
        map.put("retData", attrModelMapToMap(result.getRetData()));
        map.put("retCode", result.getRetCode());
        map.put("retInfo", result.getRetInfo());
        return map;
    }

    /**
     * Each caution becomes a map with the keys name, code, time, desc and clear; null entries are
     * dropped.
     */
    private static List<Map<String, Object>> cautionListToMap(List<Caution> list) {
        List<Map<String, Object>> resultList = new ArrayList<>();
        if (list == null) {
            return resultList;
        }

        for (Caution caution : list) {
            if (caution == null) {
                continue;
            }

            Map<String, Object> map = new HashMap<>();
            map.put("name", caution.getName());
            map.put("code", caution.getCode());
            map.put("time", caution.getTime());
            map.put("desc", caution.getDesc());
            map.put("clear", caution.isClear());
            resultList.add(map);
        }
        return resultList;
    }

    public static Map<String, Object> convertDevInfoResultToMap(UpDevicePluginResult<DeviceInfoModel> result) {
        Map<String, Object> map = new HashMap<>();
        map.put("retData", devInfoToMap(result.getRetData()));
        map.put("retCode", result.getRetCode());
        map.put("retInfo", result.getRetInfo());
        return map;
    }

    /**
     * Every key is copied and each value is passed to DeviceInfoModel.toMap, including null
     * values, which this loop does not skip.
     */
    private static Map<String, Map<String, Object>> devInfoMapToMap(Map<String, DeviceInfoModel> map) {
        Map<String, Map<String, Object>> resultMap = new HashMap<>();
        if (map == null) {
            return resultMap;
        }

        for (String key : map.keySet()) {
            resultMap.put(key, DeviceInfoModel.toMap(map.get(key)));
        }
        return resultMap;
    }

    /**
     * The result of DeviceInfoModel.toMap is returned directly.
     */
    private static Map<String, Object> devInfoToMap(DeviceInfoModel deviceInfoModel) {
        Map<String, Object> resultMap = new HashMap<>();
        return DeviceInfoModel.toMap(deviceInfoModel);
    }

    /**
     * Package-private; a null map gives an empty map, and each value, null or not, is handed to
     * DeviceAttributeModel.toMap.
     */
    static Map<String, Map<String, Object>> attrModelMapToMap(Map<String, DeviceAttributeModel> map) {
        Map<String, Map<String, Object>> resultMap = new HashMap<>();
        if (map == null) {
            return resultMap;
        }

        for (String key : map.keySet()) {
            resultMap.put(key, DeviceAttributeModel.toMap(map.get(key)));
        }
        return resultMap;
    }

    /**
     * Meant for log lines: a null result prints "null", and otherwise the code, info and data are
     * written in that order through their string forms.
     */
    public static <T> String resultToString(UpDevicePluginResult<T> result) {
        if (result == null) {
            return "null";
        }

        StringBuilder builder = new StringBuilder();
        builder.append("UpDevicePluginResult{");
        builder.append("retCode='").append(result.getRetCode()).append('\'');
        builder.append(',');
        builder.append("retInfo='").append(result.getRetInfo()).append('\'');
        builder.append(',');
        builder.append("retData=").append(result.getRetData());
        builder.append("'}");
        return builder.toString();
    }

    /**
     * A null return means the arguments were not a Map; a missing key or a non-List value gives an
     * empty list instead.
     */
    public static List<Command> getCommandList(Object params, String key) {
        if (!checkCallArguments(params)) {
            DevicePluginLog.logger().error("callArguments is not a map or is null, callArguments = {}", params);
            return null;
        }
        Map paramsMap = (Map) params;
        Object object = paramsMap.get(key);
        // Passing null on purpose makes convertCommands log a warning and return its empty list.
        return object instanceof List ? convertCommands((List) object) : convertCommands(null);
    }

    /**
     * Each element is read as a Map with "name" and "value" entries; an entry that is missing or
     * not a String becomes null in the Command rather than being rejected.
     */
    public static List<Command> convertCommands(List<Map> list) {
        List<Command> commandList = new ArrayList<>();

        if (list == null) {
            DevicePluginLog.logger().warn("convertCommands list commands is null.");
            return commandList;
        }

        for (Map map : list) {
            if (map == null) {
                DevicePluginLog.logger().warn("convertCommands map is null.");
                continue;
            }
            String name = getStringFromMap(map, "name");
            String value = getStringFromMap(map, "value");
            DevicePluginLog.logger().info("convertCommands name {}, value {} ", name, value);
            Command command = new Command(name, value);
            commandList.add(command);
        }
        return commandList;
    }

    /**
     * Returns null for a null map, a blank key, an absent entry or a non-String value.
     */
    private static String getStringFromMap(Map map, String key) {
        if (map == null || StringsUtil.isNullOrBlank(key)) {
            return null;
        }
        Object object = map.get(key);
        if (object instanceof String) {
            return (String) object;
        }
        return null;
    }


    /**
     * Non-Map arguments give false, but a missing key throws a NullPointerException when the null
     * is unboxed, and a non-Boolean value throws a ClassCastException.
     */
    public static boolean getBooleanFromCallArguments(Object params, String key) {
        if (!checkCallArguments(params)) {
            DevicePluginLog.logger().error("callArguments is not a map or is null, callArguments = {}", params);
            return false;
        }

        Map paramsMap = (Map) params;
        return (boolean) paramsMap.get(key);
    }


    /**
     * Non-Map arguments or a missing key give null; a value of another type throws a
     * ClassCastException at the cast.
     */
    public static String getStringFromCallArguments(Object params, String key) {
        if (!checkCallArguments(params)) {
            DevicePluginLog.logger().error("callArguments is not a map or is null, callArguments = {}", params);
            return null;
        }

        Map paramsMap = (Map) params;
        return (String) paramsMap.get(key);
    }

    /**
     * The whole argument map is logged at info level before the lookup.
     */
    public static List<String> getArrayFromCallArguments(Object params, String key) {
        if (!checkCallArguments(params)) {
            DevicePluginLog.logger().error("callArguments is not a map or is null, callArguments = {}", params);
            return null;
        }

        Map paramsMap = (Map) params;
        DevicePluginLog.logger().info("getArrayFromCallArguments paramMap = {}, paramMap.get(key) = {}", paramsMap.toString(), paramsMap.get(key));
        Object object = paramsMap.get(key);
        if (object instanceof List) {
            DevicePluginLog.logger().info("paramMap.get(key) is List");
            // The list is returned unchecked; its elements are not verified to be Strings.
            return (List) object;
        } else {
            return null;
        }
    }

    /**
     * A null argument fails the instanceof test, so null is handled like any other non-Map value.
     */
    private static boolean checkCallArguments(Object params) {
        return params instanceof Map;
    }
}
