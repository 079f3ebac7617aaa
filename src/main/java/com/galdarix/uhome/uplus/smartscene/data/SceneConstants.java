/*
 * Holds a single compile-time switch for the smart scene data layer.
 */
package com.galdarix.uhome.uplus.smartscene.data;

public class SceneConstants {

    // 是否使用本地文件代替网络访问
    public static final boolean USE_MOCK_DATA = true;
}
