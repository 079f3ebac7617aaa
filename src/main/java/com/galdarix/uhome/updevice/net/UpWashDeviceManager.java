/*
 * Looks up a wash-device key configuration by typeId, reading a JSON copy from UpStorage first and
 * falling back to a one-shot fetch through AllDeviceWashMachineCmdManager. Fetched parameters are
 * converted into a WashKeysBean, their null fields are filled with defaults, and the bean is saved
 * back to storage under washRemainTimeKeys/<typeId> and wrapped in an UpWashModel. The cache read
 * and the fetch both wait until the returned Observable is subscribed, and each branch emits one
 * UpDeviceResult, success or failure, then completes. The storage handle is fetched lazily and
 * retried on later use until it is non-null.
 */
package com.galdarix.uhome.updevice.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.compat.UpCompatDeviceLog;
import com.galdarix.uhome.updevice.device.washingmachine.AllDeviceParameterBean;
import com.galdarix.uhome.updevice.device.washingmachine.AllDeviceWashMachine.WashKeysBean;
import com.galdarix.uhome.updevice.device.washingmachine.WashDeviceHelper;
import com.galdarix.uhome.updevice.net.model.UpWashModel;
import com.galdarix.uhome.uplus.storage.UpStorage;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

public class UpWashDeviceManager {

    /**
     * Prefix of the storage key; with typeId "T1" the key is washRemainTimeKeys/T1, built the same
     * way by load and save so they meet on one entry.
     */
    private static final String KEY_REMAIN = "washRemainTimeKeys";

    /**
     * Cached handle that stays null if UpStorageInjection fails, which is why every use goes
     * through getUpStorage instead of reading it directly.
     */
    private UpStorage upStorage;

    /**
     * Holder idiom: the JVM initializes Holder, and so builds the single manager, on the first
     * getInstance call, and class loading makes that thread-safe without locks.
     */
    private static class Holder {
        private static UpWashDeviceManager manager = new UpWashDeviceManager();
    }

    public static UpWashDeviceManager getInstance() {
        return Holder.manager;
    }

    /**
     * Tries to get storage early; a failure is swallowed here and retried on later calls.
     */
    private UpWashDeviceManager() {
        getUpStorage();
    }

    /**
     * 查询洗衣机类设备配置
     * @param typeId typeId
     * @return 配置查询结果
     */
    public Observable<UpDeviceResult<UpWashModel>> queryWashDeviceConfigWithTypeId(final String typeId) {

        // A null or empty typeId returns at once with an INVALID result carrying code 100001,
        // without touching storage or the network.
        if (TextUtils.isEmpty(typeId)) {
            UpDeviceResult<UpWashModel> result = new UpDeviceResult<>(UpDeviceResult.ErrorCode.INVALID, null, "100001", "typeId\u53c2\u6570\u4e0d\u7b26\u5408");
            return Observable.just(result);
        }

        // Observable.create defers the work until subscription, so each subscriber repeats the
        // cache check and, on a miss, the fetch.
        return  Observable.create(new ObservableOnSubscribe<UpDeviceResult<UpWashModel>>() {
            @Override
            public void subscribe(ObservableEmitter<UpDeviceResult<UpWashModel>> emitter) throws Exception {
                // 优先使用 UpStorage 中缓存的配置
                final WashKeysBean wearables = setDefaultValueForWashKeysBean(loadWashKeysBeanFromUpStorage(typeId));
                // Defaults are applied to the cached bean too, so stored JSON that lacks some keys
                // still yields a bean with none of the defaulted fields null.
                if (wearables != null) {
                    UpCompatDeviceLog.logger().error("queryWashDeviceConfigWithTypeId response from cache typeId:{}", typeId);

                    UpDeviceResult<UpWashModel> successResult = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, washKeysBeanConvertToUpWashModel(wearables));
                    emitter.onNext(successResult);
                    emitter.onComplete();
                } else {
                    // Cache miss: a fetch without retry whose outcome arrives only through the
                    // callback, so the emitter stays open until onSuccess or onError runs.
                    AllDeviceWashMachineCmdManager.getInstance().getCommandsNoRetryByTypeId(typeId, new AllDeviceWashMachineCmdManager.CmdPullCallback() {
                        @Override
                        public void onSuccess(AllDeviceParameterBean deviceParameterBean) {
                            // A null parameter bean converts to null, and
                            // setDefaultValueForWashKeysBean passes null through, which leads to
                            // the FAILURE branch below.
                            WashKeysBean rtnWearables = setDefaultValueForWashKeysBean(convertAllDeviceParameterBeanToWashKeysBean(deviceParameterBean));
                            if (rtnWearables != null) {
                                UpCompatDeviceLog.logger().error("queryWashDeviceConfigWithTypeId response normal typeId:{}", typeId);

                                // Only successful, non-null results are cached; failures leave
                                // storage untouched, so the next subscription fetches again.
                                saveWashKeysBeanIntoUpStorage(typeId, rtnWearables);
                                UpDeviceResult<UpWashModel> successResult = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, washKeysBeanConvertToUpWashModel(rtnWearables));
                                emitter.onNext(successResult);
                            } else {
                                UpCompatDeviceLog.logger().error("queryWashDeviceConfigWithTypeId response is null typeId:{}", typeId);

                                UpDeviceResult<UpWashModel> failResult = new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, null);
                                emitter.onNext(failResult);
                            }
                            // Completes after either branch, so a subscriber always gets a
                            // terminal event from onSuccess.
                            emitter.onComplete();
                        }

                        @Override
                        public void onError() {
                            UpCompatDeviceLog.logger().error("queryWashDeviceConfigWithTypeId response failure typeId:{}", typeId);

                            // A failed fetch is reported as a FAILURE value through onNext, not
                            // through emitter.onError, so subscribers see errors as results on
                            // this path.
                            UpDeviceResult<UpWashModel> failResult = new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, null);
                            emitter.onNext(failResult);
                            emitter.onComplete();
                        }
                    });
                }
            }
        });
    }

    /**
     * Copies key names and status values field by field from the fetched parameters; the roller
     * and double flags become strings through String.valueOf, for example true becomes "true", and
     * null finish-code lists become empty lists. The WashDeviceHelper calls fill the operation,
     * running-mode, dryer, appointment, weight and fresh-air fields from the same parameter bean.
     */
    private WashKeysBean convertAllDeviceParameterBeanToWashKeysBean(AllDeviceParameterBean parameterBean) {
        if (parameterBean == null) {
            return null;
        }
        WashKeysBean washKeysBean = new WashKeysBean();
        washKeysBean.setOnStatusKey(parameterBean.getOnStatusKey());
        washKeysBean.setOnStatusValue(parameterBean.getOnStatusValue());
        washKeysBean.setOffStatusKey(parameterBean.getOffStatusKey());
        washKeysBean.setOffStatusValue(parameterBean.getOffStatusValue());
        washKeysBean.setIsRoller(String.valueOf(parameterBean.isRoller()));
        washKeysBean.setIsDouble(String.valueOf(parameterBean.isDouble()));
        washKeysBean.setOperationUp(parameterBean.getWashPhaseUp());
        washKeysBean.setOperationDown(parameterBean.getWashPhaseDown());
        washKeysBean.setStandbyUp(parameterBean.getWashStandbyUpCode());
        washKeysBean.setStandbyDown(parameterBean.getWashStandbyDownCode());
        washKeysBean.setEndStatesUp(parameterBean.getUpFinishCodeList() == null ? new ArrayList<String>() : parameterBean.getUpFinishCodeList());
        washKeysBean.setEndStatesDown(parameterBean.getDownFinishCodeList() == null ? new ArrayList<String>() : parameterBean.getDownFinishCodeList());
        washKeysBean.setHourUp(parameterBean.getWashTimeHourUp());
        washKeysBean.setHourDown(parameterBean.getWashTimeHourDown());
        washKeysBean.setMinUp(parameterBean.getWashTimeMinUp());
        washKeysBean.setMinDown(parameterBean.getWashTimeMinDown());
        washKeysBean.setAlarmCancel(parameterBean.getAlarmCancel());
        //补充扩展业务值
        WashDeviceHelper.updateDeviceOperationValues(washKeysBean, parameterBean);
        WashDeviceHelper.updateDeviceRunningModeAndValues(washKeysBean, parameterBean);
        washKeysBean.setLaundryCycleUp(parameterBean.getCurrentProcUp());
        washKeysBean.setLaundryCycleDown(parameterBean.getCurrentProcDown());
        WashDeviceHelper.updateDeviceDryerPowerStatusValues(washKeysBean, parameterBean);
        WashDeviceHelper.updateDeviceDryerRemoteCtrValidValues(washKeysBean, parameterBean);
        washKeysBean.setDryerRemainingResnTimeUp(parameterBean.getDryerRemainingResnTimeUp());
        washKeysBean.setDryerRemainingResnTimeDown(parameterBean.getDryerRemainingResnTimeDown());
        WashDeviceHelper.updateDeviceAppointmentNotOpenValues(washKeysBean, parameterBean);
        WashDeviceHelper.updateDeviceClothesWeightValues(washKeysBean, parameterBean);

        //支持新风自清洁
        WashDeviceHelper.setSupportFreshAir(washKeysBean, parameterBean);
        return washKeysBean;
    }

    /**
     * Returns null for an empty typeId, unavailable storage, a missing or empty stored string, or
     * JSON that Gson cannot parse; every null sends the caller on to the network fetch.
     */
    private WashKeysBean loadWashKeysBeanFromUpStorage(String typeId) {
        if (TextUtils.isEmpty(typeId)) {
            return null;
        }
        String modelKey = String.format("%s/%s", KEY_REMAIN, typeId);
        UpStorage upStorage = getUpStorage();
        if (upStorage == null) {
            return null;
        }
        // Default null means a missing key and an empty stored string both count as a miss.
        String json = upStorage.getStringValue(modelKey, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        try {
            // Fields absent from the JSON are not set by Gson and keep whatever the bean starts
            // with; setDefaultValueForWashKeysBean fills the nulls afterwards.
            return gson.fromJson(json, WashKeysBean.class);
        } catch (Exception e) {
            UpCompatDeviceLog.logger().error("UpWashDeviceManager load keys, {}, fromJson exception, err:{}", modelKey, e);
            return null;
        }
    }

    /**
     * Serializes the bean with Gson and writes it under the same washRemainTimeKeys/<typeId> key
     * that loadWashKeysBeanFromUpStorage reads; an empty typeId or a null bean writes nothing.
     */
    private void saveWashKeysBeanIntoUpStorage(String typeId, WashKeysBean washKeysBean) {
        if (TextUtils.isEmpty(typeId)) {
            return;
        }

        if (washKeysBean == null) {
            UpCompatDeviceLog.logger().error("UpWashDeviceManager WashKeysBean is null, cannot save cmds into UpStorage, return");
            return;
        }
        Gson gson = new Gson();
        // If toJson throws, json keeps this initial value and is still written;
        // loadWashKeysBeanFromUpStorage treats an empty value as a miss, so the next query fetches
        // again.
        String json = "";
        String modelKey = String.format("%s/%s", KEY_REMAIN, typeId);
        try {
            json = gson.toJson(washKeysBean);
        } catch (Exception e) {
            UpCompatDeviceLog.logger().error("UpWashDeviceManager save keys, {}, toJson exception, err:{}", modelKey, e);
        }

        UpCompatDeviceLog.logger().info("UpWashDeviceManager >> save keys into upStorage >> {} -> {}", modelKey, json);
        // getUpStorage is called twice; once the field is set, both calls return the same cached
        // handle.
        if (getUpStorage() != null) {
            getUpStorage().putStringValue(modelKey, json);
        }
    }

    /**
     * Mutates the bean in place and returns it: each null string checked here becomes "", each
     * null list becomes a new empty list, and null isRoller, isDouble and supportFreshAir become
     * "false". Non-null values, including empty ones, are left alone, and a null bean returns
     * null. For example, a bean with isRoller null and hourUp "2" comes back with isRoller "false"
     * and hourUp still "2".
     */
    private WashKeysBean setDefaultValueForWashKeysBean(WashKeysBean wearables) {
        if (wearables == null) {
            return null;
        }
        if (null == wearables.getIsRoller()) {
            wearables.setIsRoller("false");
        }
        if (null == wearables.getIsDouble()) {
            wearables.setIsDouble("false");
        }
        if (null == wearables.getOperationUp()) {
            wearables.setOperationUp("");
        }
        if (null == wearables.getOperationDown()) {
            wearables.setOperationDown("");
        }
        if (null == wearables.getStandbyUp()) {
            wearables.setStandbyUp("");
        }
        if (null == wearables.getStandbyDown()) {
            wearables.setStandbyDown("");
        }
        if (null == wearables.getEndStatesUp()) {
            wearables.setEndStatesUp(new ArrayList<String>());
        }
        if (null == wearables.getEndStatesDown()) {
            wearables.setEndStatesDown(new ArrayList<String>());
        }
        if (null == wearables.getHourUp()) {
            wearables.setHourUp("");
        }
        if (null == wearables.getHourDown()) {
            wearables.setHourDown("");
        }
        if (null == wearables.getMinUp()) {
            wearables.setMinUp("");
        }
        if (null == wearables.getMinDown()) {
            wearables.setMinDown("");
        }
        if (null == wearables.getAlarmCancel()) {
            wearables.setAlarmCancel("");
        }

        if (wearables.getOnStatusKey() == null) {
            wearables.setOnStatusKey("");
        }
        if (wearables.getOnStatusValue() == null) {
            wearables.setOnStatusValue("");
        }
        if (wearables.getOffStatusKey() == null) {
            wearables.setOffStatusKey("");
        }
        if (wearables.getOffStatusValue() == null) {
            wearables.setOffStatusValue("");
        }

        if (wearables.getOperationUpValues() == null) {
            wearables.setOperationUpValues(new ArrayList<>());
        }
        if (wearables.getOperationDownValues() == null) {
            wearables.setOperationDownValues(new ArrayList<>());
        }

        if (wearables.getRunningModeUp() == null) {
            wearables.setRunningModeUp("");
        }

        if (wearables.getRunningModeDown() == null) {
            wearables.setRunningModeDown("");
        }

        if (wearables.getRunningModeUpValues() == null) {
            wearables.setRunningModeUpValues(new ArrayList<>());
        }

        if (wearables.getRunningModeDownValues() == null) {
            wearables.setRunningModeDownValues(new ArrayList<>());
        }

        if (wearables.getLaundryCycleUp() == null) {
            wearables.setLaundryCycleUp("");
        }

        if (wearables.getLaundryCycleDown() == null) {
            wearables.setLaundryCycleDown("");
        }

        if (wearables.getDryerPowerStatusUp() == null) {
            wearables.setDryerPowerStatusUp("");
        }

        if (wearables.getDryerPowerStatusDown() == null) {
            wearables.setDryerPowerStatusDown("");
        }

        if (wearables.getDryerPowerStatusUpValues() == null) {
            wearables.setDryerPowerStatusUpValues(new ArrayList<>());
        }

        if (wearables.getDryerPowerStatusDownValues() == null) {
            wearables.setDryerPowerStatusDownValues(new ArrayList<>());
        }

        if (wearables.getDryerRemoteCtrValidDown() == null) {
            wearables.setDryerRemoteCtrValidDown("");
        }

        if (wearables.getDryerRemoteCtrValidUp() == null) {
            wearables.setDryerRemoteCtrValidUp("");
        }

        if (wearables.getDryerRemoteCtrValidDownValues() == null) {
            wearables.setDryerRemoteCtrValidDownValues(new ArrayList<>());
        }

        if (wearables.getDryerRemoteCtrValidUpValues() == null) {
            wearables.setDryerRemoteCtrValidUpValues(new ArrayList<>());
        }

        if (wearables.getDryerRemainingResnTimeUp() == null) {
            wearables.setDryerRemainingResnTimeUp("");
        }

        if (wearables.getDryerRemainingResnTimeDown() == null) {
            wearables.setDryerRemainingResnTimeDown("");
        }

        if (wearables.getAppointmentNotOpenUp() == null) {
            wearables.setAppointmentNotOpenUp("");
        }

        if (wearables.getAppointmentNotOpenDown() == null) {
            wearables.setAppointmentNotOpenDown("");
        }

        if (wearables.getAppointmentNotOpenUpValues() == null) {
            wearables.setAppointmentNotOpenUpValues(new ArrayList<>());
        }

        if (wearables.getAppointmentNotOpenDownValues() == null) {
            wearables.setAppointmentNotOpenDownValues(new ArrayList<>());
        }

        if (wearables.getWashClothesWeightUp() == null) {
            wearables.setWashClothesWeightUp("");
        }

        if (wearables.getWashClothesWeightDown() == null) {
            wearables.setWashClothesWeightDown("");
        }
        //新风自清洁默认值
        if (wearables.getSupportFreshAir() == null) {
            wearables.setSupportFreshAir("false");
        }
        return wearables;
    }

    /**
     * Both callers check for null before calling, so the bean wrapped here is never null and has
     * already been defaulted.
     */
    private UpWashModel washKeysBeanConvertToUpWashModel(WashKeysBean washKeysBean) {
        UpWashModel model = new UpWashModel(washKeysBean);
        return model;
    }

    /**
     * Fetches storage from UpStorageInjection on first need and caches it in the field; any
     * exception is swallowed, which leaves the field null so the next call tries again, and
     * callers must handle a null return.
     */
    private UpStorage getUpStorage() {
        try {
            if (upStorage == null) {
                upStorage = UpStorageInjection.INSTANCE.getStorage();
            }
        } catch (Exception ignore) {
        }
        return upStorage;
    }
}
