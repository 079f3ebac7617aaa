/*
 * Runs the bind step of this flow. bindDevice sends one DeviceSafeBind request per chosen device,
 * each on a copy of the default bindingInfo whose position updateDevicePosition refreshes first.
 * Results arrive on the main thread in handleBindResultInfo, which sorts them into the success and
 * fail lists. Once their sizes add up to the count saved at the start, it hides the waiting
 * indicator and opens DeviceRouterResultActivity. noAddSevenDays separately replaces the stored
 * device rows and records today's date and a flag in shared preferences.
 */
package com.galdarix.uhome.uplus.binding.presentation.router;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.domain.model.BindResultInfo;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.DeviceSafeBind;
import com.galdarix.uhome.uplus.binding.presentation.router.greendao.DeviceRouterDb;
import com.galdarix.uhome.uplus.binding.presentation.router.greendao.DeviceRouterInfo;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.util.DeviceInfoFilter;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 巴别塔Presenter实现
 */

public class DeviceRouterPresenter implements DeviceRouterContract.Presenter {

    /**
     * Day-precision pattern for the date that noAddSevenDays stores.
     */
    private static final String DATE_PATTERN = "yyyy年MM月dd日";

    protected DeviceRouterContract.View routerView;
    protected ProductInfo productInfo;
    protected BindingInfo bindingInfo;      //default bind device info

    private Context mContext;


    protected List<BindingInfo> bindSuccessList = new ArrayList<>();
    protected List<BindingInfo> bindFailList = new ArrayList<>();
    protected List<BindingInfo> bindAllList = new ArrayList<>();
    /**
     * Number of results bindDevice expects, set before any request starts.
     */
    private int bindDeviceSize;

    DeviceRouterPresenter(DeviceRouterContract.View routerView, ProductInfo productInfo, BindingInfo bindingInfo, Context context) {
        this.routerView = routerView;
        this.productInfo = productInfo;
        this.bindingInfo = bindingInfo;
        this.mContext = context;
        this.routerView.setPresenter(this);

    }

    @Override
    public void start() {

    }

    /**
     * 取消跳转到上一个模块
     */
    @Override
    public void cancel() {
        routerView.showPreviousPage();

    }

    /**
     * List<BindingInfo> 绑定
     */
    @Override
    public void bindDevice(List<BindingInfo> bindingInfoList) {
        // Saved before subscribing so the handler can tell when the last result is in; an empty
        // list starts no request, so the handler is never reached from here.
        this.bindDeviceSize = bindingInfoList.size();
        Log.logger().info("BindingDevice.BIND_SAFE: {}", bindingInfoList);
        routerView.showWaitingIndicator(true);

        for (int i = 0; i < bindingInfoList.size(); i++) {
            // Sets the position on the shared bindingInfo, so the copy made next carries it; the
            // lookups block the calling thread.
            updateDevicePosition(productInfo.getTypeId());
            // Each pass binds its own copy of the default bindingInfo carrying its device id, and
            // that request's callbacks refer to the same copy.
            BindingInfo info = new Gson().fromJson(new Gson().toJson(this.bindingInfo), BindingInfo.class);
            info.setDeviceId(bindingInfoList.get(i).getDeviceId());
            DeviceSafeBind useCase = new DeviceSafeBind();

            DeviceSafeBind.RequestValues values = new DeviceSafeBind.RequestValues(productInfo, info);

            // The request runs on the io scheduler and its outcome is delivered on the main
            // thread, where the lists and the view are changed.
            useCase.executeUseCase(values)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            bindResultInfo -> handleBindResultInfo(bindResultInfo, info),
                            throwable -> {
                                // An error counts as a failure by passing null, so the completion
                                // check can still be met.
                                handleBindResultInfo(null, info);
                                Log.logger().error("BindingDevice.BIND_SAFE.ERROR, " + throwable.getMessage(), throwable);
                            }
                    );
        }
    }

    /**
     * 存储未添加的设备
     *
     * @param deviceInNetInfos deviceList
     */
    @Override
    public void noAddSevenDays(List<DeviceRouterInfo> deviceInNetInfos) {
        // Null or empty input leaves the database and the preferences untouched; otherwise old
        // rows are deleted first so the table holds only this list.
        if (deviceInNetInfos != null && deviceInNetInfos.size() > 0) {

            DeviceRouterDb deviceInNetDao = DeviceRouterDb.getDeviceInNetDao(mContext);

            deviceInNetDao.deleteAllDevice();
            deviceInNetDao.insertAllDevice(deviceInNetInfos);

            SimpleDateFormat formatter = new SimpleDateFormat(DATE_PATTERN);
            Date curDate = new Date(System.currentTimeMillis());                // 获取当前时间
            String devaiceTime = formatter.format(curDate);                     // 格式化时间
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("router_device", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();  //获取编辑器
            editor.putString("device_touter_date", devaiceTime);                //存入编辑器
            editor.putBoolean("device_not_add", true);
            // commit writes synchronously, so the date and flag are stored when this method
            // returns.
            editor.commit();
        }
    }

    /**
     * Marks the request's own copy and adds it to one list; completion is reached when the success
     * and fail counts together equal bindDeviceSize, e.g. 3 devices with 2 successes and 1 failure
     * gives 3 - 2 == 1.
     */
    private void handleBindResultInfo(BindResultInfo bindResult, BindingInfo bIndingInfo) {
        if (bindResult == null) {
            bIndingInfo.setBinded(false);
            bindFailList.add(bIndingInfo);
        } else {
            bIndingInfo.setBinded(true);
            bindSuccessList.add(bIndingInfo);
        }

        if ((bindDeviceSize - bindSuccessList.size()) == bindFailList.size()) {
            // Blocks the main thread until the cached related device list is marked expired,
            // before the result page opens.
            DeviceInjection.provideSetRelevantDeviceListExpired().executeUseCase().blockingSingle();
            routerView.showWaitingIndicator(false);
            // Every success and failure result is appended to bindAllList.
            bindAllList.addAll(bindSuccessList);
            bindAllList.addAll(bindFailList);

            Intent intent = new Intent(mContext, DeviceRouterResultActivity.class);
            Bundle bundle = new Bundle();
            // These keys must match the ones DeviceRouterResultActivity reads.
            bundle.putSerializable("device_all", (Serializable) bindAllList);
            bundle.putInt("successSize", bindSuccessList.size());
            bundle.putInt("failSize", bindFailList.size());
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }


    /**
     * Picks the default position, unless the type has more than one position and the cache already
     * holds a device of this type, in which case the second entry wins; e.g. positions [A, B] plus
     * one cached device of the type gives B.
     */
    private void updateDevicePosition(String typeId) {
        Log.logger().info("BindingDevice.UPDATE_POSITION: {}", typeId);

        String position = (String) DeviceInjection.provideGetDefaultDevicePosition().executeUseCase().blockingSingle();

        List<String> positionList = (List<String>) DeviceInjection.provideGetPositionListByTypeId().executeUseCase(typeId).blockingSingle();
        if (positionList != null && positionList.size() > 1) {
            DeviceInfoFilter filter = deviceInfo -> TextUtils.equals(productInfo.getTypeId(), deviceInfo.getTypeId());
            List<DeviceInfo> itemList = (List<DeviceInfo>) DeviceInjection.provideGetCachedDeviceList().executeUseCase(filter).blockingFirst();
            if (itemList != null && itemList.isEmpty() == false) {
                position = positionList.get(1);
            }
        }
        Log.logger().info("BindingDevice.UPDATE_POSITION.SET: {}", position);
        this.bindingInfo.setPosition(position);
    }
}
