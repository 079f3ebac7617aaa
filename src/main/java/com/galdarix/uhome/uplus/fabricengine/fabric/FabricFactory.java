/*
 * Assembles a Fabric from a DeviceAdapter and a FabricParam, pulling its two engines, the filter
 * rules and the dynamic rule loader from the FabricManager instance. The device filter chain is
 * built from the param's system tags, room classes, room id and floor id. The finished Fabric is
 * filtered once before it is returned, so it starts with its current device set.
 */
package com.galdarix.uhome.uplus.fabricengine.fabric;

import com.galdarix.uhome.uplus.fabricengine.FabricManager;
import com.galdarix.uhome.uplus.fabricengine.adapter.DeviceAdapter;
import com.galdarix.uhome.uplus.fabricengine.device.filter.DeviceFilter;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.FabricBaseEngine;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.FabricDeviceEngine;
import com.galdarix.uhome.uplus.fabricengine.provider.DeviceFilterRule;
import com.galdarix.uhome.uplus.fabricengine.provider.loader.dynamicloader.FabricDynamicRuleLoader;

import java.util.Map;

/**
 * Fabric构造器
 */
public class FabricFactory {

    private static Map<String, DeviceFilterRule> getDeviceFilterRuleMap() {
        return FabricManager.getInstance().getDeviceFilterRuleMap();
    }

    private static FabricBaseEngine getDeviceEngine() {
        return FabricManager.getInstance().provideDeviceEngine();
    }

    private static FabricBaseEngine getFabricEngine() {
        return FabricManager.getInstance().provideFabricEngine();
    }

    private static FabricDynamicRuleLoader getFabricEnginePropertyProvider() {
        return FabricManager.getInstance().getFabricDynamicRuleLoader();
    }

    private static DeviceFilter getDeviceFilter(String[] systemTags, String[] roomClass,
                                                String roomId, String floorId) {
        return DeviceFilter.buildDeviceFilterChain(getDeviceFilterRuleMap(),
                systemTags, roomClass, roomId, floorId);
    }

    public static Fabric createFabric(DeviceAdapter adapter, FabricParam fabricParam) throws Exception {
        if (adapter == null || fabricParam == null) {
            throw new Exception("createFabric error, Parameter error!");
        }
        FabricDynamicRuleLoader propertyProvider = getFabricEnginePropertyProvider();
        // The cast requires provideDeviceEngine to return a FabricDeviceEngine, otherwise a
        // ClassCastException escapes. When a rule loader exists, the engine is registered with it
        // as a dynamic-property listener before the Fabric is built.
        FabricDeviceEngine deviceEngine = (FabricDeviceEngine) getDeviceEngine();
        if (propertyProvider != null) {
            propertyProvider.addDynamicPropertyListener(deviceEngine);
        }
        Fabric fabric = new Fabric(adapter, deviceEngine, getFabricEngine(),
                getDeviceFilter(fabricParam.getSystemTags(), fabricParam.getRoomClass(),
                        fabricParam.getRoomId(), fabricParam.getFloorId()), fabricParam.getNeededProperties());
        // Without this call the Fabric would hold no devices until the adapter's first device-list
        // event, and its queries would return EMPTY_STATE.
        fabric.filterDevices();
        return fabric;
    }

}
