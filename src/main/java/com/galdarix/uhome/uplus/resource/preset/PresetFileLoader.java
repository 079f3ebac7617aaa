package com.galdarix.uhome.uplus.resource.preset;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 预置资源包的来源。预置目录中有一个 JSON 清单(getPresetJsonFileName), 为对象数组, 每个对象描述一个
 * 预置包: name、type、version、filename(同目录下的包文件), 可选 hashStr、link 等。
 */
public interface PresetFileLoader {
    String KEY_NAME = "name";
    String KEY_TYPE = "type";
    String KEY_VERSION = "version";
    String KEY_FILENAME = "filename";
    String KEY_HASH = "hashStr";

    String getPresetJsonFileName();

    /**
     * 读取清单; 清单不存在或无法解析时返回 null。
     */
    List<Map<String, String>> scanPresetFilenameList();

    InputStream openPresetFile(String filename) throws IOException;
}
