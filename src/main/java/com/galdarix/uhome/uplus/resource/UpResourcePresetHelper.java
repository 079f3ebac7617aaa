/*
 * Turns preset manifest entries into resource records, decides whether each one still needs
 * presetting, and records a preset query for each installed one. createPresetInfo builds an
 * UpResourceInfo from one manifest map and stores the package filename in its link. checkResInfo
 * compares that record with the active local records of the same type and name in the repository.
 * presetInfoRelations saves each record together with a query marked with source 2.
 * invokePresetResult ends a batch with an error code and an empty list, and the file, time and
 * reporter delegates are attached to every record built.
 */
package com.galdarix.uhome.uplus.resource;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceQuery;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.loadreport.UpResourceReporter;
import com.galdarix.uhome.uplus.resource.preset.PresetFileLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 预置资源的共用步骤: 由预置清单的一项建立资源信息, 判断是否需要预置, 记录预置查询关系, 返回批量结果。
 */
public class UpResourcePresetHelper {

    /** 预置清单一项中资源规则(JSON 对象文本)的键 */
    static final String KEY_RES_RULES = "resRules";
    /** 预置记录的查询来源 */
    static final int FROM_FUNC_PRESET = 2;

    /**
     * All members are static, so no instance is ever needed.
     */
    private UpResourcePresetHelper() {
    }

    /**
     * 以一个批量结果(空列表)结束预置; callback 可为 null。
     */
    public static void invokePresetResult(UpResourceResult.ErrorCode errorCode, String extraInfo, UpResourceListCallback callback) {
        if (callback != null) {
            // The list is always new and empty, so even a success hands back no resources and the
            // outcome lies only in errorCode and extraInfo.
            callback.onResult(new UpResourceResult<List<UpResourceInfo>>(errorCode, new ArrayList<UpResourceInfo>(), extraInfo));
        }
    }

    /**
     * 由预置清单的一项建立资源信息; 类型、名称、版本或文件名缺少时返回 null。
     * 预置包的文件名记在 link 中, 由预置步骤从 loader 读取。
     */
    public static UpResourceInfo createPresetInfo(Map<String, String> detail, PresetFileLoader loader, FileDelegate fileDelegate,
                                                  TimeDelegate timeDelegate, UpResourceReporter reporter) {
        if (detail == null || loader == null) {
            return null;
        }
        String filename = detail.get(PresetFileLoader.KEY_FILENAME);
        UpResourceInfo info = new UpResourceInfo();
        info.setName(detail.get(PresetFileLoader.KEY_NAME));
        info.setType(detail.get(PresetFileLoader.KEY_TYPE));
        info.setVersion(detail.get(PresetFileLoader.KEY_VERSION));
        info.setHashStr(detail.get(PresetFileLoader.KEY_HASH));
        // Hash and resRules are optional, but the type must map to a known UpResourceType; an item
        // with an unknown type or a blank name, version or filename is logged and yields null.
        if (UpResourceType.fromText(info.getType()) == null || UpResourceHelper.isBlank(info.getName())
                || UpResourceHelper.isBlank(info.getVersion()) || UpResourceHelper.isBlank(filename)) {
            UpResourceLog.logger().warn("preset item incomplete: {}", detail);
            return null;
        }
        String rules = detail.get(KEY_RES_RULES);
        if (UpResourceHelper.isNotBlank(rules)) {
            // Unreadable rules, or JSON that parses to something other than an object (an array,
            // for example), leave resRules unset, and the item is still returned.
            try {
                JsonElement element = JsonParser.parseString(rules);
                if (element.isJsonObject()) {
                    info.setResRules(element.getAsJsonObject());
                }
            } catch (Exception e) {
                UpResourceLog.logger().warn("preset resRules of {} unreadable: {}", info.getName(), e.toString());
            }
        }
        info.setLink(filename);
        info.setPreset(1);
        // Create and update time share one timestamp, taken from the system clock when no time
        // delegate is given.
        long now = timeDelegate != null ? timeDelegate.currentTimeMillis() : System.currentTimeMillis();
        info.setCreateTime(now);
        info.setUpdateTime(now);
        info.setFileDelegate(fileDelegate);
        info.setTimeDelegate(timeDelegate);
        info.setResourceReporter(reporter);
        return info;
    }

    /**
     * 需要预置时为 true: 本地没有该类型与名称的已安装资源, 或已安装的版本都低于预置版本。
     */
    public static boolean checkResInfo(UpResourceInfo presetInfo, UpResourceRepository repository) {
        if (presetInfo == null) {
            return false;
        }
        // With no repository there is nothing local to compare against, so the preset goes ahead.
        if (repository == null) {
            return true;
        }
        List<UpResourceInfo> local = repository.searchResourceList(presetInfo.getType(), presetInfo.getName());
        for (UpResourceInfo info : local) {
            // One active local record whose version is not below the preset version is enough to
            // skip; for example, an active local 1.2.0 against a preset 1.1.0 returns false, while
            // inactive records are ignored whatever their version.
            if (info.isActive() && UpResourceHelper.compareVersion(info.getVersion(), presetInfo.getVersion()) >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 为每个预置资源记录一条预置查询及其关系(同时写入资源记录); 任何一条失败时返回 false。
     */
    public static boolean presetInfoRelations(List<UpResourceInfo> infoList, String appVersion, UpResourceRepository repository) {
        if (infoList == null || repository == null) {
            return false;
        }
        for (UpResourceInfo info : infoList) {
            UpResourceQuery query = new UpResourceQuery();
            // A null app version is stored as an empty string.
            query.setAppVersion(appVersion == null ? "" : appVersion);
            query.setCondition(new UpResourceCondition(UpResourceType.fromText(info.getType()), info.getName()).toString());
            query.setFromFunc(FROM_FUNC_PRESET);
            // Records are saved one at a time; a null return stops the loop at once, and records
            // saved before it stay saved.
            if (repository.saveResList(query, Collections.singletonList(info), true) == null) {
                return false;
            }
        }
        return true;
    }
}
