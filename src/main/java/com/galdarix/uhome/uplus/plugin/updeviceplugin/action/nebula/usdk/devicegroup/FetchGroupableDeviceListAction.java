/*
 * Lists the devices that the uSDK says may join a group with the device the action runs on. Inside
 * the Observable, the uSDK callback's list is converted device by device into base infos, emitted
 * as one SUCCESS result, and then completed. A failure callback becomes a stream error instead.
 * handleResult turns the emitted list into a JSON array through the shared helper.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.devicegroup;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceBaseInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ICallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchGroupableDeviceListAction extends AbstractDeviceGroupAction<List<UpDeviceBaseInfo>> {

    public static final String NAME = FetchGroupableDeviceListAction.class.getName();
    public static final String ACTION = "fetchGroupableDeviceListForDevice";

    @Override
    public String getAction() {
        return ACTION;
    }

    public FetchGroupableDeviceListAction(PluginPlatform platform) {
        super(platform);
        setCallInterface(call);
    }

    private CallInterface<List<UpDeviceBaseInfo>> call = new CallInterface<List<UpDeviceBaseInfo>>() {
        @Override
        public Observable<UpDeviceResult<List<UpDeviceBaseInfo>>> call(UsdkDeviceDelegate device, JSONObject params) {
            return Observable.create(e -> {
                // Created inside the create lambda, so each subscription starts with an empty list
                // and repeated requests don't pile up entries.
                final List<DeviceBaseInfo> baseInfoList = new ArrayList<>();
                device.fetchGroupableDeviceList(new ICallbackDelegate<List<UsdkDeviceDelegate>>() {
                    @Override
                    public void onSuccess(List<UsdkDeviceDelegate> list) {
                        // A null list is treated as an error and emitted, naming the requesting
                        // device. An empty list is not an error.
                        if (list == null) {
                            e.onError(new NullPointerException(String.format("FetchGroupAbleDeviceList.execute end, devices is null, %s", device.getDeviceId())));
                            return;
                        }
                        // Devices the helper can't convert come back as null and are dropped, so
                        // the emitted list can be shorter than the uSDK list. For example, three
                        // devices with one unconvertible device emit two infos.
                        for (UsdkDeviceDelegate usdkDev : list) {
                            DeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(usdkDev);
                            if (baseInfo == null) {
                                continue;
                            }
                            baseInfoList.add(baseInfo);
                        }
                        // The list is emitted even when it is empty, so the caller gets an empty
                        // JSON array rather than an error.
                        UpDeviceResult devResult = new UpDeviceResult(UpDeviceResult.ErrorCode.SUCCESS, baseInfoList);
                        Log.logger().info("FetchGroupAbleDeviceList.execute end, {} devResult:{}", device.getDeviceId(), devResult);
                        e.onNext(devResult);
                        e.onComplete();
                    }

                    @Override
                    public void onFailure(UsdkErrorDelegate usdkError) {
                        Log.logger().error("FetchGroupAbleDeviceList.execute failure, error = {}", usdkError.toString());
                        // Errors are mapped the same way as in the other group actions, and the
                        // stream ends here without any item.
                        e.onError(getFailureException(WifiDeviceHelper.parseUsdkError(usdkError)));
                    }
                });
            });
        }

        @Override
        public void handleResult(List<UpDeviceBaseInfo> list) throws JSONException {
            handleDeviceBaseInfoListResult(list);
        }
    };


}
