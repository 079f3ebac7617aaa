/*
 * Lists the members of a device group as DeviceBaseInfo objects and emits the list as one SUCCESS
 * result. The main device is chosen by "usdk-device-id" from the parameter map. Its delegate's
 * member list is converted one entry at a time through WifiDeviceHelper.createDeviceBaseInfo. The
 * result never carries a null list, even when the delegate returns none. All of this runs inside
 * subscribe, once per subscription.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.impl.DeviceBaseInfo;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetGroupMemberList extends WifiDeviceAction {

    public static final String NAME = "getGroupMemberList";

    public GetGroupMemberList(UsdkManagerDelegate uSDKManager, UsdkDeviceManagerDelegate uSDKDeviceManager) {
        super(NAME, uSDKManager, uSDKDeviceManager);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(final Map<String, ?> devices) {
        return Observable.create(new ObservableOnSubscribe<UpDeviceResult<ExtraData>>() {
            @SuppressWarnings("unchecked")
            @Override
            public void subscribe(ObservableEmitter<UpDeviceResult<ExtraData>> emitter) throws Exception {
                // A null map gives a null id without calling getParam.
                final String mainDeviceId
                        = devices == null ? null : getParam(devices, "usdk-device-id", String.class);
                // Logged before validation, so a missing id still leaves a start line showing
                // null.
                WifiDeviceToolkitLog.logger().info("GetGroupMemberList.execute start, deviceId = {}", mainDeviceId);
                if (UpDeviceHelper.isBlank(mainDeviceId)) {
                    // Thrown from subscribe, so the subscriber receives it through onError and no
                    // list is emitted.
                    throw new UpDeviceException.MissingParamsException("usdk-device-id");
                }
                List<UsdkDeviceDelegate> groupMemberList = getDevice(mainDeviceId).getGroupMemberList();
                // Created up front so a null member list still produces an empty list rather than
                // a null payload.
                List<DeviceBaseInfo> baseInfoList = new ArrayList<>();
                if (groupMemberList != null) {
                    for (UsdkDeviceDelegate usdkDeviceDelegate : groupMemberList) {
                        // Entries whose conversion returns null are dropped, so the output can be
                        // shorter than the input: three members with one failed conversion give
                        // two items, kept in member-list order.
                        DeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(usdkDeviceDelegate);
                        if (baseInfo != null) {
                            baseInfoList.add(baseInfo);
                        }
                    }
                }
                // The list is wrapped as SUCCESS even when it is empty.
                UpDeviceResult<List<DeviceBaseInfo>> result = new UpDeviceResult<>(
                        UpDeviceResult.ErrorCode.SUCCESS, baseInfoList);

                WifiDeviceToolkitLog.logger()
                        .info("GetGroupMemberList.execute end, baseInfoList.size() = {}, result = {} ",
                                baseInfoList.size(), result.toString());
                // Erased cast; callers must read the payload as List<DeviceBaseInfo>.
                emitter.onNext((UpDeviceResult<ExtraData>) result);
                emitter.onComplete();
            }
        });
    }
}
