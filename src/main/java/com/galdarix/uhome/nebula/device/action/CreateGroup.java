/*
 * Creates a device group for a bridge request by plugging a strategy into DeviceGroupAction. The
 * strategy calls toolkit.createGroup. It reports the new group's base info through the shared
 * handleDeviceBaseInfoResult, which uses the manager's live device record when one exists and the
 * bare base info otherwise.
 */
package com.galdarix.uhome.nebula.device.action;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkit;

import io.reactivex.Observable;

public class CreateGroup extends DeviceGroupAction<UpDeviceBaseInfo> {

  public CreateGroup(UpDeviceJsonAdapter upDeviceJsonAdapter, UpDeviceCenter deviceCenter) {
    super(upDeviceJsonAdapter, deviceCenter);
    setGroupDeviceAction(action = new GroupDeviceAction<UpDeviceBaseInfo>() {

      @Override
      public Observable<UpDeviceResult<UpDeviceBaseInfo>> executeGroupDeviceOperate(H5Event event,
          UpDeviceToolkit upDeviceToolkit) {
        // The group name is read from the deviceId parameter. DeviceGroupAction.execute has
        // already required that parameter to be non-empty before this runs, so an empty name fails
        // there with code 900003.
        String groupName = NebulaHelper.optString(event.getParam(), "deviceId");
        return upDeviceToolkit.createGroup(groupName);
      }

      @Override
      public void handleGroupDeviceResult(UpDeviceBaseInfo response,
          UpDeviceJsonAdapter upDeviceJsonAdapter, H5Event event, H5BridgeContext moduleContext) {
        handleDeviceBaseInfoResult(response, upDeviceJsonAdapter, event, moduleContext);
      }
    });
  }

  GroupDeviceAction<UpDeviceBaseInfo> action;

}
