/*
 * Runs password-free device configuration for a known device ID through the injected device
 * center's toolkit. The callback result becomes a one-item Observable. On success it emits the
 * device looked up by the returned ID and completes. On failure it errors with a
 * ConfigDeviceException carrying the toolkit's error.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceBaseInfo;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.RxUseCase;

import io.reactivex.Observable;

public class ConfigDeviceByHiwifi extends RxUseCase<ConfigDeviceByHiwifi.RequestValues, UpLegacyDevice> {

    /**
     * Passed in by the constructor rather than taken from the singleton, so the caller decides
     * which center is used.
     */
    private UpDeviceCenter deviceCenter;

    public ConfigDeviceByHiwifi(UpDeviceCenter deviceCenter) {
        this.deviceCenter = deviceCenter;
    }

    public static class RequestValues implements RxUseCase.RequestValues {

        /**
         * Timeout is 60 when the one-argument constructor is used; both values reach the toolkit
         * unchanged.
         */
        private int timeout = 60;
        private String deviceId;

        public RequestValues(String deviceId) {
            this.deviceId = deviceId;
        }

        public RequestValues(String deviceId, int timeout) {
            this.deviceId = deviceId;
            this.timeout = timeout;
        }
    }

    /**
     * 执行接入配置流程
     */
    @Override
    protected Observable<UpLegacyDevice> buildUseCaseObservable (RequestValues requestValues) {

        Log.logger().info("BindingDevice.Hiwifi Config parameter={},  {}",
                requestValues.deviceId, requestValues.timeout);

        // The toolkit call starts only when the observable is subscribed.
        return Observable.create(emitter -> {
            // 执行设备接入配置流程
            //requestValues.deviceId   设备Id
            //requestValues.timeout    设置配置超时时间
            deviceCenter.getDeviceToolkit().configDeviceWithoutPassword(requestValues.deviceId, requestValues.timeout,
                    r -> { UpDeviceResult<WifiDeviceBaseInfo> result = (UpDeviceResult<WifiDeviceBaseInfo>) r;
                        // If disposed, the result is dropped and only the disposal is logged, not
                        // the result itself.
                        if (emitter.isDisposed()) {
                            Log.logger().info("BindingDevice.Hiwifi DISPOSED");
                        } else {
                            Log.logger().info("BindingDevice.Hiwifi Config result={}", result);

                            //接入配置完成，返回配置结果。并经过交互得到WifiDevicebaseInfo，得到deviceId
                            if (result.isSuccess()) {

                                WifiDeviceBaseInfo deviceBaseInfo = (WifiDeviceBaseInfo) result.getExtraData();
                                UpLegacyDevice device = deviceCenter.getDeviceById(deviceBaseInfo.deviceId());

                                emitter.onNext(device);
                                emitter.onComplete();
                            } else {
                                //接入配置失败，返回错误信息。
                                Log.logger().info("ConfigDevice.Hiwifi Config ERROR:{}", result.getError());
                                // Failure keeps the toolkit's UpDeviceError for callers to read
                                // via getDeviceError; the config error stays FAILURE.
                                emitter.onError(new ConfigDeviceException(result.getError()));
                            }
                        }
                    });
        });
    }
}
