/*
 * Converts the sub-devices of a main device into DeviceBaseInfo entries and emits them as one
 * SUCCESS list. The main device comes from "usdk-device-id" in the parameter map, and each
 * sub-device delegate goes through WifiDeviceHelper.createDeviceBaseInfo. A missing sub-device
 * list produces an empty list rather than a null payload. The work runs inside subscribe, once per
 * subscription.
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

public class GetSubDevList extends WifiDeviceAction {

    public static final String NAME = "getSubDevList";

    public GetSubDevList(UsdkManagerDelegate uSDKManager, UsdkDeviceManagerDelegate uSDKDeviceManager) {
        super(NAME, uSDKManager, uSDKDeviceManager);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(final Map<String, ?> devices) {
        return Observable.create(new ObservableOnSubscribe<UpDeviceResult<ExtraData>>() {
            @SuppressWarnings("unchecked")
            @Override
            public void subscribe(ObservableEmitter<UpDeviceResult<ExtraData>> emitter) throws Exception {
                // A null map yields a null id, which the blank check rejects like an absent entry.
                final String mainDeviceId
                        = devices == null ? null : getParam(devices, "usdk-device-id", String.class);
                if (UpDeviceHelper.isBlank(mainDeviceId)) {
                    // Thrown from subscribe, so it arrives at the subscriber as onError before the
                    // device is queried.
                    throw new UpDeviceException.MissingParamsException("usdk-device-id");
                }
                ArrayList<UsdkDeviceDelegate> subDevList = getDevice(mainDeviceId).getSubDeviceList();
                // Built before the null check so the emitted payload is never null.
                List<DeviceBaseInfo> baseInfoList = new ArrayList<>();
                if (subDevList != null) {
                    for (UsdkDeviceDelegate subDevice : subDevList) {
                        // Sub-devices whose conversion returns null are skipped: four sub-devices
                        // with one null conversion give a list of three, kept in the delegate's
                        // order.
                        DeviceBaseInfo subDevInfo = WifiDeviceHelper.createDeviceBaseInfo(subDevice);
                        if (subDevInfo != null) {
                            baseInfoList.add(subDevInfo);
                        }
                    }
                }
                // An empty list is still reported as SUCCESS; the size appears in the log below.
                UpDeviceResult<List<DeviceBaseInfo>> result = new UpDeviceResult<>(
                        UpDeviceResult.ErrorCode.SUCCESS, baseInfoList);
                WifiDeviceToolkitLog.logger()
                        .info("GetSubDevList.execute end, baseInfoList.size() = {}, result = {} ",
                                baseInfoList.size(), result.toString());
                // Unchecked, erased cast; callers must read the data as List<DeviceBaseInfo>.
                emitter.onNext((UpDeviceResult<ExtraData>) result);
                emitter.onComplete();
            }
        });
    }
}
