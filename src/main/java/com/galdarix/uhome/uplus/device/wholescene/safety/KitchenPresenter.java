/*
 * Drives the kitchen safety page by splitting a SceneSafeData device list into gas, smoke and
 * water sensor lists, keeping one selected MAC per category, and pushing status and alarm text to
 * the view. updateSceneData and refreshAlarm both store the data, rebuild the three lists and
 * refresh status. refreshAlarm and start also look up alarm details for the selected device of
 * each category. Each lookup runs on the io scheduler, is delivered on the Android main thread,
 * and is held in its own Disposable so destroy can cancel all three.
 */
package com.galdarix.uhome.uplus.device.wholescene.safety;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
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
 * 厨房pageview presenter层<br/>
 */
public class KitchenPresenter implements KitchenContract.Presenter {
    private KitchenContract.View view;
    // 选中设备的mac: 0 燃气, 1 烟雾, 2 水浸
    private String[] selectMacList = {"", "", ""};
    /**
     * Rebuilt in place by updateDeviceList and only assigned in the constructor, so the view and
     * the alarm methods can keep receiving the same list objects.
     */
    private List<DeviceInfo> gasList;
    private List<DeviceInfo> smokeList;
    private List<DeviceInfo> waterList;
    /**
     * Fetched once in the constructor; when it is null, isDeviceOwner reports false for every
     * device.
     */
    private Account account;
    private SceneSafeData sceneSafeData;

    /**
     * One pending alarm-detail lookup per category, replaced on each new lookup and cancelled by
     * destroy.
     */
    private Disposable getGasSensorDispose;
    private Disposable getSmokeSensorDispose;
    private Disposable getWaterSensorDispose;

    public KitchenPresenter(KitchenContract.View view) {
        this.view = view;
        gasList = new ArrayList<>();
        smokeList = new ArrayList<>();
        waterList = new ArrayList<>();

        view.setPresenter(this);
        // blockingSingle waits on the calling thread until the current-account use case emits, so
        // construction does not return before the account is known.
        account = UserInjection.provideGetCurrentAccount().executeUseCase().blockingSingle();
    }

    @Override
    public void start() {
        // Does nothing until updateSceneData or refreshAlarm has stored data; after that it redoes
        // the full refresh, including alarm details.
        if (sceneSafeData != null) {
            updateDeviceList(sceneSafeData);
            refreshDeviceStatus(sceneSafeData, gasList, smokeList, waterList);
            refreshDeviceAlarmState(sceneSafeData, gasList, smokeList, waterList);
        }
    }

    @Override
    public DeviceInfo getSelectDeviceInfo(int id) {
        DeviceInfo info = null;
        // Ids 0, 1 and 2 pick the gas, smoke and water lists, matching the selectMacList slots;
        // any other id returns null without a lookup.
        if (id >= 0 && id < selectMacList.length) {
            List<DeviceInfo> deviceInfoList = null;
            if (id == 0) {
                deviceInfoList = gasList;
            } else if (id == 1) {
                deviceInfoList = smokeList;
            } else if (id == 2) {
                deviceInfoList = waterList;
            }
            info = WholeSceneSafeHelper.getDeviceInfoByMac(deviceInfoList, getSelectMac(id));
        }
        return info;
    }

    @Override
    public boolean isDeviceOwner(DeviceInfo deviceInfo) {
        boolean result;
        // With no account the result is false; otherwise the account id is compared to the
        // relation's owner id with TextUtils.equals, which also treats two null ids as equal.
        // deviceInfo and its relation must be non-null.
        if (account == null) {
            result = false;
        } else {
            String owner = deviceInfo.getRelation().getOwnerId();
            result = (TextUtils.equals(account.getId(), owner));
        }
        return result;
    }

    /**
     * 更新设备列表
     */
    private void updateDeviceList(SceneSafeData sceneSafeData) {
        // The lists are cleared first so that null data or a null device list leaves all three
        // categories empty rather than stale.
        gasList.clear();
        smokeList.clear();
        waterList.clear();
        if (sceneSafeData != null && sceneSafeData.getDeviceInfoList() != null) {
            List<List<DeviceInfo>> safeDeviceList =
                    WholeSceneSafeHelper.getSafeGroupForKitchen(sceneSafeData.getDeviceInfoList());
            // Group index 2 fills gas and index 0 fills water, the reverse of the selection ids
            // where 0 is gas and 2 is water; the helper result must hold at least three groups.
            gasList.addAll(safeDeviceList.get(2));
            smokeList.addAll(safeDeviceList.get(1));
            waterList.addAll(safeDeviceList.get(0));
        }
    }

    @Override
    public void updateSceneData(SceneSafeData data) {
        // Refreshes status only; alarm details stay as last shown until refreshAlarm or start
        // runs.
        sceneSafeData = data;
        updateDeviceList(sceneSafeData);
        refreshDeviceStatus(sceneSafeData, gasList, smokeList, waterList);
    }

    @Override
    public void refreshAlarm(SceneSafeData data) {
        sceneSafeData = data;
        updateDeviceList(sceneSafeData);

        // 刷新状态
        refreshDeviceStatus(sceneSafeData, gasList, smokeList, waterList);
        // 刷新具体的告警信息
        refreshDeviceAlarmState(sceneSafeData, gasList, smokeList, waterList);
    }

    /**
     * 刷新所有类型设备的状态
     */
    private void refreshDeviceStatus(SceneSafeData data, List<DeviceInfo> gasList, List<DeviceInfo> smokeList, List<DeviceInfo> waterList) {
        view.refreshStatus(data, gasList, smokeList, waterList);
    }

    /**
     * 刷新所有类型的告警状态
     */
    private void refreshDeviceAlarmState(SceneSafeData data, List<DeviceInfo> gasList, List<DeviceInfo> smokeList, List<DeviceInfo> waterList) {
        // Each category is resolved independently against its own selected MAC, so one category's
        // lookup does not affect the others.
        refreshGasSensorAlarm(gasList);
        refreshSmokeSensorAlarm(smokeList);
        refreshWaterSensorAlarm(waterList);
    }

    @Override
    public void refreshSmokeSensorAlarm(List<DeviceInfo> smokeList) {
        String macSmoke = getSelectMac(1);
        // getAlarmDevice resolves the device for the selected MAC from this list. Only when it
        // reports an alarm is a detail lookup started; otherwise the view is cleared with no text.
        AlarmDevice smokeDevice = WholeSceneSafeHelper.getAlarmDevice(macSmoke, smokeList);
        if (smokeDevice.isAlarm()) {
            getSmokeSensorDeviceAlarm(smokeDevice.getUpDevice());
        } else {
            view.refreshSmokeSensorAlarm(false, "");
        }
    }

    @Override
    public void refreshWaterSensorAlarm(List<DeviceInfo> waterList) {
        String macWater = getSelectMac(2);
        AlarmDevice waterDevice = WholeSceneSafeHelper.getAlarmDevice(macWater, waterList);
        if (waterDevice.isAlarm()) {
            getWaterSensorDeviceAlarm(waterDevice.getUpDevice());
        } else {
            view.refreshWaterSensorAlarm(false, "");
        }
    }

    @Override
    public void refreshGasSensorAlarm(List<DeviceInfo> gasList) {
        String macGas = getSelectMac(0);
        // Same flow as the smoke sensor, using selection id 0.
        AlarmDevice gasDevice = WholeSceneSafeHelper.getAlarmDevice(macGas, gasList);
        if (gasDevice.isAlarm()) {
            getGasSensorDeviceAlarm(gasDevice.getUpDevice());
        } else {
            view.refreshGasSensorAlarm(false, "");
        }
    }

    /**
     * 根据源数据 获取到 告警详细信息
     */
    private void getSmokeSensorDeviceAlarm(UpLegacyDevice upDevice) {
        String typeId = upDevice.getTypeId();
        // The alarm key is the first alarm's name and value joined by a comma, so name N and value
        // V give "N,V". An empty alarm list gives a lone ",", and any alarms after the first are
        // ignored.
        String alarmId = upDevice.getAlarmList().isEmpty() ? "," : upDevice.getAlarmList().get(0).name() + "," + upDevice.getAlarmList().get(0).value();

        GetDeviceAlarmInfo.Request request = new GetDeviceAlarmInfo.Request(alarmId, typeId);
        // Cancelling the previous lookup first keeps a slower, older response from overwriting the
        // view after a newer one.
        dispose(getSmokeSensorDispose);
        // Only the first entry of the returned list is shown; a failed lookup shows no alarm with
        // empty text.
        getSmokeSensorDispose = WholeSceneInjection.provideGetDeviceAlarmInfo().executeUseCase(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceAlarmInfoList -> view.refreshSmokeSensorAlarm(true, deviceAlarmInfoList.get(0).getInfo()),
                        throwable -> view.refreshSmokeSensorAlarm(false, ""));

    }

    /**
     * 根据源数据 获取到 告警详细信息
     */
    private void getWaterSensorDeviceAlarm(UpLegacyDevice upDevice) {
        String typeId = upDevice.getTypeId();
        String alarmId = upDevice.getAlarmList().isEmpty() ? "," : upDevice.getAlarmList().get(0).name() + "," + upDevice.getAlarmList().get(0).value();

        GetDeviceAlarmInfo.Request request = new GetDeviceAlarmInfo.Request(alarmId, typeId);
        dispose(getWaterSensorDispose);
        getWaterSensorDispose = WholeSceneInjection.provideGetDeviceAlarmInfo().executeUseCase(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceAlarmInfoList -> view.refreshWaterSensorAlarm(true, deviceAlarmInfoList.get(0).getInfo()),
                        throwable -> view.refreshWaterSensorAlarm(false, ""));
    }

    /**
     * 根据源数据 获取到 告警详细信息
     */
    private void getGasSensorDeviceAlarm(UpLegacyDevice upDevice) {
        String typeId = upDevice.getTypeId();
        String alarmId = upDevice.getAlarmList().isEmpty() ? "," : upDevice.getAlarmList().get(0).name() + "," + upDevice.getAlarmList().get(0).value();

        GetDeviceAlarmInfo.Request request = new GetDeviceAlarmInfo.Request(alarmId, typeId);

        // Same cancel-then-replace order as the smoke lookup, so at most one gas lookup is live at
        // a time.
        dispose(getGasSensorDispose);
        getGasSensorDispose = WholeSceneInjection.provideGetDeviceAlarmInfo().executeUseCase(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceAlarmInfoList -> view.refreshGasSensorAlarm(true,
                        deviceAlarmInfoList.get(0).getInfo()),
                        throwable -> view.refreshGasSensorAlarm(false, ""));
    }

    @Override
    public void setSelectMac(int id, String mac) {
        // Out-of-range ids are ignored, so the array always keeps exactly three entries.
        if (id >= 0 && id < selectMacList.length) {
            selectMacList[id] = mac;
        }
    }

    @Override
    public String getSelectMac(int id) {
        // Out-of-range ids read as an empty MAC, the same as an unselected category.
        return id >= 0 && id < selectMacList.length ? selectMacList[id] : "";
    }

    @Override
    public void destroy() {
        // Cancels pending lookups so no callback reaches the view after teardown; the fields keep
        // their handles, and dispose skips those already disposed.
        dispose(getSmokeSensorDispose);
        dispose(getGasSensorDispose);
        dispose(getWaterSensorDispose);
    }

    private void dispose(Disposable disposable) {
        // Null and already-disposed handles are skipped, so this can be called before any lookup
        // has started.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
