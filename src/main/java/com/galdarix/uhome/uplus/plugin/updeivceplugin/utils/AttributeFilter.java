/*
 * Narrows a device's attribute list to the names allowed by the remote "FilterAttributeNames"
 * toggle. The toggle is read through UpConfigManager, parsed with Gson and cached in the static
 * attributeMap. getSupportedAttributeList loads that map while it is still null. It then turns the
 * typeId into a two-digit lowercase hex key through DeviceHelper and keeps only attributes whose
 * names appear under that key. If the config is missing or empty, the key has no list, or the
 * input list is null or empty, the caller gets back the very list it passed in.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.updevice.UpDeviceLog;
import com.galdarix.uhome.uplus.logic.model.Attribute;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 后管属性过滤工具类
 */
public class AttributeFilter {
    /**
     * Stays null until a load parses non-null data, so each call before that fetches the toggle
     * again. Each successful load builds a fresh map and replaces the old one; the two are not
     * merged.
     */
    private static HashMap<String, ArrayList<String>> attributeMap;

    private final static String FILTER_ATTRIBUTE_NAME = "FilterAttributeNames";

    public static void getFilterAttributeFromServer() {
        Object jsonObject = UpConfigManager.getInstance().optFunctionToggle(FILTER_ATTRIBUTE_NAME);
        if (jsonObject != null) {
            try {
                UpDeviceLog.logger().info("getFlutterFromServer jsonObject {} ", jsonObject);
                Type type = new TypeToken<HashMap<String, ArrayList<String>>>() {
                }.getType();
                // The toggle value must be a JSON object whose values are string arrays. If
                // fromJson throws, the exception is caught and attributeMap keeps its previous
                // value.
                HashMap<String, ArrayList<String>> data = new Gson().fromJson(jsonObject.toString(), type);
                if (data != null) {
                    attributeMap = new HashMap<>();
                    for (String key : data.keySet()) {
                        if (key == null) {
                            continue;
                        }
                        // Keys are lowercased because getBigClass returns Integer.toHexString
                        // output, which is lowercase. For example, a config key "0A" is stored as
                        // "0a" so that it matches main type code 10.
                        attributeMap.put(key.toLowerCase(), data.get(key));
                    }
                    UpDeviceLog.logger().info("getFlutterFromServer attributeList size {} ", attributeMap.size());
                } else {
                    UpDeviceLog.logger().info("getFlutterFromServer data is empty");
                }
            } catch (Exception e) {
                UpDeviceLog.logger().info("getFlutterFromServer error");
                e.printStackTrace();
            }

        }
    }

    public static List<Attribute> getSupportedAttributeList(String typeId, List<Attribute> originAttributeList) {
        if (attributeMap == null) {
            getFilterAttributeFromServer();
        }
        // This returns the same reference the caller passed in, not a copy, and null comes back as
        // null.
        if (attributeMap == null || attributeMap.isEmpty() || originAttributeList == null || originAttributeList.isEmpty()) {
            return originAttributeList;
        }
        String bigClass = getBigClass(typeId);
        List<String> attributes = attributeMap.get(bigClass);
        if (attributes == null || attributes.isEmpty()) {
            UpDeviceLog.logger().info("getFlutterFromServer current typeId:{}, not have attribute config", bigClass);
            return originAttributeList;
        }
        // Only this path builds a new list.
        return filterSupportAttributes(originAttributeList, attributes);
    }

    private static List<Attribute> filterSupportAttributes(List<Attribute> originAttributeList, List<String> attributeNames) {

        List<Attribute> newAttributeList = new ArrayList<>();
        for (Attribute attribute : originAttributeList) {
            // Null attributes and attributes without a name are dropped from the filtered result.
            if (attribute == null || attribute.getName() == null) {
                continue;
            }
            if (isSupportedAttribute(attribute.getName(), attributeNames)) {
                newAttributeList.add(attribute);
            }
        }
        UpDeviceLog.logger().info("filterSupportAttributes support attribute size:{},", newAttributeList.size());
        return newAttributeList;
    }

    private static boolean isSupportedAttribute(String name, List<String> attributeNames) {
        // List.contains compares with equals, so the match is exact and case-sensitive.
        return attributeNames.contains(name);

    }

    private static String getBigClass(String typeId) {
        int code = DeviceHelper.parseMainTypeCodeFromTypeId(typeId);
        // parseMainTypeCodeFromTypeId returns -1 for a malformed typeId. Such ids fall back to the
        // key "00", so they use whatever list the config holds under "00".
        if (code < 0) {
            UpDeviceLog.logger().info("getBigClass current typeId format error :{},", typeId);
            return "00";
        }
        String result = Integer.toHexString(code);
        // The code is masked to 0..255, so the hex form has one or two digits. For example, 10
        // becomes "a" and is padded to "0a", while 31 is already "1f".
        if (result != null && result.length() == 1) {
            result = "0" + result;
        }
        return result;
    }
}
