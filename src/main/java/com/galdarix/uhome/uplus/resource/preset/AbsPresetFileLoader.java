/*
 * Reads the preset manifest through the subclass's openPresetFile and parses it with Gson into a
 * list of string maps, one map per preset package.
 */
package com.galdarix.uhome.uplus.resource.preset;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceLog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * 读取预置清单的公共部分。
 */
abstract class AbsPresetFileLoader implements PresetFileLoader {
    static final String PRESET_INFO_FILE = "presetResInfoList.json";

    @Override
    public String getPresetJsonFileName() {
        return PRESET_INFO_FILE;
    }

    @Override
    public List<Map<String, String>> scanPresetFilenameList() {
        // Declared outside the try so the finally can close it; it stays null when opening fails.
        // Any exception, including a missing manifest, is logged and turned into a null return.
        InputStream in = null;
        try {
            in = openPresetFile(getPresetJsonFileName());
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<List<Map<String, String>>>() {
                    }.getType());
        } catch (Exception e) {
            UpResourceLog.logger().warn("scanPresetFilenameList failed: {}", e.toString());
            return null;
        } finally {
            UpResourceHelper.closeQuietly(in);
        }
    }
}
