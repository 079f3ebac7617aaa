/*
 * Runs SmartLink network setup for a device. It reads the cloud-resolved type IDs from the shared
 * binding cache and builds a config from the stored Wi-Fi name and password plus the caller's
 * timeout, then passes both to the device toolkit. The toolkit's callback becomes a one-item
 * Observable. On success it emits the device looked up by the returned device ID and completes; on
 * failure it errors with a SMARTLINE_ERROR UnitException. Request and response are both traced
 * through the same trace node, with the password masked.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.adapter.usdk.SmartLinkConfigInfo;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceBaseInfo;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.updevice.trace.UpTraceNode;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.WifiInfo;
import com.galdarix.uhome.uplus.binding.util.TraceUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class ConfigBySmartLink extends RxUseCase<Integer, UpLegacyDevice> {

    private UpDeviceCenter deviceCenter = UpDeviceCenter.getInstance();

    @Override
    protected Observable<UpLegacyDevice> buildUseCaseObservable (Integer timeout) {

        //获取在线typeId列表。TypeId为查询云端获取到的二级TypeId。
        List<String> typeIdList = DeviceBindDataCache.getInstance().getCheckDeviceInfo().getTypeIds();

        // Without type IDs the toolkit is never called and the stream fails at once, so
        // subscribers see the same error type as a failed config.
        if (null == typeIdList || typeIdList.size() == 0) {
            Log.logger().info("BindingDevice.SmartLink Config error=typeIds is null");
            return Observable.error(new UnitException(UnitException.Error.SMARTLINE_ERROR));
        }

        SmartLinkConfigInfo configInfo = new SmartLinkConfigInfo(WifiInfo.getWifiName(), WifiInfo.getPassword());
        configInfo.setSecurity(false);
        configInfo.setTimeout(timeout);

        ArrayList<String> typeIds = (ArrayList<String>) typeIdList;

        // Builds a log-only string where every ID is followed by a comma, e.g. ["A", "B"] gives
        // "A,B,".
        String typeIdStr = "";
        for (String typeId: typeIds) {
            typeIdStr += typeId;
            typeIdStr += ",";
        }

        Log.logger().info("BindingDevice.SmartLink Config parameter={}, {}, {}",
                configInfo.getWifiName(), "******", typeIdStr);

        //调用SDK方法，进行SmartConfig设备接入配置流程
        //第二个参数为之前查询云端获取到的二级TypeId列表
        //第四个参数是委托回调，返回配置结果。
        UpTraceNode node = TraceUtils.requestConfigBySmartLinkTrace(toIpmString(configInfo));
        // The toolkit call waits until subscription, so building the observable does not start
        // configuration, though the request trace node above is already created.
        return Observable.create(emitter -> {
            deviceCenter.getDeviceToolkit().configDeviceBySmartLink(configInfo, typeIds, node,
                    r -> { UpDeviceResult<WifiDeviceBaseInfo> result = (UpDeviceResult<WifiDeviceBaseInfo>) r;
                        TraceUtils.responseConfigBySmartLinkTrace(node,
                                toIpmString(configInfo), result.getExtraCode());
                        Log.logger().info("BindingDevice.SmartLink Config result={}", result);

                        // If the subscriber has gone, the result is only traced and logged and
                        // nothing is emitted.
                        if (emitter.isDisposed()) {
                            Log.logger().info("BindingDevice.SmartLink Config disposed");
                        } else {
                            if (result.isSuccess()) {

                                //接入SmartConfig成功，返回WifiDeviceBaseInfo，可以通过WifiDeviceBaseInfo获取配网成功设备的基本信息。
                                WifiDeviceBaseInfo deviceBaseInfo = (WifiDeviceBaseInfo) result.getExtraData();
                                // The emitted device is fetched from the device center by ID
                                // rather than built from the callback data.
                                UpLegacyDevice device = deviceCenter.getDeviceById(deviceBaseInfo.deviceId());
                                emitter.onNext(device);
                                emitter.onComplete();
                            } else {
                                Log.logger().info("ConfigDevice.SmartLink Config error={}", result.getError());
                                //接入SmartConfig失败，返回错误信息。
                                emitter.onError(new UnitException(UnitException.Error.SMARTLINE_ERROR));
                            }
                        }
                    });
        });
    }

    /**
     * Renders the config for tracing with the password replaced by asterisks, so the trace text
     * never carries it.
     */
    private String toIpmString(SmartLinkConfigInfo configInfo) {
        return "SmartLinkConfigInfo{" +
               "wifiName='" + configInfo.getWifiName() + '\'' +
               ", password='******'" +
               ", security=" + configInfo.isSecurity() +
               ", timeout=" + configInfo.getTimeout() +
               '}';
    }
}
