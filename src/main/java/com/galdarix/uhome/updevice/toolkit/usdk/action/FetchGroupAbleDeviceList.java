/*
 * Lists the devices that can be grouped with a given device, as DeviceBaseInfo entries. After the
 * device id is validated, the SDK is asked for groupable devices. Each returned delegate is
 * converted, and any delegate that cannot be converted is skipped. The list is emitted as one
 * SUCCESS result. A null device list ends the stream with an error. One SDK error code is treated
 * as an empty success, and every other failure becomes an UpDeviceException through onError.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.impl.DeviceBaseInfo;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ICallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FetchGroupAbleDeviceList extends WifiDeviceAction {

    public static final String NAME = "fetchGroupAbleDeviceList";

    public FetchGroupAbleDeviceList(UsdkManagerDelegate mgrDelegate, UsdkDeviceManagerDelegate devMgrDelegate) {
        super(NAME, mgrDelegate, devMgrDelegate);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> params) {

        return Observable.create(emitter -> {

            String deviceId = null;
            if (params != null) {
                // Without params the id stays null and the next check throws
                // MissingParamsException, which RxJava's create routes to onError.
                deviceId = getParam(params, "usdk-device-id", String.class);
            }
            WifiDeviceToolkitLog.logger().info("FetchGroupAbleDeviceList.execute start, deviceId = {}", deviceId);

            if (UpDeviceHelper.isBlank(deviceId)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }

            UsdkDeviceDelegate dev = getDevice(deviceId);

            // The list is created before the SDK call so both callbacks can return it. Only
            // onSuccess adds to it, so the failure branch below returns whatever onSuccess has
            // added.
            List<DeviceBaseInfo> baseInfoList = new ArrayList<>();
            // This copy is needed because deviceId is reassigned above and so is not effectively
            // final, which Java requires for use inside the anonymous callback.
            final String finalDeviceId = deviceId;

            dev.fetchGroupableDeviceList(new ICallbackDelegate<List<UsdkDeviceDelegate>>() {
                @Override
                public void onSuccess(List<UsdkDeviceDelegate> usdkDeviceDelegates) {

                    // A null list ends the stream with an error instead of being treated as an empty list.
                    if(usdkDeviceDelegates == null){
                        emitter.onError(new NullPointerException(String.format("FetchGroupAbleDeviceList.execute end, devices is null, %s", finalDeviceId)));
                        return;
                    }

                    for(UsdkDeviceDelegate dev : usdkDeviceDelegates){

                        DeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(dev);
                        // Entries that createDeviceBaseInfo cannot convert are dropped, so the
                        // result can be shorter than the SDK's list. For example, 3 delegates with
                        // one unconvertible one give 2 entries.
                        if(baseInfo == null){
                            continue;
                        }

                        baseInfoList.add(baseInfo);
                    }

                    // An empty SDK list still yields SUCCESS with an empty list.
                    UpDeviceResult<List<DeviceBaseInfo>> result = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, baseInfoList);
                    WifiDeviceToolkitLog.logger().info("FetchGroupAbleDeviceList.execute end, {} devResult:{}", finalDeviceId, result);
                    emitter.onNext((UpDeviceResult<ExtraData>)result);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(UsdkErrorDelegate error) {
                    WifiDeviceToolkitLog.logger().error("FetchGroupAbleDeviceList.execute failure, error = {}", error.toString());
                    if(error.getCode() == -14056){ //该错误码按成功处理，返回空列表
                        // This reuses baseInfoList, so callers get the same shape of result as an
                        // empty success.
                        UpDeviceResult<List<DeviceBaseInfo>> result = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, baseInfoList);
                        emitter.onNext((UpDeviceResult<ExtraData>)result);
                        emitter.onComplete();
                    }
                    else{
                        // Every other error code ends the stream with onError.
                        emitter.onError(new UpDeviceException(WifiDeviceHelper.parseUsdkError(error)));
                    }
                }
            });
        });
    }

}
