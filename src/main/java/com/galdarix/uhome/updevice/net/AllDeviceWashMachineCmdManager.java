/*
 * Builds, caches and serves a per-typeId washing-machine command profile (an
 * AllDeviceParameterBean) from the server's command-set response. getCommandsByTypeId first checks
 * persistent storage and an in-memory map, and only when the stored JSON is missing or older than
 * ten minutes does it request the server, retrying up to ten times. A successful response is
 * parsed by handleServerCmd into one bean in a fixed order: alarms, base settings, per-unit
 * programmes, per-unit commands, then machine-wide commands. The bean is then written to both the
 * map and storage by saveParams before the callback runs. The is* query methods read only the
 * in-memory map, so they answer false until a profile for that typeId has been loaded.
 */
package com.galdarix.uhome.updevice.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.updevice.device.compat.UpCompatDeviceLog;
import com.galdarix.uhome.updevice.device.washingmachine.AllDeviceParameterBean;
import com.galdarix.uhome.updevice.device.washingmachine.WashDeviceHelper;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @description: 洗衣机指令数据管理类
 */
public class AllDeviceWashMachineCmdManager {
    /**
     * Storage key prefix for the millisecond timestamp of the last save; like KEY_SAVE_DEVICE it
     * is suffixed with the typeId, so each type keeps its JSON and its save time in two separate
     * entries that isExpireTime and getCommandsByTypeId read independently.
     */
    private final static String KEY_SAVE_TIME = "washUpdateTime";
    public final static String KEY_SAVE_DEVICE = "AllDeviceWashMachineCmdManager_Device";// AllDeviceWashMachineCmdManager_Device+typeId
    //存储十分钟
    private static final int WASH_PROFILE_EXPIRE_TIME = 10 * 60 * 1000;

    /**
     * In-memory profile cache keyed by typeId; filled by saveParams after a server fetch and by
     * getCommandsByTypeId when it rehydrates still-valid stored JSON, and read by every is* query
     * method.
     */
    private HashMap<String, AllDeviceParameterBean> cmdMap = new HashMap<>();
    /**
     * Lazily set by getAllDeviceWashMachineCmdRequest and used only by the no-retry fetch; the
     * retrying fetch calls AllDeviceWashMachineCmdRequest.getInstance() directly.
     */
    private AllDeviceWashMachineCmdRequest deviceWashMachineCmdRequest;

    /**
     * Result sink for both fetch methods; onSuccess can receive null when the server's retCode is
     * not "00000" or its settings list is empty, because handleServerCmd returns null in those
     * cases and the bean is passed on unchecked.
     */
    public interface CmdPullCallback {
        void onSuccess(AllDeviceParameterBean bean);

        void onError();
    }

    /**
     * 干衣机电源值存储类型ID
     */
    private final String WASH_UNIT_NUMBER_DRY_POWER_STATUS = "300";
    /**
     * 远程唤醒控制指令编码
     */
    private final String WASH_UNIT_NUMBER_REMOTE_CTRL_VALID = "302";
    /**
     * 剩余时间uuid号
     */
    private final String WASH_UNIT_NUMBER_DRYER_REMAIN_TIME = "167";
    /**
     * 预约码uuid号
     */
    private final String WASH_UNIT_NUMBER_APPOINTMENT_NOT_OPEN = "47";

    /**
     * True only when a bean for typeId is cached and it has more than one unit, as decided in
     * handleServerBaseCmds; an unknown typeId yields false rather than an exception.
     */
    public boolean isDouble(String typeId) {
        return cmdMap != null && cmdMap.get(typeId) != null && cmdMap.get(typeId).isDouble();
    }

    /**
     * A double machine whose base type contained "Pulsator" (roller flag false); isDoubleRoller
     * below is the roller counterpart, and the two are never both true.
     */
    public boolean isDoubleWave(String typeId) {
        return isDouble(typeId) && !cmdMap.get(typeId).isRoller();
    }

    public boolean isDoubleRoller(String typeId) {
        return isDouble(typeId) && cmdMap.get(typeId).isRoller();
    }

    /**
     * Reads the dryer flag of the cached bean only; false whenever no bean for typeId is in
     * memory.
     */
    public boolean isDryer(String typeId) {
        return cmdMap != null && cmdMap.get(typeId) != null && cmdMap.get(typeId).isDryer();
    }

    /**
     * 根据设备TypeId获取对应的指令集
     *
     * @param wachTypeId typeId
     * @param callback   回调
     */
    public void getCommandsByTypeId(String wachTypeId, CmdPullCallback callback) {
        // A null default means a type never saved yields null here, which TextUtils.isEmpty treats
        // the same as an empty string, sending control to the server request.
        String storedData = UpStorageInjection.INSTANCE.getStorage().getStringValue(KEY_SAVE_DEVICE + wachTypeId, null);
        // Refetch when nothing is stored or the stored timestamp is more than
        // WASH_PROFILE_EXPIRE_TIME old; otherwise the else branch answers from cache and returns
        // without any network call.
        if (TextUtils.isEmpty(storedData) || isExpireTime(wachTypeId)) {
            //数据为空或是处于有效期外
            UpCompatDeviceLog.logger().info("typeid= " + wachTypeId + "，不存在，从server中拉取.");
        } else {
            //已存在，且数据依然有效，则将之存入map后直接复用
            if (cmdMap.get(wachTypeId) == null) {
                // Rehydrates the bean from stored JSON only on the first hit after start-up; later
                // valid hits reuse the map entry without parsing JSON again.
                cmdMap.put(wachTypeId, getCmds(wachTypeId));
            }
            // The cached path calls onSuccess synchronously on the caller's thread, before this
            // method returns.
            callback.onSuccess(cmdMap.get(wachTypeId));
            UpCompatDeviceLog.logger().info("typeid= " + wachTypeId + ", 已存在，无需多次请求");
            return;
        }
        // The request body maps "typeIds" to a one-element array holding only the requested
        // typeId.
        HashMap<String, String[]> param = new HashMap<>();
        String[] typeidArrays = new String[1];
        typeidArrays[0] = wachTypeId;
        param.put("typeIds", typeidArrays);
        // Each call creates its own RetryWithDelay, so its retry counter starts at zero per
        // request; with 10 retries at 10000 ms a persistently failing request makes 11 attempts
        // and waits about 100 seconds before onError is reached.
        AllDeviceWashMachineCmdRequest.getInstance()
                .getWashMachineCmd(param)
                .retryWhen(new RetryWithDelay(10, 10000))
                .subscribe(result -> {
                    UpCompatDeviceLog.logger().info("onNext, 数据获取成功，处理中");
                    // May be null (bad retCode or no settings); saveParams then stores nothing and
                    // the callback still gets onSuccess(null).
                    AllDeviceParameterBean bean = handleServerCmd(result);
                    // Saving before the callback means cmdMap and storage already hold the new
                    // profile when the callback's onSuccess runs, so is* queries made from inside
                    // it see the fresh data.
                    saveParams(bean);
                    doCallback(bean, callback);
                }, error -> {
                    UpCompatDeviceLog.logger().info("onError-- , " + error.getMessage());
                    // Reached only after RetryWithDelay has exhausted its retries and re-emitted
                    // the last error, or if the subscriber itself throws.
                    doCallbackError(callback);
                }, () -> {
                    UpCompatDeviceLog.logger().info("onCompleted.");
                });
    }

    /**
     * retryWhen handler: each upstream error is turned into either a delayed signal, which makes
     * RxJava resubscribe to the request, or the same error, which ends the stream.
     */
    class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {
        private final int maxRetries;
        private final int retryDelayMillis;
        /**
         * Mutable counter shared across all errors of one subscription; it is never reset, so an
         * instance must not be reused for a second request.
         */
        private int retryCount;

        public RetryWithDelay(int maxRetries, int retryDelayMillis) {
            this.maxRetries = maxRetries;
            this.retryDelayMillis = retryDelayMillis;
        }

        @Override
        public ObservableSource<?> apply(Observable<Throwable> attempts) throws Exception {
            return attempts
                    .flatMap((Function<Throwable, ObservableSource<?>>) throwable -> {
                        UpCompatDeviceLog.logger().info("retryCount=", retryCount);
                        UpCompatDeviceLog.logger().info("maxRetry= ", maxRetries);
                        // Pre-increment means the first error sees retryCount 1; with maxRetries
                        // 10 errors one to ten are retried and the eleventh propagates.
                        if (++retryCount <= maxRetries) {
                            // When this Observable calls onNext, the original
                            // Observable will be retried (i.e. re-subscribed).
                            UpCompatDeviceLog.logger().info("get error, it will try after " + retryDelayMillis
                                    + " millisecond, retry count " + retryCount);
                            // Observable.timer emits once after the delay, and that emission is
                            // what triggers the resubscription.
                            return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
                        }
                        // Max retries hit. Just pass the error along.
                        return Observable.error(throwable);
                    });
        }
    }

    /**
     * Decides staleness from the stored save time; a missing, empty or unparsable value leaves
     * lastTimeMs at 0, making the interval the full current epoch time and therefore always
     * expired.
     */
    private boolean isExpireTime(String typeId) {
        String updateTime = UpStorageInjection.INSTANCE.getStorage().getStringValue(KEY_SAVE_TIME + typeId,
                "");
        UpCompatDeviceLog.logger().info("storedTimeStr = {}", updateTime);
        long lastTimeMs = 0;
        try {
            if (updateTime != null && !updateTime.isEmpty()) {
                // NumberFormatException from a corrupt value is caught below and logged, falling
                // back to 0 rather than failing the lookup.
                lastTimeMs = Long.parseLong(updateTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: saved at 1,000,000 and now 1,700,000 gives 700,000 ms, above the 600,000 ms
        // limit, so expired; 1,500,000 gives 500,000 and the cache is kept. A clock set backwards
        // yields a negative interval, which counts as fresh.
        long interval = (System.currentTimeMillis() - lastTimeMs);
        UpCompatDeviceLog.logger().info("isExpireTime = {}", interval);
        return interval > WASH_PROFILE_EXPIRE_TIME;
    }

    /**
     * 服务器返回的typeId对应的指令数据
     */
    public AllDeviceParameterBean handleServerCmd(AllDeviceWashMachineCmdResponse response) {
        AllDeviceParameterBean bean = null;
        // Only retCode "00000" is parsed; any other code, or a null response, skips everything and
        // returns the initial null.
        if (response != null && TextUtils.equals(response.getRetCode(), "00000")) {
            if (response == null) {
                //service返回数据解析出错,或者未返回任何数据
                return null;
            }

            // A missing or empty settings list means there is no command data for this typeId, so
            // null is returned.
            if (response != null && (response.getSettings() == null || response.getSettings().size() == 0)) {
                //没有对应的指令数据
                UpCompatDeviceLog.logger().info("response.getSettings().size() == 0");
                return null;
            }
            bean = new AllDeviceParameterBean();
            // Only the first setting is used, since the request asks for a single typeId; any
            // further entries are ignored.
            AllDeviceWashMachineCmdResponse.SettingBean typeIdBean = response.getSettings().get(0);
            //处理告警指令
            handleAlarms(typeIdBean, bean);
            //处理基础指令
            handleServerBaseCmds(typeIdBean, bean);
            AllDeviceWashMachineCmdResponse.ProgrammeSettingBean programmeSettingBean = typeIdBean.getProgrammeSetting();
            // The same units list feeds both unit passes below: names, programmes and cancel
            // support first, then per-unit command codes.
            List<AllDeviceWashMachineCmdResponse.UnitBean> units = programmeSettingBean.getUnits();
            //返回多个桶控制指令，比如大小波轮（一桶）或者上下桶
            handleUpDownUnits(units, bean);
            //处理上下桶的指令集
            handleUpDownCmds(units, bean);
            //处理整体的指令集：开关机/童锁
            handleServerCommonCmds(programmeSettingBean, bean);
        }
        return bean;
    }

    /**
     * Scans every alarm and records the code of each one tagged "ok" in any letter case; if
     * several match, the last one wins, and no other tags are read.
     */
    private void handleAlarms(AllDeviceWashMachineCmdResponse.SettingBean typeIdBean, AllDeviceParameterBean bean) {
        List<AllDeviceWashMachineCmdResponse.AlarmBean> alarms = typeIdBean.getAlarms();
        for (AllDeviceWashMachineCmdResponse.AlarmBean alarmBean : alarms) {
            if ("ok".equalsIgnoreCase(alarmBean.getTag())) {
                //取消告警命令码
                bean.setAlarmCancel(alarmBean.getCode());
            }
        }
    }

    /**
     * 获取该type下对应的基础参数
     */
    private void handleServerBaseCmds(AllDeviceWashMachineCmdResponse.SettingBean typeIdBean, AllDeviceParameterBean bean) {
        // typeId is set before the null checks below, so even a bean whose type or units are
        // missing still carries its typeId, which saveParams needs as the cache key.
        bean.setTypeId(typeIdBean.getBaseSetting().getTypeId());
        String washMachineType = typeIdBean.getBaseSetting().getType();
        if (washMachineType == null) {
            UpCompatDeviceLog.logger().error("washMachine type = null error ");
            return;
        }

        // Case-sensitive substring test: any type string not containing "Pulsator" (including an
        // empty one) is treated as a roller.
        if (washMachineType.contains("Pulsator")) {
            bean.setRoller(false);
        } else {
            bean.setRoller(true);
        }

        List<AllDeviceWashMachineCmdResponse.UnitBean> units = typeIdBean.getProgrammeSetting().units;
        if (units == null) {
            UpCompatDeviceLog.logger().error("washMachine units = null error ");
            return;
        }
        // One unit means single; two or more means double, although only the first two units are
        // read elsewhere in this class.
        if (units.size() > 1) {
            bean.setDouble(true);
        } else {
            bean.setDouble(false);
        }
        // Only reached when both type and units are non-null; the early returns above leave the
        // fresh-air flag at the bean's default.
        bean.setSupportFreshAir(WashDeviceHelper.isSupportFreshAir(typeIdBean.getBaseSetting().getCategories()));
    }

    /**
     * 上下桶及桶名，不包含具体指令信息
     */
    private void handleUpDownUnits(List<AllDeviceWashMachineCmdResponse.UnitBean> units, AllDeviceParameterBean bean) {
        // Single-unit machines fill only the "up" side: cancel support and the programme map;
        // names and down-side fields stay unset.
        if (units != null && units.size() == 1) {
            boolean supportCancel = units.get(0).getFunctionSetting().isSupportCancel();
            bean.setEndNowUpSupport(supportCancel);
            UpCompatDeviceLog.logger().info("上筒是否支持立即结束： isSupportCancel = " + supportCancel);
            HashMap<String, AllDeviceWashMachineCmdResponse.ProgrammesBean> upFunctionHashMap = new HashMap<>();
            // Programmes are keyed by their code, so a duplicate code keeps only the last
            // programme listed.
            for (AllDeviceWashMachineCmdResponse.ProgrammesBean eachProcBean : units.get(0).getProgrammes()) {
                upFunctionHashMap.put(eachProcBean.getCode(), eachProcBean);
                UpCompatDeviceLog.logger().info("上筒所有程序：procCode=" + eachProcBean.getCode() + ",procName = " + eachProcBean.getName());
            }
            bean.setProgramsUpMap(upFunctionHashMap);

        }
        // Exactly two units map index 0 to the up bucket and index 1 to the down bucket; any other
        // count (zero, or three and above) leaves all of these fields untouched.
        if (units != null && units.size() == 2) {
            bean.setUpBucketName(units.get(0).getName());
            bean.setDownBucketName(units.get(1).getName());
            bean.setEndNowUpSupport(units.get(0).getFunctionSetting().isSupportCancel());
            bean.setEndNowDownSupport(units.get(1).getFunctionSetting().isSupportCancel());

            HashMap<String, AllDeviceWashMachineCmdResponse.ProgrammesBean> upFunctionHashMap = new HashMap<>();
            for (AllDeviceWashMachineCmdResponse.ProgrammesBean eachProcBean : units.get(0).getProgrammes()) {
                upFunctionHashMap.put(eachProcBean.getCode(), eachProcBean);
                UpCompatDeviceLog.logger().info("上筒所有程序：procCode=" + eachProcBean.getCode() + ",procName = " + eachProcBean.getName());
            }
            bean.setProgramsUpMap(upFunctionHashMap);

            HashMap<String, AllDeviceWashMachineCmdResponse.ProgrammesBean> downFunctionHashMap = new HashMap<>();
            for (AllDeviceWashMachineCmdResponse.ProgrammesBean eachProcBean : units.get(1).getProgrammes()) {
                downFunctionHashMap.put(eachProcBean.getCode(), eachProcBean);
            }
            bean.setProgramsDownMap(downFunctionHashMap);
        }
    }

    /**
     * 处理上筒或者单波轮命令
     */
    private void handleServerUpCmds(List<AllDeviceWashMachineCmdResponse.CommonCommandBean> commonCommands,
                                    AllDeviceParameterBean bean) {
        // Every command goes through the five-way match below and then through all three extension
        // handlers; their number sets (20/29/30/31/33, 27/28, 34–37/43, 300/302/167/47) do not
        // overlap, so each command fills at most one group of fields.
        for (AllDeviceWashMachineCmdResponse.CommonCommandBean eachCmdBean : commonCommands) {
            String number = eachCmdBean.getNumber();
            String code = eachCmdBean.getCode();
            String name = eachCmdBean.getName();
            List<AllDeviceWashMachineCmdResponse.ValueBean> valueBeans = eachCmdBean.getValues();
            // Matching is on the command's number, while the stored key is its code; a repeated
            // number overwrites the earlier code and value.
            if (TextUtils.equals(number, "20")) {
                //上筒/单波轮 开始
                bean.setContinueUp(code);
                bean.setContinueUpValue(getSeriesCmdValue(valueBeans));
                bean.setWashContinueUpMap(WashDeviceHelper.saveValueBeanToHashMap(valueBeans));
            } else if (TextUtils.equals(number, "29")) {
                //上筒/单波轮 暂停
                bean.setPauseUp(code);
                bean.setPauseUpValue(getSeriesCmdValue(valueBeans));
            } else if (TextUtils.equals(number, "30")) {
                //上筒/单波轮 烘干
                bean.setDryUp(code);
                UpCompatDeviceLog.logger().info("上筒 烘干 code = " + code);
                bean.setDryUpValue(getSeriesCmdValue(valueBeans));
                // The end-tips list is appended to rather than replaced, so repeated numbers add
                // extra entries; if the command has no values list a null entry is appended.
                bean.getWashEndTipsUpList().add(generateWashTipsBean(name, number, code, valueBeans));
            } else if (TextUtils.equals(number, "31")) {
                //上筒/单波轮 抖散
                bean.setShakeUp(code);
                UpCompatDeviceLog.logger().info("上筒 抖散 code = " + code);
                bean.setShakeUpValue(getSeriesCmdValue(valueBeans));
                bean.getWashEndTipsUpList().add(generateWashTipsBean(name, number, code, valueBeans));
            } else if (TextUtils.equals(number, "33")) {
                //上筒/单波轮 立即结束
                bean.setEndNowUp(code);
                UpCompatDeviceLog.logger().info("上筒 立即结束 code = " + code);
                bean.setEndNowUpValue(getSeriesCmdValue(valueBeans));
                bean.getWashEndTipsUpList().add(generateWashTipsBean(name, number, code, valueBeans));
            }
            //处理上筒 xdj/rsj 指令
            handleServerUpCMdsExtendsXDJ(eachCmdBean, number, code, bean);
            //上筒  处理的额外命令 当前程序/洗涤阶段/洗涤时间/通知
            handleServerUpCmdsExtends(eachCmdBean, number, code, bean);
            //处理干衣上筒参数
            handleDryCleanUpParam(eachCmdBean, number, code, bean);
        }
    }

    /**
     * 上筒   细致处理的 xdj/rsj 指令
     */
    private void handleServerUpCMdsExtendsXDJ(AllDeviceWashMachineCmdResponse.CommonCommandBean eachCmdBean, String number, String code, AllDeviceParameterBean bean) {
        // Number 27 fills the xdj map and 28 the rsj map, each keyed by value code; a later
        // command with the same number replaces the whole map.
        if (TextUtils.equals(number, "27")) {
            HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> xdjUpMap = new HashMap<>();
            for (AllDeviceWashMachineCmdResponse.ValueBean eachValueBean : eachCmdBean.getValues()) {
                xdjUpMap.put(eachValueBean.getCode(), eachValueBean);
                UpCompatDeviceLog.logger().info("xdjUpMap: key=" + eachValueBean.getCode() + ", value=" + eachValueBean.getName());
            }
            bean.setXdjUpMap(xdjUpMap);
            bean.setXdjUp(code);
        } else if (TextUtils.equals(number, "28")) {
            HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> rsjUpMap = new HashMap<>();
            for (AllDeviceWashMachineCmdResponse.ValueBean eachValueBean : eachCmdBean.getValues()) {
                rsjUpMap.put(eachValueBean.getCode(), eachValueBean);
                UpCompatDeviceLog.logger().info("rsjUpMap: key=" + eachValueBean.getCode() + ", value=" + eachValueBean.getName());
            }
            bean.setRsjUpMap(rsjUpMap);
            bean.setRsjUp(code);
        }
    }

    /**
     * 上筒   细致处理的 包括当前程序/洗涤阶段/洗涤时间/通知
     */
    private void handleServerUpCmdsExtends(AllDeviceWashMachineCmdResponse.CommonCommandBean eachCmdBean, String number, String code, AllDeviceParameterBean bean) {
        // Handles program, phase, time and notice numbers for the up unit; each phase value is
        // also passed to handleUpStorageKeysUp to pick out standby and finish codes.
        if (TextUtils.equals(number, "34")) {
            //当前程序
            bean.setCurrentProcUp(code);
            UpCompatDeviceLog.logger().info("上筒 洗衣程序 code = " + code);
        } else if (TextUtils.equals(number, "35")) {
            //洗涤阶段
            HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> stageUpMap = new HashMap<>();
            // Built fresh for each phase command, so only the last command numbered 35 determines
            // the finish-code list.
            ArrayList<String> stageFinishCodeList = new ArrayList<>();
            for (AllDeviceWashMachineCmdResponse.ValueBean eachValueBean : eachCmdBean.getValues()) {
                stageUpMap.put(eachValueBean.getCode(), eachValueBean);
                handleUpStorageKeysUp(bean, stageFinishCodeList, eachValueBean);
                UpCompatDeviceLog.logger().info("washPhaseUpMap: key=" + eachValueBean.getCode() + ", value=" + eachValueBean.getName());
            }
            bean.setUpFinishCodeList(stageFinishCodeList);
            bean.setWashPhaseUpMap(stageUpMap);
            bean.setWashPhaseUp(code);
            UpCompatDeviceLog.logger().info("washPhaseUp:" + code);
        } else if (TextUtils.equals(number, "36")) {
            //洗涤时间（时）
            bean.setWashTimeHourUp(code);
        } else if (TextUtils.equals(number, "37")) {
            //洗涤时间（分）
            bean.setWashTimeMinUp(code);
        } else if (TextUtils.equals(number, "43")) {
            //通知指令
            HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> noticeUpMap = new HashMap<>();
            for (AllDeviceWashMachineCmdResponse.ValueBean eachValueBean : eachCmdBean.getValues()) {
                noticeUpMap.put(eachValueBean.getCode(), eachValueBean);
            }
            bean.setNoticeUpMap(noticeUpMap);
            bean.setNoticeUp(code);
        }
    }

    /**
     * 获取上筒干衣机关键值指令集
     */
    private void handleDryCleanUpParam(AllDeviceWashMachineCmdResponse.CommonCommandBean eachCmdBean, String number, String code, AllDeviceParameterBean bean) {
        // Compared against the class constants rather than literals; only power status,
        // remote-control and appointment numbers carry a value map, while remaining time stores
        // just the code.
        if (TextUtils.equals(number, WASH_UNIT_NUMBER_DRY_POWER_STATUS)) {
            bean.setDryerPowerStatusUp(code);
            bean.setDryerPowerStatusUpValues(getValueFromCommandBean(eachCmdBean));
        } else if (TextUtils.equals(number, WASH_UNIT_NUMBER_REMOTE_CTRL_VALID)) {
            bean.setDryerRemoteCtrValidUp(code);
            bean.setDryerRemoteCtrValidUpValues(getValueFromCommandBean(eachCmdBean));
        } else if (TextUtils.equals(number, WASH_UNIT_NUMBER_DRYER_REMAIN_TIME)) {
            bean.setDryerRemainingResnTimeUp(code);
        } else if (TextUtils.equals(number, WASH_UNIT_NUMBER_APPOINTMENT_NOT_OPEN)) {
            bean.setAppointmentNotOpenUp(code);
            bean.setAppointmentNotOpenUpValues(getValueFromCommandBean(eachCmdBean));
        }
    }

    /**
     * 获取上下筒 或单筒指令Value
     */
    private HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> getValueFromCommandBean(AllDeviceWashMachineCmdResponse.CommonCommandBean eachCmdBean) {
        // Collects a command's values into a map keyed by value code; duplicate codes keep the
        // last value bean.
        HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> map = new HashMap<>();
        for (AllDeviceWashMachineCmdResponse.ValueBean eachValueBean : eachCmdBean.getValues()) {
            map.put(eachValueBean.getCode(), eachValueBean);
        }
        return map;
    }

    /**
     * 上筒 本地变量辅助
     */
    private void handleUpStorageKeysUp(AllDeviceParameterBean bean, ArrayList<String> stageFinishCodeList, AllDeviceWashMachineCmdResponse.ValueBean eachValueBean) {
        // Value "1" marks the standby code, with the last such value winning; values "21", "22"
        // and "26" each add their code to the finish list, in the order listed.
        if ("1".equals(eachValueBean.getValue())) {
            //上筒待机code
            bean.setWashStandbyUpCode(eachValueBean.getCode());
        } else if ("21".equals(eachValueBean.getValue()) || "22".equals(eachValueBean.getValue()) || "26".equals(eachValueBean.getValue())) {
            stageFinishCodeList.add(eachValueBean.getCode());
        }
    }

    /**
     * 处理下筒指令集
     */
    private void handleServerDownCmds(List<AllDeviceWashMachineCmdResponse.CommonCommandBean> commonCommands,
                                      AllDeviceParameterBean bean) {
        // Mirror of handleServerUpCmds for the second unit, writing the down-side setters with the
        // same number matching and the same overwrite and append rules.
        for (AllDeviceWashMachineCmdResponse.CommonCommandBean eachCmdBean : commonCommands) {
            String number = eachCmdBean.getNumber();
            String code = eachCmdBean.getCode();
            String name = eachCmdBean.getName();
            List<AllDeviceWashMachineCmdResponse.ValueBean> valueBeans = eachCmdBean.getValues();
            if (TextUtils.equals(number, "20")) {
                //下筒 开始
                bean.setContinueDown(code);
                bean.setContinueDownValue(getSeriesCmdValue(valueBeans));
                bean.setWashContinueDownMap(WashDeviceHelper.saveValueBeanToHashMap(valueBeans));
            } else if (TextUtils.equals(number, "29")) {
                //下筒 暂停
                bean.setPauseDown(code);
                bean.setPauseDownValue(getSeriesCmdValue(valueBeans));
            } else if (TextUtils.equals(number, "30")) {
                //下筒 烘干
                bean.setDryDown(code);
                bean.setDryDownValue(getSeriesCmdValue(valueBeans));
                bean.getWashEndTipsDownList().add(generateWashTipsBean(name, number, code, valueBeans));
            } else if (TextUtils.equals(number, "31")) {
                bean.setShakeDown(code);
                bean.setShakeDownValue(getSeriesCmdValue(valueBeans));
                bean.getWashEndTipsDownList().add(generateWashTipsBean(name, number, code, valueBeans));
            } else if (TextUtils.equals(number, "33")) {
                //下筒 立即结束
                bean.setEndNowDown(code);
                bean.setEndNowDownValue(getSeriesCmdValue(valueBeans));
                bean.getWashEndTipsDownList().add(generateWashTipsBean(name, number, code, valueBeans));
            }
            //处理下筒 xdj/rsj 指令
            handleServerDownCmdsExtendsXDJ(eachCmdBean, number, code, bean);
            //下筒   处理的额外命令 当前程序/洗涤阶段/洗涤时间/通知
            handleServerDownCmdsExtends(eachCmdBean, number, code, bean);
            //处理干衣下筒参数
            handleDryCleanDownParam(eachCmdBean, number, code, bean);
        }
    }

    /**
     * 下筒   细致处理的 xdj/rsj 指令
     */
    private void handleServerDownCmdsExtendsXDJ(AllDeviceWashMachineCmdResponse.CommonCommandBean eachCmdBean, String number, String code, AllDeviceParameterBean bean) {
        // Same xdj (27) / rsj (28) map building as the up-side version, stored in the down-side
        // fields.
        if (TextUtils.equals(number, "27")) {
            HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> xdjDownMap = new HashMap<>();
            for (AllDeviceWashMachineCmdResponse.ValueBean eachValueBean : eachCmdBean.getValues()) {
                xdjDownMap.put(eachValueBean.getCode(), eachValueBean);
                UpCompatDeviceLog.logger().info("xdjDownMap: key=" + eachValueBean.getCode() + ", value=" + eachValueBean.getName());
            }
            bean.setXdjDownMap(xdjDownMap);
            bean.setXdjDown(code);
        } else if (TextUtils.equals(number, "28")) {
            HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> rsjDownMap = new HashMap<>();
            for (AllDeviceWashMachineCmdResponse.ValueBean eachValueBean : eachCmdBean.getValues()) {
                rsjDownMap.put(eachValueBean.getCode(), eachValueBean);
                UpCompatDeviceLog.logger().info("rsjDownMap: key=" + eachValueBean.getCode() + ", value=" + eachValueBean.getName());
            }
            bean.setRsjDownMap(rsjDownMap);
            bean.setRsjDown(code);
        }
    }

    /**
     * 下筒   细致处理的 包括当前程序/洗涤阶段/洗涤时间/通知
     */
    private void handleServerDownCmdsExtends(AllDeviceWashMachineCmdResponse.CommonCommandBean eachCmdBean, String number, String code, AllDeviceParameterBean bean) {
        // Down-side twin of handleServerUpCmdsExtends; here the standby and finish helper runs
        // before the map insert, which makes no difference because the two steps are independent.
        if (TextUtils.equals(number, "34")) {
            //当前程序
            bean.setCurrentProcDown(code);
        } else if (TextUtils.equals(number, "35")) {
            //洗涤阶段
            HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> stageDownMap = new HashMap<>();
            ArrayList<String> stageFinishCodeList = new ArrayList<>();
            for (AllDeviceWashMachineCmdResponse.ValueBean eachValueBean : eachCmdBean.getValues()) {
                handleUpStorageKeysDown(bean, stageFinishCodeList, eachValueBean);
                stageDownMap.put(eachValueBean.getCode(), eachValueBean);
            }
            bean.setDownFinishCodeList(stageFinishCodeList);
            bean.setWashPhaseDownMap(stageDownMap);
            bean.setWashPhaseDown(code);
            UpCompatDeviceLog.logger().info("washPhaseDown, code = " + code);
        } else if (TextUtils.equals(number, "36")) {
            //洗涤时间（时）
            bean.setWashTimeHourDown(code);
        } else if (TextUtils.equals(number, "37")) {
            //洗涤时间（分）
            bean.setWashTimeMinDown(code);
        } else if (TextUtils.equals(number, "43")) {
            //通知指令
            HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> noticeDownMap = new HashMap<>();
            for (AllDeviceWashMachineCmdResponse.ValueBean eachValueBean : eachCmdBean.getValues()) {
                noticeDownMap.put(eachValueBean.getCode(), eachValueBean);
            }
            bean.setNoticeDownMap(noticeDownMap);
            bean.setNoticeDown(code);
        }
    }

    /**
     * 获取下筒干衣机关键值指令集
     */
    private void handleDryCleanDownParam(AllDeviceWashMachineCmdResponse.CommonCommandBean eachCmdBean, String number, String code, AllDeviceParameterBean bean) {
        // Same four constant numbers as handleDryCleanUpParam, routed to the down-side fields.
        if (TextUtils.equals(number, WASH_UNIT_NUMBER_DRY_POWER_STATUS)) {
            bean.setDryerPowerStatusDown(code);
            bean.setDryerPowerStatusDownValues(getValueFromCommandBean(eachCmdBean));
        } else if (TextUtils.equals(number, WASH_UNIT_NUMBER_REMOTE_CTRL_VALID)) {
            bean.setDryerRemoteCtrValidDown(code);
            bean.setDryerRemoteCtrValidDownValues(getValueFromCommandBean(eachCmdBean));
        } else if (TextUtils.equals(number, WASH_UNIT_NUMBER_DRYER_REMAIN_TIME)) {
            bean.setDryerRemainingResnTimeDown(code);
        } else if (TextUtils.equals(number, WASH_UNIT_NUMBER_APPOINTMENT_NOT_OPEN)) {
            bean.setAppointmentNotOpenDown(code);
            bean.setAppointmentNotOpenDownValues(getValueFromCommandBean(eachCmdBean));
        }
    }

    /**
     * 下筒 本地变量辅助
     */
    private void handleUpStorageKeysDown(AllDeviceParameterBean bean, ArrayList<String> stageFinishCodeList, AllDeviceWashMachineCmdResponse.ValueBean eachValueBean) {
        // Identical selection rule to handleUpStorageKeysUp, but it sets the down-side standby
        // code.
        if ("1".equals(eachValueBean.getValue())) {
            //下筒待机code
            bean.setWashStandbyDownCode(eachValueBean.getCode());
        } else if ("21".equals(eachValueBean.getValue()) || "22".equals(eachValueBean.getValue()) || "26".equals(eachValueBean.getValue())) {
            stageFinishCodeList.add(eachValueBean.getCode());
        }
    }

    /**
     * 获取上下筒指令集
     */
    private void handleUpDownCmds(List<AllDeviceWashMachineCmdResponse.UnitBean> units, AllDeviceParameterBean bean) {
        // Unit 0 always supplies the up commands; down commands are read only when there are
        // exactly two units, so a third unit's commands are never parsed.
        List<AllDeviceWashMachineCmdResponse.CommonCommandBean> upCommonCommands = null;
        List<AllDeviceWashMachineCmdResponse.CommonCommandBean> downCommonCommands = null;
        if (units != null) {
            if (units.size() >= 1) {
                upCommonCommands = units.get(0).getCommonCommands();
            }
            if (units.size() == 2) {
                downCommonCommands = units.get(1).getCommonCommands();
            }

            if (upCommonCommands != null) {
                //上筒指令
                handleServerUpCmds(upCommonCommands, bean);
            }

            if (downCommonCommands != null) {
                //下筒指令
                handleServerDownCmds(downCommonCommands, bean);
            }
        }
    }

    /**
     * 获取通用指令集
     */
    private void handleServerCommonCmds(AllDeviceWashMachineCmdResponse.ProgrammeSettingBean programmeSettingBean, AllDeviceParameterBean bean) {
        // Machine-wide commands: numbers 5 and 6 give the on/off keys, 7 and 8 the child-lock
        // keys, and each stores the code of its first value equal to "1".
        List<AllDeviceWashMachineCmdResponse.CommonCommandBean> commonCommandBeans = programmeSettingBean.getCommonCommands();
        for (AllDeviceWashMachineCmdResponse.CommonCommandBean eachCmdBean : commonCommandBeans) {
            String code = eachCmdBean.getCode();
            String number = eachCmdBean.getNumber();
            List<AllDeviceWashMachineCmdResponse.ValueBean> valueBeans = eachCmdBean.getValues();
            if (TextUtils.equals(number, "5")) {
                //设备命令实时status--开机
                bean.setOnStatusKey(code);
                bean.setOnStatusValue(getSeriesCmdValue(valueBeans));
            } else if (TextUtils.equals(number, "6")) {
                //设备命令实时status--关机
                bean.setOffStatusKey(code);
                bean.setOffStatusValue(getSeriesCmdValue(valueBeans));
            } else if (TextUtils.equals(number, "7")) {
                //设备命令实时status--童锁开
                bean.setChildLockOn(code);
                bean.setChildLockOnValue(getSeriesCmdValue(valueBeans));
            } else if (TextUtils.equals(number, "8")) {
                //设备命令实时status--童锁关
                bean.setChildLockOff(code);
                bean.setChildLockOffValue(getSeriesCmdValue(valueBeans));
            }
        }
    }


    public void saveParams(AllDeviceParameterBean bean) {
        // A null bean, meaning nothing usable was parsed, is neither cached nor persisted, so the
        // next request will go to the server again.
        if (bean == null) {
            return;
        }
        // Keyed by the typeId the server returned, not the one requested; a cache hit in
        // getCommandsByTypeId needs the two to match.
        cmdMap.put(bean.getTypeId(), bean);
        saveCmds(bean.getTypeId(), bean);
    }

    /**
     * Thin wrappers around the callback; the callback must be non-null, as
     * getCommandsNoRetryByTypeId checks before calling these.
     */
    public void doCallback(AllDeviceParameterBean bean, CmdPullCallback callback) {
        callback.onSuccess(bean);
    }

    public void doCallbackError(CmdPullCallback callback) {
        callback.onError();
    }


    /**
     * 返回value为1的项的code，没有则返回null
     */
    private String getSeriesCmdValue(List<AllDeviceWashMachineCmdResponse.ValueBean> values) {
        // Returns the code of the first value whose value is "1"; e.g. [(A,"1"),(B,"1")] gives A,
        // while [] or no "1" gives null.
        if (values == null) {
            return null;
        }
        for (AllDeviceWashMachineCmdResponse.ValueBean value : values) {
            if (TextUtils.equals(value.getValue(), "1")) {
                return value.getCode();
            }
        }
        return null;
    }

    /**
     * Wraps name, number and code with the code of the last value equal to "1" (no break in the
     * loop); e.g. [(A,"1"),(B,"1")] yields B, unlike getSeriesCmdValue which yields A.
     */
    private AllDeviceWashMachineCmdResponse.ValueBeanExtend generateWashTipsBean(String name, String number, String code, List<AllDeviceWashMachineCmdResponse.ValueBean> valueBeans) {
        if (valueBeans == null) {
            return null;
        }
        AllDeviceWashMachineCmdResponse.ValueBeanExtend valueBeanExtend = new AllDeviceWashMachineCmdResponse.ValueBeanExtend();
        valueBeanExtend.setName(name);
        valueBeanExtend.setNumber(number);
        valueBeanExtend.setCode(code);
        for (AllDeviceWashMachineCmdResponse.ValueBean value : valueBeans) {
            if (TextUtils.equals(value.getValue(), "1")) {
                valueBeanExtend.setValue(value.getCode());
            }
        }
        return valueBeanExtend;
    }

    /**
     * Writes the JSON before the timestamp, so isExpireTime measures age from the moment after the
     * profile itself was stored.
     */
    private void saveCmds(String type, AllDeviceParameterBean bean) {
        long timestamp = System.currentTimeMillis();
        String cmdJson = new Gson().toJson(bean);
        UpCompatDeviceLog.logger().info("【cmdJson】 = " + cmdJson);
        UpStorageInjection.INSTANCE.getStorage().putStringValue(KEY_SAVE_DEVICE + type, cmdJson);
        long storedTimestamp = System.currentTimeMillis();
        UpStorageInjection.INSTANCE.getStorage().putStringValue(KEY_SAVE_TIME + type, Long.toString(storedTimestamp));
        float jsonTime = (System.currentTimeMillis() - timestamp) / (float) 1000;
        UpCompatDeviceLog.logger().info("对象->json并存储 耗时：" + jsonTime + "毫秒");
    }

    /**
     * Called only after storedData was found non-empty, so the Gson parse always receives existing
     * JSON.
     */
    private AllDeviceParameterBean getCmds(String type) {
        long readTimestamp = System.currentTimeMillis();
        AllDeviceParameterBean eachDevTypeCmds = (new Gson()).fromJson(UpStorageInjection.INSTANCE.getStorage().getStringValue(KEY_SAVE_DEVICE + type, null),
                new TypeToken<AllDeviceParameterBean>() {
                }.getType());
        float readTime = (System.currentTimeMillis() - readTimestamp) / (float) 1000;
        UpCompatDeviceLog.logger().info("json->对象 读文件 耗时：" + readTime + "毫秒");
        return eachDevTypeCmds;
    }


    /**
     * Reads the cached roller flag only; false both for a pulsator type and for a typeId not yet
     * loaded.
     */
    public boolean isRoller(String typeId) {
        return cmdMap != null && cmdMap.get(typeId) != null && cmdMap.get(typeId).isRoller();
    }

    /**
     * 根据设备TypeId获取对应的指令集（不重试）
     *
     * @param wachTypeId typeId
     * @param callback   回调
     */
    protected void getCommandsNoRetryByTypeId(String wachTypeId, CmdPullCallback callback) {
        // Single-attempt variant: an empty typeId reports onError at once (if a callback exists),
        // and a null callback aborts before any request is made.
        if (TextUtils.isEmpty(wachTypeId)) {
            UpCompatDeviceLog.logger().info("washMachine commands request typeId is null");
            if (callback != null) {
                doCallbackError(callback);
            }
            return;
        }
        if (callback == null) {
            UpCompatDeviceLog.logger().info("washMachine commands request callback is null typeId:{}", wachTypeId);
            return;
        }
        HashMap<String, String[]> param = new HashMap<>();
        String[] type = new String[1];
        type[0] = wachTypeId;
        param.put("typeIds", type);
        // Unlike getCommandsByTypeId, it skips storage and cmdMap entirely and does not save the
        // result, so is* queries are unaffected and every call hits the network.
        getAllDeviceWashMachineCmdRequest().getWashMachineCmd(param).subscribe(result -> {
            AllDeviceParameterBean bean = handleServerCmd(result);
            UpCompatDeviceLog.logger().info("washMachine request cmd normal typeId:{}", wachTypeId);
            doCallback(bean, callback);
        }, error -> {
            UpCompatDeviceLog.logger().info("washMachine request cmd error typeId:{},error:{}", wachTypeId, error.getMessage());
            doCallbackError(callback);
        });
    }

    /**
     * Caches the request singleton in a field on first use; not synchronized, so concurrent first
     * calls may each fetch getInstance.
     */
    private AllDeviceWashMachineCmdRequest getAllDeviceWashMachineCmdRequest() {
        if (deviceWashMachineCmdRequest == null) {
            deviceWashMachineCmdRequest = AllDeviceWashMachineCmdRequest.getInstance();
        }
        return deviceWashMachineCmdRequest;
    }

    /**
     * volatile makes a fully constructed instance visible to threads taking the unsynchronized
     * fast path in getInstance.
     */
    private volatile static AllDeviceWashMachineCmdManager cmdManager;

    /**
     * Private constructor so the only instance is the one created by getInstance.
     */
    private AllDeviceWashMachineCmdManager() {}

    /**
     * Double-checked locking: the outer check avoids locking once created, and the inner check
     * stops two threads that both saw null from creating two managers.
     */
    public static AllDeviceWashMachineCmdManager getInstance() {
        if (cmdManager == null) {
            synchronized (AllDeviceWashMachineCmdManager.class) {
                if (cmdManager == null) {
                    cmdManager = new AllDeviceWashMachineCmdManager();
                }
            }
        }
        return cmdManager;
    }
}
