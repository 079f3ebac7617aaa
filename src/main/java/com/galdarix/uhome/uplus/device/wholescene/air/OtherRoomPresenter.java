/*
 * Loads air readings and device groups for the current user's default family and pushes them to a
 * view. start() resolves the family on an IO thread, then getAirIndoorData loads the air list for
 * that family, splits its devices into five groups, and refreshes parameters, per-group status and
 * per-group alarm text. A listener on the loaded SceneAirData repeats the status and alarm refresh
 * whenever device state or alarms change. The group indexes 0 to 4 are shared by selectMacList,
 * deviceInfosList and the five alarm subscriptions. destroy() detaches the listener and disposes
 * every subscription.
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
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase.GetAirParameterListForOtherRoom;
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

public class OtherRoomPresenter implements OtherRoomContract.Presenter {

    /**
     * Read once, in the constructor; while it is null, isDeviceOwner returns false for every
     * device.
     */
    private Account account;
    private OtherRoomContract.View view;
    private GetAirParameterListForOtherRoom getAirIndoorParameter;
    private String familyId;
    private Disposable getFamilyDispose;
    private Disposable indoorDispose;
    private Disposable getAirConditionDispose;
    private Disposable getPurifierDispose;
    private Disposable getDehumidifierDispose;
    private Disposable getCommercialAirDispose;
    private Disposable getFreshAirDispose;
    private SceneAirData sceneAirData;
    /**
     * One selected MAC per device group, at indexes 0 to 4; every entry starts as an empty string
     * until setSelectMac stores a value.
     */
    private String[] selectMacList = {"", "", "", "", ""};
    /**
     * Null until the first air list arrives; refreshDeviceStatus, refreshDeviceAlarm and
     * getSelectDeviceInfo index it from 0 to 4, so they need it loaded with at least five groups.
     */
    private List<List<DeviceInfo>> deviceInfosList;
    /**
     * On a data change, the card data is rebuilt from the scene's own device list, and then
     * parameters and statuses are redrawn. On an alarm, statuses are redrawn and every group's
     * alarm is queried again.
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

    /**
     * Registers itself with the view, then blocks the calling thread until the current account is
     * emitted.
     */
    public OtherRoomPresenter(OtherRoomContract.View view, GetAirParameterListForOtherRoom getAirIndoorParameter) {
        this.view = view;
        this.getAirIndoorParameter = getAirIndoorParameter;
        view.setPresenter(this);
        account = UserInjection.provideGetCurrentAccount().executeUseCase().blockingSingle();
    }

    @Override
    public void start() {
        // The blocking user lookup sits inside the try, so a failure there is logged and no family
        // or air data is loaded.
        try {
            final User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
            final String userId = user.getId();
            // Cancels any family lookup still running, so repeated start() calls deliver only the
            // latest family.
            if (getFamilyDispose != null && !getFamilyDispose.isDisposed()) {
                getFamilyDispose.dispose();
            }
            getFamilyDispose = FamilyInjection.provideGetDefaultFamily().getDefaultFamily(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(family -> {
                        // familyId must be set before getAirIndoorData runs, because that method
                        // passes it to the use case.
                        familyId = family.getFamilyId();
                        getAirIndoorData();
                    }, throwable -> throwable.printStackTrace());
        } catch (Exception e) {
            Log.logger().error("get default family exception " + e.toString());
        }
    }

    /**
     * Types outside 0 to 4 are ignored without error. Storing a MAC does not trigger a refresh by
     * itself.
     */
    public void setSelectMac(int type, String mac) {
        if (type >= 0 && type < selectMacList.length) {
            selectMacList[type] = mac;
        }
    }

    /**
     * Returns an empty string for an out-of-range type instead of throwing.
     */
    public String getSelectMac(int type) {
        return (type >= 0 && type < selectMacList.length) ? selectMacList[type] : "";
    }

    /**
     * Finds the selected device in that group's list by its stored MAC. The result is null when
     * the type is outside 0 to 4, and otherwise is whatever the helper returns for that MAC.
     */
    public DeviceInfo getSelectDeviceInfo(int type) {
        DeviceInfo deviceInfo = null;
        if (type >= 0 && type < selectMacList.length) {
            List<DeviceInfo> deviceInfos = deviceInfosList.get(type);
            deviceInfo = WholeSceneAirHelper.getDeviceInfoByMac(deviceInfos, getSelectMac(type));
        }
        return deviceInfo;
    }

    /**
     * Compares the account id with the device's owner id; TextUtils.equals also returns true when
     * both are null.
     */
    public boolean isDeviceOwner(DeviceInfo deviceInfo) {
        if (account == null) {
            return false;
        }

        String ownerId = deviceInfo.getRelation().getOwnerId();
        return TextUtils.equals(account.getId(), ownerId);
    }

    private void getAirIndoorData() {
        // Disposing the previous load first stops an older, slower result from overwriting a newer
        // one.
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
                        // The old SceneAirData is detached before it is replaced, so its changes
                        // stop reaching this presenter.
                        if (sceneAirData != null) {
                            sceneAirData.unSetSceneDataChangeListener();
                        }
                        sceneAirData = airData.getSceneAirData();
                        sceneAirData.setOnDataChangeListener(listener);
                        // Grouping happens before the alarm and status refresh because both index
                        // deviceInfosList from 0 to 4.
                        deviceInfosList = WholeSceneAirHelper.getAirGroup(airData.getList());
                        // Alarm text may reach the view after the parameters and statuses below,
                        // because the lookups are asynchronous.
                        refreshDeviceAlarm();
                        view.refreshAirParamIndoor(sceneAirData);
                        refreshDeviceStatus();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Pushes each of the five device groups to the view, in index order.
     */
    private void refreshDeviceStatus() {
        view.refreshStatus(0, deviceInfosList.get(0));
        view.refreshStatus(1, deviceInfosList.get(1));
        view.refreshStatus(2, deviceInfosList.get(2));
        view.refreshStatus(3, deviceInfosList.get(3));
        view.refreshStatus(4, deviceInfosList.get(4));
    }

    /**
     * Re-evaluates the alarm for every group, each against that group's selected MAC.
     */
    private void refreshDeviceAlarm() {
        refreshDeviceAlarm(0,
                deviceInfosList.get(0));
        refreshDeviceAlarm(1,
                deviceInfosList.get(1));
        refreshDeviceAlarm(2,
                deviceInfosList.get(2));
        refreshDeviceAlarm(3,
                deviceInfosList.get(3));
        refreshDeviceAlarm(4,
                deviceInfosList.get(4));
    }

    /**
     * The helper picks the alarm state from the group's selected MAC. An alarming device triggers
     * an asynchronous text lookup, while any other result clears that group's alarm display at
     * once.
     */
    public void refreshDeviceAlarm(int type, List<DeviceInfo> deviceInfos) {
        String mac = getSelectMac(type);
        AlarmDevice alarmDevice = WholeSceneAirHelper.getAlarmDevice(mac, deviceInfos);
        if (alarmDevice.isAlarm()) {
            getDeviceAlarm(type, alarmDevice.getUpDevice());
        } else {
            view.refreshAlarm(type, false, "");
        }
    }

    /**
     * Builds the request from the device type id and its first alarm only.
     */
    private void getDeviceAlarm(int groupType, UpLegacyDevice upDevice) {
        String typeId = upDevice.getTypeId();
        String upalarm;
        // With no alarms the request string is just a comma. Otherwise it is name and value joined
        // by a comma; for example, name A with value 1 gives "A,1".
        if (upDevice.getAlarmList().isEmpty()) {
            upalarm = ",";
        } else {
            UpAlarm alarm = upDevice.getAlarmList().get(0);
            upalarm = alarm.name() + "," + alarm.value();
        }
        GetDeviceAlarmInfo.Request request = new GetDeviceAlarmInfo.Request(upalarm, typeId);
        // Each group has its own subscription, so a new lookup cancels only that group's earlier
        // one. Success shows the info of the first returned item, and an error clears the alarm
        // for that group.
        switch (groupType) {
            case 0:
                dispose(getAirConditionDispose);
                getAirConditionDispose = WholeSceneInjection.provideGetDeviceAlarmInfo()
                        .executeUseCase(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(deviceAlarmInfos -> view.refreshAlarm(groupType, true, deviceAlarmInfos.get(0).getInfo())
                                , throwable -> view.refreshAlarm(groupType, false, ""));
                break;
            case 1:
                dispose(getPurifierDispose);
                getPurifierDispose = WholeSceneInjection.provideGetDeviceAlarmInfo()
                        .executeUseCase(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(deviceAlarmInfos -> view.refreshAlarm(groupType, true, deviceAlarmInfos.get(0).getInfo())
                                , throwable -> view.refreshAlarm(groupType, false, ""));
                break;
            case 2:
                dispose(getDehumidifierDispose);
                getDehumidifierDispose = WholeSceneInjection.provideGetDeviceAlarmInfo()
                        .executeUseCase(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(deviceAlarmInfos -> view.refreshAlarm(groupType, true, deviceAlarmInfos.get(0).getInfo())
                                , throwable -> view.refreshAlarm(groupType, false, ""));
                break;
            case 3:
                dispose(getCommercialAirDispose);
                getCommercialAirDispose = WholeSceneInjection.provideGetDeviceAlarmInfo()
                        .executeUseCase(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(deviceAlarmInfos -> view.refreshAlarm(groupType, true, deviceAlarmInfos.get(0).getInfo())
                                , throwable -> view.refreshAlarm(groupType, false, ""));
                break;
            case 4:
                dispose(getFreshAirDispose);
                getFreshAirDispose = WholeSceneInjection.provideGetDeviceAlarmInfo()
                        .executeUseCase(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(deviceAlarmInfos -> view.refreshAlarm(groupType, true, deviceAlarmInfos.get(0).getInfo())
                                , throwable -> view.refreshAlarm(groupType, false, ""));
                break;
            // Group types outside 0 to 4 start no lookup and leave the view unchanged.
            default:
                break;
        }
    }

    /**
     * The listener is detached first so that no further refreshes start, and then all seven
     * subscriptions are disposed. Calling destroy again changes nothing, because the helper skips
     * handles that are already disposed.
     */
    @Override
    public void destroy() {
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
     * Skips null handles, such as those for lookups that never started, and handles that are
     * already disposed.
     */
    private void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
