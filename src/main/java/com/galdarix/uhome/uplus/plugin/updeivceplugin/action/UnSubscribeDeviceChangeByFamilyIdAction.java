/*
 * Detaches a batch status manager from every device in one family and answers with a map of
 * detached device ids to true. The Observable.create body filters the device center's list by the
 * family id from DeviceHelper, dispatches the manager's cached states, then detaches device by
 * device. It runs on the calling thread, and observeOn hands the result or error to the Android
 * main thread. Success is wrapped by ResultUtil, and errors go to the inherited throwableConsumer.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.action;

import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.UpDeviceLog;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDeviceResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.exception.UpException;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.ResultUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备变化取消订阅，通过familyId
 */
public class UnSubscribeDeviceChangeByFamilyIdAction extends
        AbsAction<Map<String, Boolean>> {

    private String familyId;

    private BatchDeviceStatuesManager batchDeviceStatuesManager;

    public UnSubscribeDeviceChangeByFamilyIdAction(UpDeviceCenter upDeviceCenter,
                                                   BatchDeviceStatuesManager batchDeviceStatuesManager, String familyId) {
        super(upDeviceCenter);
        this.familyId = familyId;
        this.batchDeviceStatuesManager = batchDeviceStatuesManager;
    }

    public void execute(UpDeviceResultCallback<Map<String, Boolean>> callback) {
        Observable.create(new ObservableOnSubscribe<Map<String, Boolean>>() {

            @Override
            public void subscribe(ObservableEmitter<Map<String, Boolean>> emitter)
                    throws Exception {
                //筛选设备列表
                List<UpDevice> deviceList = getDeviceCenter().getDeviceList(upDevice -> {
                    // A null or empty familyId matches nothing, which leads to the 900003 error
                    // below.
                    if (familyId == null || familyId.length() == 0) {
                        return false;
                    } else {
                        return familyId.equals(DeviceHelper.getDeviceFamilyId(upDevice));
                    }
                });
                if (deviceList != null && !deviceList.isEmpty()) {

                    //释放设备之前将缓存的状态发出去
                    if (batchDeviceStatuesManager != null) {
                        // The dispatch happens before any detach so buffered states still go out;
                        // with a null manager the dispatch is skipped but the loop still runs.
                        batchDeviceStatuesManager.dispatchAllMessageBeforeRelease();
                    }

                    Map<String, Boolean> detachDeviceIdMap = new HashMap<>();
                    for (UpDevice upDevice : deviceList) {
                        if (upDevice == null) {
                            continue;
                        }
                        // 设备解除绑定监听
                        upDevice.detach(batchDeviceStatuesManager);
                        // The value is always true; only the set of keys carries information.
                        detachDeviceIdMap.put(upDevice.deviceId(), true);
                        UpDeviceLog.logger().info("UpDevice设备解除订阅成功 deviceId={}", upDevice.deviceId());
                    }
                    emitter.onNext(detachDeviceIdMap);
                    emitter.onComplete();
                } else {
                    UpDeviceLog.logger().info("deviceIds列表为空，批量解除订阅失败！");
                    // Covers both an unknown family and an empty familyId; the error is delivered
                    // via onError rather than as a result value.
                    emitter.onError(new UpException("900003", "非法参数错误"));
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, Boolean>>() {
                               @Override
                               public void accept(Map<String, Boolean> rsp)
                                       throws Exception {
                                   // Runs on the main thread because of observeOn.
                                   callback.onResult(ResultUtil.createSuccessResult(rsp));
                               }
                           },
                        throwableConsumer(callback));
    }
}
