/*
 * Deletes a device group for a bridge request through the DeviceGroupAction flow. The strategy
 * calls toolkit.deleteGroup with the id taken from the deviceId parameter. It returns the
 * toolkit's String result to the bridge as success data.
 */
package com.galdarix.uhome.nebula.device.action;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkit;

import io.reactivex.Observable;

public class DeleteGroup extends DeviceGroupAction<String> {

  public DeleteGroup(UpDeviceJsonAdapter upDeviceJsonAdapter, UpDeviceCenter deviceCenter) {
    super(upDeviceJsonAdapter, deviceCenter);
    setGroupDeviceAction(action = new GroupDeviceAction<String>() {

      @Override
      public Observable<UpDeviceResult<String>> executeGroupDeviceOperate(H5Event event,
          UpDeviceToolkit upDeviceToolkit) {
        // The group id comes from deviceId, the same key DeviceGroupAction.execute checks first.
        // An empty id therefore fails there with code 900003, and deleteGroup is never called.
        String groupId = NebulaHelper.optString(event.getParam(), "deviceId");
        return upDeviceToolkit.deleteGroup(groupId);
      }

      @Override
      public void handleGroupDeviceResult(String response,
          UpDeviceJsonAdapter upDeviceJsonAdapter, H5Event event, H5BridgeContext moduleContext) {
        // Runs on the main thread, after the base class has unwrapped a successful result's extra
        // data.
        NebulaLog.logger().info("action: {}, out: {}", event.getAction(), response);
        moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(response));
      }
    });
  }

  GroupDeviceAction<String> action;

}
