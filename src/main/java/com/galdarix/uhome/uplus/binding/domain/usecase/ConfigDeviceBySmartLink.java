/*
 * Configures a device through the device toolkit's SmartLink call and emits the resulting device
 * once. buildUseCaseObservable first reads the candidate type IDs from the shared bind data cache
 * and fails at once if there are none. Otherwise, on subscription it starts SmartLink with the
 * request's config info, security flag, timeout and those type IDs. The result callback then
 * either emits the device and completes, or errors with a ConfigDeviceException.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.adapter.usdk.SmartLinkConfigInfo;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceBaseInfo;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.util.TraceUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 *  使用SmartLink配置设备
 */
public class ConfigDeviceBySmartLink extends RxUseCase<ConfigDeviceBySmartLink.RequestValues, UpLegacyDevice> {

    private UpDeviceCenter deviceCenter;

    public ConfigDeviceBySmartLink(final UpDeviceCenter deviceCenter) {
        this.deviceCenter = deviceCenter;
    }

    @Override
    protected Observable<UpLegacyDevice> buildUseCaseObservable(final RequestValues requestValues) {

        // The password is masked and never written to the log.
        Log.logger().info("BindingDevice.SmartLink, {}, {}, {}, {}, {}",
                requestValues.configInfo.getWifiName(),
                "******",
                requestValues.configInfo.getDeviceId(),
                requestValues.security,
                requestValues.timeout);
        // The trace receives toString output, which contains only the SSID and a masked password.
        TraceUtils.requestConfigDeviceBySmartLinkTrace(requestValues.toString());

        // A null or empty type ID list returns an error observable without calling the toolkit.
        List<String> typeIdList = DeviceBindDataCache.getInstance().getCheckDeviceInfo().getTypeIds();
        if (typeIdList == null || typeIdList.size() == 0) {
            Log.logger().info("ConfigDevice.SmartLink Config error:typeIds is error");
            return Observable.error(new Exception("ConfigDevice.SmartLink Config error:typeIds is error"));
        }

        // The cast requires that the cache returns an ArrayList; any other List implementation
        // throws ClassCastException here, before any observable is built.
        ArrayList<String> typeIds = (ArrayList<String>) typeIdList;
        return Observable.create(emitter -> {
            deviceCenter.getDeviceToolkit().configDeviceBySmartLink(requestValues.configInfo,
                    requestValues.security,
                    requestValues.timeout,
                    typeIds,
                    o -> {
                        UpDeviceResult result = (UpDeviceResult) o;
                        // A result that arrives after the subscriber has disposed is only logged
                        // and emits nothing.
                        if (emitter.isDisposed()) {
                            Log.logger().info("BindingDevice.SmartLink DISPOSED");
                        } else {
                            Log.logger().info("BindingDevice.SmartLink Config RESULT: {}", result);
                            TraceUtils.responseConfigDeviceBySmartLinkTrace(requestValues.toString(), result.getExtraCode());
                            if (result.isSuccess()) {
                                // On success the extra data is read as the configured device's
                                // base info, and its ID is used to look up the device in the
                                // center.
                                WifiDeviceBaseInfo deviceBaseInfo = (WifiDeviceBaseInfo) result.getExtraData();
                                UpLegacyDevice device = deviceCenter.getDeviceById(deviceBaseInfo.deviceId());
                                emitter.onNext(device);
                                emitter.onComplete();
                            } else {
                                Log.logger().info("ConfigDevice.SmartLink.Config, error={}", result.getError());
                                // The failure is wrapped with the result's error code, which ends
                                // the stream.
                                emitter.onError(new ConfigDeviceException(result.getError()));
                            }
                        }
                    });
        });

    }

    public static class RequestValues implements RxUseCase.RequestValues {

        private boolean security;
        /**
         * Defaults to 60 seconds and is passed through to the toolkit as it is, with no clamping.
         */
        private int timeout = 60;
        private String productNo;

        private SmartLinkConfigInfo configInfo;

        public RequestValues(String wifiName, String password, String deviceId, String typeId) {
            this.configInfo = new SmartLinkConfigInfo(wifiName, password, deviceId, typeId);
        }

        public void setSecurity(boolean security) {
            this.security = security;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public void setProductNo(String productNo) {
            this.productNo = productNo;
        }

        /**
         * Gives a representation for logs and traces that contains only the SSID and a fixed mask
         * in place of the password.
         */
        @Override
        public String toString() {
            // 密码不输出到日志与埋点
            return "{" +
                    "ssid='" + configInfo.getWifiName() + '\'' +
                    ", password='******'" +
                    '}';
        }
    }

}
