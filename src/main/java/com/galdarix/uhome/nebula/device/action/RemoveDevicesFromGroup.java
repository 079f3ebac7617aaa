/*
 * Removes a list of devices from a device group for the H5 page. It plugs into DeviceGroupAction
 * by supplying a GroupDeviceAction. That action reads deviceId and the deviceIds array from the
 * event and calls the toolkit's removeDevicesFromGroup. It passes the resulting
 * DeviceListOperateResult to the inherited handleDeviceListOperateResult.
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

/**
 * UpDeviceModule/removeDevicesFromGroup
 * 从设备组中删除设备
 */
public class RemoveDevicesFromGroup extends DeviceGroupAction<DeviceListOperateResult> {

    public RemoveDevicesFromGroup(UpDeviceJsonAdapter adapter, UpDeviceCenter deviceCenter) {
        super(adapter, deviceCenter);
        // action is initialized after super returns and before this line, so the registered
        // strategy is non-null.
        setGroupDeviceAction(action);
    }

    /**
     * UpDeviceModule/removeDevicesFromGroup
     * 从设备组中删除设备
     */
    GroupDeviceAction<DeviceListOperateResult> action = new GroupDeviceAction<DeviceListOperateResult>() {
        @Override
        public Observable<UpDeviceResult<DeviceListOperateResult>> executeGroupDeviceOperate(H5Event event, UpDeviceToolkit toolkit)
                throws UpNebulaException {
            // The deviceIds JSON array parameter is converted to a String array, and it goes to
            // the toolkit together with deviceId, which is passed first.
            String[] deviceIds = NebulaHelper.convertToStringArray(
                    NebulaHelper.optJsonArray(event.getParam(), "deviceIds"));
            String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
            // A missing or empty list, for example deviceIds: [], throws before the toolkit is
            // called.
            if (deviceIds == null || deviceIds.length == 0) {
                throw new UpNebulaException("900000", "操作失败");
            }
            return toolkit.removeDevicesFromGroup(deviceId, deviceIds);
        }

        @Override
        public void handleGroupDeviceResult(DeviceListOperateResult out, UpDeviceJsonAdapter adapter, H5Event event, H5BridgeContext moduleContext) {
            // Formatting the reply is left to the shared handler, so every list-operation action
            // answers the page the same way.
            handleDeviceListOperateResult(out, adapter, event, moduleContext);
        }
    };

}
