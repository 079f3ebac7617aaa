/*
 * Service that unbinds one device whose id arrives in a start intent. unbind(Context, …) stores a
 * static listener and starts the service. onStartCommand reads the id, and the private unbind
 * finds the device in the current user's DeviceManager by MAC. It then calls DeviceBindManager's
 * observable and subscribes. The subscriber shows toasts, reports the result to the listener and,
 * in onNext, cleans up local device state. The listener is static, so every request shares the one
 * most recently passed in.
 */
package com.galdarix.uhome.uplus.business.im;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.upengine.log.Log;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.business.device.DeviceBindManager;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

import rx.Subscriber;

/**
 * 通过推送消息解绑设备的服务
 */
public class PushDevieUnbindService extends Service {
    private static final String TAG = "UPushMessage";
    private Context ctx;
    /**
     * Static and overwritten by each unbind(Context, …) call, so results from every pending
     * request go to the most recently registered listener.
     */
    private static PushDeviceUnbindListener listener;

    /**
     * Stores the listener before starting the service, so it is already set when onStartCommand
     * runs.
     */
    public static void unbind(Context context, String deviceId,PushDeviceUnbindListener unbindListener){
        listener=unbindListener;
        Intent reportIntent = new Intent(context, PushDevieUnbindService.class);
        // Stored as a String and read back with getSerializableExtra, which works because String
        // is Serializable.
        reportIntent.putExtra("deviceId", deviceId);
        context.startService(reportIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.ctx = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int i;
        // The intent can be null when the system restarts the service; then no unbind happens, and
        // both branches return the superclass result.
        if (intent != null && intent.getSerializableExtra("deviceId") != null) {
            String msgContent = (String) intent.getSerializableExtra("deviceId");
            unbind(msgContent);
            i = super.onStartCommand(intent, flags, startId);
        }else{
            i = super.onStartCommand(intent, flags, startId);
        }
        return i;
    }



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



    private void unbind(String deviceId){
        // The incoming deviceId is used as a MAC for the lookup.
        DeviceManager dm = UserManager.getInstance(ctx).getCurrentUser().getDeviceManager();
        UpLegacyDevice upDevice = dm.getDeviceByMac(deviceId);
        // No matching device: the failure toast and onUnbind(false) happen only if a listener is
        // registered; otherwise the method just returns.
        if (upDevice == null) {
            if (listener != null){
                new MToast(ctx,R.string.device_list_load_fail);
                listener.onUnbind(false);
            }
            return;
        }
        // Assumes the device's cloud device is a CloudExtendDevice; any other type throws a
        // ClassCastException here.
        final CloudExtendDevice cloudExtendDevice = (CloudExtendDevice) upDevice.getCloudDevice();
        // Normalises a null or empty MAC to "", so the unbind call always gets a non-null MAC.
        String mac = "";
        if (TextUtils.isEmpty(cloudExtendDevice.getMac())){
            mac = "";
        }else{
            mac = cloudExtendDevice.getMac();
        }
        // Success is reported from onCompleted, and failure from onError. The local cleanup runs
        // in onNext, once per emitted response.
        DeviceBindManager.getInstance(ctx).unBindCurrentDevice(cloudExtendDevice.getBizId(), mac).subscribe(new Subscriber<AppServerResponse<AppServerResponse>>() {
            @Override
            public void onCompleted() {
                Log.d(TAG, "unBindCurrentDevice onCompleted");
                new MToast(ctx, R.string.unbind_succeed);
                if (listener != null){
                    listener.onUnbind(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "unBindCurrentDevice onError");
                new MToast(ctx, R.string.unbind_error);
                if (listener != null){
                    listener.onUnbind(false);
                }
            }

            @Override
            public void onNext(AppServerResponse<AppServerResponse> responseAppServerResponse) {
                com.galdarix.uhome.uplus.basic.log.Log.d(TAG, "unBindCurrentDevice onNext");
                //解绑成功，从未读数据库中删除
                UnreadDeviceDao.getInstance(ctx).delete(cloudExtendDevice.getBizId());
                // Hides the unread-device red point when selectAll("0") returns false after the
                // delete.
                if (!(UnreadDeviceDao.getInstance(ctx).selectAll("0"))) {
                    RedPointHelper redPointHelper = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
                    redPointHelper.hideRedPoint();
                }
                //解绑成功后刷新列表
                dm.refreshDeviceList(cloudExtendDevice);
                dm.getUiRefreshListener().refreshAfterUnbind();

                // The device is destroyed before it is re-created from the same cloud device. If
                // the order were reversed, the new instance would be destroyed straight away.
                UpDeviceCenter.getInstance().destroyDevice(cloudExtendDevice.deviceId());
                UpDeviceCenter.getInstance().createDevice(cloudExtendDevice);

                // The shared DeviceManager instance is updated as well as the user's dm above.
                DeviceManager.getInstance().removeDeviceByDeviceId(cloudExtendDevice);

            }
        });
    }
}
