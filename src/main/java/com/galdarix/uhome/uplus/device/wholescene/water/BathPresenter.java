/*
 * Loads the bathroom water scene for the current user's default family and pushes it to the view.
 * start fetches the family, whose result triggers the water-device load. Each load replaces the
 * observed SceneWaterData, regroups the devices and refreshes the heater state and alarm. Later
 * change and alarm callbacks from SceneWaterData repeat those refreshes, and an alarming heater
 * triggers a lookup of alarm text. Requests run on the io scheduler and deliver on the main
 * thread, each kind holding one Disposable that a reload replaces and destroy releases.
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BathPresenter implements BathContract.Presenter {

    private BathContract.View view;
    private Disposable waterDispose;
    private Disposable getFamilyDispose;
    private Account account;
    private Disposable getElectricAlarm;

    private SceneWaterData sceneWaterData;//用水数据
    private String familyId;
    //提供给View层，作为默认选择设备的依据
    //电热水器（默认选择设备, 绑定设备第一个）
    private String[] selectMacList = new String[]{""};

    public BathPresenter(BathContract.View view) {
        this.view = view;
        // Blocks the calling thread until the current account is read; isDeviceOwner depends on
        // it.
        account = UserInjection.provideGetCurrentAccount().executeUseCase().blockingSingle();
    }

    @Override
    public void start() {
        try {
            // Reading the user also blocks; a failure is caught below and logged, leaving the
            // presenter idle.
            String userId = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle().getId();
            // Drops any earlier family request so repeated start calls don't load twice.
            if (getFamilyDispose != null && !getFamilyDispose.isDisposed()) {
                getFamilyDispose.dispose();
            }
            getFamilyDispose = FamilyInjection.provideGetDefaultFamily().getDefaultFamily(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Family>() {
                        @Override
                        public void accept(Family family) throws Exception {
                            // The family id is stored before getWaterData runs, because
                            // getWaterData reads it.
                            familyId = family.getFamilyId();
                            getWaterData();
                        }
                    },new Consumer<Throwable>() {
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
     * 设置选中设备的mac
     * @param deviceType 设备类型
     * @param mac mac地址
     */
    public void setSelectMac(int deviceType, String mac) {
        // Out-of-range types are ignored; with one slot, any type other than 0 does nothing.
        if (deviceType < 0 || deviceType >= selectMacList.length) {
            return;
        }
        selectMacList[deviceType] = mac;
    }

    /**
     * 获取选中设备的mac
     * @param deviceType 设备类型
     * @return 选中设备Mac
     */
    public String getSelectMac(int deviceType) {
        if (deviceType < 0 || deviceType >= selectMacList.length) {
            return "";
        }

        return selectMacList[deviceType];
    }


    /**
     * Both callbacks read sceneWaterData and deviceInfoList. The listener is attached only after a
     * load and detached in destroy before the field is cleared.
     */
    private SceneWaterData.SceneWaterChangeListener waterListener = new SceneWaterData.SceneWaterChangeListener () {
        @Override
        public void onSceneWaterChange() {
            Log.logger().info("device state change so refresh waterData");
            // Recomputes the card from the current data's own device list; deviceInfoList keeps
            // the grouping from the last load.
            sceneWaterData = WholeSceneWaterHelper.refreshWaterCardData(sceneWaterData.getDeviceInfoList(), sceneWaterData);
            view.refreshWaterCard(sceneWaterData);
            refreshDeviceStatus();
        }

        @Override
        public void onSceneAlarm() {
            Log.logger().info("device alarm so refresh alarm info");
            refreshDeviceStatus();
            refreshDeviceAlarmState();
        }
    };

    /**
     * Devices grouped by WholeSceneWaterHelper, with index 0 used as the electric heater group. It
     * is null until the first water load, so the refresh methods must not run before then.
     */
    private List<List<DeviceInfo>> deviceInfoList;

    /**
     * 获取当前家庭卫生间的用水设备数据
     */
    private void getWaterData() {
        if (waterDispose != null && !waterDispose.isDisposed()) {
            Log.logger().info("device change so dispose before water refresh");
            waterDispose.dispose();
        }
        waterDispose = WholeSceneInjection.provideGetWaterBathDevice().executeUseCase(familyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SceneWaterData>() {
                               @Override
                               public void accept(SceneWaterData sceneWaterData1) throws Exception {
                                   // Detach from the previous data object so it no longer calls
                                   // back into this presenter.
                                   if (BathPresenter.this.sceneWaterData != null) {
                                       BathPresenter.this.sceneWaterData.unSetWaterChangeListener();
                                   }
                                   BathPresenter.this.sceneWaterData = sceneWaterData1;
                                   BathPresenter.this.sceneWaterData.setWaterChangeListener(waterListener);//设置监听
                                   view.refreshWaterCard(sceneWaterData);
                                   // Grouping is set before the two refreshes because both read
                                   // index 0 of it.
                                   deviceInfoList = WholeSceneWaterHelper.getWaterBathGroup(sceneWaterData.getDeviceInfoList());
                                   //刷新设备告警信息
                                   refreshDeviceAlarmState();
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


    private void refreshDeviceStatus() {
        view.refreshElectricHeaterState(deviceInfoList.get(0));
    }

    /**
     * 刷新设备告警信息：数据加载完成或设备告警回调时触发
     */
    private void refreshDeviceAlarmState() {
        refreshElectricHeatAlarm(deviceInfoList.get(0));//电热水器告警
    }


    public void refreshElectricHeatAlarm(List<DeviceInfo> deviceInfoList) {
        String selectMac = getSelectMac(0);
        AlarmDevice device = WholeSceneWaterHelper.getElectricHeaterAlarmDevice(selectMac, deviceInfoList);
        // Only an alarming heater triggers the lookup; otherwise the alarm is hidden at once.
        if (device.isAlarm()) {
            getElectricHeaterDeviceAlarm(device.getUpDevice());
        } else {
            view.refreshElectricHeaterAlarm(false, "");
        }
    }

    private void getElectricHeaterDeviceAlarm(UpLegacyDevice upDevice) {
        final String categoryCode = upDevice.getTypeId();
        String alarm;
        // The request carries "name,value" of the first alarm, or a bare "," when the list is
        // empty, with the device type id as the category code.
        if (upDevice.getAlarmList().isEmpty()) {
            alarm = ",";
        } else {
            UpAlarm upAlarm = upDevice.getAlarmList().get(0);
            alarm = upAlarm.name() + "," + upAlarm.value();
        }
        GetDeviceAlarmInfo.Request request = new GetDeviceAlarmInfo.Request(alarm, categoryCode);
        // Cancels a previous lookup so an older reply cannot overwrite a newer one.
        dispose(getElectricAlarm);
        getElectricAlarm = WholeSceneInjection.provideGetDeviceAlarmInfo().executeUseCase(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceAlarmInfos -> view.refreshElectricHeaterAlarm(true, deviceAlarmInfos.get(0).getInfo()),
                        throwable -> view.refreshElectricHeaterAlarm(false, ""));
    }

    public DeviceInfo getSelectDeviceInfo(int type) {
        DeviceInfo selectDeviceInfo = null;
        // Returns null for any type but 0; otherwise looks up the selected MAC within that device
        // group.
        if (type < 0 || type >= selectMacList.length) {
            return selectDeviceInfo;
        }

        List<DeviceInfo> asceneDeviceInfo = deviceInfoList.get(type);
        selectDeviceInfo = WholeSceneWaterHelper.getDeviceInfoByMac(asceneDeviceInfo, getSelectMac(type));
        return selectDeviceInfo;
    }


    /**
     * 判断当前用户是否为设备主人
     *
     * @param mac 设备信息
     * @return 当前用户是否为设备主人
     */
    public boolean isDeviceOwner(DeviceInfo mac) {
        // Without an account, no one counts as owner.
        if (account == null) {
            return false;
        }
        String ownerId = mac.getRelation().getOwnerId();
        // TextUtils.equals is null-safe and treats two null ids as equal.
        return TextUtils.equals(account.getId(), ownerId);
    }


    @Override
    public void destroy() {
        // The family request is disposed first, so its result cannot start another water load
        // after teardown.
        if (getFamilyDispose != null && !getFamilyDispose.isDisposed()) {
            getFamilyDispose.dispose();
        }
        if (sceneWaterData != null) {
            sceneWaterData.unSetWaterChangeListener();
            // Clearing the field also means a later load won't try to detach this listener again.
            sceneWaterData = null;
        }
        dispose(waterDispose);
        dispose(getElectricAlarm);
    }

    /**
     * Null-safe, and calling it twice on the same handle does no harm.
     */
    private void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
