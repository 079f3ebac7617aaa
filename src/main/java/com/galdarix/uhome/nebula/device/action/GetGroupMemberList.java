/*
 * Answers a request for a group's member devices. The constructor builds an anonymous
 * GroupDeviceAction and registers it with the parent DeviceGroupAction. Its operation passes the
 * deviceId parameter to the toolkit's group-member query, and its result step hands the list of
 * base-info entries to the inherited list handler.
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

public class GetGroupMemberList extends DeviceGroupAction<List<UpDeviceBaseInfo>>{

    GroupDeviceAction<List<UpDeviceBaseInfo>> action;
    public GetGroupMemberList(UpDeviceJsonAdapter deviceJsonAdapter, UpDeviceCenter deviceCenter) {
        super(deviceJsonAdapter, deviceCenter);
        action = new GroupDeviceAction<List<UpDeviceBaseInfo>>() {
            @Override
            public Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> executeGroupDeviceOperate(H5Event event, UpDeviceToolkit toolkit) {
                // A missing deviceId is not rejected here; whatever optString yields goes straight
                // to the toolkit.
                String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
                return toolkit.getGroupMemberList(deviceId);
            }

            @Override
            public void handleGroupDeviceResult(List<UpDeviceBaseInfo> result, UpDeviceJsonAdapter adapter, H5Event event, H5BridgeContext context) {
                handleDeviceBaseInfoListResult(result, adapter, event ,context);
            }
        };
        // The parent receives the operation only through this call, made after the anonymous class
        // is fully built.
        setGroupDeviceAction(action);
    }
}
