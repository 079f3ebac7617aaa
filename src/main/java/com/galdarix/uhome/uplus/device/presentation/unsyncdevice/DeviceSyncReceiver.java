/*
 * Reacts to a sync broadcast by asking the app server for the current user's unbound devices. It
 * opens DeviceSyncInfoActivity only when the barcodes in that list differ from the copy last
 * stored by UnSyncDeviceHelper. Do-not-disturb, a payload without fromUserId, or a logged-out user
 * each stop handling before any request is made. The request and the comparison run on the io
 * scheduler, and the activity starts on the main thread. Every failure is printed and then
 * swallowed, so the broadcast never crashes the app.
 */
package com.galdarix.uhome.uplus.device.presentation.unsyncdevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.device.domain.data.SyncDeviceInfoApi;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.DevSyncDataInfo;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.GetUnbindDeviceInfoRequest;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.IsLogin;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONObject;

public class DeviceSyncReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.galdarix.uhome.uplus.sync";
    public static final String DATA = "data";
    private SyncDeviceInfoApi syncDeviceInfoApi;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Blocks the broadcast thread until the do-not-disturb use case emits; true drops the
            // broadcast silently.
            if (UserInjection.provideIsInNoDisturb().executeUseCase().blockingFirst()) {
                return;
            }
            // The extra must hold JSON object text, otherwise parsing throws and the catch below
            // ends handling.
            String extra = intent.getStringExtra(DATA);
            // Throws if the payload has no sender, which aborts handling
            new JSONObject(extra).getString("fromUserId");
            if (isLogin(context)) {
                GetUnbindDeviceInfoRequest request = new GetUnbindDeviceInfoRequest();
                // Blocks for the current user; its id is the only field set on the request.
                String userId = UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst().getId();
                request.setUserId(userId);

                // A new API proxy is built on every broadcast and stored in the field.
                syncDeviceInfoApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, "https://appserver.example:7503/emuplus/device/", SyncDeviceInfoApi.class);
                // This map both decides and persists, so the preference write happens on the io
                // thread along with the comparison.
                syncDeviceInfoApi.getUnbindDeviceInfo(request).map(resp -> {
                    List<DevSyncDataInfo> deviceInfoList = resp.getDeviceInfoList();
                    List<DevSyncDataInfo> preDevSyncData = UnSyncDeviceHelper.loadDevSyncData();
                    boolean sameDevSyncData = UnSyncDeviceHelper.isSameDevSyncData(preDevSyncData, deviceInfoList);
                    // The stored list is overwritten only when its barcodes differ from the response.
                    // The filter below lets only that case open the activity.
                    if (!sameDevSyncData) {
                        UnSyncDeviceHelper.saveDevSyncData(deviceInfoList);
                    }
                    // Example: stored [A,B] and response [B,A] give false, so nothing is saved and
                    // no activity opens; response [A,C] is saved and gives true.
                    return !sameDevSyncData;
                }).filter(sameDevSyncData -> sameDevSyncData)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(sameDevSyncData -> {
                            Intent unSyncIntent = new Intent(context, DeviceSyncInfoActivity.class);
                            unSyncIntent.putExtra("isComeFrom", 1);
                            // NEW_TASK is required because a receiver's context is not an activity
                            // context.
                            unSyncIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            unSyncIntent.setPackage("com.galdarix.uhome.uplus");
                            context.startActivity(unSyncIntent);
                        }, throwable -> throwable.printStackTrace());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Injects the context into UserInjection before the login use case is provided, then blocks
     * for its first value.
     */
    private boolean isLogin(Context context) {
        UserInjection.injectContext(context);
        IsLogin isLogin = UserInjection.provideIsLogin();
        return isLogin.executeUseCase().blockingFirst();
    }
}
