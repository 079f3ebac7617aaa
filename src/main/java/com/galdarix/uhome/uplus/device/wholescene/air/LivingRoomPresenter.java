/*
 * Drives five living-room air device cards, indexed 0 to 4. start() fetches the current user with
 * a blocking call, then loads the default family off the main thread; its id feeds
 * getAirIndoorData, which fetches the air data, groups the devices into five per-card lists and
 * pushes indoor data, status and alarm text to the view. A listener on the current SceneAirData
 * repeats those refreshes whenever device state or alarms change. Each card keeps its own selected
 * MAC and its own alarm subscription, and destroy() releases the listener and every subscription.
 */
package com.galdarix.uhome.uplus.device.wholescene.air;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.wholescene.AlarmDevice;
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneAirHelper;
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneInjection;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.AirListData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneAirData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase.GetAirParameterListForLivingRoom;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase.GetDeviceAlarmInfo;
import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Account;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LivingRoomPresenter implements LivingRoomContract.Presenter {

    /**
     * Each request keeps its handle so it can be disposed before being reissued, so an older
     * result can no longer reach the view after a newer request starts.
     */
    private Disposable getFamilyDispose;
    private Disposable indoorDispose;
    /**
     * The five alarm subscriptions from here on serve positions 0 to 4 in declaration order,
     * matching the cases in getDeviceAlarm.
     */
    private Disposable getAirConditionDispose;
    private Disposable getPurifierDispose;
    private Disposable getDehumidifierDispose;
    private Disposable getCommercialAirDispose;
    private Disposable getFreshAirDispose;

    private LivingRoomContract.View view;
    private String familyId;
    /**
     * One device list per card position, built by WholeSceneAirHelper.getAirGroup. It stays null
     * until the first load arrives, and the status and alarm refreshes read indexes 0 to 4, so the
     * grouped result must hold at least five lists.
     */
    private List<List<DeviceInfo>> deviceInfosList;
    /**
     * Selected MAC per card position, five slots starting as empty strings; writes to an
     * out-of-range position are ignored and reads from one return "".
     */
    private String[] selectMacList = new String[]{"", "", "", "", ""};

    private GetAirParameterListForLivingRoom getAirIndoorParameter;
    private Account account;

    private SceneAirData sceneAirData;
    /**
     * Registered on each new SceneAirData. A state change recomputes the card data from the device
     * list already held, with no new fetch, then refreshes status. An alarm refreshes status first
     * and then starts the alarm lookups.
     */
    private SceneAirData.SceneDataChangeListener listener = new SceneAirData.SceneDataChangeListener() {
        @Override
        public void onSceneDataChange() {
            Log.logger().info("device state change so refresh indoorData");
            sceneAirData = WholeSceneAirHelper.refreshAirCardData(sceneAirData.getDeviceInfoList(), sceneAirData);
            view.refreshAirParamIndoor(sceneAirData);

            refreshDeviceStatus();
        }

        @Override
        public void onSceneAlarm() {
            Log.logger().info("device alarm so refresh alarm info");
            refreshDeviceStatus();
            refreshDeviceAlarm();
        }
    };

    public LivingRoomPresenter(LivingRoomContract.View view, GetAirParameterListForLivingRoom getAirIndoorParameter
    ) {
        this.view = view;
        this.getAirIndoorParameter = getAirIndoorParameter;
        view.setPresenter(this);

        // Fetched once, blocking the constructing thread; isDeviceOwner compares against this
        // account for the presenter's whole life.
        account = UserInjection.provideGetCurrentAccount().executeUseCase().blockingSingle();
    }


    @Override
    public void start() {
        try {
            // blockingSingle waits on the calling thread. A failure here or in subscribing is
            // caught below and only logged, so no family and no card data get loaded.
            User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
            String userId = user.getId();

            // Cancels a family load still running from an earlier start() call, so one start()
            // leads to at most one getAirIndoorData call.
            if (getFamilyDispose != null && !getFamilyDispose.isDisposed()) {
                getFamilyDispose.dispose();
            }
            getFamilyDispose = FamilyInjection.provideGetDefaultFamily().getDefaultFamily(userId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(family -> {
                                // familyId must be set before getAirIndoorData runs, because it is
                                // the argument passed to the use case.
                                this.familyId = family.getFamilyId();
                                getAirIndoorData();
                            },
                            throwable -> throwable.printStackTrace());
        } catch (Exception e) {
            Log.logger().error("get default family exception " + e.toString());
        }
    }

    public void setSelectMac(int position, String mac) {
        if (position >= 0 && position < selectMacList.length) {
            selectMacList[position] = mac;
        }
    }

    public String getSelectMac(int position) {
        return position >= 0 && position < selectMacList.length ? selectMacList[position] : "";
    }

    /**
     * Finds the device in this position's list whose MAC matches the card's selected MAC. Returns
     * null for positions outside 0 to 4; it needs deviceInfosList to be loaded.
     */
    public DeviceInfo getSelectDeviceInfo(int position) {
        if (position >= 0 && position < selectMacList.length) {
            List<DeviceInfo> deviceInfos = deviceInfosList.get(position);
            return WholeSceneAirHelper.getDeviceInfoByMac(deviceInfos, getSelectMac(position));
        } else {
            return null;
        }
    }

    /**
     * True only when an account exists and its id equals the relation's owner id. TextUtils.equals
     * counts two nulls as equal.
     */
    public boolean isDeviceOwner(DeviceInfo deviceInfo) {
        if (account == null) {
            return false;
        }
        String ownerId = deviceInfo.getRelation().getOwnerId();
        return TextUtils.equals(account.getId(), ownerId);
    }

    /**
     * 获取五大卡片数据
     */
    private void getAirIndoorData() {
        if (indoorDispose != null && !indoorDispose.isDisposed()) {
            Log.logger().info("device change so dispose before refresh");
            indoorDispose.dispose();
        }
        indoorDispose = getAirIndoorParameter.executeUseCase(familyId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AirListData>() {
                               @Override
                               public void accept(AirListData airData) throws Exception {
                                   // Detaches the listener from the previous data before replacing
                                   // it, so the old SceneAirData no longer triggers refreshes on
                                   // this presenter.
                                   if (sceneAirData != null) {
                                       sceneAirData.unSetSceneDataChangeListener();
                                   }
                                   sceneAirData = airData.getSceneAirData();
                                   sceneAirData.setOnDataChangeListener(listener);

                                   // Must be assigned before refreshDeviceAlarm and
                                   // refreshDeviceStatus below, since both index this list from 0
                                   // to 4.
                                   deviceInfosList = WholeSceneAirHelper.getAirGroup(airData.getList());

                                   // Alarm lookups start first; their results arrive
                                   // asynchronously, after the indoor data and status below have
                                   // been drawn.
                                   refreshDeviceAlarm();

                                   view.refreshAirParamIndoor(sceneAirData);
                                   refreshDeviceStatus();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
    }

    /**
     * Pushes the current device list of every card position to the view, one call per position.
     */
    private void refreshDeviceStatus() {
        view.refreshStatus(0, deviceInfosList.get(0));
        view.refreshStatus(1, deviceInfosList.get(1));
        view.refreshStatus(2, deviceInfosList.get(2));
        view.refreshStatus(3, deviceInfosList.get(3));
        view.refreshStatus(4, deviceInfosList.get(4));
    }

    /**
     * Re-checks alarms for all five positions using each card's selected MAC.
     */
    private void refreshDeviceAlarm() {
        refreshDeviceAlarm(0, deviceInfosList.get(0));
        refreshDeviceAlarm(1, deviceInfosList.get(1));
        refreshDeviceAlarm(2, deviceInfosList.get(2));
        refreshDeviceAlarm(3, deviceInfosList.get(3));
        refreshDeviceAlarm(4, deviceInfosList.get(4));
    }

    /**
     * The helper picks the alarm device from the selected MAC and the list. If that device is
     * alarming, the alarm text is fetched asynchronously; otherwise the card's alarm is cleared at
     * once.
     */
    public void refreshDeviceAlarm(int position, List<DeviceInfo> deviceInfos) {
        String selectMac = getSelectMac(position);
        AlarmDevice alarmDevice = WholeSceneAirHelper.getAlarmDevice(selectMac, deviceInfos);
        if (alarmDevice.isAlarm()) {
            getDeviceAlarm(position, alarmDevice.getUpDevice());
        } else {
            view.refreshAlarm(position, false, "");
        }
    }

    private void getDeviceAlarm(int position, UpLegacyDevice upDevice) {
        String productId = upDevice.getTypeId();
        String deviceAlarmCode;
        // The request code is "name,value" of the first alarm only. For example, name A with value
        // 1 gives "A,1"; a device with no alarm entries sends just ",".
        if (upDevice.getAlarmList().isEmpty()) {
            deviceAlarmCode = ",";
        } else {
            UpAlarm upAlarm = upDevice.getAlarmList().get(0);
            deviceAlarmCode = upAlarm.name() + "," + upAlarm.value();
        }
        GetDeviceAlarmInfo.Request request = new GetDeviceAlarmInfo.Request(deviceAlarmCode, productId);
        // Each position disposes its own earlier lookup before starting a new one, so a stale
        // result cannot overwrite a newer one. Any position outside 0 to 4 matches no case and
        // does nothing.
        switch (position) {
            case 0:
                dispose(getAirConditionDispose);
                getAirConditionDispose = WholeSceneInjection.provideGetDeviceAlarmInfo().executeUseCase(request)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(deviceAlarmInfos -> {
                                    // Shows the info of the first returned entry only.
                                    view.refreshAlarm(position, true, deviceAlarmInfos.get(0).getInfo());
                                },
                                throwable -> {
                                    // A failed lookup clears the card's alarm instead of leaving
                                    // older text in place.
                                    view.refreshAlarm(position, false, "");
                                });
                break;

            case 1:
                dispose(getPurifierDispose);
                getPurifierDispose = WholeSceneInjection.provideGetDeviceAlarmInfo().executeUseCase(request)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(deviceAlarmInfos -> {
                                    view.refreshAlarm(position, true, deviceAlarmInfos.get(0).getInfo());
                                },
                                throwable -> {
                                    view.refreshAlarm(position, false, "");
                                });
                break;

            case 2:
                dispose(getDehumidifierDispose);
                getDehumidifierDispose = WholeSceneInjection.provideGetDeviceAlarmInfo().executeUseCase(request)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(deviceAlarmInfos -> {
                                    view.refreshAlarm(position, true, deviceAlarmInfos.get(0).getInfo());
                                },
                                throwable -> {
                                    view.refreshAlarm(position, false, "");
                                });
                break;

            case 3:
                dispose(getCommercialAirDispose);
                getCommercialAirDispose = WholeSceneInjection.provideGetDeviceAlarmInfo().executeUseCase(request)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(deviceAlarmInfos -> {
                                    view.refreshAlarm(position, true, deviceAlarmInfos.get(0).getInfo());
                                },
                                throwable -> {
                                    view.refreshAlarm(position, false, "");
                                });
                break;

            case 4:
                dispose(getFreshAirDispose);
                getFreshAirDispose = WholeSceneInjection.provideGetDeviceAlarmInfo().executeUseCase(request)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(deviceAlarmInfos -> {
                                    view.refreshAlarm(position, true, deviceAlarmInfos.get(0).getInfo());
                                },
                                throwable -> {
                                    view.refreshAlarm(position, false, "");
                                });
                break;
        }
    }

    @Override
    public void destroy() {
        // Detaches the listener first so a late data change cannot call into the view, then
        // disposes the family, indoor and all five alarm subscriptions.
        if (sceneAirData != null) {
            sceneAirData.unSetSceneDataChangeListener();
        }
        dispose(getFamilyDispose);
        dispose(indoorDispose);
        dispose(getAirConditionDispose);
        dispose(getPurifierDispose);
        dispose(getDehumidifierDispose);
        dispose(getCommercialAirDispose);
        dispose(getFreshAirDispose);
    }


    /**
     * Accepts null handles, which belong to requests never started, and skips handles that are
     * already disposed.
     */
    private void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

}
