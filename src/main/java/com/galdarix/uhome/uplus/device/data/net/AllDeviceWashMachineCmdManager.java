/*
 * Caches wash-machine command parameter sets by type id, both in a process-wide map and as JSON in
 * the "device" preference store. getCommandsByTypeId is the entry point. When the preference has
 * no entry, it asks the server through AllDeviceWashMachineCmdRequest with delayed retries. It
 * then turns the first setting of the response into an AllDeviceParameterBean via handleServerCmd,
 * stores it with saveParams and reports through CmdPullCallback. Otherwise it loads the stored
 * bean into the map and reports at once. The is* queries read only the in-memory map, so they
 * answer false for a type until it has been fetched or loaded in this process.
 */
package com.galdarix.uhome.uplus.device.data.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.device.devices.wifi.washingmachine.AllDeviceParameterBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AllDeviceWashMachineCmdManager {

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls build
     * only one instance.
     */
    private static AllDeviceWashMachineCmdManager cmdManager;

    private AllDeviceWashMachineCmdManager() {
    }

    public static synchronized AllDeviceWashMachineCmdManager getInstance() {
        if (cmdManager == null) {
            cmdManager = new AllDeviceWashMachineCmdManager();
        }
        return cmdManager;
    }

    /**
     * In-memory cache from type id to parsed bean. saveParams fills it after a server fetch, and
     * getCommandsByTypeId fills it from the preference; nothing here removes entries.
     */
    private HashMap<String, AllDeviceParameterBean> cmdMap = new HashMap<>();

    /**
     * Returns false both for a type id that is not in the map and for a loaded bean whose double
     * flag is false, so callers cannot tell "not loaded" from "single tub".
     */
    public boolean isDouble(String typeId) {
        if (cmdMap != null) {
            if (cmdMap.get(typeId) == null) {
                return false;
            }
            return cmdMap.get(typeId).isDouble();
        }
        return false;
    }

    public boolean isRoller(String typeId) {
        if (cmdMap != null) {
            if (cmdMap.get(typeId) == null) {
                return false;
            }
            return cmdMap.get(typeId).isRoller();
        }
        return false;
    }

    /**
     * True only when the double flag is set and the roller flag is not, which handleServerBaseCmds
     * produces for "DoublePulsator". Example: "DoubleRoller" sets double true and roller true, so
     * this returns false and isDoubleRoller returns true.
     */
    public boolean isDoubleWave(String typeId) {
        return isDouble(typeId) && !isRoller(typeId);
    }

    public boolean isDoubleRoller(String typeId) {
        return isDouble(typeId) && isRoller(typeId);
    }

    /**
     * Reads only the dryer flag, which handleServerBaseCmds sets for the "Dryer" base type; an
     * unknown type id answers false.
     */
    public boolean isDryer(String typeId) {
        if (cmdMap != null) {
            if (cmdMap.get(typeId) == null) {
                return false;
            }
            return cmdMap.get(typeId).isDryer();
        }
        return false;
    }


    /**
     * 根据typeId获取对应的参数命令
     */
    public void getCommandsByTypeId(final String typeId, final CmdPullCallback cmdPullCallback) {

        // Whether a JSON string is stored under the requested type id decides the path; a missing
        // or empty entry means a server fetch.
        String typeId_info = UpPreference.getInstance("device").getString(typeId);
        if (TextUtils.isEmpty(typeId_info)) {
            //本地没有命令，联网下载命令
            Log.logger().info("typeid= " + typeId + "，不存在，从server中拉取.");
            // The request asks for exactly one type per call, as a single-element typeIds array.
            HashMap<String, String[]> parMap = new HashMap<>();
            parMap.put("typeIds", new String[]{typeId});
            // Each failure is retried up to 10 times, 10 s apart. If every attempt fails,
            // cmdPullCallback gets onError.
            AllDeviceWashMachineCmdRequest.getInstance().getWashMachineCmd(parMap)
                    .retryWhen(new RetryWithDelay(10, 10 * 1000))
                    .subscribe(
                            allDeviceWashMachineCmdResponse -> {
                                Log.logger().info("onNext, 数据获取成功，处理中");
                                Log.logger().info(allDeviceWashMachineCmdResponse.toString());
                                //拿到参数命令后，解析到对象中，将解析到的对象保存在内存中和本地文件中
                                AllDeviceParameterBean tempBean = handleServerCmd(allDeviceWashMachineCmdResponse);
                                // saveParams keys both caches by the type id taken from the
                                // response's base setting, not by the requested typeId. If the two
                                // differ, the preference lookup above misses again on the next
                                // call and triggers another fetch.
                                saveParams(tempBean);
                                // handleServerCmd returns null for a rejected response; saveParams
                                // then stores nothing, but onSuccess is still called with that
                                // null.
                                doCallback(tempBean, cmdPullCallback);
                            },
                            throwable -> {
                                Log.logger().info("onError-- , " + throwable.getMessage());
                                // Parsing exceptions thrown inside the success lambda also arrive
                                // here, because an RxJava lambda observer routes onNext failures
                                // to onError.
                                doCallbackError(cmdPullCallback);
                            },
                            () -> {
                                Log.logger().info("onCompleted.");
                            }
                    );
        } else {
            //本地已存在命令，直接回调
            if (cmdMap.get(typeId) == null) {
                cmdMap.put(typeId, getCmds(typeId));
            }
            // In this branch the callback runs before getCommandsByTypeId returns, whereas the
            // fetch branch reports from the Rx subscription.
            doCallback(cmdMap.get(typeId), cmdPullCallback);
            Log.logger().info("typeid= " + typeId + ", 已存在，无需多次请求");
        }
    }

    /**
     * 处理从服务器拿到的命令
     */
    public AllDeviceParameterBean handleServerCmd(AllDeviceWashMachineCmdResponse response) {
        AllDeviceParameterBean paramsBean = null;

        // Only the return code "00000" is accepted; any other code, a null response or an empty
        // settings list yields null.
        if (response != null && TextUtils.equals(response.getRetCode(), "00000")) {

            if (response != null && (response.getSettings() == null || response.getSettings().size() == 0)) {
                Log.logger().info("response.getSettings().size() == 0");
            } else if (response != null) {
                // The steps below fill separate parts of the bean: the alarm cancel code, the
                // machine kind and type id, the per-tub programmes and commands, and finally the
                // machine-wide commands.
                paramsBean = new AllDeviceParameterBean();
                // 只取第一个setting
                AllDeviceWashMachineCmdResponse.SettingBean settingBean = response.getSettings().get(0);
                // alarms code
                handleAlarms(settingBean, paramsBean);
                // base setting
                handleServerBaseCmds(settingBean, paramsBean);
                // programme setting
                AllDeviceWashMachineCmdResponse.ProgrammeSettingBean programmeSettingBean = settingBean.getProgrammeSetting();
                // In both handleUpDownUnits and handleUpDownCmds, unit index 0 feeds the upper (or
                // only) tub fields and index 1 feeds the lower tub fields.
                List<AllDeviceWashMachineCmdResponse.UnitBean> units = programmeSettingBean.getUnits();
                // pre step up and down
                handleUpDownUnits(units, paramsBean);
                // handle up and down cmds
                handleUpDownCmds(units, paramsBean);
                // handle common cmds
                handleServerCommonCmds(programmeSettingBean, paramsBean);
            }
        }

        return paramsBean;
    }

    /**
     * Scans every alarm and keeps the code of each one tagged "ok", ignoring case. With several
     * such alarms the last one wins; with none, the cancel code is left unset.
     */
    private void handleAlarms(AllDeviceWashMachineCmdResponse.SettingBean settingBean, AllDeviceParameterBean paramsBean) {
        List<AllDeviceWashMachineCmdResponse.AlarmBean> alarms = settingBean.getAlarms();
        for (AllDeviceWashMachineCmdResponse.AlarmBean tempAlarm : alarms) {
            if ("ok".equalsIgnoreCase(tempAlarm.getTag())) {
                paramsBean.setAlarmCancel(tempAlarm.getCode());
            }
        }
    }

    /**
     * Maps the base type string to flags, ignoring case; for example "doubleroller" sets double
     * true and roller true. "Dryer" sets only double false and dryer true and leaves roller as it
     * was. An unknown or missing type changes no flag.
     */
    private void handleServerBaseCmds(AllDeviceWashMachineCmdResponse.SettingBean settingBean, AllDeviceParameterBean paramsBean) {
        String washType = settingBean.getBaseSetting() == null ? null : settingBean.getBaseSetting().getType();
        if ("Roller".equalsIgnoreCase(washType)) {
            paramsBean.setDouble(false);
            paramsBean.setRoller(true);
        } else if ("DoubleRoller".equalsIgnoreCase(washType)) {
            paramsBean.setDouble(true);
            paramsBean.setRoller(true);
        } else if ("Pulsator".equalsIgnoreCase(washType)) {
            paramsBean.setDouble(false);
            paramsBean.setRoller(false);
        } else if ("DoublePulsator".equalsIgnoreCase(washType)) {
            paramsBean.setDouble(true);
            paramsBean.setRoller(false);
        } else if ("Dryer".equalsIgnoreCase(washType)) {
            paramsBean.setDouble(false);
            paramsBean.setDryer(true);
        }

        // Falls back to "" when the base setting is absent, and that empty id then becomes the
        // cache key in saveParams.
        paramsBean.setTypeId(settingBean.getBaseSetting() == null ? "" : settingBean.getBaseSetting().getTypeId());
    }


    /**
     * Only unit counts of one and two are handled; with no units, or with three or more, no
     * programmes, tub names or cancel support are set. In each programme map a repeated programme
     * code keeps its last entry.
     */
    private void handleUpDownUnits(List<AllDeviceWashMachineCmdResponse.UnitBean> units, AllDeviceParameterBean paramsBean) {
        if (units != null && units.size() == 1) {
            //单桶
            boolean isSupportCancel = units.get(0).getFunctionSetting().isSupportCancel();
            paramsBean.setEndNowUpSupport(isSupportCancel);
            Log.logger().info("上筒是否支持立即结束： isSupportCancel = " + isSupportCancel);
            HashMap<String, AllDeviceWashMachineCmdResponse.ProgrammesBean> procUpMap = new HashMap<>();
            for (AllDeviceWashMachineCmdResponse.ProgrammesBean tempProc : units.get(0).getProgrammes()) {
                procUpMap.put(tempProc.getCode(), tempProc);
                Log.logger().info("上筒所有程序：procCode=" + tempProc.getCode() + ",procName = " +
                        tempProc.getName());
            }
            paramsBean.setProgramsUpMap(procUpMap);

        }
        if (units != null && units.size() == 2) {
            //双缸
            paramsBean.setUpBucketName(units.get(0).getName());
            paramsBean.setDownBucketName(units.get(1).getName());

            //上笼立即结束控制
            boolean isSupportCancelUp = units.get(0).getFunctionSetting().isSupportCancel();
            paramsBean.setEndNowUpSupport(isSupportCancelUp);
            //下笼立即结束控制
            boolean isSupportCancelDown = units.get(1).getFunctionSetting().isSupportCancel();
            paramsBean.setEndNowDownSupport(isSupportCancelDown);

            HashMap<String, AllDeviceWashMachineCmdResponse.ProgrammesBean> procUpMap = new HashMap<>();
            for (AllDeviceWashMachineCmdResponse.ProgrammesBean tempProc : units.get(0).getProgrammes()) {
                procUpMap.put(tempProc.getCode(), tempProc);
                Log.logger().info("上筒所有程序：procCode=" + tempProc.getCode() + ",procName = " +
                        tempProc.getName());
            }
            paramsBean.setProgramsUpMap(procUpMap);

            HashMap<String, AllDeviceWashMachineCmdResponse.ProgrammesBean> procDownMap = new HashMap<>();
            for (AllDeviceWashMachineCmdResponse.ProgrammesBean tempProc : units.get(1).getProgrammes()) {
                procDownMap.put(tempProc.getCode(), tempProc);
            }
            paramsBean.setProgramsDownMap(procDownMap);
        }
    }

    /**
     * Each command's number selects its role, its code is stored as the key to send, and its value
     * comes from getSeriesCmdValue. Every command runs through this chain and both extension
     * methods. Their number sets (20, 29, 30, 31, 33; 27, 28; 34–37, 43) do not overlap, so at
     * most one branch acts per command, and other numbers are ignored. A repeated number
     * overwrites the earlier code but adds another tips entry.
     */
    private void handleServerUpCmds(List<AllDeviceWashMachineCmdResponse.CommonCommandBean> upCmds, AllDeviceParameterBean paramsBean) {
        for (AllDeviceWashMachineCmdResponse.CommonCommandBean tempBean : upCmds) {
            //上笼
            String number = tempBean.getNumber();
            String code = tempBean.getCode();
            String name = tempBean.getName();
            List<AllDeviceWashMachineCmdResponse.ValueBean> valueBeanList = tempBean.getValues();

            if (TextUtils.equals(number, "20")) {
                //继续
                paramsBean.setContinueUp(code);
                paramsBean.setContinueUpValue(getSeriesCmdValue(valueBeanList));
            } else if (TextUtils.equals(number, "29")) {
                //暂停
                paramsBean.setPauseUp(code);
                paramsBean.setPauseUpValue(getSeriesCmdValue(valueBeanList));
            } else if (TextUtils.equals(number, "30")) {
                //上笼--烘干
                paramsBean.setDryUp(code);
                Log.logger().info("上筒 烘干 code = " + code);
                paramsBean.setDryUpValue(getSeriesCmdValue(valueBeanList));

                // Dry, shake and end-now commands each append a tips entry in server order.
                // generateWashTipsBean returns null when the command has no values, and that null
                // is appended as well.
                paramsBean.getWashEndTipsUpList().add(generateWashTipsBean(name, number, code,
                        valueBeanList));
            } else if (TextUtils.equals(number, "31")) {
                //上笼--抖散
                paramsBean.setShakeUp(code);
                Log.logger().info("上筒 抖散 code = " + code);
                paramsBean.setShakeUpValue(getSeriesCmdValue(valueBeanList));

                paramsBean.getWashEndTipsUpList().add(generateWashTipsBean(name, number, code,
                        valueBeanList));
            } else if (TextUtils.equals(number, "33")) {
                //上笼--立即结束
                paramsBean.setEndNowUp(code);
                Log.logger().info("上筒 立即结束 code = " + code);
                paramsBean.setEndNowUpValue(getSeriesCmdValue(valueBeanList));

                paramsBean.getWashEndTipsUpList().add(generateWashTipsBean(name, number, code, valueBeanList));
            }
            // Called for every command after the chain above, whichever branch matched.
            handleServerUpCMdsExtendsXDJ(tempBean, number, code, paramsBean);
            handleServerUpCmdsExtends(tempBean, number, code, paramsBean);
        }
    }

    /**
     * Builds the option map keyed by value code and stores it together with the command code; a
     * later command with the same number replaces both.
     */
    private void handleServerUpCMdsExtendsXDJ(AllDeviceWashMachineCmdResponse.CommonCommandBean tempBean, String number, String code, AllDeviceParameterBean paramsBean) {
        if (TextUtils.equals(number, "27")) {
            //上笼--洗涤剂
            HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> tempMap = new HashMap<>();
            for (AllDeviceWashMachineCmdResponse.ValueBean tempValue : tempBean.getValues()) {
                tempMap.put(tempValue.getCode(), tempValue);
                Log.logger().info("xdjUpMap: key=" + tempValue.getCode() + ", value=" + tempValue.getName());
            }
            paramsBean.setXdjUpMap(tempMap);
            paramsBean.setXdjUp(code);
        } else if (TextUtils.equals(number, "28")) {
            //上笼--柔顺剂
            HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> tempMap = new HashMap<>();
            for (AllDeviceWashMachineCmdResponse.ValueBean tempValue : tempBean.getValues()) {
                tempMap.put(tempValue.getCode(), tempValue);
                Log.logger().info("rsjUpMap: key=" + tempValue.getCode() + ", value=" + tempValue.getName());
            }
            paramsBean.setRsjUpMap(tempMap);
            paramsBean.setRsjUp(code);
        }
    }

    /**
     * The hour and minute time commands store only the command code and no value, while the
     * wash-phase and notice commands keep their full value lists keyed by value code.
     */
    private void handleServerUpCmdsExtends(AllDeviceWashMachineCmdResponse.CommonCommandBean tempBean, String number, String code, AllDeviceParameterBean paramsBean) {
        if (TextUtils.equals(number, "34")) {
            //洗衣程序
            paramsBean.setCurrentProcUp(code);
            Log.logger().info("上筒 洗衣程序 code = " + code);
        } else if (TextUtils.equals(number, "35")) {
            //洗涤阶段
            HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> tempMap = new HashMap<>();
            for (AllDeviceWashMachineCmdResponse.ValueBean tempValue : tempBean.getValues()) {
                tempMap.put(tempValue.getCode(), tempValue);
                Log.logger().info("washPhaseUpMap: key=" + tempValue.getCode() + ", value=" + tempValue.getName());
            }
            paramsBean.setWashPhaseUpMap(tempMap);
            paramsBean.setWashPhaseUp(code);
            Log.logger().info("washPhaseUp:" + code);
        } else if (TextUtils.equals(number, "36")) {
            //选择时间定制（时）
            paramsBean.setWashTimeHourUp(code);
        } else if (TextUtils.equals(number, "37")) {
            //选择时间定制（分）
            paramsBean.setWashTimeMinUp(code);
        } else if (TextUtils.equals(number, "43")) {
            //清洗提示
            HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> tipsMap = new HashMap<>();
            for (AllDeviceWashMachineCmdResponse.ValueBean tempValue : tempBean.getValues()) {
                tipsMap.put(tempValue.getCode(), tempValue);
            }
            paramsBean.setNoticeUpMap(tipsMap);
            paramsBean.setNoticeUp(code);
        }
    }

    /**
     * Mirrors handleServerUpCmds for unit 1, writing the Down fields and the down tips list.
     */
    private void handleServerDownCmds(List<AllDeviceWashMachineCmdResponse.CommonCommandBean> downCmds, AllDeviceParameterBean paramsBean) {
        for (AllDeviceWashMachineCmdResponse.CommonCommandBean tempBean : downCmds) {
            //下笼
            String number = tempBean.getNumber();
            String code = tempBean.getCode();
            String name = tempBean.getName();
            List<AllDeviceWashMachineCmdResponse.ValueBean> valueBeanList = tempBean.getValues();

            if (TextUtils.equals(number, "20")) {
                //继续
                paramsBean.setContinueDown(code);
                paramsBean.setContinueDownValue(getSeriesCmdValue(valueBeanList));
            } else if (TextUtils.equals(number, "29")) {
                //暂停
                paramsBean.setPauseDown(code);
                paramsBean.setPauseDownValue(getSeriesCmdValue(valueBeanList));
            } else if (TextUtils.equals(number, "30")) {
                //下笼--烘干
                paramsBean.setDryDown(code);
                paramsBean.setDryDownValue(getSeriesCmdValue(valueBeanList));

                paramsBean.getWashEndTipsDownList().add(generateWashTipsBean(name, number, code,
                        valueBeanList));
            } else if (TextUtils.equals(number, "31")) {
                //下笼--抖散
                paramsBean.setShakeDown(code);
                paramsBean.setShakeDownValue(getSeriesCmdValue(valueBeanList));

                paramsBean.getWashEndTipsDownList().add(generateWashTipsBean(name, number, code,
                        valueBeanList));
            } else if (TextUtils.equals(number, "33")) {
                //下笼--立即结束
                paramsBean.setEndNowDown(code);
                paramsBean.setEndNowDownValue(getSeriesCmdValue(valueBeanList));

                paramsBean.getWashEndTipsDownList().add(generateWashTipsBean(name, number, code,
                        valueBeanList));
            }
            handleServerDownCmdsExtendsXDJ(tempBean, number, code, paramsBean);
            handleServerDownCmdsExtends(tempBean, number, code, paramsBean);
        }
    }

    private void handleServerDownCmdsExtendsXDJ(AllDeviceWashMachineCmdResponse.CommonCommandBean tempBean, String number, String code, AllDeviceParameterBean paramsBean) {
        if (TextUtils.equals(number, "27")) {
            // 洗涤剂
            HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> tempMap = new HashMap<>();
            for (AllDeviceWashMachineCmdResponse.ValueBean tempValue : tempBean.getValues()) {
                tempMap.put(tempValue.getCode(), tempValue);
                Log.logger().info("xdjDownMap: key=" + tempValue.getCode() + ", value=" + tempValue.getName());
            }
            paramsBean.setXdjDownMap(tempMap);
            paramsBean.setXdjDown(code);
        } else if (TextUtils.equals(number, "28")) {
            //柔顺剂
            HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> tempMap = new HashMap<>();
            for (AllDeviceWashMachineCmdResponse.ValueBean tempValue : tempBean.getValues()) {
                tempMap.put(tempValue.getCode(), tempValue);
                Log.logger().info("rsjDownMap: key=" + tempValue.getCode() + ", value=" + tempValue.getName());
            }
            paramsBean.setRsjDownMap(tempMap);
            paramsBean.setRsjDown(code);
        }
    }

    private void handleServerDownCmdsExtends(AllDeviceWashMachineCmdResponse.CommonCommandBean tempBean, String number, String code, AllDeviceParameterBean paramsBean) {
        if (TextUtils.equals(number, "34")) {
            //洗衣程序
            paramsBean.setCurrentProcDown(code);
        } else if (TextUtils.equals(number, "35")) {
            //洗涤阶段
            HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> tempMap = new HashMap<>();
            for (AllDeviceWashMachineCmdResponse.ValueBean tempValue : tempBean.getValues()) {
                tempMap.put(tempValue.getCode(), tempValue);
            }
            paramsBean.setWashPhaseDownMap(tempMap);
            paramsBean.setWashPhaseDown(code);
            Log.logger().info("washPhaseDown, code = " + code);
        } else if (TextUtils.equals(number, "36")) {
            //选择时间定制（时）
            paramsBean.setWashTimeHourDown(code);
        } else if (TextUtils.equals(number, "37")) {
            //选择时间定制（分）
            paramsBean.setWashTimeMinDown(code);
        } else if (TextUtils.equals(number, "43")) {
            //清洗提示
            HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> tipsMap = new HashMap<>();
            for (AllDeviceWashMachineCmdResponse.ValueBean tempValue : tempBean.getValues()) {
                tipsMap.put(tempValue.getCode(), tempValue);
            }
            paramsBean.setNoticeDownMap(tipsMap);
            paramsBean.setNoticeDown(code);
        }
    }

    /**
     * Upper-tub commands are read whenever there is at least one unit, so with three or more units
     * they are still parsed even though handleUpDownUnits set nothing. Lower-tub commands are read
     * only with exactly two units. A unit whose command list is null is skipped.
     */
    private void handleUpDownCmds(List<AllDeviceWashMachineCmdResponse.UnitBean> units, AllDeviceParameterBean paramsBean) {
        //拿到上笼命令
        List<AllDeviceWashMachineCmdResponse.CommonCommandBean> upCmds = null;
        //拿到下笼命令
        List<AllDeviceWashMachineCmdResponse.CommonCommandBean> downCmds = null;
        if (units != null && units.size() >= 1) {
            upCmds = units.get(0).getCommonCommands();
        }
        if (units != null && units.size() == 2) {
            downCmds = units.get(1).getCommonCommands();
        }

        if (upCmds != null) {
            handleServerUpCmds(upCmds, paramsBean);
        }
        if (downCmds != null) {
            handleServerDownCmds(downCmds, paramsBean);
        }
    }

    /**
     * Power and child-lock commands come from the programme setting itself rather than from a
     * unit, so they apply to the whole machine whatever the tub count.
     */
    private void handleServerCommonCmds(AllDeviceWashMachineCmdResponse.ProgrammeSettingBean programmeSettingBean, AllDeviceParameterBean paramsBean) {

        List<AllDeviceWashMachineCmdResponse.CommonCommandBean> commonCommands = programmeSettingBean.getCommonCommands();
        for (AllDeviceWashMachineCmdResponse.CommonCommandBean tempBean : commonCommands) {
            String code = tempBean.getCode();
            String number = tempBean.getNumber();
            List<AllDeviceWashMachineCmdResponse.ValueBean> tempValueList = tempBean.getValues();

            if (TextUtils.equals(number, "5")) {
                //开机
                paramsBean.setOnStatusKey(code);
                paramsBean.setOnStatusValue(getSeriesCmdValue(tempValueList));
            } else if (TextUtils.equals(number, "6")) {
                //待机
                paramsBean.setOffStatusKey(code);
                paramsBean.setOffStatusValue(getSeriesCmdValue(tempValueList));
            } else if (TextUtils.equals(number, "7")) {
                //童锁开
                paramsBean.setChildLockOn(code);
                paramsBean.setChildLockOnValue(getSeriesCmdValue(tempValueList));
            } else if (TextUtils.equals(number, "8")) {
                //童锁关
                paramsBean.setChildLockOff(code);
                paramsBean.setChildLockOffValue(getSeriesCmdValue(tempValueList));
            }
        }

    }

    /**
     * A null bean from a rejected response is dropped. Otherwise the same bean object goes into
     * the map and is serialized into the preference under the same key, overwriting any earlier
     * entry for that id.
     */
    public void saveParams(AllDeviceParameterBean paramsBean) {
        if (paramsBean != null) {
            //将解析好的数据保存到内存中
            cmdMap.put(paramsBean.getTypeId(), paramsBean);
            //将内存中的数据保存到本地文件中
            saveCmds(paramsBean.getTypeId(), paramsBean);
        }
    }


    /**
     * Passes the bean through unchanged, including null; the callback argument must not be null,
     * because it is called without a check.
     */
    public void doCallback(AllDeviceParameterBean allDeviceParameterBean, CmdPullCallback cmdPullCallback) {

        cmdPullCallback.onSuccess(allDeviceParameterBean);
    }

    public void doCallbackError(CmdPullCallback cmdPullCallback) {
        cmdPullCallback.onError();
    }

    /**
     * Returns the code of the first value whose value field is exactly "1", or null when none
     * matches or the list is null. Example: [{code "a", value "0"}, {code "b", value "1"}, {code
     * "c", value "1"}] returns "b".
     */
    private String getSeriesCmdValue(List<AllDeviceWashMachineCmdResponse.ValueBean> tempValueList) {
        if (tempValueList != null) {
            for (AllDeviceWashMachineCmdResponse.ValueBean tempValueBean : tempValueList) {
                if (TextUtils.equals(tempValueBean.getValue(), "1")) {
                    return tempValueBean.getCode();
                }
            }
        }
        return null;
    }

    private AllDeviceWashMachineCmdResponse.ValueBeanExtend generateWashTipsBean(String name,
                                                                                 String number, String code,
                                                                                 List<AllDeviceWashMachineCmdResponse.ValueBean> tempValueList) {
        if (tempValueList == null) {
            return null;
        }

        AllDeviceWashMachineCmdResponse.ValueBeanExtend tempValueExtend = new AllDeviceWashMachineCmdResponse.ValueBeanExtend();
        tempValueExtend.setName(name);
        tempValueExtend.setNumber(number);
        tempValueExtend.setCode(code);

        // The loop does not stop at the first match, so with the example values above the tips
        // entry gets "c". When no value is "1", the entry's value stays unset.
        for (AllDeviceWashMachineCmdResponse.ValueBean tempValueBean : tempValueList) {
            if (TextUtils.equals(tempValueBean.getValue(), "1")) {
                tempValueExtend.setValue(tempValueBean.getCode());
            }
        }
        return tempValueExtend;
    }

    /**
     * 将命令保存到本地中
     */
    private void saveCmds(String typeId, AllDeviceParameterBean cmdBean) {
        //统计运行时长
        long startTime2 = System.currentTimeMillis();
        // Serializes the whole bean with Gson and stores it under typeId in the "device"
        // preference, the same store and key that getCommandsByTypeId checks.
        Gson gson = new Gson();
        String cmdJson = gson.toJson(cmdBean);
        Log.logger().info("【cmdJson】 = " + cmdJson);
        UpPreference.getInstance("device").putString(typeId, cmdJson);
        float excTime = (float) (System.currentTimeMillis() - startTime2) / 1000;
        Log.logger().info("对象->json并存储 耗时：" + excTime + "毫秒");

    }

    private AllDeviceParameterBean getCmds(String typeId) {
        long startTime2 = System.currentTimeMillis();
        Gson gson = new Gson();
        // Deserializes the string that the caller has just checked is non-empty; the anonymous
        // TypeToken supplies the bean's class as the target type.
        AllDeviceParameterBean cmdBean = gson.fromJson(UpPreference.getInstance("device").getString(typeId), new TypeToken<AllDeviceParameterBean>() {
        }.getType());
        float excTime2 = (float) (System.currentTimeMillis() - startTime2) / 1000;
        Log.logger().info("json->对象 读文件 耗时：" + excTime2 + "毫秒");
        return cmdBean;
    }


    /**
     * 该类仅仅作为该类内部请求重试的限制
     */
    class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {
        private final int maxRetries;//最大重试次数
        private final int retryDelayMillis;     //重试等待的时间
        /**
         * Counts retries across all errors of one subscription. getCommandsByTypeId creates a new
         * instance for each request, so each fetch starts again from zero.
         */
        private int retryCount;         //已经重试的次数

        public RetryWithDelay(int maxRetries, int retryDelayMillis) {
            this.maxRetries = maxRetries;
            this.retryDelayMillis = retryDelayMillis;
        }

        @Override
        public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
            // For each upstream error it emits a timer, so retryWhen resubscribes to the request
            // after the delay. Once the incremented count exceeds maxRetries it emits the error
            // instead, which ends the stream. Example with 10 and 10000: errors 1 to 10 each wait
            // 10 s and retry, and the 11th error reaches onError.
            return throwableObservable
                    .flatMap((Function<Throwable, ObservableSource<?>>) throwable -> {
                        Log.logger().info("retryCount=", retryCount);//记录已经重试的次数
                        Log.logger().info("maxRetry= ", maxRetries);//记录总共需要重试的次数
                        Observable<Long> observable = null;
                        if (++retryCount <= maxRetries) {
                            Log.logger().info("get error, it will try after " + retryDelayMillis + " millisecond, retry count " + retryCount);
                            observable = Observable.timer(retryDelayMillis,
                                    TimeUnit.MILLISECONDS);
                            return observable;
                        }
                        return Observable.error(throwable);
                    });
        }
    }

    /**
     * onSuccess may receive null when the server answer was rejected. onError carries no cause;
     * the throwable is only logged before the call.
     */
    public interface CmdPullCallback {
        void onSuccess(AllDeviceParameterBean allDeviceParameterBean);

        void onError();
    }
}
