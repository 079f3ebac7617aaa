/*
 * Reacts to its broadcast by asking the server for the current user's unbound devices and
 * comparing that list with the one UnSyncDeviceHelper has stored. When the two differ, it stores
 * the new list and opens DeviceSyncInfoActivity. The chain reads the current user, builds a
 * request with that user's id, calls the Retrofit API, then maps the comparison to a boolean that
 * the filter lets through only when true. Work is subscribed on the io scheduler and the activity
 * launch is observed on the main thread; an error anywhere is printed and no activity opens.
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
import com.galdarix.uhome.uplus.device.domain.data.source.remote.GetUnbindDeviceInfoResponse;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DevSyncLoginReceiver extends BroadcastReceiver {

    /**
     * Base URL passed to createRetrofitApi together with UplusAppServer; the API object is built
     * again on every broadcast.
     */
    private final static String BASIC_URL = "https://device.example:7503/emuplus/device/";

    @Override
    public void onReceive(final Context context, Intent intent) {
        UpCloud upCloud = UpCloud.getInstance();
        final SyncDeviceInfoApi syncDeviceInfoApi = upCloud.createRetrofitApi(UplusAppServer.class, BASIC_URL, SyncDeviceInfoApi.class);

        // Nothing in this chain runs until subscribe is called at its end; subscribeOn then starts
        // it on the io scheduler rather than on the thread calling onReceive.
        UserInjection.provideGetCurrentUser()
                .executeUseCase()
                .flatMap(new Function<User, ObservableSource<GetUnbindDeviceInfoResponse>>() {
                    @Override
                    public ObservableSource<GetUnbindDeviceInfoResponse> apply(final User user) throws Exception {

                        // Only the user id is set on the request, and flatMap passes on the
                        // observable that the API call returns.
                        GetUnbindDeviceInfoRequest getUnbindDeviceInfoRequest = new GetUnbindDeviceInfoRequest() ;

                        getUnbindDeviceInfoRequest.setUserId(user.getId());

                        return syncDeviceInfoApi.getUnbindDeviceInfo(getUnbindDeviceInfoRequest);
                    }
                }).map(new Function<GetUnbindDeviceInfoResponse, Boolean>() {
            @Override
            public Boolean apply(GetUnbindDeviceInfoResponse response) throws Exception {

                List<DevSyncDataInfo> newDevSyncDataInfos = response.getDeviceInfoList();
                // The stored list is read again on every broadcast, so each comparison uses
                // whatever the previous save left.
                List<DevSyncDataInfo> oldDevSyncDataInfos = UnSyncDeviceHelper.loadDevSyncData();

                boolean isSame = UnSyncDeviceHelper.isSameDevSyncData(oldDevSyncDataInfos, newDevSyncDataInfos);

                // The fetched list is stored only when the helper reports it different from the
                // stored one. The same condition then decides whether the activity opens.
                if (!isSame)
                    UnSyncDeviceHelper.saveDevSyncData(newDevSyncDataInfos);

                return !isSame;
            }
        }).filter(new Predicate<Boolean>() {
            @Override
            public boolean test(Boolean isSame) throws Exception {
                // The parameter holds the mapped value, which is true when the lists differ, so
                // only a changed list reaches the subscriber and an unchanged one ends the chain
                // quietly.
                return isSame;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSame) throws Exception {
                        Intent intent = new Intent(context, DeviceSyncInfoActivity.class);
                        intent.putExtra("isComeFrom", 1);

                        // The receiver's context is not an activity, so the new-task flag is
                        // needed for startActivity. setPackage limits the intent to the given
                        // package, and the isComeFrom extra of 1 is for the activity to read.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage("com.galdarix.uhome.uplus");
                        context.startActivity(intent);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Failures from the user lookup, the network call or the stored-data
                        // handling end here as a printed stack trace, with no retry.
                        throwable.printStackTrace();
                    }
        });
    }
}
