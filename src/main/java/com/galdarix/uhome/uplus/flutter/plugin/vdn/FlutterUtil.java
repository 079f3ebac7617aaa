/*
 * Reads Android system properties by reflection on the hidden android.os.SystemProperties class,
 * so callers get their default value instead of an exception.
 */
package com.galdarix.uhome.uplus.flutter.plugin.vdn;

import java.lang.reflect.Method;

/**
 * flutter容器的工具方法
 */
public class FlutterUtil {

    private FlutterUtil() {
    }

    /**
     * 读取系统属性（android.os.SystemProperties），读不到或出错时返回默认值
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            // The static get method needs no receiver, so the first argument is null.
            Object value = get.invoke(null, key, defaultValue);
            return value == null ? defaultValue : (String) value;
        } catch (Exception e) {
            // Any reflection failure, such as the class being absent, is logged with the key and
            // answered with the default.
            VdnPluginLog.logger().error("getSystemProperty error, key={}", key, e);
            return defaultValue;
        }
    }
}
