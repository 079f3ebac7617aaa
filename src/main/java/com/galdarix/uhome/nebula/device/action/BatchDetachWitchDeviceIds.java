/*
 * Detaches the listener manager from a batch of devices named by id. The "deviceIds" array is
 * turned into a list, the manager's stored attributes for those ids are removed, and then the
 * manager is detached from each device found in the center without protocol. It is the counterpart
 * of BatchAttachWitchSimplifyData and works with the manager set through
 * setBatchDeviceStatuesManager. The work runs on an io scheduler; a success result without data
 * reaches the bridge on the main thread, and errors go to throwableConsumer.
 */
package com.galdarix.uhome.nebula.device.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.device.BatchDeviceStatuesManager;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.device.UpDeviceModuleError;
import com.galdarix.uhome.nebula.device.util.DeviceHelper;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.device.UpDevice;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 批量解除设备监听 根据deviceId
 *
 * */
public class BatchDetachWitchDeviceIds extends DeviceModuleAction {

    /**
     * Null until the setter is called; until then a request with a non-empty id list fails with
     * DEVICE_LISTENER_NOT_EXIST.
     */
    private BatchDeviceStatuesManager manager;

    public BatchDetachWitchDeviceIds(UpDeviceJsonAdapter deviceAdapter, UpDeviceCenter center) {
        super(deviceAdapter, center);
    }

    @Override
    void execute(final UpDeviceJsonAdapter deviceAdapter, final H5Event event, final H5BridgeContext moduleContext) {
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final ObservableEmitter<JSONObject> emitter) throws Exception {
                List<String> deviceIds = NebulaHelper.convertToList(NebulaHelper.optJsonArray(event.getParam(), "deviceIds"));
                // A null or empty id list gives 900003, and this check runs before the manager
                // check.
                if (deviceIds == null || deviceIds.isEmpty()) {
                    NebulaLog.logger().info("deviceIds列表为空，批量解除订阅失败！");
                    emitter.onError(new UpNebulaException("900003", "非法参数错误"));
                    return;
                }
                if (manager == null) {
                    String errorCode = UpDeviceModuleError.DEVICE_LISTENER_NOT_EXIST.getCode();
                    String errorInfo = UpDeviceModuleError.DEVICE_LISTENER_NOT_EXIST.getInfo();
                    NebulaLog.logger().info("监听回调为空，批量解除订阅失败！");
                    emitter.onError(new UpNebulaException(errorCode, errorInfo));
                    return;
                }
                // Entries are removed for every requested id, including the blank or unknown ids
                // that the loop below skips.
                manager.removeDeviceAttrs(deviceIds);

                for (String deviceId : deviceIds) {
                    // Blank ids and ids without a matching device are passed over silently, and
                    // the call still reports success. For example, ["a", ""] with "a" unknown
                    // detaches nothing and answers success.
                    if (TextUtils.isEmpty(deviceId)) {
                        continue;
                    }
                    UpDevice device = DeviceHelper.getDeviceWithoutProtocol(deviceCenter, deviceId);
                    NebulaLog.logger().info("UpDevice设备，解除订阅，deviceId={}", deviceId);

                    if (device != null) {
                        device.detach(manager);
                    }
                }
                emitter.onNext(CommonResultHelper.obtainSuccessResult(null));
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject out) throws Exception {
                        NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);
                        moduleContext.sendBridgeResult(out);
                    }
                }, throwableConsumer(moduleContext, event));
    }

    /**
     * Replaces the manager used by every later detach request.
     */
    public void setBatchDeviceStatuesManager(BatchDeviceStatuesManager manager) {
        this.manager = manager;
    }
}
