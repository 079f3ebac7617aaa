/*
 * Runs the unbind for the activity: after a five-second grace period it loads cached device info,
 * then sends an unbind request. Work runs on the io scheduler, and results reach the view on the
 * main thread. The delayed step sits in a Handler, so cancelUnbind can drop it before it runs.
 */
package com.galdarix.uhome.uplus.binding.presentation.unbind;

import android.content.Context;
import android.os.Handler;

import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.domain.usecase.UnbindDevice;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UnbindDevicePresenter implements UnbindDeviceContract.Presenter {

    private UnbindDeviceContract.View view;
    private UnbindDevice unbindDevice;
    private DeviceInfo deviceInfo;
    private Handler handler;
    private Runnable unbindRunnable;
    private Context context;

    public UnbindDevicePresenter(Context context, UnbindDeviceContract.View view, String deviceId, UnbindDevice unbindDevice) {
        this.view = view;
        this.context = context.getApplicationContext();
        // Built during the activity's onCreate, so it posts to the main thread's looper.
        handler = new Handler();
        this.unbindDevice = unbindDevice;
        this.view.setPresenter(this);
    }

    @Override
    public void unbind(String mac) {
        view.showUnbindingUI();
        // The runnable is stored so cancelUnbind can remove this exact instance.
        unbindRunnable = () -> loadDeviceInfo(mac);
        handler.postDelayed(unbindRunnable, 5 * 1000L);  //五秒后开始解绑
    }

    //取消解绑
    @Override
    public void cancelUnbind() {
        // This has effect only while the delay is still pending; once loadDeviceInfo has run, the
        // request cannot be withdrawn.
        handler.removeCallbacks(unbindRunnable);
    }

    @Override
    public void start() {

    }

    private void loadDeviceInfo(String deviceId) {
        // The try covers only building the chain; lookup failures go to the error callback.
        try {
            DeviceInjection.provideGetCachedDeviceInfo().executeUseCase(deviceId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(info -> {
                deviceInfo = info;
                if (deviceInfo != null) {
                    unbindDevice();
                } else {
                    view.showNullDeviceInfoError();
                }
            }, throwable -> {
                Log.logger().info("unBindCurrentDevice getCachedDeviceInfo onError");
                view.showUnbindError();
            });
        } catch (Exception e) {
            Log.logger().warn(e.getMessage(), e);
        }
    }

    private void unbindDevice() {
        view.hideCancelOperation();
        // The biz id serves as the request's manager value and as the unread-table key deleted on
        // success.
        String manger = deviceInfo.getProduct().getBizId();
        // A missing device id is sent as an empty string.
        String deviceId = deviceInfo.getDeviceId() == null ? "" : deviceInfo.getDeviceId();
        UnbindDevice.RequestValues requestValues = new UnbindDevice.RequestValues(manger, deviceId);
        unbindDevice.executeUseCase(requestValues).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(notUse -> {
            // Handing the info to the view here is what lets later analytics clicks fire.
            view.setDeviceInfo(deviceInfo);
            UpDeviceCenter.getInstance().resetDevice(deviceInfo.getDeviceId());
        }, throwable -> {
            Log.logger().info("unBindCurrentDevice onError");
            view.showUnbindError();
        }, () -> {
            Log.logger().info("unBindCurrentDevice onNext");
            try {
                // Blocks until the device list is marked expired, then clears the unread entry;
                // any exception reports an error instead of success.
                DeviceInjection.provideSetRelevantDeviceListExpired().executeUseCase().blockingSingle();
                UnreadDeviceDao.getInstance(context).delete(manger);
                view.showUnbindSuccess();
            } catch (Exception e) {
                view.showUnbindError();
                Log.logger().info("unBindCurrentDevice exception");
            }
        });
    }
}
