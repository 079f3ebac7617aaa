/*
 * Configures a device through the SDK configurator in YD_MX_SMART_LINK mode. On success it builds
 * an UpCloudDevice record locally and registers it through the static UpDeviceCenter instance,
 * then emits the created device and completes. The device's MAC serves as both its id and its mac,
 * and its type id is a fixed string. Its name is the default name looked up for that type. A
 * configurator failure goes straight to the emitter.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.sdk.SmartConfigurator;
import com.galdarix.uhome.sdk.exception.ConfigException;
import com.galdarix.uhome.sdk.inter.OperateCallBack;
import com.galdarix.uhome.sdk.model.ConfigType;
import com.galdarix.uhome.sdk.model.Device;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceAttribute;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceBaseboardVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceLocation;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceSmartLinkVersion;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceStatus;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceType;
import com.galdarix.uhome.updevice.device.model.UpCloudDeviceVersion;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.domain.DeviceResourceDataSource;

import io.reactivex.ObservableEmitter;

public class ConfigDeviceByYaDu extends AbstractConfigDevice {

    /**
     * Source of the default display name for the fixed device type.
     */
    private final DeviceResourceDataSource resourceDataSource;

    private final SmartConfigurator configurator;

    public ConfigDeviceByYaDu(UpDeviceCenter deviceCenter,
                              DeviceResourceDataSource resourceDataSource,
                              SmartConfigurator configurator) {
        super(deviceCenter);
        this.resourceDataSource = resourceDataSource;
        this.configurator = configurator;
    }

    @Override
    protected void configDevice(String wifiName, String password, int timeout,
                                ObservableEmitter<ResponseValue> emitter) {

        Log.logger().info("ConfigDevice.Yadu, {}, {}, {}", wifiName, "******", timeout);

        // The timeout arrives in seconds and the configurator takes milliseconds, so 60 becomes
        // 60,000.
        configurator.startConfig(wifiName, password, ConfigType.YD_MX_SMART_LINK, timeout * 1000, new OperateCallBack() {

            @Override
            public void onSuccess(Device device) {
                Log.logger().info("ConfigDevice.Yadu.SUCCESS, {}", device);
                // When the emitter is already disposed, the success is only logged and no device
                // is created.
                if (!emitter.isDisposed()) {

                    String deviceId = device.getMac();
                    // This fixed id is used for the name lookup and is also placed as the type id
                    // in UpCloudDeviceType below.
                    String deviceType = "ablecloud0002360000000302";
                    // Blocks the callback thread until the default name for this fixed type
                    // arrives. An error there, or an empty result, is passed to the emitter.
                    String deviceName;
                    try {
                        deviceName = resourceDataSource.getDeviceDefaultName(deviceType).blockingSingle();
                    } catch (RuntimeException e) {
                        emitter.onError(e);
                        return;
                    }

                    // Apart from id, mac, name and type id, the record holds only a false status
                    // and empty-string fields.
                    UpCloudDeviceStatus status = new UpCloudDeviceStatus(false);
                    UpCloudDeviceLocation location = new UpCloudDeviceLocation("", "", "");
                    UpCloudDeviceAttribute attribute = new UpCloudDeviceAttribute("", "");
                    UpCloudDeviceType type = new UpCloudDeviceType("", "", "", deviceType);
                    UpCloudDeviceSmartLinkVersion smartLink = new UpCloudDeviceSmartLinkVersion("", "", "", "");
                    UpCloudDeviceVersion version = new UpCloudDeviceVersion(smartLink, "");
                    UpCloudDeviceBaseboardVersion baseboard = new UpCloudDeviceBaseboardVersion("", "");

                    UpCloudDevice cloudDevice = new UpCloudDevice();
                    cloudDevice.setId(deviceId);
                    cloudDevice.setMac(deviceId);
                    cloudDevice.setName(deviceName);
                    cloudDevice.setStatus(status);
                    cloudDevice.setLocation(location);
                    cloudDevice.setAttribute(attribute);
                    cloudDevice.setType(type);
                    cloudDevice.setVersion(version);
                    cloudDevice.setBaseboard(baseboard);

                    // createDevice registers the record with the static UpDeviceCenter instance.
                    UpLegacyDevice newDevice = UpDeviceCenter.getInstance().createDevice(cloudDevice);
                    Log.logger().info("ConfigDevice.Yadu.CREATE_DEVICE, {}", newDevice);

                    // Unlike the soft-AP path, this one completes right after its single value.
                    emitter.onNext(new ResponseValue(UpDeviceError.SUCCESS, newDevice));
                    emitter.onComplete();
                }
            }

            @Override
            public void onFailure(ConfigException e) {
                Log.logger().info("ConfigDevice.Yadu.FAILURE: " + e.getMessage(), e);
                // The configurator's ConfigException reaches subscribers unwrapped, not as a
                // ConfigDeviceException.
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }
        });
    }

}
