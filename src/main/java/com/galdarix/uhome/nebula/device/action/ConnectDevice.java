/*
 * Connects a device when a bridge request arrives, by giving the inherited QuickBindAction flow a
 * QuickAction strategy. The strategy reads deviceId from the event and starts
 * toolkit.connectDevice. The String it gets back is returned to the bridge as the success payload.
 */
package com.galdarix.uhome.nebula.device.action;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkit;

import io.reactivex.Observable;

public class ConnectDevice extends QuickBindAction<String> {

  public ConnectDevice(
      UpDeviceJsonAdapter upDeviceJsonAdapter,
      UpDeviceCenter deviceCenter) {
    super(upDeviceJsonAdapter, deviceCenter);
    // The strategy is stored in action and passed to setQuickAction in one expression, so both
    // refer to the same instance.
    setQuickAction(action = new QuickAction<String>() {

      @Override
      public Observable<UpDeviceResult<String>> executeQuickBindOperate(H5Event event,
          UpDeviceToolkit upDeviceToolkit) throws UpNebulaException {
        // The optString result goes straight to connectDevice, with no check in this method.
        String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
        return upDeviceToolkit.connectDevice(deviceId);
      }

      @Override
      public void handleQuickBindResult(String response, UpDeviceJsonAdapter upDeviceJsonAdapter,
          H5Event event, H5BridgeContext moduleContext) {
        // The toolkit's String result is logged and wrapped unchanged as the success data.
        NebulaLog.logger().info("action: {}, out: {}", event.getAction(), response);
        moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(response));
      }
    });
  }

  QuickAction<String> action;

}
