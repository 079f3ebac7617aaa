/*
 * Fills the DeviceResources obtained from DeviceInjection with display resources for each
 * supported device kind. initialize() sets DefaultDeviceResource as the default, then puts
 * resources under type ids from UpDeviceType and under six complete model identifier strings.
 * These entries exist only after initialize() has run.
 */
package com.galdarix.uhome.uplus.device.presentation.resource;

import com.galdarix.uhome.updevice.device.api.UpDeviceType;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.resource.DeviceResources;

/**
 * 设备资源配置
 */
public final class DeviceResourceContext {

    /**
     * 初始化设备资源配置
     */
    public static void initialize() {

        DeviceResources deviceResources = DeviceInjection.provideDeviceResources();

        // 默认配置
        deviceResources.setDefault(new DefaultDeviceResource());

        // 热水器
        deviceResources.put(UpDeviceType.WATER_HEATER.getTypeId(), new ElectricWaterHeaterResource());

        // 电热水器特定型号
        deviceResources.put("2054a0000426cb24061200418001754343000000000000000000000000000040",
                new ElectricWaterHeaterResource.P7());

        deviceResources.put("2054a0000426cb24061800418004780000000000000000000000000000000040",
                new ElectricWaterHeaterResource.Me());

        deviceResources.put("2054a0000426cb24061500418004760000000000000000000000000000000040",
                new ElectricWaterHeaterResource.Me());

        deviceResources.put("2054a0000426cb24061500418004750000000000000000000000000000000040",
                new ElectricWaterHeaterResource.Me());

        deviceResources.put("201c120024000810061500418004390000000000000000000000000000000040",
                new ElectricWaterHeaterResource.LpLp());

        deviceResources.put("201c120024000810061600418004350000000000000000000000000000000040",
                new ElectricWaterHeaterResource.LpLp());

        // 商用空调
        deviceResources.put(UpDeviceType.COMMERCIAL_AIRCONDITION.getTypeId(),
                new CommercialAirConditionerResource());
        
        // 洗碗机
        deviceResources.put(UpDeviceType.DISH_WASHING_MACHINE.getTypeId(), new DishWasherResource());
        
        // 燃气热水器
        deviceResources.put(UpDeviceType.GAS_WATER_HEATER.getTypeId(), new GasWaterHeaterResource());
        
    }
}
