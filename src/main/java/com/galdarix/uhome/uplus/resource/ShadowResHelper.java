/*
 * Reads boolean launch flags from a resource's rules JSON and filters preset entries down to
 * shadow-type resources. getBool backs the three flag checks and treats a null info, missing rules
 * or an absent key as false. Both detectPresetShadowInfo overloads build infos with
 * UpResourcePresetHelper.createPresetInfo and keep only those whose type parses to SHADOW. The
 * overload that takes a repository also requires checkResInfo to pass and marks each kept entry as
 * server-latest.
 */
package com.galdarix.uhome.uplus.resource;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.loadreport.UpResourceReporter;
import com.galdarix.uhome.uplus.resource.preset.PresetFileLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShadowResHelper {

    public static boolean isBlockingMode(UpResourceInfo info) {
        return getBool(info, "blockingMode");
    }

    public static boolean isInitByAppLaunch(UpResourceInfo info) {
        return getBool(info, "initByAppLaunch");
    }

    public static boolean isLoadByAppLaunch(UpResourceInfo info) {
        return getBool(info, "loadByAppLaunch");
    }

    private static boolean getBool(UpResourceInfo info, String key) {
        if (info == null)
            return false;
        JsonObject resRules = info.getResRules();
        if (resRules == null || !resRules.isJsonObject())
            return false;
        if (!resRules.has(key))
            return false;
        // A present key whose value is not a JSON primitive makes this cast throw. A non-boolean
        // primitive is parsed from its string form by Gson, so only "true", ignoring case, gives
        // true.
        JsonPrimitive jsonPrimitive = resRules.getAsJsonPrimitive(key);
        return jsonPrimitive.getAsBoolean();
    }

    static List<UpResourceInfo> detectPresetShadowInfo(final List<Map<String, String>> entrySet, PresetFileLoader presetFileLoader, FileDelegate fileDelegate, TimeDelegate timeDelegate, UpResourceReporter reporter) {
        List<UpResourceInfo> detectedPresetResList = new ArrayList<>();
        // Null or empty input gives a new empty list, never null, so callers can iterate the
        // result without a check.
        if (entrySet == null || entrySet.isEmpty())
            return detectedPresetResList;
        for (Map<String, String> detail : entrySet) {
            UpResourceInfo curPresetInfo = UpResourcePresetHelper.createPresetInfo(detail, presetFileLoader, fileDelegate, timeDelegate, reporter);
            // createPresetInfo returning null drops that entry quietly; the loop goes on with the
            // rest.
            if (curPresetInfo == null) continue;
            UpResourceType type = UpResourceType.fromText(curPresetInfo.getType());
            if (UpResourceType.SHADOW != type)
                continue;
            detectedPresetResList.add(curPresetInfo);
        }
        return detectedPresetResList;
    }

    static List<UpResourceInfo> detectPresetShadowInfo(final List<Map<String, String>> entrySet, PresetFileLoader presetFileLoader, FileDelegate fileDelegate, UpResourceRepository currentResRepository, TimeDelegate timeDelegate, UpResourceReporter reporter) {
        List<UpResourceInfo> detectedPresetResList = new ArrayList<>();
        if (entrySet == null || entrySet.isEmpty())
            return detectedPresetResList;
        for (Map<String, String> detail : entrySet) {
            UpResourceInfo curPresetInfo = UpResourcePresetHelper.createPresetInfo(detail, presetFileLoader, fileDelegate, timeDelegate, reporter);
            if (curPresetInfo == null) continue;
            UpResourceType type = UpResourceType.fromText(curPresetInfo.getType());
            if (UpResourceType.SHADOW != type)
                continue;
            // Presets that fail the check against the current repository are left out of the
            // result.
            if (!UpResourcePresetHelper.checkResInfo(curPresetInfo, currentResRepository))
                continue;
            // Only presets that passed checkResInfo get the server-latest flag set to 1; the other
            // overload leaves the flag as createPresetInfo set it.
            curPresetInfo.setServerLatest(1);
            detectedPresetResList.add(curPresetInfo);
        }
        return detectedPresetResList;
    }
}
