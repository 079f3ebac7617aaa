/*
 * Subscribes a named resource of one device for the H5 page. It first attaches a preset
 * UpDeviceReceiver to the device, then asks the device's Wi-Fi toolkit to attach the resource, and
 * replies through the bridge. deviceId and resName are read once on the calling thread and
 * captured by both the validation block and the flatMap. The chain validates the inputs, finds the
 * device, requires a receiver and a WifiDeviceToolkit, emits that toolkit, and flatMaps into
 * attachResource. The result is delivered on the main thread, and errors go to
 * throwableConsumer(handler, event).
 */
package com.galdarix.uhome.nebula.device.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.device.UpDeviceModuleError;
import com.galdarix.uhome.nebula.device.util.DeviceHelper;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceReceiver;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkit;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class SubscribeResource extends DeviceModuleAction {

    /**
     * The receiver is shared by every execute call and must be set through setUpDeviceReceiver
     * first. It is read at subscribe time on the io thread.
     */
    private UpDeviceReceiver upDeviceReceiver;

    public SubscribeResource(UpDeviceJsonAdapter bridge, UpDeviceCenter deviceCenter) {
        super(bridge, deviceCenter);
    }

    @Override
    void execute(UpDeviceJsonAdapter bridge, H5Event event, H5BridgeContext handler) {

        // Both parameters are read on the caller's thread before the Observable exists, so the
        // flatMap later uses the same values that were validated.
        String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
        String resName = NebulaHelper.optString(event.getParam(), "resName");

        Observable.create(new ObservableOnSubscribe<WifiDeviceToolkit>() {
            @Override
            public void subscribe(
                ObservableEmitter<WifiDeviceToolkit> emitter) throws
                Exception {
                // Both values are required. If either one is null or empty, the call fails with
                // "900003" and nothing is attached.
                if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(resName)) {
                    emitter.onError(new UpNebulaException(
                        "900003", "非法参数错误"));
                    return;
                }

                UpDevice device = DeviceHelper.getDeviceWithoutProtocol(deviceCenter, deviceId);
                if (device == null) {
                    String code = UpDeviceModuleError.DEVICE_NOT_EXIST.getCode();
                    String info = UpDeviceModuleError.DEVICE_NOT_EXIST.getInfo();
                    emitter.onError(new UpNebulaException(code, info));
                    return;
                }

                // Checked before the toolkit type. With no receiver and a non-Wi-Fi toolkit, the
                // error is DEVICE_LISTENER_NOT_EXIST.
                if (upDeviceReceiver == null) {
                    String code = UpDeviceModuleError.DEVICE_LISTENER_NOT_EXIST.getCode();
                    String info = UpDeviceModuleError.DEVICE_LISTENER_NOT_EXIST.getInfo();
                    emitter.onError(new UpNebulaException(code, info));
                    return;
                }

                // Only a WifiDeviceToolkit offers attachResource here. Any other toolkit fails
                // with SUBSCRIBE_RESOURCE_ERROR, and so does a null toolkit, because instanceof is
                // false for null.
                UpDeviceToolkit toolkit = device.getBroker().getToolkit();
                if (!(toolkit instanceof  WifiDeviceToolkit)) {
                    String code = UpDeviceModuleError.SUBSCRIBE_RESOURCE_ERROR.getCode();
                    String info = UpDeviceModuleError.SUBSCRIBE_RESOURCE_ERROR.getInfo();
                    emitter.onError(new UpNebulaException(code, info));
                    return;
                }

                WifiDeviceToolkit wifiToolkit = (WifiDeviceToolkit) toolkit;
                // The receiver is attached before attachResource is requested, so it is already
                // registered on the device when the toolkit starts the resource subscription.
                device.attachReceiver(upDeviceReceiver);
                // The toolkit is emitted rather than the device, because the next step only needs
                // attachResource.
                emitter.onNext(wifiToolkit);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Function<WifiDeviceToolkit, ObservableSource<UpDeviceResult<String>>>() {
                    @Override
                    public ObservableSource<UpDeviceResult<String>> apply(
                        WifiDeviceToolkit toolkit) throws Exception {
                        // Runs on the io thread that emitted the toolkit. It is called with the
                        // raw deviceId and resName strings, not the device object.
                        return toolkit.attachResource(deviceId, resName);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpDeviceResult<String>>() {
                    @Override
                    public void accept(UpDeviceResult<String> result)
                        throws Exception {
                        // Success carries a null payload. The device's extra fields are only
                        // reported on failure.
                        if (result.isSuccessful()) {
                            JSONObject jsonObject = CommonResultHelper.obtainSuccessResult(null);
                            NebulaLog.logger().info("action: {}, out: {}", event.getAction(), jsonObject);
                            handler.sendBridgeResult(jsonObject);
                        } else {
                            // Unlike StartWashFotaWithFotaInfo, the parsed device error code
                            // becomes the outer code directly, with no "900000" wrapper.
                            String code = DeviceHelper.parseError(result.getErrorCode());
                            String info = result.getExtraData();
                            JSONObject jsonObject = CommonResultHelper.obtainCommonResult(code,
                                    "extraCode='" + result.getExtraCode() + "', extraInfo='" + result.getExtraInfo() + "', extraData = "
                                            + info);
                            NebulaLog.logger().info("action: {}, out: {}", event.getAction(), jsonObject);
                            handler.sendBridgeResult(jsonObject);
                        }
                    }
                }, throwableConsumer(handler, event));
    }

    public UpDeviceReceiver getUpDeviceReceiver() {
        return upDeviceReceiver;
    }

    /**
     * Must be called before execute. Devices that were already attached keep the receiver that was
     * set at the time.
     */
    public void setUpDeviceReceiver(UpDeviceReceiver upDeviceReceiver) {
        this.upDeviceReceiver = upDeviceReceiver;
    }
}
