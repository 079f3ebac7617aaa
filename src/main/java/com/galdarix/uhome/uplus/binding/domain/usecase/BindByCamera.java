/*
 * Runs a camera-scan QR-code binding as an RxJava Observable that drives the uSDK binding
 * singleton and relays its callbacks. createParameter reads the settings from DeviceBindDataCache;
 * they are traced and logged as JSON, then built into a CameraQRCodeBindInfo. The SDK first pushes
 * a series of QR images, each emitted as onNext. It then gives either one final value carrying the
 * bound device, followed by completion, or a UnitException holding the SDK error code.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.binding.util.TraceTool;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.Binding;
import com.galdarix.uhome.usdk.bind.CameraQRCodeBindInfo;
import com.galdarix.uhome.usdk.bind.IBindByCameraScanQRCodeCallback;

import io.reactivex.Observable;

/**
 * 扫码绑定
 */
public class BindByCamera extends RxUseCase<Void, BindByCamera.ResponseValue> {

    /**
     * A new instance is made each time buildUseCaseObservable runs, and the callbacks mutate it,
     * so the image emissions and the final device emission are the same object. The last bitmap is
     * therefore still set on the success value.
     */
    private ResponseValue responseValue;

    @Override
    protected Observable<BindByCamera.ResponseValue> buildUseCaseObservable(Void requestValues) {
        this.responseValue = new BindByCamera.ResponseValue();
        return Observable.create(e ->
        {
            Parameter parameter = createParameter();
            // This trace node is closed in onSuccess or onFailure, even when the subscriber has
            // already disposed.
            TraceNode node = TraceTool.requestConfigByDevScanTrace(new Gson().toJson(parameter));

            // The password is read from the cache directly rather than through Parameter, which
            // keeps it out of the JSON sent to the trace and the debug log. The cast restores the
            // concrete builder after timeout so that productCode can be chained.
            CameraQRCodeBindInfo cameraQRCodeBindInfo = ((CameraQRCodeBindInfo.Builder) new CameraQRCodeBindInfo.Builder()
                    .ssid(parameter.ssid)
                    .password(DeviceBindDataCache.getInstance().getBindingInfo().getPassword())
                    .uplusID(parameter.uplusId)
                    .timeout(parameter.timeout))
                    .productCode(parameter.prodNo)
                    .build();

            Log.logger().debug("BindingDevice BindByCamera parameter={}", new Gson().toJson(parameter));

            Binding.getSingleInstance().bindDeviceByCameraScanQRCode(cameraQRCodeBindInfo, new IBindByCameraScanQRCodeCallback() {
                @Override
                public void onQRCodeImageCallback(Bitmap bitmap) {
                    // Images that arrive after disposal are dropped without being emitted.
                    if (e.isDisposed())
                    {
                        Log.logger().debug("BindingDevice BindByCamera disposed");
                        return;
                    }

                    Log.logger().debug("BindingDevice BindByCamera imageCallback={}", bitmap.toString());
                    // 此回调函数不断的给上层返回二维码图片
                    responseValue.setBitmap(bitmap);
                    // Each image is a separate onNext, and deviceId stays null on these emissions,
                    // which tells them apart from the final success value.
                    e.onNext(responseValue);
                }

                @Override
                public void onSuccess(uSDKDevice device) {
                    if (e.isDisposed())
                    {
                        Log.logger().debug("BindingDevice BindByCamera disposed");
                        // Even after disposal, the success is recorded on the trace with the
                        // device id and the code "00000" that this class passes for success.
                        TraceTool.responseConfigByDevScanTrace(node, device.getDeviceId(), "00000");
                        return;
                    }
                    Log.logger().debug("BindingDevice BindByCamera result={},{},{}", device.getDeviceId(), device.getUplusId(), device.getName());
                    responseValue.setDeviceId(device.getDeviceId());
                    responseValue.setTypeId(device.getUplusId());
                    responseValue.setDeviceName(device.getName());
                    TraceTool.responseConfigByDevScanTrace(node, responseValue.deviceId, "00000");
                    e.onNext(responseValue);
                    e.onComplete();
                }

                @Override
                public void onFailure(uSDKError error) {
                    if (e.isDisposed())
                    {
                        Log.logger().debug("BindingDevice BindByCamera disposed");
                        TraceTool.responseConfigByDevScanTrace(node, "", String.valueOf(error.getCode()));
                        return;
                    }
                    Log.logger().debug("BindingDevice BindByCamera error={}", error.toString());
                    // Any SDK failure becomes a FAILURE UnitException whose retCode is the SDK
                    // code as a string; for example, code 12345 gives "12345". The device id is
                    // taken from the error's DEVICE_ID extended field.
                    UnitException exception = new UnitException(UnitException.Error.FAILURE);
                    exception.setRetCode(String.valueOf(error.getCode()));
                    exception.setRetInfo(error.getDescription());
                    exception.setDeviceId(error.getExtended("DEVICE_ID"));
                    TraceTool.responseConfigByDevScanTrace(node, "", exception.getRetCode());
                    e.onError(exception);
                }
            });
        });
    }

    private Parameter createParameter() {
        BindingInfo bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        ProductInfo productInfo = DeviceBindDataCache.getInstance().getProductInfo();

        Parameter parameter = new Parameter();
        parameter.ssid = bindingInfo.getSsid();
        // Only the first type id is used. With a null or empty list, uplusId stays null and Gson
        // omits it from the traced JSON.
        if (productInfo.getTypeIds() != null && !productInfo.getTypeIds().isEmpty()) {
            parameter.uplusId = productInfo.getTypeIds().get(0);
        }

        // Fixed at 2 * 60 = 120, in whatever unit the SDK timeout expects.
        parameter.timeout = 2 * 60;
        parameter.prodNo = productInfo.getProductNo();

        return parameter;
    }

    /**
     * Serves both stages. The bitmap is set on the QR-image emissions, while deviceId, typeId (the
     * device's uplusId) and deviceName are filled only on success.
     */
    public static class ResponseValue implements RxUseCase.ResponseValue {

        private Bitmap bitmap;

        private String deviceId;

        private String typeId;

        private String deviceName;


        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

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
     * Holds only the non-secret bind settings, so the whole object can be serialized for tracing
     * and logging.
     */
    private static class Parameter {
        private String ssid;

        private String uplusId;

        private int timeout;

        private String prodNo;
    }
}
