/*
 * Binds a slave device through a master device the caller already holds, and turns the SDK's
 * asynchronous result into an RxJava Observable. The caller passes a config string and the master
 * uSDKDevice in RequestValues. On subscribe, these are combined with the cached product number and
 * first type id into a SlaveDeviceBindInfo for bindSlaveDevice. Success emits one ResponseValue
 * and completes, and failure emits a UnitException with FAILURE. No trace nodes are created and
 * progress events are ignored.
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

/**
 * 通过主设备绑定子设备（risco）
 *
 */
public class BindByRisco extends RxUseCase<BindByRisco.RequestValues, BindByRisco.ResponseValue> {

    /**
     * Result item filled from the bound slave device: its id, uplus id as type id, and name.
     */
    public static class ResponseValue implements RxUseCase.ResponseValue {

        private String deviceId;
        private String typeId;
        private String deviceName;

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getTypeId() {
            return typeId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }
    }

    /**
     * Immutable input pair. The enclosing use case reads its private fields directly, since there
     * are no getters.
     */
    public static class RequestValues implements RxUseCase.RequestValues {
        /**
         * Passed unchanged to the bind info as extendInfo.
         */
        private final String configInfo;
        /**
         * Master device; it must be non-null, because its device id is read for the log before the
         * bind starts.
         */
        private final uSDKDevice uSDKDevice;

        public RequestValues(String configInfo, com.galdarix.uhome.usdk.api.uSDKDevice uSDKDevice) {
            this.configInfo = configInfo;
            this.uSDKDevice = uSDKDevice;
        }
    }

    /**
     * Cold stream: each subscription reads the cache and starts a new slave bind.
     */
    @Override
    protected Observable<BindByRisco.ResponseValue> buildUseCaseObservable(BindByRisco.RequestValues requestValues) {

        return Observable.create(emitter -> {

            final ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();
            final com.galdarix.uhome.usdk.api.uSDKDevice masterDevice = requestValues.uSDKDevice;
            final String configInfo = requestValues.configInfo;

            // Falls back to an empty string when the product has no type ids (null or an empty
            // list). Otherwise only the first entry is used; for example, a list [A, B] gives A.
            String typeId = "";
            if (productInfo.getTypeIds() != null && !productInfo.getTypeIds().isEmpty()) {
                typeId = productInfo.getTypeIds().get(0);
            }

            // Combines the caller's config string and master device with the cached product number
            // and chosen type id, and passes 85 as the timeout.
            SlaveDeviceBindInfo bindInfo =
                    new SlaveDeviceBindInfo.Builder()
                            .extendInfo(configInfo)
                            .productCode(productInfo.getProductNo())
                            .uplusID(typeId)
                            .masterDevice(masterDevice)
                            .timeout(85)
                            .build();

            Log.logger().debug("BindingDevice BindByRisco parameter={},{},{}",
                    productInfo.getProductNo(),
                    masterDevice.getDeviceId(),
                    typeId);

            // Asynchronous: the callback below completes or fails the stream after the lambda has
            // returned.
            Binding.getSingleInstance().bindSlaveDevice(bindInfo, new IBindResultCallback<uSDKDevice>() {

                @Override
                public void onSuccess(uSDKDevice uSDKDevice) {

                    // There is no trace to close in this flow, so the disposal check comes first
                    // and a late result is simply dropped.
                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindByRisco disposed");
                        return;
                    }

                    Log.logger().debug("BindingDevice BindByRisco result={},{},{}",
                            uSDKDevice.getDeviceId(),
                            uSDKDevice.getUplusId(),
                            uSDKDevice.getName());

                    // Exactly one value is emitted, followed by completion.
                    ResponseValue responseValue = new ResponseValue();
                    responseValue.setDeviceId(uSDKDevice.getDeviceId());
                    responseValue.setTypeId(uSDKDevice.getUplusId());
                    responseValue.setDeviceName(uSDKDevice.getName());

                    emitter.onNext(responseValue);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(uSDKError uSDKError) {

                    // After disposal the error is dropped instead of being sent to a gone
                    // subscriber.
                    if (emitter.isDisposed()) {
                        Log.logger().debug("BindingDevice BindByRisco disposed");
                        return;
                    }

                    Log.logger().debug("BindingDevice BindByRisco error={},{}", uSDKError.getCode(), uSDKError.getDescription());

                    // The four-argument constructor sets the same fields the other bind use cases
                    // set through setters; the code is turned into a string by concatenation.
                    UnitException exception = new UnitException(
                            UnitException.Error.FAILURE,
                            uSDKError.getCode()+"",
                            uSDKError.getDescription(),
                            uSDKError.getExtended("DEVICE_ID"));
                    emitter.onError(exception);
                }

                // Progress events are ignored; the stream emits only the final result.
                @Override
                public void notifyProgress(BindProgress bindProgress, String message, String detail) {
                }
            });
        });
    }
}
