/*
 * Adds a list of devices to a group through the device toolkit. The constructor builds one
 * anonymous GroupDeviceAction and registers it with setGroupDeviceAction. Its first callback
 * validates the request and starts the toolkit call, and its second passes the resulting
 * DeviceListOperateResult on to handleDeviceListOperateResult.
 */
package com.galdarix.uhome.nebula.device.action;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.toolkit.DeviceListOperateResult;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkit;

import io.reactivex.Observable;

public class AddDevicesToGroup extends DeviceGroupAction<DeviceListOperateResult> {

    GroupDeviceAction<DeviceListOperateResult> action;
    public AddDevicesToGroup(UpDeviceJsonAdapter deviceAdapter, UpDeviceCenter center) {
        super(deviceAdapter, center);
        action = new GroupDeviceAction<DeviceListOperateResult>() {
            @Override
            public Observable<UpDeviceResult<DeviceListOperateResult>> executeGroupDeviceOperate(final H5Event event, final UpDeviceToolkit toolkit) throws UpNebulaException {
                // The group id is read from the "deviceId" parameter, while the members come from
                // "deviceIds". Only the member list is validated here, so a missing group id goes
                // to the toolkit as it is.
                String[] deviceIds = NebulaHelper.convertToStringArray(NebulaHelper.optJsonArray(event.getParam(), "deviceIds"));
                String groupId = NebulaHelper.optString(event.getParam(), "deviceId");

                // A null or empty list, e.g. "deviceIds": [], throws code 900000 before any
                // toolkit call is made.
                if(deviceIds == null || deviceIds.length == 0){
                    throw new UpNebulaException("900000", "操作失败");
                }
                return toolkit.addDevicesToGroup(groupId, deviceIds);
            }

            @Override
            public void handleGroupDeviceResult(DeviceListOperateResult out, UpDeviceJsonAdapter deviceAdapter, H5Event event, H5BridgeContext moduleContext) {
                handleDeviceListOperateResult(out, deviceAdapter, event, moduleContext);
            }
        };
        setGroupDeviceAction(action);
    }

}
