/*
 * Detaches a batch status manager from the devices whose ids are listed and reports a true flag
 * for each detached device. The work sits in an Observable.create body with no subscribeOn, so it
 * runs on the thread that calls execute, while observeOn moves the success map and any error to
 * the Android main thread. Before detaching, the manager's cached states are dispatched with
 * dispatchAllMessageBeforeRelease. Success reaches the callback through ResultUtil; failures go
 * through the inherited throwableConsumer.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.action;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.UpDeviceLog;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDeviceResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.exception.UpException;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.ResultUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnSubscribeDeviceChangeByDeviceIdAction extends AbsAction<Map<String, Boolean>> {


    private List<String> deviceIdArray;
    /**
     * Passed to each device's detach, and the target of the dispatch that runs before detaching.
     */
    private BatchDeviceStatuesByDeviceIdManager batchDeviceStatuesByDeviceIdManager;

    public UnSubscribeDeviceChangeByDeviceIdAction(UpDeviceCenter deviceCenter,
                                                  BatchDeviceStatuesByDeviceIdManager batchDeviceStatuesByDeviceIdManager,
                                                   List<String> deviceIdArray) {
        super(deviceCenter);

        this.deviceIdArray = deviceIdArray;
        this.batchDeviceStatuesByDeviceIdManager = batchDeviceStatuesByDeviceIdManager;
    }

    public void execute(UpDeviceResultCallback<Map<String, Boolean>> callback) {
        Observable.create(new ObservableOnSubscribe<Map<String, Boolean>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Boolean>> emitter)
                    throws Exception {
                if (deviceIdArray != null && !deviceIdArray.isEmpty()) {
                    UpDeviceLog.logger()
                            .info("UndetachByDeviceIdAction deviceIdArray={}",
                                    deviceIdArray.toString());

                    List<UpDevice> deviceList = getDeviceCenter()
                            .getDeviceList(upDevice -> {
                                // Same id filter as the subscribe action: devices with an empty id
                                // never match.
                                if (TextUtils.isEmpty(upDevice.deviceId())) {
                                    return false;
                                } else {
                                    return deviceIdArray.contains(upDevice.deviceId());
                                }
                            });

                    if (deviceList != null && !deviceList.isEmpty()) {
                        UpDeviceLog.logger().info("UndetachByDeviceIdAction deviceList.size={}",
                                deviceList.size());

                        //释放设备之前将缓存的状态发出去
                        if (batchDeviceStatuesByDeviceIdManager != null) {
                            // Dispatched once, before the loop, so cached states go out while the
                            // listener is still attached to the devices.
                            batchDeviceStatuesByDeviceIdManager.dispatchAllMessageBeforeRelease();
                        }

                        // Every matched device maps to true; requested ids without a device do not
                        // appear, so the keys show which ids were actually found.
                        Map<String, Boolean> detachDeviceIdMap = new HashMap<>();

                        for (UpDevice upDevice : deviceList) {
                            if (upDevice == null) {
                                continue;
                            }
                            // 设备解除绑定监听
                            upDevice.detach(batchDeviceStatuesByDeviceIdManager);
                            detachDeviceIdMap.put(upDevice.deviceId(), true);
                            UpDeviceLog.logger()
                                    .info("UpDevice设备解除订阅成功 deviceId={}", upDevice.deviceId());
                        }
                        emitter.onNext(detachDeviceIdMap);
                        emitter.onComplete();
                    } else {
                        UpDeviceLog.logger().info("deviceIds列表为空，批量解除订阅失败！");
                        // No device matches the ids; the UpException with code 900003 becomes an
                        // onError, delivered on the main thread to throwableConsumer.
                        emitter.onError(
                                new UpException("900003", "非法参数错误"));
                    }
                }

            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, Boolean>>() {
                               @Override
                               public void accept(Map<String, Boolean> rsp)
                                       throws Exception {
                                   // Runs on the main thread because of observeOn above.
                                   callback.onResult(ResultUtil.createSuccessResult(rsp));
                               }
                           },
                        throwableConsumer(callback));
    }
}
