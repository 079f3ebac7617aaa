/*
 * Holds app configuration read from assets and feature toggles kept across launches. init takes
 * effect once per process: it parses the config file, copies each top-level entry except the
 * module section into UpConfigConstants, and keeps the whole object for optConfigData. Toggles
 * arrive as a JSON string, are merged into UpConfigConstants.functionToggleMap and stored in
 * SharedPreferences, and loadFunctionToggle restores them from there. init must come before any
 * toggle load or save, since only init sets the context those calls use.
 */
package com.galdarix.uhome.upconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.upconfig.utils.FileUtil;
import com.galdarix.uhome.upconfig.utils.JsonUtil;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class UpConfigManager {

    private JSONObject jsonObj;
    private Context context;
    private static final String SP_NAME = "upconfig_cache_UpConfigManager";

    private static final String SP_KEY_FUNCTION_TOGGLE = "SP_KEY_FUNCTION_TOGGLE";

    /**
     * Static, so a second init call, even with another Context, does nothing; the flag stays true
     * even if parsing failed.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private UpConfigManager() {

    }

    public void init(Context context) {
        if (initialized.compareAndSet(false, true)) {
            this.context = context;
            initializeGlobalParam();
        }
    }

    public void loadFunctionToggle() {
        loadFunctionToggleToMemory(getFunctionToggleFromSp());
    }

    private static class SingleHolder {
        private static final UpConfigManager instance = new UpConfigManager();
    }

    public static UpConfigManager getInstance() {
        return SingleHolder.instance;
    }

    private void initializeGlobalParam() {
        try {
            // A failure to read or parse is only printed, and jsonObj then stays null.
            String jsonStr = FileUtil.readConfigJsonFromAssets(context, Constants.CONFIG_FILE);
            jsonObj = new JSONObject(jsonStr);
            Iterator<String> iterator = jsonObj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // The module section is left out of global config; optConfigData reads it from
                // jsonObj instead.
                if (!TextUtils.equals(key, Constants.KEY_CONFIG_MODULE)) {
                    UpConfigConstants.addConfig(key, jsonObj.opt(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取模块配置信息
     */
    public <T> T optConfigData(String moduleName, Class<T> tClass) {
        try {
            JSONObject jsonObject = JsonUtil.getFieldObject(jsonObj, Constants.KEY_CONFIG_MODULE);
            if (jsonObject == null) {
                Log.d(Constants.LOG_TAG, "read module config result is null return !");
                return null;
            }
            // optString yields an empty string when moduleName is absent, and that string is what
            // gets parsed into tClass.
            return JsonUtil.parseJsonToBean(jsonObject.optString(moduleName), tClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取全局参数
     */
    public Object optGlobalValue(String key) {
        return UpConfigConstants.getConfig(key);
    }

    public void saveFunctionToggle(String functionToggle) {
        Log.d(Constants.LOG_TAG, "saveFunctionToggle " + functionToggle);
        // Memory is updated before the asynchronous apply write, so reads see the new toggles
        // immediately.
        loadFunctionToggleToMemory(functionToggle);
        saveFunctionToggleToSp(functionToggle);
    }

    private void loadFunctionToggleToMemory(String functionToggle) {
        // Null or empty input is ignored, keeping the toggles already in memory.
        if (TextUtils.isEmpty(functionToggle)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(functionToggle);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                // Entries are merged: keys in the new string overwrite older values, but keys it
                // lacks keep their older values.
                String key = iterator.next();
                Object object = jsonObject.opt(key);
                UpConfigConstants.functionToggleMap.put(key, object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object optFunctionToggle(String functionName) {
        return UpConfigConstants.functionToggleMap.get(functionName);
    }

    /**
     * 读取功能开关模块的指定功能中的指定key的值
     *
     * @param functionName 功能名称
     * @param key          功能开关中对应键
     * @param defaultValue 如果没有拿到返回的默认值
     */
    public boolean optBooleanFunctionToggle(String functionName, String key, boolean defaultValue) {
        Object functionObject = UpConfigConstants.functionToggleMap.get(functionName);
        // Example: with toggles {"pay":{"on":true}}, ("pay","on",false) returns true, while a
        // missing function, a non-object entry or a missing key returns the default.
        if (!(functionObject instanceof JSONObject)) {
            Log.d(Constants.LOG_TAG, "optFunctionToggle functionObject is null return default");
            return defaultValue;
        }
        return ((JSONObject) functionObject).optBoolean(key, defaultValue);
    }

    private SharedPreferences getSp() {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private void saveFunctionToggleToSp(String functionToggle) {
        getSp().edit().putString(SP_KEY_FUNCTION_TOGGLE, functionToggle).apply();
    }

    private String getFunctionToggleFromSp() {
        // Returns null when nothing has been saved, which loadFunctionToggleToMemory ignores.
        String result = getSp().getString(SP_KEY_FUNCTION_TOGGLE, null);
        Log.d(Constants.LOG_TAG, "getFunctionToggleFromSp result is " + result);
        return result;
    }
}
