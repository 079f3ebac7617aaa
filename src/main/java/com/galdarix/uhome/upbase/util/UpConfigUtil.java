/*
 * Resolves the value for the current server environment from a per-environment JSON object in
 * UpConfig, and reads the global AES IV that callers pass to RustSecurity to decrypt configuration
 * strings.
 */
package com.galdarix.uhome.upbase.util;

import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.ipc.pluginapi.appinfo.ServerEnv;

import java.util.HashMap;

import org.json.JSONObject;

/**
 *  获取 UpConfig 相关配置参数 AES IV
 */
public class UpConfigUtil {

    // JarConfig AES IV
    private static final String CONFIG_IV_KEY = "aesIV";

    // JarConfig Environment Acceptance
    public static final String CONFIG_ENV_YS_KEY = "EnvironmentAcceptanceAndroid";
    // JarConfig Environment Production
    public static final String CONFIG_ENV_SC_KEY = "EnvironmentProductionAndroid";
    // JarConfig Environment Develop
    public static final String CONFIG_ENV_LT_KEY = "EnvironmentDevelopAndroid";
    // JarConfig Environment PreProduction
    public static final String CONFIG_ENV_YSC_KEY = "EnvironmentPreProductionAndroid";
    // JarConfig Environment Verify
    public static final String CONFIG_ENV_YZ_KEY = "EnvironmentVerifyAndroid";

    /**
     * Maps server environments to JSON field names; several environments share one field.
     * ServerEnv values not listed here fall back to the pre-production field.
     */
    private static final HashMap<ServerEnv, String> envKeyMap = new HashMap<>();

    static {
        envKeyMap.put(ServerEnv.EV_LT, CONFIG_ENV_LT_KEY);
        envKeyMap.put(ServerEnv.SE_ASIA_LT, CONFIG_ENV_LT_KEY);
        envKeyMap.put(ServerEnv.EV_SC, CONFIG_ENV_SC_KEY);
        envKeyMap.put(ServerEnv.SE_ASIA_SC, CONFIG_ENV_SC_KEY);
        envKeyMap.put(ServerEnv.EV_YS, CONFIG_ENV_YS_KEY);
        envKeyMap.put(ServerEnv.SE_ASIA_YS, CONFIG_ENV_YS_KEY);
        envKeyMap.put(ServerEnv.EV_YZ, CONFIG_ENV_YZ_KEY);
    }

    /**
     * 从 UpConfig 获取对应环境的值
     */
    public static String getEnvValueFromUpConfig(String key, String defaultValue) {
        // The key must hold a JSONObject in UpConfig; any other type or a missing key yields the
        // default.
        JSONObject data = AppInfo.getInstance().getUpConfigDataByKey(key);
        if (data == null) {
            return defaultValue;
        }

        ServerEnv serverEnv = AppUtils.getServerEnv();
        // For example, SE_ASIA_SC maps to EnvironmentProductionAndroid, and optString then reads
        // that field or returns the default when the field is absent.
        String envKey = envKeyMap.get(serverEnv);
        if (envKey == null) {
            // 默认返回预生产
            return data.optString(CONFIG_ENV_YSC_KEY, defaultValue);
        }

        return data.optString(envKey, defaultValue);
    }

    public static String getAesIV() {
        // The global value is cast to String; an absent IV becomes an empty string.
        String value = (String) UpConfigManager.getInstance().optGlobalValue(CONFIG_IV_KEY);
        return value == null ? "" : value;
    }
}
