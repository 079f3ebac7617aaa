/*
 * Provisions a device with the SmartConfigurator's YD_MX_SMART_LINK method and then registers it
 * locally. configDevice hands the Wi-Fi name and password to startConfig, with the timeout turned
 * from seconds into milliseconds. On success it reports to the caller's callback, builds an
 * UpCloudDevice from the reported MAC, creates it through UpDeviceCenter.getInstance() and calls
 * notifyDevice. On failure the ConfigException goes straight to callback.onConfigFailure.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.sdk.SmartConfigurator;
import com.galdarix.uhome.sdk.exception.ConfigException;
import com.galdarix.uhome.sdk.inter.OperateCallBack;
import com.galdarix.uhome.sdk.model.ConfigType;
import com.galdarix.uhome.sdk.model.Device;
import com.galdarix.uhome.updevice.adapter.usdk.SmartLinkConfigInfo;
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

/**
 * <p>使用雅都的能力配网。<p/>
 */
public class ConfigDeviceByYaDu extends AbstractConfigDevice {

  /**
   * Supplies the default display name for the newly configured device.
   */
  private final DeviceResourceDataSource resourceDataSource;
  private final SmartConfigurator configurator;

  public ConfigDeviceByYaDu(UpDeviceCenter deviceCenter, DeviceResourceDataSource resourceDataSource, SmartConfigurator configurator) {
    super(deviceCenter);
    this.resourceDataSource = resourceDataSource;
    this.configurator = configurator;
  }

  @Override
  protected void configDevice(SmartLinkConfigInfo configInfo, boolean security, int timeout, ConfigDeviceCallback callback) {
    // The password is logged only as a masked placeholder.
    Log.logger().info("ConfigDevice.Yadu, {}, {}, {}", configInfo.getWifiName(), "***", timeout);

    // The timeout is in seconds here and in milliseconds for the configurator, so 60 becomes
    // 60000.
    configurator.startConfig(
        configInfo.getWifiName(),
        configInfo.getPassword(),
        ConfigType.YD_MX_SMART_LINK,
        timeout * 1000, new OperateCallBack() {
          @Override
          public void onSuccess(Device device) {
            Log.logger().info("ConfigDevice.Yadu.SUCCESS, {}", device);

            // Success is reported before the device is built, so the caller hears of success even
            // if the name lookup or the device creation below throws.
            callback.onConfigSuccess();

            // The MAC serves as both the id and the MAC of the created device.
            String deviceId = device.getMac();

            // blockingSingle blocks this callback thread until the data source yields exactly one
            // name, and throws if it yields none or more than one.
            String deviceName = resourceDataSource.getDeviceDefaultName("ablecloud0002360000000302").blockingSingle();

            // Fields that the configurator's Device does not supply are filled with empty strings;
            // the type carries only the fixed type id that is also used for the name lookup.
            UpCloudDeviceStatus status = new UpCloudDeviceStatus(false);
            UpCloudDeviceLocation location = new UpCloudDeviceLocation("", "", "");
            UpCloudDeviceAttribute attribute = new UpCloudDeviceAttribute("", "");
            UpCloudDeviceType type = new UpCloudDeviceType("", "", "", "ablecloud0002360000000302");
            UpCloudDeviceSmartLinkVersion smartLinkVersion = new UpCloudDeviceSmartLinkVersion("", "", "", "");
            UpCloudDeviceVersion version = new UpCloudDeviceVersion(smartLinkVersion, "");
            UpCloudDeviceBaseboardVersion baseboardVersion = new UpCloudDeviceBaseboardVersion("", "");

            UpCloudDevice uDevice = new UpCloudDevice();
            uDevice.setId(deviceId);
            uDevice.setMac(deviceId);
            uDevice.setName(deviceName);
            uDevice.setStatus(status);
            uDevice.setLocation(location);
            uDevice.setAttribute(attribute);
            uDevice.setType(type);
            uDevice.setVersion(version);
            uDevice.setBaseboard(baseboardVersion);

            UpLegacyDevice createDevice = UpDeviceCenter.getInstance().createDevice(uDevice);

            Log.logger().info("ConfigDevice.Yadu.CREATE_DEVICE, {}", createDevice);
            // Notifies by the MAC-based id with a true flag, after the device has been created.
            notifyDevice(deviceId, true);
          }

          @Override
          public void onFailure(ConfigException e) {

            Log.logger().info("ConfigDevice.Yadu.FAILURE: " + e.getMessage(), e);

            callback.onConfigFailure(e);
          }
        }
    );
  }

}
