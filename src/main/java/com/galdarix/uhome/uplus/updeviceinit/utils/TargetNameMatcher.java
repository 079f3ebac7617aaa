/*
 * Maps a type id to a module target name using the two codes DeviceTypeClassify extracts. A lazily
 * created singleton fills two tables once in its constructor: exact first#middle pairs for special
 * cases, and first-code defaults. Each lookup tries the pair table first and falls back to the
 * first-code table, so a special pair overrides its category default.
 */
package com.galdarix.uhome.uplus.updeviceinit.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import com.galdarix.uhome.uplus.updeviceinit.Log;
import com.galdarix.uhome.usdk.api.uSDKDeviceTypeConst;

import java.util.HashMap;
import java.util.Map;

public class TargetNameMatcher {

    /**
     * Keyed by "first#middle" strings; an empty value counts as no match, so such a pair falls
     * through to the first-code table.
     */
    private final Map<String, String> specialAllDeviceToModuleMap = new HashMap<>();
    private final SparseArray<String> typeIndexToModuleMap = new SparseArray<>();
    /**
     * Created on the first getInstance call; after the constructor both tables are only read.
     */
    private static TargetNameMatcher compatModuleMatcher;

    private TargetNameMatcher() {
        prepareTypeIndexMatcher();
        prepareSpecialAllDeviceMatcher();
    }

    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    public static synchronized TargetNameMatcher getInstance() {
        if (compatModuleMatcher == null) {
            compatModuleMatcher = new TargetNameMatcher();
        }
        return compatModuleMatcher;
    }

    public String getAllDevTargetNameByTypeId(String typeId) {
        int firstCode = DeviceTypeClassify.getDeviceClassifyCodeByTypeId(typeId);
        int sencondCode = DeviceTypeClassify.getDeviceClassifyMiddleCodeByTypeId(typeId);

        // An id that fails parsing gives -1 for both codes and key "-1#-1", which has no special
        // entry, so the result comes from the first-code table under -1.
        String key = firstCode + "#" + sencondCode;
        String targetName = specialAllDeviceToModuleMap.get(key);

        if (TextUtils.isEmpty(targetName)) {
            targetName = typeIndexToModuleMap.get(firstCode);
        }
        // Logs the key and the possibly null result for every lookup.
        Log.logger().info("matchTargetNameByTypeId,typeId={},first#mid: {}, targetName = {}", typeId, key, targetName);
        return targetName;
    }

    private void prepareSpecialAllDeviceMatcher() {
        // 特办模块
        specialAllDeviceToModuleMap.put("33#1", "");
        specialAllDeviceToModuleMap.put("13#18", "");
        specialAllDeviceToModuleMap.put("42#3", AllDevModule.FOLDINGMACHINE);
        specialAllDeviceToModuleMap.put("42#1", "alldev_shoebox");
        specialAllDeviceToModuleMap.put("43#1", "alldev_washshoes");
        specialAllDeviceToModuleMap.put("20#22", "alldev_rinseguard");
        specialAllDeviceToModuleMap.put("54#2", AllDevModule.CLOSESTOOL);
    }

    /**
     * Literal codes sit beside uSDK constants; a repeated key would overwrite the earlier name,
     * and several codes share one name, such as the three washing machine entries, where 49
     * matches the washer check in DeviceTypeClassify.
     */
    private void prepareTypeIndexMatcher() {
        typeIndexToModuleMap.put(uSDKDeviceTypeConst.PULSATOR_WASHING_MACHINE.getId(), AllDevModule.WASHING_MACHINE);
        typeIndexToModuleMap.put(uSDKDeviceTypeConst.DRUM_WASHING_MACHINE.getId(), AllDevModule.WASHING_MACHINE);
        typeIndexToModuleMap.put(49, AllDevModule.WASHING_MACHINE);
        typeIndexToModuleMap.put(uSDKDeviceTypeConst.COOKING.getId(), AllDevModule.COOKER);
        typeIndexToModuleMap.put(uSDKDeviceTypeConst.RANGE_HOOD.getId(), AllDevModule.RANGHOOD);
        typeIndexToModuleMap.put(uSDKDeviceTypeConst.OVEN.getId(), AllDevModule.OVEN);
        typeIndexToModuleMap.put(uSDKDeviceTypeConst.SECURITY_EQUIPMENT.getId(), AllDevModule.SECURITY_EQUIPMENT);
        typeIndexToModuleMap.put(uSDKDeviceTypeConst.DISH_WASHING_MACHINE.getId(), AllDevModule.DISH_WASHING_MACHINE);

        typeIndexToModuleMap.put(uSDKDeviceTypeConst.COMMERCIAL_AIRCONDITION.getId(), AllDevModule.COMMERCIAL_AIR_CONDITIONER);
        typeIndexToModuleMap.put(uSDKDeviceTypeConst.STEAM_BOX.getId(), AllDevModule.STEAMER_BOX);
        typeIndexToModuleMap.put(uSDKDeviceTypeConst.LIGHTING.getId(), AllDevModule.LIGHTING);
        typeIndexToModuleMap.put(uSDKDeviceTypeConst.SPLIT_AIRCONDITION.getId(), AllDevModule.AIR_CONDITIONER);
        typeIndexToModuleMap.put(uSDKDeviceTypeConst.PACKAGE_AIRCONDITION.getId(), AllDevModule.AIR_CONDITIONER);
        typeIndexToModuleMap.put(39, AllDevModule.SWEEPING_ROBOT);
        typeIndexToModuleMap.put(52, AllDevModule.BATH_HEATER);

        typeIndexToModuleMap.put(33, AllDevModule.DEHUMIDIFIER);

        typeIndexToModuleMap.put(uSDKDeviceTypeConst.DISINFECTION_CABINET.getId(), AllDevModule.STERILIZER);
    }

}
