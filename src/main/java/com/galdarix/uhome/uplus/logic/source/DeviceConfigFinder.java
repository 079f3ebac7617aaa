/*
 * Maps a device's model and typeId to a config file path by matching against a cached set of file
 * names with the config suffix stripped. Subclasses supply the raw names, the suffix and the way a
 * bare name becomes a full path. reload must run to fill the cache, and find only searches what
 * the last reload saw. Lookup tries an exact model@typeId name, then an exact model name, then an
 * exact typeId name, then any name ending in typeId, and returns the first hit joined into a path.
 */
package com.galdarix.uhome.uplus.logic.source;

import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.uplus.logic.common.CommonHelper;
import com.galdarix.uhome.uplus.logic.common.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 根据设备 model 与 typeId 查找配置文件的简单实现。
 */
public abstract class DeviceConfigFinder {

    private final Map<Set<String>, String> fullMatchMap = new HashMap<>();
    private final Map<Set<String>, String> partMatchMap = new HashMap<>();

    /**
     * 去除配置文件后缀名后的文件名集合。
     */
    private final Set<String> fileNameSet = new TreeSet<>();

    /**
     * Raw names, which may still carry the suffix. Null means no names are available.
     */
    protected abstract String[] getConfigFileNames();

    protected abstract String getConfigFileSuffix();

    /**
     * 文件名加上前缀目录和后缀名连接起来
     */
    protected abstract String concatFileName(String fileName);

    protected boolean hasConfigFileSuffix() {
        return !CommonHelper.isBlank(getConfigFileSuffix());
    }

    /**
     * Rebuilds the cache from getConfigFileNames(). Blank names are skipped, and a null list
     * leaves the cache empty. It is synchronized with find, so a lookup never sees a half-built
     * set.
     */
    public synchronized void reload() {
        fullMatchMap.clear();
        partMatchMap.clear();
        fileNameSet.clear();

        String[] fileNames = getConfigFileNames();
        if (fileNames == null) {
            return;
        }
        for (String fileName : fileNames) {
            if (CommonHelper.isBlank(fileName)) {
                continue;
            }
            String newFileName = formatFileName(fileName);
            fileNameSet.add(newFileName);
        }
    }

    /**
     * Logs the full path of each listed file without touching the cache. It reads the names afresh
     * and is not synchronized.
     */
    public void dumpFileList() {
        Log.logger().info("dumpFileList: {}", this.getClass().getSimpleName());
        String[] fileNames = getConfigFileNames();
        if (fileNames == null) {
            return;
        }
        for (String fileName : fileNames) {
            String file = concatFileName(fileName == null ? null : formatFileName(fileName));
            Log.logger().info("config file: {}", file);
        }
    }

    private String formatFileName(String fileName) {
        if (hasConfigFileSuffix()) {
            int j = fileName.lastIndexOf(getConfigFileSuffix());
            if (j > 0) {
                fileName = fileName.substring(0, j);
            }
        }
        return fileName;
    }

    public String find(UpDeviceBaseInfo deviceBaseInfo) {
        if (deviceBaseInfo == null) {
            return null;
        }
        String model = deviceBaseInfo.model();

        if (!CommonHelper.isBlank(model)) {
            // model 中的 / 替换为 _，以便与文件名匹配
            model = model.replaceAll("/", "_");
        }
        return find(model, deviceBaseInfo.typeId());
    }

    /**
     * model 关键字，typeId 关键字
     *
     * @return 带路径的配置文件名
     */
    public synchronized String find(String model, String typeId) {
        String findFileName;
        // When both keys are present, model@typeId is tried first. Otherwise, or on a miss, the
        // lookup falls back to model alone and then to typeId.
        if (!CommonHelper.isBlank(model) && !CommonHelper.isBlank(typeId)) {
            findFileName = findByModelAndTypeId(model, typeId);
        } else {
            findFileName = findByModelOrTypeId(model, typeId);
        }
        // On a miss findFileName is null and is still passed on, so concatFileName must accept
        // null.
        return concatFileName(findFileName);
    }

    private String findByModelAndTypeId(String model, String typeId) {
        // For example, model "AB_12" with typeId "1a2b" looks for the name "AB_12@1a2b".
        String keyWord = model + "@" + typeId;
        for (String fileName : fileNameSet) {
            if (fileName.equals(keyWord)) {
                return fileName;
            }
        }
        return findByModelOrTypeId(model, typeId);
    }

    private String findByModelOrTypeId(String model, String typeId) {
        String findFileName = findByModel(model);
        if (CommonHelper.isBlank(findFileName)) {
            findFileName = findByTypeId(typeId);
        }
        return findFileName;
    }

    private String findByModel(String model) {
        if (CommonHelper.isBlank(model)) {
            return null;
        }
        for (String fileName : fileNameSet) {
            if (fileName.equals(model)) {
                return fileName;
            }
        }
        return null;
    }

    private String findByTypeId(String typeId) {
        if (CommonHelper.isBlank(typeId)) {
            return null;
        }
        // 先全匹一遍
        for (String fileName : fileNameSet) {
            if (fileName.equals(typeId)) {
                return fileName;
            }
        }
        // 再部分匹一遍
        for (String fileName : fileNameSet) {
            // This is a suffix match, so typeId "1a2b" matches "AB_12@1a2b". Because fileNameSet
            // is a TreeSet, the alphabetically first such name wins.
            if (fileName.endsWith(typeId)) {
                return fileName;
            }
        }
        return null;
    }

}
