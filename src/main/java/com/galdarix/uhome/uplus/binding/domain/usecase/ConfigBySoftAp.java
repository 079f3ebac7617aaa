/*
 * Runs simplified SoftAP network setup and reports it as a stream of ResponseValue items. On
 * subscription it builds a config from the stored Wi-Fi name, password and the caller's timeout,
 * opens a trace node and starts the toolkit call with a two-method callback. invoke emits
 * CONNECT_ROUTER with no device and does not complete. onConfigured emits SUCCESS with the device
 * looked up by ID and completes, or errors with a SOFTAP_ERROR UnitException. A subscriber may
 * therefore get a CONNECT_ROUTER item before the final result.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.adapter.usdk.SimpleSoftApConfigInfo;
import com.galdarix.uhome.updevice.adapter.usdk.SoftApConfigCallback;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceBaseInfo;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.updevice.trace.UpTraceNode;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.domain.model.WifiInfo;
import com.galdarix.uhome.uplus.binding.util.TraceUtils;

import io.reactivex.Observable;

public class ConfigBySoftAp extends RxUseCase<Integer, ConfigBySoftAp.ResponseValue> {

    /**
     * Stage carried by ResponseValue: CONNECT_ROUTER comes from the toolkit's invoke callback,
     * SUCCESS once configuration finishes.
     */
    public enum Config {
        SUCCESS,
        CONNECT_ROUTER;
    }

    /**
     * Item emitted by the stream; device is null for CONNECT_ROUTER and set for SUCCESS, and only
     * the stage can be changed after creation.
     */
    public static class ResponseValue implements RxUseCase.ResponseValue {

        private Config config;
        private final UpLegacyDevice device;

        ResponseValue(Config config, UpLegacyDevice device) {
            this.config = config;
            this.device = device;
        }

        public Config getConfig() {
            return config;
        }

        public void setConfig(Config config) {
            this.config = config;
        }

        public UpLegacyDevice getDevice() {
            return device;
        }

        @Override
        public String toString() {
            return "ResponseValue{" +
                   "config=" + config +
                   ", device=" + device +
                   '}';
        }
    }

    private UpDeviceCenter deviceCenter = UpDeviceCenter.getInstance();

    @Override
    protected Observable<ResponseValue> buildUseCaseObservable (Integer timeout) {

        // Only the Wi-Fi name is logged; the password is written as asterisks.
        Log.logger().info("BindingDevice.SoftAP Config parameter={}, {}",
                WifiInfo.getWifiName(), "******");

        return Observable.create(emitter -> {

            // Unlike the SmartLink case, the config and trace node are built inside create, so
            // each subscription makes a new trace and a new toolkit call.
            SimpleSoftApConfigInfo configInfo = new SimpleSoftApConfigInfo();
            configInfo.setWifiName(WifiInfo.getWifiName());
            configInfo.setPassword(WifiInfo.getPassword());
            configInfo.setTimeout(timeout);

            //调用SDK方法简单SoftAP设备接入配置流程
            //第三个参数是委托回调，返回配置结果。
            UpTraceNode node = TraceUtils.requestConfigBySoftApTrace(toIpmString(configInfo));
            deviceCenter.getDeviceToolkit().simplyConfigDeviceBySoftAP(configInfo, node,
                    new SoftApConfigCallback() {
                        @Override
                        public void onConfigured (UpDeviceResult<WifiDeviceBaseInfo> result) {
                            TraceUtils.responseConfigBySoftApTrace(node,
                                    toIpmString(configInfo), result.getExtraCode());

                            Log.logger().info("BindingDevice.SoftAp Config result={}", result);

                            // A disposed subscriber gets nothing, though the trace and log above
                            // still record the result.
                            if (emitter.isDisposed()) {
                                Log.logger().info("BindingDevice.SoftAp Config disposed");
                            } else {
                                if (result.isSuccess()) {
                                    //接入SoftAP成功，返回WifiDeviceBaseInfo，可以通过WifiDeviceBaseInfo获取配网成功设备的基本信息。
                                    WifiDeviceBaseInfo info = result.getExtraData();
                                    UpLegacyDevice device = deviceCenter.getDeviceById(info.deviceId());
                                    emitter.onNext(new ResponseValue(Config.SUCCESS, device));
                                    emitter.onComplete();
                                } else {
                                    Log.logger().info("ConfigDevice.SmartLink.Config error={}", result.getError());
                                    //接入SoftAP失败，返回错误信息。
                                    emitter.onError(new UnitException(UnitException.Error.SOFTAP_ERROR));
                                }
                            }
                        }

                        //接入SoftAP功能的切换Wifi接口。
                        @Override
                        public void invoke (com.galdarix.uhome.updevice.common.UpDeviceResult<String> result) {
                            Log.logger().info("BindingDevice.SoftAP Config success");
                            // No onComplete here, so the stream stays open until onConfigured ends
                            // it.
                            emitter.onNext(new ResponseValue(Config.CONNECT_ROUTER, null));
                        }
                    });
        });
    }

    /**
     * Trace text for the config with the password masked; security is read from the config, which
     * this class never sets.
     */
    private String toIpmString(SimpleSoftApConfigInfo configInfo) {
        return "SimpleSoftApConfigInfo{" +
               "wifiName='" + configInfo.getWifiName() + '\'' +
               ", password='******'" +
               ", security=" + configInfo.isSecurity() +
               ", timeout=" + configInfo.getTimeout() +
               '}';
    }
}
