/*
 * Binds a sub-device through a gateway device passed in as input, and turns the SDK's
 * callback-based bind into an Observable of progress events. On subscription it reads the cached
 * product info and picks the first type id, or an empty string if there is none. It then builds
 * the slave bind request with the gateway as master and a timeout of 85, and starts the bind on
 * the shared Binding instance. Three SDK progress stages become ResponseValue items. Success emits
 * one SUCCESS item and completes, and failure ends the stream with a UnitException. Each callback
 * first drops its event if the subscriber has already disposed.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.BindProgress;
import com.galdarix.uhome.usdk.bind.Binding;
import com.galdarix.uhome.usdk.bind.IBindResultCallback;
import com.galdarix.uhome.usdk.bind.SlaveDeviceBindInfo;

import io.reactivex.Observable;

public class BindBySlave extends RxUseCase<uSDKDevice, BindBySlave.ResponseValue> {

    /**
     * One event of the stream. process is fixed at construction and the id fields are filled in
     * afterwards by the callback that creates it. deviceName is set only on the SUCCESS item, so
     * it is null on progress items.
     */
    public static class ResponseValue implements RxUseCase.ResponseValue {

        private final Process process;
        private String deviceId;
        private String typeId;
        private String deviceName;

        public Process getProcess() {
            return process;
        }

        /**
         * Package-private, so items are created only by code in this package, in practice the bind
         * callbacks below.
         */
        ResponseValue(Process process) {
            this.process = process;
        }

        /**
         * 设置设备id
         *
         * @param deviceId 设备id
         */
        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * 设置uplusId
         *
         * @param typeId uplusId
         */
        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        /**
         * 获取设备id
         *
         * @return 设备id
         */
        public String getDeviceId() {
            return deviceId;
        }

        /**
         * 获取uplusId
         *
         * @return uplusId
         */
        public String getTypeId() {
            return typeId;
        }

        /**
         * 获取设备名字
         *
         * @return 设备名字
         */
        public String getDeviceName() {
            return deviceName;
        }

        /**
         * 设置设备名字
         *
         * @param deviceName 设备名字
         */
        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }
    }

    /**
     * Stages reported to the subscriber. The first three match SDK BindProgress names one to one.
     * SUCCESS is the last item, emitted just before completion.
     */
    public enum Process {
        START_NETWORKING_MODE, //开启网关配网模式
        START_NETWORKING, //网关配网
        START_BIND_SLAVE_DEVICE, //绑定从设备
        SUCCESS
    }

    /**
     * Slave方式配网，需要指定母机
     */
    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(uSDKDevice gateway) {
        // Nothing runs until subscription. Each new subscription reads the cache again and starts
        // a new bind call on the Binding singleton.
        return Observable.create(emitter -> {
            ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
            // Example: type ids ["A", "B"] give "A". A null or empty list gives "", so the builder
            // never receives null.
            String uplusID = productInfo.getTypeIds() == null || productInfo.getTypeIds().isEmpty() ? "" : productInfo.getTypeIds().get(0);
            SlaveDeviceBindInfo slaveDeviceBindInfo = new SlaveDeviceBindInfo.Builder()
                    .productCode(productInfo.getProductNo())
                    .uplusID(uplusID)
                    .masterDevice(gateway)
                    .timeout(85)
                    .build();
            Log.logger().debug("BindingDevice BindBySlave parameter={},{},{}",
                    productInfo.getProductNo(), gateway.getDeviceId(), uplusID);
            Binding.getSingleInstance().bindSlaveDevice(slaveDeviceBindInfo, new IBindResultCallback<uSDKDevice>() {
                @Override
                public void notifyProgress(BindProgress bindProgress, String deviceId, String uplusId) {
                    // The SDK can still call back after the subscriber disposed. Returning here
                    // keeps events out of a stream nobody listens to.
                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindBySlave disposed");
                        return;
                    }
                    Log.logger().debug("BindingDevice BindBySlave process={},{},{}", bindProgress, deviceId, uplusId);
                    ResponseValue responseValue = null;
                    // Any other BindProgress value leaves responseValue null, and the check below
                    // then emits nothing for it.
                    switch (bindProgress) {

                        case START_NETWORKING_MODE:
                            responseValue = new ResponseValue(Process.START_NETWORKING_MODE);
                            responseValue.setDeviceId(deviceId);
                            responseValue.setTypeId(uplusId);
                            break;

                        case START_NETWORKING:
                            responseValue = new ResponseValue(Process.START_NETWORKING);
                            responseValue.setDeviceId(deviceId);
                            responseValue.setTypeId(uplusId);
                            break;

                        case START_BIND_SLAVE_DEVICE:
                            responseValue = new ResponseValue(Process.START_BIND_SLAVE_DEVICE);
                            responseValue.setDeviceId(deviceId);
                            responseValue.setTypeId(uplusId);
                            break;

                        default:
                            break;
                    }
                    if (responseValue != null) {
                        emitter.onNext(responseValue);
                    }
                }

                @Override
                public void onSuccess(uSDKDevice uSDKDevice) {

                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindBySlave disposed");
                        return;
                    }
                    Log.logger().debug("BindingDevice BindBySlave result={},{},{}", uSDKDevice.getDeviceId(), uSDKDevice.getUplusId(), uSDKDevice.getName());
                    // The SUCCESS item is filled from the device the SDK returns, not from ids
                    // seen in progress callbacks. onNext comes before onComplete so the subscriber
                    // receives this item before the stream ends.
                    ResponseValue responseValue = new ResponseValue(Process.SUCCESS);
                    responseValue.setDeviceId(uSDKDevice.getDeviceId());
                    responseValue.setTypeId(uSDKDevice.getUplusId());
                    responseValue.setDeviceName(uSDKDevice.getName());
                    emitter.onNext(responseValue);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(uSDKError uSDKError) {
                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindBySlave disposed");
                        return;
                    }
                    Log.logger().debug("BindingDevice BindBySlave error={},{}", uSDKError.getCode(), uSDKError.getDescription());
                    // Every SDK error becomes Error.FAILURE here, with the numeric code turned
                    // into a string by concatenation. The device id is taken from the error's
                    // extended "DEVICE_ID" entry.
                    UnitException unitException = new UnitException(UnitException.Error.FAILURE, uSDKError.getCode() + "", uSDKError.getDescription(), uSDKError.getExtended("DEVICE_ID"));
                    emitter.onError(unitException);
                }
            });
        });
    }


}
