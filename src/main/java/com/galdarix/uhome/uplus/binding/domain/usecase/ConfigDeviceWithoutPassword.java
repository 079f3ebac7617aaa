/*
 * Configures a device by id without sending a Wi-Fi password, through the device toolkit's
 * configDeviceWithoutPassword with the given timeout. The result is cast to
 * UpDeviceResult<WifiDeviceBaseInfo>. On success it reports to the callback and then calls
 * notifyDevice with the returned device info, and on failure it passes the result's error to
 * onConfigFailure.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.adapter.usdk.SmartLinkConfigInfo;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceBaseInfo;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.uplus.base.Log;

/**
 * <p>空密码配网方式。<p/>
 */
public class ConfigDeviceWithoutPassword extends AbstractConfigDevice {

  public ConfigDeviceWithoutPassword(UpDeviceCenter deviceCenter) {
    super(deviceCenter);
  }

  @Override
  protected void configDevice(SmartLinkConfigInfo configInfo, boolean security, int timeout, ConfigDeviceCallback callback) {
    Log.logger().info("ConfigDevice.WITHOUT_PASSWORD, {},  {}", configInfo.getDeviceId(), timeout);

    getDeviceCenter().getDeviceToolkit().configDeviceWithoutPassword(configInfo.getDeviceId(), timeout,
        r -> { UpDeviceResult<WifiDeviceBaseInfo> result = (UpDeviceResult<WifiDeviceBaseInfo>) r;

          Log.logger().info("ConfigDevice.WITHOUT_PASSWORD.RESULT: {}", result);
          if (result.isSuccess()) {
            Log.logger().info("ConfigDevice.WITHOUT_PASSWORD.NOTIFY, command success");
            // Success is reported before notifyDevice, which receives the device info from the
            // result rather than an id.
            callback.onConfigSuccess();

            WifiDeviceBaseInfo device = result.getExtraData();
            Log.logger().info("ConfigDevice.WITHOUT_PASSWORD.NOTIFY, device={}", device);

            notifyDevice(device);

          } else {
            Log.logger().info("ConfigDevice.WITHOUT_PASSWORD.NOTIFY, error={}", result.getError());

            callback.onConfigFailure(result.getError());
          }
        });
  }

}
