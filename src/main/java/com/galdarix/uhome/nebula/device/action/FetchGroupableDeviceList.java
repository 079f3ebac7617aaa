/*
 * Plugs a GroupDeviceAction into the DeviceGroupAction base class. The first callback asks the
 * toolkit for the devices that can be grouped with a given deviceId. The second callback passes
 * the returned list to the inherited handleDeviceBaseInfoListResult to build the bridge reply.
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

import java.util.List;

/**
 * 获取可分组的设备列表
 */
public class FetchGroupableDeviceList extends DeviceGroupAction<List<UpDeviceBaseInfo>> {

    /**
     * This is the same instance that the constructor passes to setGroupDeviceAction.
     */
    GroupDeviceAction<List<UpDeviceBaseInfo>> action;

    public FetchGroupableDeviceList(UpDeviceJsonAdapter adapter, UpDeviceCenter deviceCenter) {
        super(adapter, deviceCenter);
        setGroupDeviceAction(action = new GroupDeviceAction<List<UpDeviceBaseInfo>>() {
            @Override
            public Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> executeGroupDeviceOperate(H5Event event, UpDeviceToolkit toolkit) {
                // deviceId is forwarded without any empty check in this class.
                final String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
                return toolkit.fetchGroupAbleDeviceList(deviceId);
            }

            @Override
            public void handleGroupDeviceResult(List<UpDeviceBaseInfo> deviceBaseInfoList, UpDeviceJsonAdapter adapter, H5Event event, H5BridgeContext moduleContext) {
                handleDeviceBaseInfoListResult(deviceBaseInfoList, adapter, event, moduleContext);
            }
        });
    }
}
