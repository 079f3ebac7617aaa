/*
 * Drives the bedroom air screen: start() looks up the current user's default family, then loads
 * that family's bedroom air parameters and device list, splits the devices into five groups (index
 * 0 to 4) and pushes air data, per-group status and per-group alarm text to the view. Each group
 * has a selected MAC in selectMacList, which alarm lookup and getSelectDeviceInfo use to pick one
 * device from the group. A listener on the current SceneAirData redraws card data and status when
 * devices change, and fetches alarms again when a device alarms. destroy() removes that listener
 * and disposes every pending subscription.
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
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.DeviceAlarmInfo;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.SceneAirData;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.usecase.GetAirParameterListForBedRoom;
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

/**
 * 卧室presenter
 */
public class BedroomPresenter implements BedroomContract.Presenter
{
    private BedroomContract.View view;
    private Disposable getFamilyDispose;
    private Disposable indoorDispose;
    private Disposable getAirConditionDispose;
    private Disposable getPurifierDispose;
    private Disposable getDehumidifierDispose;
    private Disposable getCommercialAirDispose;
    private Disposable getFreshAirDispose;
    private GetAirParameterListForBedRoom getAirIndoorParameter;
    private String familyId;
    private SceneAirData sceneAirData;
    private List<List<DeviceInfo>> deviceInfosList;
    private Account account;
    /**
     * One slot per device group index 0 to 4, empty until setSelectMac fills it; the length must
     * cover the five groups that refreshDeviceStatus and refreshDeviceAlarm read.
     */
    private String[] selectMacList = {"", "", "", "", ""};


    public BedroomPresenter(BedroomContract.View view, GetAirParameterListForBedRoom getAirIndoorParameter)
    {
        this.view = view;
        this.getAirIndoorParameter = getAirIndoorParameter;
        view.setPresenter(this);
        // blockingSingle blocks the constructing thread until the account use case emits; the
        // stored account is what isDeviceOwner compares against.
        account = UserInjection.provideGetCurrentAccount().executeUseCase().blockingSingle();
    }

    @Override
    public void start()
    {
        try
        {
            // Also blocking; an exception here or while building the family subscription reaches
            // the catch below and is only logged, so no indoor data is loaded.
            User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
            String userId = user.getId();
            // Cancels an earlier family request so calling start() twice cannot deliver two
            // families and start two indoor loads.
            if (getFamilyDispose != null && !getFamilyDispose.isDisposed())
            {
                getFamilyDispose.dispose();
            }
            getFamilyDispose = FamilyInjection.provideGetDefaultFamily().getDefaultFamily(userId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(family -> {
                        familyId = family.getFamilyId();
                        // familyId is assigned first because getAirIndoorData passes it to the use
                        // case.
                        getAirIndoorData();
                    }, throwable -> {
                        // Failures are only printed; the view gets no update.
                        throwable.printStackTrace();
                    });
        }
        catch (Exception e)
        {
            Log.logger().error("get default family exception " + e.toString());
        }
    }


    @Override
    public void destroy()
    {
        if (sceneAirData != null)
        {
            // Detaches so SceneAirData changes no longer call back into this presenter after
            // destroy.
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
     * Ids outside 0 to 4 are ignored.
     */
    public void setSelectMac(int id, String mac)
    {
        if (id >= 0 && id < selectMacList.length)
        {
            selectMacList[id] = mac;
        }
    }

    /**
     * An out-of-range id yields the same empty string as an unset slot.
     */
    public String getSelectMac(int id)
    {
        if (id >= 0 && id < selectMacList.length)
        {
            return selectMacList[id];
        }
        else
        {
            return "";
        }
    }

    public DeviceInfo getSelectDeviceInfo(int id)
    {
        DeviceInfo deviceInfo = null;
        if (id >= 0 && id < selectMacList.length)
        {
            // Requires that an indoor load has already delivered, because deviceInfosList is only
            // assigned in getAirIndoorData.
            List<DeviceInfo> deviceInfoList = deviceInfosList.get(id);
            String mac = getSelectMac(id);
            deviceInfo = WholeSceneAirHelper.getDeviceInfoByMac(deviceInfoList, mac);
        }
        return deviceInfo;
    }

    public boolean isDeviceOwner(DeviceInfo deviceInfo)
    {
        if (account == null)
        {
            return false;
        }
        // Needs a non-null relation on deviceInfo; TextUtils.equals also returns true when both
        // ids are null.
        String ownerId = deviceInfo.getRelation().getOwnerId();
        return TextUtils.equals(account.getId(), ownerId);
    }

    /**
     * 获取指定家庭下卧室的空气参数和设备列表
     */
    private void getAirIndoorData()
    {
        // Disposing the previous load keeps an older response from overwriting sceneAirData after
        // a newer request has started.
        if (indoorDispose != null && !indoorDispose.isDisposed())
        {
            Log.logger().info("device change so dispose before refresh");
            indoorDispose.dispose();
        }
        indoorDispose = getAirIndoorParameter.executeUseCase(familyId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AirListData>()
                {
                    @Override
                    public void accept(AirListData airData) throws Exception
                    {
                        if (sceneAirData != null)
                        {
                            // The old SceneAirData is unhooked before being replaced so it cannot
                            // trigger further refreshes.
                            sceneAirData.unSetSceneDataChangeListener();
                        }
                        sceneAirData = airData.getSceneAirData();
                        sceneAirData.setOnDataChangeListener(listener);
                        // The grouped result is indexed 0 to 4 by the refresh methods, so it must
                        // hold at least five lists.
                        deviceInfosList = WholeSceneAirHelper.getAirGroup(airData.getList());
                        // Alarm lookups are started first and finish asynchronously; air
                        // parameters and status are drawn right after.
                        refreshDeviceAlarm();
                        view.refreshAirParamIndoor(sceneAirData);
                        refreshDeviceStatus();
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        throwable.printStackTrace();
                    }
                });
    }

    private void refreshDeviceStatus()
    {
        // Pushes each of the five groups to the view under its own index.
        view.refreshStatus(0, deviceInfosList.get(0));
        view.refreshStatus(1, deviceInfosList.get(1));
        view.refreshStatus(2, deviceInfosList.get(2));
        view.refreshStatus(3, deviceInfosList.get(3));
        view.refreshStatus(4, deviceInfosList.get(4));
    }


    /**
     * 刷新各类设备的报警信息
     */
    private void refreshDeviceAlarm()
    {
        refreshDeviceAlarm(0, deviceInfosList.get(0));
        refreshDeviceAlarm(1, deviceInfosList.get(1));
        refreshDeviceAlarm(2, deviceInfosList.get(2));
        refreshDeviceAlarm(3, deviceInfosList.get(3));
        refreshDeviceAlarm(4, deviceInfosList.get(4));
    }

    public void refreshDeviceAlarm(int id, List<DeviceInfo> deviceInfoList)
    {
        String deviceMac = getSelectMac(id);
        // The alarm device is chosen using the group's selected MAC; when it is not alarming, the
        // group's alarm display is cleared.
        AlarmDevice alarmDevice = WholeSceneAirHelper.getAlarmDevice(deviceMac, deviceInfoList);
        if (alarmDevice.isAlarm())
        {
            UpLegacyDevice upDevice = alarmDevice.getUpDevice();
            getDeviceAlarm(id, upDevice);
        }
        else
        {
            view.refreshAlarm(id, false, "");
        }

    }

    private void getDeviceAlarm(int id, UpLegacyDevice dev)
    {
        // The device type id and an alarm string form the lookup request.
        String deviceClass = dev.getTypeId();
        String deviceAlarmInfo = "";
        if (dev.getAlarmList().isEmpty())
        {
            // With no alarms the request string is just a comma; otherwise it is the first alarm's
            // name and value joined by a comma, e.g. name A and value 1 give "A,1".
            deviceAlarmInfo = ",";
        }
        else
        {
            UpAlarm alarm = dev.getAlarmList().get(0);
            deviceAlarmInfo = alarm.name() + "," + alarm.value();
        }
        GetDeviceAlarmInfo.Request request = new GetDeviceAlarmInfo.Request(deviceAlarmInfo, deviceClass);

        // Each group keeps its own Disposable, so a new lookup cancels only that group's pending
        // request; ids outside 0 to 4 send nothing.
        switch (id)
        {
            case 0:
                dispose(getAirConditionDispose);
                getAirConditionDispose = WholeSceneInjection.provideGetDeviceAlarmInfo().executeUseCase(request)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(deviceAlarmInfos -> {
                            // Only the first result is shown; if the list is empty, get(0) throws
                            // inside the RxJava onNext consumer, which routes to the error
                            // consumer and clears the alarm.
                            DeviceAlarmInfo deviceAlarmInfo1 = deviceAlarmInfos.get(0);
                            String infoStr = deviceAlarmInfo1.getInfo();
                            view.refreshAlarm(id, true, infoStr);
                        }, throwable -> {
                            // Any lookup failure shows the group as not alarming.
                            view.refreshAlarm(id, false, "");
                        });
                break;
            case 1:
                dispose(getPurifierDispose);
                getPurifierDispose = WholeSceneInjection.provideGetDeviceAlarmInfo().executeUseCase(request)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(deviceAlarmInfos -> {
                            DeviceAlarmInfo deviceAlarmInfo1 = deviceAlarmInfos.get(0);
                            view.refreshAlarm(id, true, deviceAlarmInfo1.getInfo());
                        }, throwable -> {
                            view.refreshAlarm(id, false, "");
                        });
                break;
            case 2:
                dispose(getDehumidifierDispose);
                getDehumidifierDispose = WholeSceneInjection.provideGetDeviceAlarmInfo().executeUseCase(request)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(deviceAlarmInfos -> {
                            DeviceAlarmInfo deviceAlarmInfo1 = deviceAlarmInfos.get(0);
                            view.refreshAlarm(id, true, deviceAlarmInfo1.getInfo());
                        }, throwable -> {
                            view.refreshAlarm(id, false, "");
                        });
                break;
            case 3:
                dispose(getCommercialAirDispose);
                getCommercialAirDispose = WholeSceneInjection.provideGetDeviceAlarmInfo().executeUseCase(request)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(deviceAlarmInfos -> {
                            DeviceAlarmInfo deviceAlarmInfo1 = deviceAlarmInfos.get(0);
                            view.refreshAlarm(id, true, deviceAlarmInfo1.getInfo());
                        }, throwable -> {
                            view.refreshAlarm(id, false, "");
                        });
                break;
            case 4:
                dispose(getFreshAirDispose);
                getFreshAirDispose = WholeSceneInjection.provideGetDeviceAlarmInfo().executeUseCase(request)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(deviceAlarmInfos -> {
                            DeviceAlarmInfo deviceAlarmInfo1 = deviceAlarmInfos.get(0);
                            view.refreshAlarm(id, true, deviceAlarmInfo1.getInfo());
                        }, throwable -> {
                            view.refreshAlarm(id, false, "");
                        });
                break;
        }
    }


    /**
     * Skips null and already disposed subscriptions, so destroy can run before any request was
     * made.
     */
    private void dispose(Disposable disposable)
    {
        if (disposable != null && !disposable.isDisposed())
        {
            disposable.dispose();
        }
    }

    /**
     * Registered on each new SceneAirData in getAirIndoorData and removed when it is replaced or
     * in destroy.
     */
    private SceneAirData.SceneDataChangeListener listener = new SceneAirData.SceneDataChangeListener()
    {
        @Override
        public void onSceneDataChange()
        {
            Log.logger().info("device state change so refresh indoorData");
            // Card data is recomputed from the device list held by the current SceneAirData, and
            // the result replaces the field.
            sceneAirData = WholeSceneAirHelper.refreshAirCardData(sceneAirData.getDeviceInfoList(), sceneAirData);
            view.refreshAirParamIndoor(sceneAirData);
            refreshDeviceStatus();
        }

        @Override
        public void onSceneAlarm()
        {
            Log.logger().info("device alarm so refresh alarm info");
            // Status is redrawn before alarm lookups restart for all five groups.
            refreshDeviceStatus();
            refreshDeviceAlarm();
        }
    };
}
