/*
 * Singleton facade that passes bind-info queries to the shared ConfigNativeSender, which it
 * obtains once when its holder class initializes.
 */
package com.galdarix.uhome.config.service;

/**
 * Facade for device.
 * Get device related infos.
 */
public class DeviceBindInfoFacade {
    private ConfigNativeSender sender;

    public static DeviceBindInfoFacade getInstance() {
        return FacadeHolder.INSTANCE;
    }

    private static class FacadeHolder {
        private static DeviceBindInfoFacade INSTANCE = new DeviceBindInfoFacade();
    }

    private DeviceBindInfoFacade() {
        this.sender = ConfigNativeSender.getInstance();
    }

    public String getDeviceBindInfo(String productCode, String deviceTypeCode) {
        return sender.getDeviceBindInfo(productCode, deviceTypeCode);
    }
}
