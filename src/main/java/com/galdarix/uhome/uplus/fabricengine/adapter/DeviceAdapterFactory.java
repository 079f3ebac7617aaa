/*
 * Builds and caches one DeviceAdapter per adapter class, giving each new adapter the formatter,
 * attribute filter and dynamic rule loader that FabricManager holds. createDeviceAdapter is
 * synchronized on the class, so the cache check, the reflective construction and the cache put
 * happen as one step. If either the formatter or the filter is not set yet, it returns null and
 * caches nothing, so FabricManager must be configured before the first call.
 */
package com.galdarix.uhome.uplus.fabricengine.adapter;

import com.galdarix.uhome.uplus.fabricengine.FabricManager;
import com.galdarix.uhome.uplus.fabricengine.provider.loader.dynamicloader.FabricDynamicRuleLoader;
import com.galdarix.uhome.uplus.fabricengine.utils.Log;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class DeviceAdapterFactory {
    /**
     * Keyed by Class.getName(). This class never removes entries, so the first adapter built for a
     * class is returned on every later call.
     */
    private static Map<String, DeviceAdapter> adapterMap = new HashMap<>();


    /**
     * 创建设备适配器，如果adapterClass对应的实例已存在，则直接返回
     *
     * @param adapterClass DeviceAdapter的class
     * @return 对应的DeviceAdapter实例对象
     */
    public synchronized static <TDeviceAdapter extends DeviceAdapter> TDeviceAdapter createDeviceAdapter(Class<TDeviceAdapter> adapterClass) {
        // A cache hit returns before the formatter and filter are read, so an adapter keeps the
        // formatter and filter it was built with even if FabricManager's change later.
        if (adapterMap.get(adapterClass.getName()) != null) {
            return (TDeviceAdapter) adapterMap.get(adapterClass.getName());
        }

        DeviceFormatter deviceFormatter = FabricManager.getInstance().getDeviceFormatter();
        if (deviceFormatter == null) {
            return null;
        }

        DeviceAttributeFilter deviceAttrFilter = FabricManager.getInstance().getDeviceAttrFilter();
        if (deviceAttrFilter == null) {
            return null;
        }

        DeviceAdapter adapter = null;
        try {
            // The class needs a public constructor taking exactly (DeviceFormatter,
            // DeviceAttributeFilter). Any failure here is logged, nothing is cached, and a
            // later call tries again.
            Constructor<TDeviceAdapter> constructor = adapterClass.getConstructor(DeviceFormatter.class, DeviceAttributeFilter.class);
            adapter = constructor.newInstance(deviceFormatter, deviceAttrFilter);
            adapter.setLoader(getDynamicLoader());
            adapterMap.put(adapterClass.getName(), adapter);
        } catch (Exception e) {
            Log.logger().error("[FE_FabricAdapter] create device adapter {} failed", adapterClass.getName(), e);
        }

        // Null when construction failed; only successful adapters reach the cache.
        return (TDeviceAdapter) adapter;
    }

    private static FabricDynamicRuleLoader getDynamicLoader() {
        return FabricManager.getInstance().getFabricDynamicRuleLoader();
    }
}
