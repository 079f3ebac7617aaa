/*
 * Presenter for the living-room safety page: it keeps the latest SceneSafeData, splits its devices
 * into smart-lock, magnetic and infrared groups, and pushes online status and alarm text to the
 * view. Each area has a selected MAC, stored by index (0 infrared, 1 magnetic, 2 lock), which
 * picks the one device whose alarm is shown. When that device is alarming, its first UpAlarm is
 * formatted into a request for the GetDeviceAlarmInfo use case, and the first returned entry's
 * info is rendered. Each area keeps its own Disposable, which is replaced on every new lookup and
 * released in destroy.
 */
package com.galdarix.uhome.uplus.device.wholescene.safety;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.wholescene.AlarmDevice;
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneInjection;
import com.galdarix.uhome.uplus.device.wholescene.WholeSceneSafeHelper;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.DeviceAlarmInfo;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneSafeData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase.GetDeviceAlarmInfo;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Account;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LivingroomPresenter implements LivingroomContract.Presenter {
    private LivingroomContract.View view;
    private List<DeviceInfo> smartLockList;
    private List<DeviceInfo> magneticList;
    private List<DeviceInfo> infraredList;
    private Disposable getMagneticDispose;
    private Disposable getInfraredDispose;
    private Disposable getSmartLockDispose;
    private SceneSafeData sceneSafeData;
    /**
     * Indexed by areaIndex; the entries start as empty strings, so getSelectMac returns "" until
     * setSelectMac stores a MAC.
     */
    private String[] selectMacList = {"", "", ""};//顺序:红外，磁感，门锁
    private Account account;

    public LivingroomPresenter(LivingroomContract.View view) {
        this.view = view;
        smartLockList = new ArrayList<>();
        magneticList = new ArrayList<>();
        infraredList = new ArrayList<>();
        this.view.setPresenter(this);
        // Blocks the constructing thread until the use case yields the account, and the account is
        // read only here, so isDeviceOwner always compares against the user current at
        // construction.
        account = UserInjection.provideGetCurrentAccount().executeUseCase().blockingSingle();//获取当前用户
    }

    @Override
    public void start() {
        // Nothing is rendered until updateSceneData or refreshAlarm has stored data; after that,
        // each start redraws both status and alarm state from the stored data.
        if (sceneSafeData != null) {
            updateDeviceList(sceneSafeData);
            refreshDeviceStatus(sceneSafeData, smartLockList, magneticList, infraredList);
            refreshDeviceAlarmState(sceneSafeData, smartLockList, magneticList, infraredList);
        }
    }

    @Override
    public DeviceInfo getSelectDeviceInfo(int areaIndex) {
        DeviceInfo info = null;
        // Indexes outside 0..2 return null. For example, areaIndex 1 searches magneticList for
        // selectMacList[1].
        if (areaIndex >= 0 && areaIndex < selectMacList.length) {
            List<DeviceInfo> deviceInfoList = null;
            if (areaIndex == 2) {
                deviceInfoList = smartLockList;
            } else if (areaIndex == 1) {
                deviceInfoList = magneticList;
            } else if (areaIndex == 0) {
                deviceInfoList = infraredList;
            }
            info = WholeSceneSafeHelper.getDeviceInfoByMac(deviceInfoList, getSelectMac(areaIndex));
        }
        return info;
    }

    @Override
    public boolean isDeviceOwner(DeviceInfo info) {
        if (account == null) {
            return false;
        }
        // info and its relation must be non-null here; TextUtils.equals also treats two null ids
        // as equal.
        String ownerId = info.getRelation().getOwnerId();
        return TextUtils.equals(account.getId(), ownerId);
    }

    //按门锁、磁感、红外分组客厅设备
    private void updateDeviceList(SceneSafeData data) {
        // Clearing first means null data or a null device list leaves all three groups empty
        // rather than stale. The same list instances are handed to the view each time, and only
        // their contents change.
        smartLockList.clear();
        magneticList.clear();
        infraredList.clear();
        if (data != null && data.getDeviceInfoList() != null) {
            // The helper returns groups in lock, magnetic, infrared order (0, 1, 2), which is the
            // reverse of the selectMacList index order.
            List<List<DeviceInfo>> listGroups = WholeSceneSafeHelper.getSafeGroupForLivingRoom(data.getDeviceInfoList());
            smartLockList.addAll(listGroups.get(0));
            magneticList.addAll(listGroups.get(1));
            infraredList.addAll(listGroups.get(2));
        }
    }

    /**
     * 更新数据
     */
    @Override
    public void updateSceneData(SceneSafeData data) {
        // Refreshes only online status; unlike refreshAlarm, no alarm lookup is started.
        sceneSafeData = data;
        updateDeviceList(sceneSafeData);
        refreshDeviceStatus(sceneSafeData, smartLockList, magneticList, infraredList);//刷新视图
    }

    @Override
    public void refreshAlarm(SceneSafeData data) {
        // Stores the data so that a later start can repeat the full status and alarm render.
        sceneSafeData = data;
        updateDeviceList(data);
        refreshDeviceStatus(data, smartLockList, magneticList, infraredList);
        refreshDeviceAlarmState(data, smartLockList, magneticList, infraredList);
    }

    /**
     * 渲染在线状态
     *
     * @param data          设备信息数据
     * @param smartLockList
     * @param magneticList
     * @param infraredList
     */
    private void refreshDeviceStatus(SceneSafeData data, List<DeviceInfo> smartLockList, List<DeviceInfo> magneticList, List<DeviceInfo> infraredList) {
        view.refreshStatus(data, smartLockList, magneticList, infraredList);
    }

    /**
     * 渲染报警状态
     *
     * @param data          设备信息数据
     * @param smartLockList
     * @param magneticList
     * @param infraredList
     */
    private void refreshDeviceAlarmState(SceneSafeData data, List<DeviceInfo> smartLockList, List<DeviceInfo> magneticList, List<DeviceInfo> infraredList) {
            // The three areas are independent; each either clears its alarm on the view at once or
            // starts its own asynchronous lookup.
            refreshMagneticAlarm(magneticList);
            refreshSmartLockAlarm(smartLockList);

            refreshInfraredAlarm(infraredList);
    }

    /**
     * 渲染门窗传感器报警--获取当前选中的报警详情
     *
     * @param magneticList 门窗传感器列表
     */
    @Override
    public void refreshMagneticAlarm(List<DeviceInfo> magneticList) {
        // The device is chosen by the MAC selected for area 1, and the helper's result is
        // dereferenced without a null check.
        String mac = getSelectMac(1);
        AlarmDevice device = WholeSceneSafeHelper.getAlarmDevice(mac, magneticList);
        if (device.isAlarm()) {
            getMagneticDeviceAlarm(device.getUpDevice());
        } else {
            view.refreshMagneticAlarm(false, "");
        }
    }

    /**
     * 渲染智能门锁
     *
     * @param smartLockList
     */
    @Override
    public void refreshSmartLockAlarm(List<DeviceInfo> smartLockList) {
        String mac = getSelectMac(2);
        AlarmDevice device = WholeSceneSafeHelper.getAlarmDevice(mac, smartLockList);
        if (device.isAlarm()) {
            getSmartLockDeviceAlarm(device.getUpDevice());
        } else {
            view.refreshSmartLockAlarm(false, "");
        }
    }

    /**
     * 渲染红外设备报警
     * @param infraredList
     */
    @Override
    public void refreshInfraredAlarm(List<DeviceInfo> infraredList) {
        String mac = getSelectMac(0);
        AlarmDevice device = WholeSceneSafeHelper.getAlarmDevice(mac, infraredList);
        if (device.isAlarm()) {
            getInfraredDeviceAlarm(device.getUpDevice());
        } else {
            view.refreshInfraredAlarm(false, "");
        }
    }



    /**
     * 获取报警信息---磁感
     */
    private void getMagneticDeviceAlarm(UpLegacyDevice device) {
        String deviceType = device.getTypeId();
        String info = "";
        // The request text is "name,value" of the first alarm (for example name A and value B give
        // "A,B"), or just "," when the device reports no alarms.
        if (device.getAlarmList().isEmpty()) {
            info = "" + "," + "";
        } else {
            UpAlarm upAlarm = device.getAlarmList().get(0);
            info = "" + upAlarm.name() + "," + upAlarm.value();
        }

        GetDeviceAlarmInfo.Request request = new GetDeviceAlarmInfo.Request(info, deviceType);
        // Only the latest subscription is kept; an earlier pending magnetic lookup is cancelled first.
        // Work runs on io and results return on the main thread for the view.
        dispose(getMagneticDispose);
        getMagneticDispose = WholeSceneInjection.provideGetDeviceAlarmInfo().executeUseCase(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceAlarmInfos -> {
                            // Only the first returned DeviceAlarmInfo is shown; on error the area
                            // falls back to the non-alarm state.
                            view.refreshMagneticAlarm(true, deviceAlarmInfos.get(0).getInfo());

                        }
                        , throwable -> view.refreshMagneticAlarm(false, ""));
    }

    /**
     * 获取报警信息---智能门锁
     */
    private void getSmartLockDeviceAlarm(UpLegacyDevice device) {
        String deviceType = device.getTypeId();
        String info = "";
        if (device.getAlarmList().isEmpty()) {
            info = "" + "," + "";
        } else {
            UpAlarm upAlarm = device.getAlarmList().get(0);
            info = "" + upAlarm.name() + "," + upAlarm.value();
        }

        GetDeviceAlarmInfo.Request request = new GetDeviceAlarmInfo.Request(info, deviceType);
        // Same replace-then-subscribe pattern as the magnetic lookup, using the lock area's own
        // Disposable.
        dispose(getSmartLockDispose);
        getSmartLockDispose = WholeSceneInjection.provideGetDeviceAlarmInfo().executeUseCase(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceAlarmInfos -> view.refreshSmartLockAlarm(true, deviceAlarmInfos.get(0).getInfo())
                        , throwable -> view.refreshSmartLockAlarm(false, ""));
    }

    /**
     * 获取报警信息---红外
     */
    private void getInfraredDeviceAlarm(UpLegacyDevice device) {
        String deviceType = device.getTypeId();
        String info ="";
        if (device.getAlarmList().isEmpty()) {
            info = "" + "," + "";
        } else {
            UpAlarm upAlarm = device.getAlarmList().get(0);
            info = "" + upAlarm.name() + "," + upAlarm.value();
        }

        GetDeviceAlarmInfo.Request request = new GetDeviceAlarmInfo.Request(info, deviceType);
        // Same pattern again, keyed to the infrared Disposable, so lookups for different areas
        // never cancel each other.
        dispose(getInfraredDispose);
        getInfraredDispose = WholeSceneInjection.provideGetDeviceAlarmInfo().executeUseCase(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceAlarmInfos -> view.refreshInfraredAlarm(true, deviceAlarmInfos.get(0).getInfo())
                        , throwable -> view.refreshInfraredAlarm(false, ""));
    }

    @Override
    public void setSelectMac(int areaIndex, String mac) {
        // An out-of-range index is ignored. Storing a MAC does not re-render anything, so a
        // refresh*Alarm call is needed afterwards; the selection also survives later data updates.
        if (areaIndex >= 0 && areaIndex < selectMacList.length) {
            selectMacList[areaIndex] = mac;
        }
    }

    @Override
    public String getSelectMac(int areaIndex) {
        return (areaIndex >= 0 && areaIndex < selectMacList.length) ? selectMacList[areaIndex] : "";
    }

    @Override
    public void destroy() {
        // Cancels any pending lookup so that no result reaches the view afterwards.
        dispose(getMagneticDispose);
        dispose(getInfraredDispose);
        dispose(getSmartLockDispose);
    }

    private void dispose(Disposable disposable) {
        // Null-safe for areas whose lookup never started; repeat calls do nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
