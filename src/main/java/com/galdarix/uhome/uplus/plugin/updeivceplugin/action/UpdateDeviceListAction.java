/*
 * Asks the device center to refresh its device list and hands the refreshed devices back as
 * DeviceInfoModel objects. The update observable is subscribed on the io scheduler. map converts
 * each UpDevice or throws on a failed result, and observeOn delivers the outcome on the Android
 * main thread. Successes go through invokeCallback; a thrown UpException or any upstream error
 * reaches throwableConsumer.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.action;

import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.callback.UpDeviceResultCallback;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.exception.UpException;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.DeviceInfoModel;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.ResultUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class UpdateDeviceListAction extends AbsAction<List<DeviceInfoModel>> {

    /**
     * Passed unchanged to updateDeviceList.
     */
    boolean immediate;

    public UpdateDeviceListAction(UpDeviceCenter deviceCenter, boolean immediate) {
        super(deviceCenter);
        this.immediate = immediate;
    }

    @Override
    public void execute(final UpDeviceResultCallback<List<DeviceInfoModel>> callback) {
        getDeviceCenter().updateDeviceList(immediate).subscribeOn(Schedulers.io()).map(new Function
                <UpDeviceResult<List<UpDevice>>, List<DeviceInfoModel>>() {

            @Override
            public List<DeviceInfoModel> apply(UpDeviceResult<List<UpDevice>> result)
                    throws Exception {
                List<UpDevice> upDeviceList = result.getExtraData();
                // Built before the success check so the failure message can quote the extra code,
                // info and device list.
                String extraInfo = "extraCode='" + result.getExtraCode() + "', extraInfo='" + result
                        .getExtraInfo() + "', extraData = " + upDeviceList;
                // Throwing inside map turns a failed result into an onError with code 900000
                // instead of a value.
                if (!result.isSuccessful()) {
                    String message = "操作失败:" + extraInfo;
                    throw new UpException("900000", message);
                }

                List<DeviceInfoModel> deviceInfoModelList = new ArrayList<>();
                // A successful result with null extra data yields an empty list, not null.
                if (upDeviceList != null) {
                    for (UpDevice upDevice : upDeviceList) {
                        deviceInfoModelList.add(DeviceInfoModel.create(upDevice));
                    }
                }
                return deviceInfoModelList;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DeviceInfoModel>>() {

                               @Override
                               public void accept(List<DeviceInfoModel> result) throws Exception {
                                   // Always wraps the converted list as a success; failures never
                                   // reach this consumer.
                                   invokeCallback(callback, ResultUtil.createSuccessResult(result));
                               }
                           },
                        throwableConsumer(callback));
    }
}
