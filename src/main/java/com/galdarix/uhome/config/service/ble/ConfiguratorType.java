/*
 * Picks the configurator builder: each constant creates a fresh factory, and fromVersion maps 5 to
 * BleV2 and every other value to Ble.
 */
package com.galdarix.uhome.config.service.ble;

public enum ConfiguratorType {

    Ble {
        @Override
        protected BaseConfigurator.ConfigBuilder createFactory() {
            return new BleConfiguratorV1.BleV1Factory();
        }
    },

    BleV2 {
        @Override
        protected BaseConfigurator.ConfigBuilder createFactory() {
            return new BleConfiguratorV2.BleV2Factory();
        }
    };

    BaseConfigurator.ConfigBuilder createConfigurator(String deviceFlag, String sessionId, String productId) {
        BaseConfigurator.ConfigBuilder factory = createFactory();
        // The arguments are passed on in a different order: productId first, then deviceFlag and
        // sessionId.
        return factory.createConfig(productId, deviceFlag, sessionId);
    }

    protected abstract BaseConfigurator.ConfigBuilder createFactory();

    static ConfiguratorType fromVersion(int version) {
        if (version == 5) {
            return BleV2;
        }
        return Ble;
    }
}
