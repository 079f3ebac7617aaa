/*
 * Drives the kitchen water card. start resolves the current user's default family, then loads that
 * family's kitchen water data, registers a change listener on it and groups its devices. Group 0
 * is the purifier group: it feeds the purifier state and the alarm lookup that fill the view.
 * Listener callbacks rerun the card, alarm and state refreshes on later device changes. The
 * selected MAC is kept per group index in a one-slot array, and destroy disposes every
 * subscription and detaches the listener.
 */
package com.galdarix.uhome.uplus.device.wholescene.water;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.wholescene.AlarmDevice;
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneInjection;
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneWaterHelper;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneWaterData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase.GetDeviceAlarmInfo;
import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Account;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class KitchenPresenter implements KitchenContract.Presenter {

    private KitchenContract.View view;
    private String familyId;
    private Account account;

    private Disposable getFamilyDispose;

    /**
     * One slot, so index 0 is the only type the select accessors accept; other indices are ignored
     * by setSelectMac and get an empty string from getSelectMac.
     */
    private String[] selectMacList = {""};
    private Disposable getPurifierAlarmDispose;

    public KitchenPresenter(KitchenContract.View view) {
        this.view = view;
        // blockingSingle waits on the constructing thread until the current account is emitted;
        // the account is read later only by isDeviceOwner.
        account = UserInjection.provideGetCurrentAccount().executeUseCase().blockingSingle();
    }

    /**
     * Set only when water data arrives in getWaterData; index 0 is always read as the purifier
     * group.
     */
    private List<List<DeviceInfo>> deviceInfoList;

    @Override
    public void start() {
        try {
            // 获取家庭
            User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
            String userId = user.getId();
            // A repeated start cancels the pending family lookup, so only the latest result goes
            // on to load water data.
            if (getFamilyDispose != null && !getFamilyDispose.isDisposed()) {
                getFamilyDispose.dispose();
            }
            getFamilyDispose = FamilyInjection.provideGetDefaultFamily().getDefaultFamily(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Family>() {
                        @Override
                        public void accept(Family family) throws Exception {
                            // familyId has to be set before getWaterData runs, because it is the
                            // argument to the kitchen-device use case.
                            familyId = family.getFamilyId();
                            getWaterData();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            Log.logger().error("get default family exception " + e.toString());
        }
    }

    /**
     * 获取厨房设备
     */
    public DeviceInfo getSelectDeviceInfo(int type) {
        DeviceInfo deviceInfo = null;
        // Only index 0 passes this check; this.deviceInfoList must already have been loaded by
        // getWaterData.
        if (type >= 0 && type < selectMacList.length) {
            List<DeviceInfo> deviceInfoList = this.deviceInfoList.get(type);
            // Picks the device in that group whose MAC matches the one selected for the same
            // index.
            deviceInfo = WholeSceneWaterHelper.getDeviceInfoByMac(deviceInfoList, getSelectMac(type));
        }
        return deviceInfo;
    }

    public boolean isDeviceOwner(DeviceInfo deviceInfo) {
        boolean result;
        // Without a current account nobody is the owner; otherwise the account id is compared with
        // the relation's owner id, and TextUtils.equals also counts two nulls as equal.
        if (account == null) {
            result = false;
        } else {
            String ownerId = deviceInfo.getRelation().getOwnerId();
            result = TextUtils.equals(account.getId(), ownerId);
        }
        return result;
    }

    private SceneWaterData sceneWaterData;

    /**
     * Called by the SceneWaterData this presenter registered on. A state change rebuilds the card
     * from that object's own device list, while an alarm only reruns the alarm lookup; both then
     * push the purifier state again.
     */
    private SceneWaterData.SceneWaterChangeListener waterListener = new SceneWaterData.SceneWaterChangeListener() {
        @Override
        public void onSceneWaterChange() {
            Log.logger().info("device state change so refresh waterData");
            sceneWaterData = WholeSceneWaterHelper.refreshWaterCardData(sceneWaterData.getDeviceInfoList(), sceneWaterData);
            view.refreshWaterCard(sceneWaterData);
            refreshDeviceStatus();
        }

        @Override
        public void onSceneAlarm() {
            Log.logger().info("device alarm so refresh alarm info");
            refreshDeviceAlarmState();
            refreshDeviceStatus();
        }
    };

    private Disposable waterDispose;

    private void getWaterData() {
        // Disposing the earlier load first keeps a slow older response from replacing the newest
        // data.
        if (waterDispose != null && !waterDispose.isDisposed()) {
            Log.logger().info("device change so dispose before water refresh");
            waterDispose.dispose();
        }
        waterDispose = WholeSceneInjection.provideGetWaterKitchenDevice().executeUseCase(familyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SceneWaterData>() {
                    @Override
                    public void accept(SceneWaterData waterData) throws Exception {
                        // Detaches from the previous data object so its later changes stop
                        // reaching this presenter.
                        if (sceneWaterData != null) {
                            sceneWaterData.unSetWaterChangeListener();
                        }
                        sceneWaterData = waterData;
                        sceneWaterData.setWaterChangeListener(waterListener);
                        view.refreshWaterCard(sceneWaterData);
                        // Grouping has to finish before the two refresh calls below, since both
                        // read group 0.
                        deviceInfoList = WholeSceneWaterHelper.getWaterKitchenGroup(waterData.getDeviceInfoList());

                        refreshDeviceAlarmState();
                        refreshDeviceStatus();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    private void refreshDeviceStatus() {
        view.refreshPurifierState(deviceInfoList.get(0));
    }

    private void refreshDeviceAlarmState() {
        refreshPurifierAlarm(deviceInfoList.get(0));
    }

    /**
     * 净水器告警
     */
    public void refreshPurifierAlarm(List<DeviceInfo> purifierList) {
        // The purifier's selection is stored at index 0.
        String mac = getSelectMac(0);
        AlarmDevice alarmDevice = WholeSceneWaterHelper.getPurifierAlarmDevice(mac, purifierList);
        // An alarming device triggers a lookup for the alarm text; otherwise the alarm display is
        // cleared at once.
        if (alarmDevice.isAlarm()) {
            getPurifierDeviceAlarm(alarmDevice.getUpDevice());
        } else {
            // 没有告警
            view.refreshPurifierAlarm(false, "");
        }
    }

    /**
     * 获取净水器告警
     */
    private void getPurifierDeviceAlarm(UpLegacyDevice upDevice) {
        String typeId = upDevice.getTypeId();
        String alarmCodes;
        // With an empty alarm list the request still goes out with just a comma. Otherwise it
        // carries the first alarm as name and value, so a name "A" with value "1" gives "A,1".
        if (upDevice.getAlarmList().isEmpty()) {
            alarmCodes = ",";
        } else {
            UpAlarm upAlarm = (UpAlarm) upDevice.getAlarmList().get(0);
            alarmCodes = upAlarm.name() + "," + upAlarm.value();
        }
        GetDeviceAlarmInfo.Request request = new GetDeviceAlarmInfo.Request(alarmCodes, typeId);

        // Cancels an earlier lookup so that a late response cannot overwrite the newest alarm
        // state.
        dispose(getPurifierAlarmDispose);
        getPurifierAlarmDispose = WholeSceneInjection.provideGetDeviceAlarmInfo().executeUseCase(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceAlarmInfos -> view.refreshPurifierAlarm(true, deviceAlarmInfos.get(0).getInfo()),
                        throwable -> view.refreshPurifierAlarm(false, ""));
    }

    public void setSelectMac(int type, String mac) {
        if (type >= 0 && type < selectMacList.length) {
            selectMacList[type] = mac;
        }
    }

    public String getSelectMac(int type) {
        String mac = "";
        if (type >= 0 && type < selectMacList.length) {
            mac = selectMacList[type];
        }
        return mac;
    }

    @Override
    public void destroy() {
        // The listener is detached and the data reference dropped, so a device change arriving
        // after destroy no longer reaches the view.
        if (getFamilyDispose != null && !getFamilyDispose.isDisposed()) {
            getFamilyDispose.dispose();
        }
        if (sceneWaterData != null) {
            sceneWaterData.unSetWaterChangeListener();
            sceneWaterData = null;
        }
        dispose(waterDispose);
        dispose(getPurifierAlarmDispose);
    }

    private void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
