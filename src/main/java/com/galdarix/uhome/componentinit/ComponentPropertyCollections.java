/*
 * Declares a fixed table of startup-component settings, keyed by component name, in which each
 * ComponentProperty gets a number, the same name again, a group label, two flags and a long. The
 * entries fall into five bands: numbers 10 to 40 with an empty group, 1010 to 1050 in "GC2", 2010
 * to 2060 in "GC3", 3010 to 3090 in "GB", and entries numbered -1 whose second flag is true and
 * whose long is nonzero. A HashMap keeps no insertion order, so any ordering of components has to
 * come from the numeric field, not from the order of the put calls.
 */
package com.galdarix.uhome.componentinit;

import java.util.HashMap;

/**
 * The map is public, static and mutable, so any caller can add or replace entries at runtime. A
 * put with a key that already exists replaces the earlier property.
 */
public class ComponentPropertyCollections {
    // 延迟初始化:-1，通过isDelayInit判断

    public static final HashMap<String, ComponentProperty> COLLECTIONS = new HashMap<String, ComponentProperty>() {
        {
            // The double-brace form builds an anonymous HashMap subclass. Its instance initializer
            // runs these puts once, when the class is initialized.
            put("UpBaseInit", new ComponentProperty(10, "UpBaseInit", "", true, false, 0L));
            put("AMapInit", new ComponentProperty(20, "AMapInit", "", true, false, 0L));
            // RxjavaPoolHookInit is put before UpKitInit even though its number, 40, is higher
            // than 30. This makes no difference, because lookup is by key and HashMap iteration
            // order is unrelated to insertion order.
            put("RxjavaPoolHookInit", new ComponentProperty(40, "RxjavaPoolHookInit", "", false, false, 0L));
            put("UpKitInit", new ComponentProperty(30, "UpKitInit", "", true, false, 0L));
            //
            put("FlutterBoostInit", new ComponentProperty(1010, "FlutterBoostInit", "GC2", true, false, 0L));
            put("UpComponentInit", new ComponentProperty(1020, "UpComponentInit", "GC2", false, false, 0L));
            put("VrSdkInit", new ComponentProperty(1030, "VrSdkInit", "GC2", false, false, 0L));
            put("PluginApiInit", new ComponentProperty(1040, "PluginApiInit", "GC2", false, false, 0L));
            put("PermissionManagerInit", new ComponentProperty(1050, "PermissionManagerInit", "GC2", false, false, 0L));

            //
            put("UpShadowInit", new ComponentProperty(2010, "UpShadowInit", "GC3", true, false, 0L));
            put("MessageModuleInit", new ComponentProperty(2020, "MessageModuleInit", "GC3", false, false, 0L));
            put("DeviceVideoInit", new ComponentProperty(2030, "DeviceVideoInit", "GC3", false, false, 0L));
            put("UpScanInit", new ComponentProperty(2040, "UpScanInit", "GC3", false, false, 0L));
            put("UpStepInit", new ComponentProperty(2050, "UpStepInit", "GC3", true, false, 0L));
            put("UpPluginsInit", new ComponentProperty(2060, "UpPluginsInit", "GC3", false, false, 0L));

            //
            put("BindModuleInit", new ComponentProperty(3010, "BindModuleInit", "GB", true, false, 0L));
            put("NebulaModuleInit", new ComponentProperty(3020, "NebulaModuleInit", "GB", true, false, 0L));
            put("HainerModuleInit", new ComponentProperty(3030, "HainerModuleInit", "GB", true, false, 0L));
            put("SceneModuleInit", new ComponentProperty(3040, "SceneModuleInit", "GB", true, false, 0L));
            put("MainModuleInit", new ComponentProperty(3050, "MainModuleInit", "GB", true, false, 0L));
            put("UpVerificationInit", new ComponentProperty(3060, "UpVerificationInit", "GB", true, false, 0L));
            put("VhsaleInit", new ComponentProperty(3070, "VhsaleInit", "GB", false, false, 0L));
            put("SecurityModuleBeforeInit", new ComponentProperty(3080, "SecurityModuleBeforeInit", "GB", false, false, 0L));
            put("BuglyInit", new ComponentProperty(3090, "BuglyInit", "GB", true, false, 0L));

            //延迟
            put("SecurityModuleInit", new ComponentProperty(-1, "SecurityModuleInit", "", false, true, 4000L));
            put("ImInit", new ComponentProperty(-1, "ImInit", "", true, true, 10000L));
            put("VideoRecordModuleInit", new ComponentProperty(-1, "VideoRecordModuleInit", "", false, true, 4500L));
            put("UmengInit", new ComponentProperty(-1, "UmengInit", "", false, true, 1000L));
            put("LinkageInit", new ComponentProperty(-1, "LinkageInit", "", false, true, 1000L));
        }

    };
}
