/*
 * Stops a subscription to one named resource of a device and answers the H5 page. The deviceId and
 * resName parameters are read on the calling thread. An Observable then checks them, finds the
 * device, requires a receiver set through setUpDeviceReceiver and a WifiDeviceToolkit behind the
 * device's broker, detaches the receiver and passes the toolkit on. flatMap asks that toolkit to
 * detach the resource, and the main-thread consumer turns the resulting UpDeviceResult into a
 * success or error JSON. Check failures and thrown exceptions skip the consumer and go to
 * throwableConsumer.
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

public class UnsubscribeResource extends DeviceModuleAction {

    /**
     * Receiver removed from the device on each call; while it is null, every call fails with
     * DEVICE_LISTENER_NOT_EXIST.
     */
    private UpDeviceReceiver upDeviceReceiver;

    public UnsubscribeResource(UpDeviceJsonAdapter deviceJsonAdapter, UpDeviceCenter deviceCenter) {
        super(deviceJsonAdapter, deviceCenter);
    }

    @Override
    void execute(final UpDeviceJsonAdapter deviceJsonAdapter, final H5Event event, final H5BridgeContext moduleContext) {
        // Read outside the Observable and held in final locals so the check step and the flatMap
        // function use the same values.
        final String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
        final String resName = NebulaHelper.optString(event.getParam(), "resName");

        Observable.create(new ObservableOnSubscribe<WifiDeviceToolkit>() {
            @Override
            public void subscribe(ObservableEmitter<WifiDeviceToolkit> emitter) throws Exception {
                // Either value missing or empty yields 900003; for example, a valid deviceId with
                // an empty resName fails here before the device is looked up.
                if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(resName)) {
                    emitter.onError(new UpNebulaException("900003", "非法参数错误"));
                    return;
                }

                UpDevice device = DeviceHelper.getDeviceWithoutProtocol(deviceCenter, deviceId);
                if (device == null) {
                    emitter.onError(new UpNebulaException(UpDeviceModuleError.DEVICE_NOT_EXIST.getCode(), UpDeviceModuleError.DEVICE_NOT_EXIST.getInfo()));
                    return;
                }

                if (upDeviceReceiver == null) {
                    emitter.onError(new UpNebulaException(UpDeviceModuleError.DEVICE_LISTENER_NOT_EXIST.getCode(), UpDeviceModuleError.DEVICE_LISTENER_NOT_EXIST.getInfo()));
                    return;
                }

                // detachResource is reached only through a WifiDeviceToolkit, so any other toolkit
                // type ends the call with SUBSCRIBE_RESOURCE_ERROR before the receiver is
                // detached.
                UpDeviceToolkit toolkit = device.getBroker().getToolkit();
                if (!(toolkit instanceof WifiDeviceToolkit)) {
                    emitter.onError(new UpNebulaException(UpDeviceModuleError.SUBSCRIBE_RESOURCE_ERROR.getCode(), UpDeviceModuleError.SUBSCRIBE_RESOURCE_ERROR.getInfo()));
                    return;
                }

                WifiDeviceToolkit wifiDeviceToolkit = (WifiDeviceToolkit) toolkit;

                // The receiver is detached before the toolkit call, so it stays detached even if
                // detachResource later reports a failure.
                device.detachReceiver(upDeviceReceiver);

                // The toolkit itself is emitted rather than a result, so the next stage can chain
                // the Observable that detachResource returns.
                emitter.onNext(wifiDeviceToolkit);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Function<WifiDeviceToolkit, ObservableSource<UpDeviceResult<String>>>() {
                    @Override
                    public ObservableSource<UpDeviceResult<String>> apply(WifiDeviceToolkit wifiDeviceToolkit) throws Exception {
                        // The inner Observable is subscribed from the io thread that emitted the
                        // toolkit, and its UpDeviceResult replaces the toolkit in the stream.
                        return wifiDeviceToolkit.detachResource(deviceId, resName);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpDeviceResult<String>>() {
                    @Override
                    public void accept(UpDeviceResult<String> upDeviceResult) throws Exception {
                        // An unsuccessful result still arrives here as a value and not through
                        // throwableConsumer, so both branches send a bridge result themselves.
                        if (upDeviceResult.isSuccessful()) {
                            JSONObject callback = CommonResultHelper.obtainSuccessResult(null);
                            NebulaLog.logger().info("action: {}, out: {}", event.getAction(), callback);
                            moduleContext.sendBridgeResult(callback);
                        } else {
                            // The toolkit error code is mapped through DeviceHelper.parseError,
                            // and the extra fields are packed into one message string of the form
                            // extraCode='a', extraInfo='b', extraData = c.
                            String errorCode = DeviceHelper.parseError(upDeviceResult.getErrorCode());
                            String extraData = upDeviceResult.getExtraData();
                            JSONObject callback = CommonResultHelper.obtainCommonResult(errorCode, "extraCode='" + upDeviceResult.getExtraCode() + "', extraInfo='" + upDeviceResult.getExtraInfo() + "', extraData = " + extraData);
                            NebulaLog.logger().info("action: {}, out: {}", event.getAction(), callback);
                            moduleContext.sendBridgeResult(callback);
                        }
                    }
                }, throwableConsumer(moduleContext, event));
    }

    public UpDeviceReceiver getUpDeviceReceiver() {
        return upDeviceReceiver;
    }

    /**
     * Stores the receiver read by later execute calls; one receiver serves every deviceId and
     * resName pair.
     */
    public void setUpDeviceReceiver(UpDeviceReceiver upDeviceReceiver) {
        this.upDeviceReceiver = upDeviceReceiver;
    }

}
