/*
 * Presenter for the bedroom safety scene. It splits each SceneSafeData into three device groups
 * (emergency button, rain sensor, window opener) and keeps one selected MAC per group.
 * updateSceneData only refreshes the groups and the status UI, while refreshAlarm also looks up
 * alarm text for each group's selected device. Each lookup is an RxJava use case run on the io
 * scheduler and delivered on the main thread. Every group owns one Disposable that is replaced on
 * each new lookup and released in destroy.
 */
package com.galdarix.uhome.uplus.device.wholescene.safety;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.wholescene.AlarmDevice;
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneInjection;
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneSafeHelper;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneSafeData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase.GetDeviceAlarmInfo;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Account;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 卧室场景安全，Presenter
 */
public class BedroomPresenter implements BedroomContract.Presenter {

    /**
     * 安全数据
     */
    private SceneSafeData sceneSafeData;

    /**
     * UI页面
     */
    private BedroomContract.View view;

    /**
     * 请求告警接口，使用RxJava
     */
    private Disposable getEmergencyBtnDispose;
    /**
     * The rain sensor and window opener each keep their own Disposable, so a new lookup for one
     * group cancels only that group's earlier request.
     */
    private Disposable getRainSensorDispose;
    private Disposable getWindowOpenerDispose;

    /**
     * 选中设备的mac，下标0紧急按钮，1雨水传感器，2开窗器
     */
    private String[] selectMacList = {"", "", ""};

    /**
     * 紧急按钮设备
     */
    private List<DeviceInfo> emergencyList;

    /**
     * 雨水传感器设备
     */
    private List<DeviceInfo> rainList;

    /**
     * 开窗器设备
     */
    private List<DeviceInfo> windowList;

    /**
     * Current account, loaded once in the constructor; while it is null, isDeviceOwner answers
     * false for every device.
     */
    private Account account;

    public BedroomPresenter(BedroomContract.View view) {
        this.view = view;
        emergencyList = new ArrayList<>();
        rainList = new ArrayList<>();
        windowList = new ArrayList<>();
        // The presenter registers itself with the view before any data exists, so view callbacks
        // can reach it at once.
        this.view.setPresenter(this);
        // blockingSingle blocks the calling thread until the use case emits its one account.
        account = UserInjection.provideGetCurrentAccount().executeUseCase().blockingSingle();
    }

    @Override
    public void start() {
        // start does nothing until updateSceneData or refreshAlarm has stored data; after that it
        // repeats refreshAlarm's work without replacing the data.
        if (sceneSafeData != null) {
            updateDeviceList(sceneSafeData);
            refreshDeviceStatus(sceneSafeData, emergencyList, rainList, windowList);
            refreshDeviceAlarmState(sceneSafeData, emergencyList, rainList, windowList);
        }
    }

    @Override
    public DeviceInfo getSelectDeviceInfo(int id) {
        DeviceInfo deviceInfo = null;
        // Valid ids are 0 to 2, matching the selectMacList indexes; any other id returns null.
        if (id >= 0 && id < selectMacList.length) {
            List<DeviceInfo> deviceInfoList = null;
            if (id == 0) {
                deviceInfoList = emergencyList;
            } else if (id == 1) {
                deviceInfoList = rainList;
            } else if (id == 2) {
                deviceInfoList = windowList;
            }
            deviceInfo = WholeSceneSafeHelper.getDeviceInfoByMac(deviceInfoList, getSelectMac(id));
        }
        return deviceInfo;
    }

    @Override
    public boolean isDeviceOwner(DeviceInfo deviceInfo) {
        if (account == null) {
            return false;
        }
        // The current account id is compared with the device relation's owner id using
        // TextUtils.equals, which accepts null on either side.
        String ownerAccountId = deviceInfo.getRelation().getOwnerId();
        return TextUtils.equals(account.getId(), ownerAccountId);
    }

    private void updateDeviceList(SceneSafeData data) {
        // The same list instances are cleared and refilled rather than replaced, so lists already
        // handed to the view see the new contents; null data leaves all three empty.
        emergencyList.clear();
        rainList.clear();
        windowList.clear();
        if (data != null && data.getDeviceInfoList() != null) {
            // The helper's result is read by index: 0 emergency buttons, 1 rain sensors, 2 window
            // openers, the same order as selectMacList.
            List<List<DeviceInfo>> deviceInfoLists = WholeSceneSafeHelper.getSafeGroupForBedRoom(data.getDeviceInfoList());
            emergencyList.addAll(deviceInfoLists.get(0));
            rainList.addAll(deviceInfoLists.get(1));
            windowList.addAll(deviceInfoLists.get(2));
        }
    }

    @Override
    public void updateSceneData(SceneSafeData data) {
        // Stores the data and redraws status only; alarm text already shown is left as it is.
        sceneSafeData = data;
        updateDeviceList(sceneSafeData);
        refreshDeviceStatus(sceneSafeData, emergencyList, rainList, windowList);
    }

    @Override
    public void refreshAlarm(SceneSafeData data) {
        sceneSafeData = data;
        updateDeviceList(sceneSafeData);
        refreshDeviceStatus(sceneSafeData, emergencyList, rainList, windowList);
        refreshDeviceAlarmState(sceneSafeData, emergencyList, rainList, windowList);
    }

    private void refreshDeviceStatus(SceneSafeData data, List<DeviceInfo> emergencyList, List<DeviceInfo> rainList,
                                     List<DeviceInfo> windowList) {
        view.refreshStatus(data, emergencyList, rainList, windowList);
    }

    private void refreshDeviceAlarmState(SceneSafeData data, List<DeviceInfo> emergencyList, List<DeviceInfo> rainList,
                                         List<DeviceInfo> windowList) {
        // Each group is checked on its own, so one group's lookup never waits on another.
        refreshEmergencyBtnAlarm(emergencyList);
        refreshRainSensorAlarm(rainList);
        refreshWindowOpenerAlarm(windowList);
    }

    @Override
    public void refreshEmergencyBtnAlarm(List<DeviceInfo> emergencyList) {
        // A lookup is started only when the helper reports an alarm for the selected MAC in this
        // list; otherwise the view is told there is no alarm, with an empty reason.
        String selectMac = getSelectMac(0);
        AlarmDevice alarmDevice = WholeSceneSafeHelper.getAlarmDevice(selectMac, emergencyList);
        if (alarmDevice.isAlarm()) {
            getEmergencyDeviceAlarm(alarmDevice.getUpDevice());
        } else {
            view.refreshEmergencyBtnAlarm(false, "");
        }
    }

    @Override
    public void refreshRainSensorAlarm(List<DeviceInfo> rainList) {
        String selectMac = getSelectMac(1);
        AlarmDevice alarmDevice = WholeSceneSafeHelper.getAlarmDevice(selectMac, rainList);
        if (alarmDevice.isAlarm()) {
            getRainSensorDeviceAlarm(alarmDevice.getUpDevice());
        } else {
            view.refreshRainSensorAlarm(false, "");
        }
    }

    @Override
    public void refreshWindowOpenerAlarm(List<DeviceInfo> windowList) {
        String selectMac = getSelectMac(2);
        AlarmDevice alarmDevice = WholeSceneSafeHelper.getAlarmDevice(selectMac, windowList);
        if (alarmDevice.isAlarm()) {
            getWindowOpenerDeviceAlarm(alarmDevice.getUpDevice());
        } else {
            view.refreshWindowOpenerAlarm(false, "");
        }
    }

    /**
     * 获取告警信息
     *
     * @param upDevice 安全设备
     */
    private void getEmergencyDeviceAlarm(UpLegacyDevice upDevice) {
        String typeId = upDevice.getTypeId();
        String codeValue;
        // Only the first alarm is sent, as "name,value"; for example name "a" and value "1" give
        // "a,1", and an empty alarm list sends just ",".
        if (upDevice.getAlarmList().isEmpty()) {
            codeValue = ",";
        } else {
            UpAlarm alarm = upDevice.getAlarmList().get(0);
            codeValue = alarm.name() + "," + alarm.value();
        }
        GetDeviceAlarmInfo.Request request = new GetDeviceAlarmInfo.Request(codeValue, typeId);
        // The previous emergency request is cancelled first, so an older result cannot overwrite a
        // newer one.
        dispose(getEmergencyBtnDispose);
        // On success the info of the first returned alarm is shown; on error the view is told
        // there is no alarm.
        getEmergencyBtnDispose = WholeSceneInjection.provideGetDeviceAlarmInfo().executeUseCase(request)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(alarms -> view.refreshEmergencyBtnAlarm(true, alarms.get(0).getInfo()), throwable -> view.refreshEmergencyBtnAlarm(false, ""));
    }

    /**
     * Same steps as the emergency button lookup, but using the rain sensor Disposable and view
     * callback.
     */
    private void getRainSensorDeviceAlarm(UpLegacyDevice upDevice) {
        String typeId = upDevice.getTypeId();
        String codeValue;
        if (upDevice.getAlarmList().isEmpty()) {
            codeValue = ",";
        } else {
            UpAlarm alarm = upDevice.getAlarmList().get(0);
            codeValue = alarm.name() + "," + alarm.value();
        }
        GetDeviceAlarmInfo.Request request = new GetDeviceAlarmInfo.Request(codeValue, typeId);
        dispose(getRainSensorDispose);
        getRainSensorDispose = WholeSceneInjection.provideGetDeviceAlarmInfo().executeUseCase(request)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(alarms -> view.refreshRainSensorAlarm(true, alarms.get(0).getInfo()), throwable -> view.refreshRainSensorAlarm(false, ""));
    }

    /**
     * Same steps as the emergency button lookup, but using the window opener Disposable and view
     * callback.
     */
    private void getWindowOpenerDeviceAlarm(UpLegacyDevice upDevice) {
        String typeId = upDevice.getTypeId();
        String codeValue;
        if (upDevice.getAlarmList().isEmpty()) {
            codeValue = ",";
        } else {
            UpAlarm alarm = upDevice.getAlarmList().get(0);
            codeValue = alarm.name() + "," + alarm.value();
        }
        GetDeviceAlarmInfo.Request request = new GetDeviceAlarmInfo.Request(codeValue, typeId);
        dispose(getWindowOpenerDispose);
        getWindowOpenerDispose = WholeSceneInjection.provideGetDeviceAlarmInfo().executeUseCase(request)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(alarms -> view.refreshWindowOpenerAlarm(true, alarms.get(0).getInfo()), throwable -> view.refreshWindowOpenerAlarm(false, ""));
    }

    @Override
    public void setSelectMac(int id, String mac) {
        // Ids outside 0 to 2 are ignored without any error.
        if (id >= 0 && id < selectMacList.length) {
            selectMacList[id] = mac;
        }
    }

    @Override
    public String getSelectMac(int id) {
        // Ids out of range read as "", the same value as a group with nothing selected.
        return id >= 0 && id < selectMacList.length ? selectMacList[id] : "";
    }

    @Override
    public void destroy() {
        // Cancels all three lookups so no pending result reaches the view after it is torn down.
        dispose(getEmergencyBtnDispose);
        dispose(getWindowOpenerDispose);
        dispose(getRainSensorDispose);
    }

    private void dispose(Disposable dispose) {
        // The null check covers groups that never started a lookup, and already disposed requests
        // are skipped.
        if (dispose != null && !dispose.isDisposed()) {
            dispose.dispose();
        }
    }

}
