/*
 * Wraps a cloud-connected double-drum washer, with an upper and a lower drum, as a logic device.
 * It reads named attributes to report the device state, child lock, power, per-drum phase, drive
 * mode, laundry cycle and remaining time. It also writes commands back through setAttr and
 * setGroupAttrList, and each successful write hands the caller's callback to operate. The per-drum
 * cycle choice is staged in the pending lists alllistUp and alllistDn by setLaundryCycleUp/Dn.
 * setRuntimeStatusUp/Dn then sends that list as a group while the drum is in STANDBY, so the cycle
 * must be chosen before the start command.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.device.model.UpDeviceAlarm;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;
import com.galdarix.uhome.uplus.basic.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 双辊洗后框架
 */
public class WashMachineDoubleRoller extends UpLogicDevice {
    /**
     * Attribute names used with getAttrByName and UpDeviceAttribute; an UP suffix addresses the
     * upper drum and DN the lower one. ALARM_CANCEL is matched against alarm names so that entry
     * does not count as a live alarm.
     */
    private static final String ON_OFF_STATUS = "onOffStatus";
    private static final String CHILD_LOCK_STATUS = "childLockStatus";
    private static final String CYCLE_PHASE_UP = "cyclePhaseUP";
    private static final String CYCLE_PHASE_DN = "cyclePhaseDN";
    private static final String RUNNING_MODE_UP = "runningModeUP";
    private static final String RUNNING_MODE_DN = "runningModeDN";
    private static final String LAUNDRY_CYCLE_UP = "laundryCycleUP";
    private static final String LAUNDRY_CYCLE_DN = "laundryCycleDN";
    private static final String REMAINING_TIME_HH_UP = "remainingTimeHHUP";
    private static final String REMAINING_TIME_HH_DN = "remainingTimeHHDN";
    private static final String REMAINING_TIME_MM_UP = "remainingTimeMMUP";
    private static final String REMAINING_TIME_MM_DN = "remainingTimeMMDN";
    private static final String ALARM_CANCEL = "alarmCancel";
    private static final String GET_ALL_ALARM = "getAllAlarm";


    /**
     * Group identifiers passed to setGroupAttrList, one for each drum, when a staged cycle is sent
     * from STANDBY.
     */
    private static final String GROUP_UP = "000001";
    private static final String GROUP_DN = "000002";


    /**
     * Pending attributes for each drum, written by setLaundryCycleUp/Dn and sent by
     * setRuntimeStatusUp/Dn in STANDBY. They are emptied by setOnOffStatus, and the next
     * setLaundryCycle call replaces the staged attribute. Nothing in this class clears them after
     * a send, so a staged cycle stays until one of those calls.
     */
    private List<UpAttribute> alllistUp = new ArrayList<>();
    private List<UpAttribute> alllistDn = new ArrayList<>();

    /**
     * Sets the status from the connection and alarm data available at construction, then turns on
     * engine debugging.
     */
    public WashMachineDoubleRoller(UpCloudDevice virtualDevice) {
        super(virtualDevice);
        setDeviceState();
        setEngineDebug(true);
    }

    /**
     * Maps state to a status in this order: not READY gives OFFLINE, then any real alarm gives
     * ALARM, and otherwise RUNNING. For example, a READY device whose alarm list holds only
     * alarmCancel entries ends as RUNNING. This method never sets STANDBY, although setOnOffStatus
     * accepts it.
     */
    public void setDeviceState() {
        // 当前支持离线，报警，运行状态
        List<UpDeviceAlarm> alarmInformationList = getLogicAlarmList();
        boolean hasAlarm = false;
        // An empty list leaves hasAlarm false. The loop stops at the first entry whose name is not
        // alarmCancel.
        if (!alarmInformationList.isEmpty()) {
            for (UpDeviceAlarm device_alarm : alarmInformationList) {
                if (TextUtils.equals(ALARM_CANCEL, device_alarm.name())) {
                    continue;
                }
                hasAlarm = true;
                break;
            }
        }

        // Connection is checked first, so an offline device with alarms reports OFFLINE, not
        // ALARM.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (hasAlarm) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        }else {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        }
    }

    /****************获取属性信息**********************/

    /**
     * 儿童锁是否开启
     *
     * @return true--开启 false--关闭
     */
    public boolean isChildLock() {
        // A missing attribute reads as unlocked. Otherwise the attribute's own boolean conversion
        // decides.
        boolean result = false;
        UpDeviceAttribute deviceAttribute = getAttrByName(CHILD_LOCK_STATUS);
        if (deviceAttribute != null) {
            result = deviceAttribute.getValueAsBoolean();
        }
        return result;
    }

    /**
     * 机器是否开启
     *
     * @return true--开启 false--关闭
     */
    public boolean isOnOffStatus() {
        // Unlike isChildLock, this parses the raw string. Boolean.parseBoolean is true only for
        // "true", ignoring case, so values such as "1" or null read as off. setRuntimeStatusUp/Dn
        // and setLaundryCycleUp/Dn all gate on this result.
        boolean result = false;
        UpDeviceAttribute deviceAttribute = getAttrByName(ON_OFF_STATUS);
        if (deviceAttribute != null) {
            // Logs the raw power value under the UpDevice tag before parsing.
            Log.i("UpDevice", deviceAttribute.getValue());
            result = Boolean.parseBoolean(deviceAttribute.getValue());
        }
        return result;
    }

    /**
     * 上箱体工作状态
     *
     * @return 工作状态
     */
    public WashingStatus getWashingStatusUp() {
        // Returns null only when the phase attribute is absent. Callers use that null to tell "no
        // data" apart from STANDBY.
        WashingStatus result = null;

        UpDeviceAttribute washingStatus = getAttrByName(CYCLE_PHASE_UP);
        if (washingStatus != null) {
            // Groups raw phase codes 0 to 20 into coarse states. For example, 17 and 18 are DRYING
            // like 12 and 13, and 19 and 20 are LOOSEING like 16.
            switch (washingStatus.getValueAsInt()) {
                case 0:
                    result = WashingStatus.STANDBY;
                    break;
                case 1:
                case 2:
                    result = WashingStatus.WEIGH;
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    result = WashingStatus.WASHING;
                    break;
                case 8:
                case 9:
                case 10:
                    result = WashingStatus.RINSEING;
                    break;
                case 11:
                    result = WashingStatus.DEWATERING;
                    break;
                case 12:
                case 13:
                case 17:
                case 18:
                    result = WashingStatus.DRYING;
                    break;
                case 14:
                    result = WashingStatus.FINISH;
                    break;
                case 15:
                    result = WashingStatus.SUBSCRIBE_RUNNING;
                    break;
                case 16:
                case 19:
                case 20:
                    result = WashingStatus.LOOSEING;
                    break;
                // Any code outside 0 to 20, including negatives, is treated as STANDBY.
                // setLaundryCycleUp and setRuntimeStatusUp would then accept or stage commands for
                // it.
                default:
                    result = WashingStatus.STANDBY;
                    break;
            }
        }
        return result;
    }

    /**
     * 下箱体工作状态
     *
     * @return 工作状态
     */
    public WashingStatus getWashingStatusDn() {
        // Mirrors getWashingStatusUp for the lower drum, with the same code table and the same
        // null-when-absent rule.
        WashingStatus result = null;

        UpDeviceAttribute washingStatus = getAttrByName(CYCLE_PHASE_DN);
        if (washingStatus != null) {
            switch (washingStatus.getValueAsInt()) {
                case 0:
                    result = WashingStatus.STANDBY;
                    break;
                case 1:
                case 2:
                    result = WashingStatus.WEIGH;
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    result = WashingStatus.WASHING;
                    break;
                case 8:
                case 9:
                case 10:
                    result = WashingStatus.RINSEING;
                    break;
                case 11:
                    result = WashingStatus.DEWATERING;
                    break;
                case 12:
                case 13:
                case 17:
                case 18:
                    result = WashingStatus.DRYING;
                    break;
                case 14:
                    result = WashingStatus.FINISH;
                    break;
                case 15:
                    result = WashingStatus.SUBSCRIBE_RUNNING;
                    break;
                case 16:
                case 19:
                case 20:
                    result = WashingStatus.LOOSEING;
                    break;
                default:
                    result = WashingStatus.STANDBY;
                    break;
            }
        }
        return result;
    }

    /**
     * 获取上箱体是否解码
     *
     * @return true----解码 flase----加码
     */
    public boolean isRuntimeStatusUp() {
        // True only when runningModeUP reads exactly 1. An absent attribute or any other value,
        // including the 2 written for off, gives false.
        boolean result = false;
        UpDeviceAttribute washingFsgAttr = getAttrByName(RUNNING_MODE_UP);
        if (washingFsgAttr != null && washingFsgAttr.getValueAsInt() == 1) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 获取下箱体是否解码
     *
     * @return true----解码 flase----加码
     */
    public boolean isRuntimeStatusDn() {
        // Same rule as isRuntimeStatusUp for the lower drum: only the value 1 is true.
        boolean result = false;
        UpDeviceAttribute washingFsgAttr = getAttrByName(RUNNING_MODE_DN);
        if (washingFsgAttr != null && washingFsgAttr.getValueAsInt() == 1) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 上箱体洗衣循环
     *
     * @return 洗衣状态
     */
    public WashingProcedure getLaundryCycleUp() {
        // Finds the enum constant whose index equals the raw cycle value, scanning in declaration
        // order. This does the same job as WashingProcedure.getWashingProcedure.
        UpDeviceAttribute attribute = getAttrByName(LAUNDRY_CYCLE_UP);
        if (attribute == null) {
            return null;
        }
        WashingProcedure[] procedures = WashingProcedure.values();
        for (WashingProcedure procedure : procedures) {
            if (procedure.getIndex() == attribute.getValueAsInt()) {
                return procedure;
            }
        }
        // Null when no declared index matches. For example, a raw value of 18 matches no constant,
        // so this returns null.
        return null;
    }

    /**
     * 下箱体洗衣循环
     *
     * @return 洗衣状态
     */
    public WashingProcedure getLaundryCycleDn() {
        // Lower-drum counterpart of getLaundryCycleUp, returning null both when the attribute is
        // absent and when no index matches.
        UpDeviceAttribute attribute = getAttrByName(LAUNDRY_CYCLE_DN);
        if (attribute == null) {
            return null;
        }
        WashingProcedure[] procedures = WashingProcedure.values();
        for (WashingProcedure procedure : procedures) {
            if (procedure.getIndex() == attribute.getValueAsInt()) {
                return procedure;
            }
        }
        return null;
    }

    /**
     * 上箱体洗衣循环列表
     */
    public List<WashingProcedure> getAllLaundryCycleUp(int devType) {
        // Builds a new list on every call, keeping the order shown, so callers may change it
        // without affecting later calls.
        List<WashingProcedure> tempList = new ArrayList<>();

        // devType 72 offers ten upper-drum cycles. Every other value, including 0 or negatives,
        // falls to the twelve-entry list.
        if (devType == 72) {
            tempList.add(WashingProcedure.UNDERWEAR);
            tempList.add(WashingProcedure.MIXTURE);
            tempList.add(WashingProcedure.SHIRT);
            tempList.add(WashingProcedure.CHILDRENWEAR);
            tempList.add(WashingProcedure.SOFT);
            tempList.add(WashingProcedure.RINSE);
            tempList.add(WashingProcedure.DEWATERING);
            tempList.add(WashingProcedure.SELFCLEANING);
            tempList.add(WashingProcedure.FASTWASH);
            tempList.add(WashingProcedure.BOILWASH);
        } else {
            tempList.add(WashingProcedure.BABYWASHING);
            tempList.add(WashingProcedure.UNDERWEAR);
            tempList.add(WashingProcedure.SOFT);
            tempList.add(WashingProcedure.NOWWASHING);
            tempList.add(WashingProcedure.BOILWASH);
            tempList.add(WashingProcedure.COLORPROTECTWASHING);
            tempList.add(WashingProcedure.CHILDRENWEAR);
            tempList.add(WashingProcedure.FASTWASH);
            tempList.add(WashingProcedure.TOWELWASHING);
            tempList.add(WashingProcedure.RINSE);
            tempList.add(WashingProcedure.DEWATERING);
            tempList.add(WashingProcedure.SELFCLEANING);
        }

        return tempList;
    }

    /**
     * 下箱体洗衣循环列表
     */
    public List<WashingProcedure> getAllLaundryCycleDn(int devType) {
        // Lower-drum list: ten cycles for devType 72 and nineteen for any other value. Only this
        // list contains DRYING and POWERRINSE, while SUPERSOFT appears in none of the four lists.
        List<WashingProcedure> tempList = new ArrayList<>();

        if (devType == 72) {
            tempList.add(WashingProcedure.EIDERDOWN);
            tempList.add(WashingProcedure.FASTWASH);
            tempList.add(WashingProcedure.LARGEWEAR);
            tempList.add(WashingProcedure.MIXTURE);
            tempList.add(WashingProcedure.SHIRT);
            tempList.add(WashingProcedure.SOFT);
            tempList.add(WashingProcedure.BOILWASH);
            tempList.add(WashingProcedure.SELFCLEANING);
            tempList.add(WashingProcedure.RINSE);
            tempList.add(WashingProcedure.DEWATERING);
        } else {
            tempList.add(WashingProcedure.SIGNATURECONTTON);
            tempList.add(WashingProcedure.CHEMICALFIBER);
            tempList.add(WashingProcedure.WOOL);
            tempList.add(WashingProcedure.POWERRINSE);
            tempList.add(WashingProcedure.CURTAIN);
            tempList.add(WashingProcedure.HOMETEXTILES);
            tempList.add(WashingProcedure.MIXTURE);
            tempList.add(WashingProcedure.COWBOY);
            tempList.add(WashingProcedure.SPORTSWEAR);
            tempList.add(WashingProcedure.OUTINGCOSTUME);
            tempList.add(WashingProcedure.SHIRT);
            tempList.add(WashingProcedure.EIDERDOWN);
            tempList.add(WashingProcedure.FASTWASH);
            tempList.add(WashingProcedure.SOFT);
            tempList.add(WashingProcedure.BOILWASH);
            tempList.add(WashingProcedure.DRYING);
            tempList.add(WashingProcedure.RINSE);
            tempList.add(WashingProcedure.DEWATERING);
            tempList.add(WashingProcedure.SELFCLEANING);
        }
        return tempList;
    }


    /**
     * 获取上箱体剩余时间
     */
    public int getSurplusWashingTimeUp() {
        // Returns minutes. If either the hour or the minute attribute is missing the result is 0,
        // which looks the same as a finished cycle.
        int result = 0;
        UpDeviceAttribute attributeHH = getAttrByName(REMAINING_TIME_HH_UP);
        UpDeviceAttribute attributeMM = getAttrByName(REMAINING_TIME_MM_UP);
        if (attributeHH != null && attributeMM != null) {

            // Hours times 60 plus minutes, with no range check on either part. For example, HH=1
            // and MM=25 give 85.
            result = attributeHH.getValueAsInt() * 60 + attributeMM.getValueAsInt();
        }
        return result;
    }

    /**
     * 获取下箱体剩余时间
     */
    public int getSurplusWashingTimeDn() {
        // Lower-drum counterpart of getSurplusWashingTimeUp, using the same formula and the same 0
        // when either part is absent.
        int result = 0;
        UpDeviceAttribute attributeHH = getAttrByName(REMAINING_TIME_HH_DN);
        UpDeviceAttribute attributeMM = getAttrByName(REMAINING_TIME_MM_DN);
        if (attributeHH != null && attributeMM != null) {

            result = attributeHH.getValueAsInt() * 60 + attributeMM.getValueAsInt();
        }
        return result;
    }

    /****************设置属性信息**********************/

    /**
     * 设置开关机
     */
    public void setOnOffStatus(boolean isOn, final UpDeviceCallback<UpAttrAlarmResult> operateCallback) {
        // Both staged cycle lists are dropped before the state check, so a rejected power command
        // still discards them.
        alllistUp.clear();
        alllistDn.clear();
        final UpDeviceStatus info = getDeviceStatus();
        // Power can be switched only in RUNNING, ALARM or STANDBY. An OFFLINE device reaches the
        // warning branch, where operateCallback is never invoked.
        if (info == UpDeviceStatus.RUNNING || info == UpDeviceStatus.ALARM || info == UpDeviceStatus.STANDBY) {
            final UpAttribute on_off_status_attribute = new UpDeviceAttribute(ON_OFF_STATUS, isOn);
            setAttr(on_off_status_attribute, new UpDeviceCallback<UpAttrAlarmResult>() {
                @Override
                public void invoke(UpAttrAlarmResult upAttrAlarmResult) {
                    // The setAttr result is not inspected. Whatever it reports, the caller's
                    // callback is passed on to operate.
                    operate(operateCallback);
                }
            });
        } else {
            Log.w("QJL", "当前设备状态，不能执行该命令");
        }

    }


    /**
     * 设置上箱体是否解码
     */
    public void setRuntimeStatusUp(boolean isOn, int devType, final UpDeviceCallback<UpAttrAlarmResult> operateCallback) {
        // The power check comes first. If the machine reads as off, the command is only logged and
        // the callback never runs.
        if (isOnOffStatus()) {
            // A null phase means the attribute is absent, and the whole command is then skipped
            // without a log line.
            final WashingStatus washingStatus = getWashingStatusUp();
            if (washingStatus != null) {
                // For devType 72, DRYING is not among the running phases that accept a mode
                // change. The other branch below does accept it.
                if (devType == 72) {
                    if (washingStatus == WashingStatus.STANDBY) {
                        // In STANDBY the isOn flag is ignored and the staged cycle is sent as a
                        // group. If setLaundryCycleUp was never called, the list sent is empty.
                        setGroupAttrList(GROUP_UP, alllistUp, new UpDeviceCallback<UpAttrAlarmResult>() {
                            @Override
                            public void invoke(UpAttrAlarmResult upAttrAlarmResult) {
                                operate(operateCallback);
                            }
                        });

                    } else if (washingStatus == WashingStatus.WASHING
                            || washingStatus == WashingStatus.RINSEING
                            || washingStatus == WashingStatus.DEWATERING) {

                        // Running-mode values written here are 1 for on and 2 for off.
                        // isRuntimeStatusUp treats only 1 as true.
                        final UpAttribute attribute = new UpDeviceAttribute(RUNNING_MODE_UP, isOn ? 1 : 2);
                        setAttr(attribute, new UpDeviceCallback<UpAttrAlarmResult>() {
                            @Override
                            public void invoke(UpAttrAlarmResult result) {
                                operate(operateCallback);
                            }
                        });
                    } else {
                        Log.w("Device", "当前工作状态，不能执行该命令");
                    }
                } else if (washingStatus == WashingStatus.STANDBY) {
                    // Same STANDBY group send as in the devType 72 branch.
                    setGroupAttrList(GROUP_UP, alllistUp, new UpDeviceCallback<UpAttrAlarmResult>() {
                        @Override
                        public void invoke(UpAttrAlarmResult upAttrAlarmResult) {
                            operate(operateCallback);
                        }
                    });

                } else if (washingStatus == WashingStatus.WASHING
                        || washingStatus == WashingStatus.RINSEING
                        || washingStatus == WashingStatus.DEWATERING
                        || washingStatus == WashingStatus.DRYING) {
                    // For any devType other than 72, DRYING is also accepted alongside washing,
                    // rinsing and spinning.
                    final UpAttribute attribute = new UpDeviceAttribute(RUNNING_MODE_UP, isOn ? 1 : 2);
                    setAttr(attribute, new UpDeviceCallback<UpAttrAlarmResult>() {
                        @Override
                        public void invoke(UpAttrAlarmResult result) {
                            operate(operateCallback);
                        }
                    });
                } else {
                    Log.w("Device", "当前工作状态，不能执行该命令");
                }
            }

        } else {
            // Every rejected path in this method only logs a warning, so the caller gets no
            // callback and no error.
            Log.w("Device", "当前工作状态，不能执行该命令");
        }
    }

    /**
     * 设置下箱体是否解码
     */
    public void setRuntimeStatusDn(boolean isOn, int devType, final UpDeviceCallback<UpAttrAlarmResult> operateCallback) {
        // Lower-drum counterpart of setRuntimeStatusUp, gated the same way on power.
        if (isOnOffStatus()) {
            // There is no separate null check here. A null phase matches none of the branches
            // below and ends in the warning log.
            final WashingStatus washingStatus = getWashingStatusDn();
            if (devType == 72) {
                if (washingStatus == WashingStatus.STANDBY) {
                    setGroupAttrList(GROUP_DN, alllistDn, new UpDeviceCallback<UpAttrAlarmResult>() {
                        @Override
                        public void invoke(UpAttrAlarmResult upAttrAlarmResult) {
                            operate(operateCallback);
                        }
                    });

                } else if (washingStatus == WashingStatus.WASHING
                        || washingStatus == WashingStatus.RINSEING
                        || washingStatus == WashingStatus.DEWATERING) {
                    // Writes 1 for on and 2 for off to the lower drum's running mode.
                    final UpAttribute attribute = new UpDeviceAttribute(RUNNING_MODE_DN, isOn ? 1 : 2);
                    setAttr(attribute, new UpDeviceCallback<UpAttrAlarmResult>() {
                        @Override
                        public void invoke(UpAttrAlarmResult result) {
                            operate(operateCallback);
                        }
                    });
                } else {
                    Log.w("Device", "当前工作状态，不能执行该命令");
                }

            } else {
                // Non-72 devices: STANDBY sends the staged lower-drum list, and running phases
                // including DRYING change the mode.
                if (washingStatus == WashingStatus.STANDBY) {
                    setGroupAttrList(GROUP_DN, alllistDn, new UpDeviceCallback<UpAttrAlarmResult>() {
                        @Override
                        public void invoke(UpAttrAlarmResult upAttrAlarmResult) {
                            operate(operateCallback);
                        }
                    });

                } else if (washingStatus == WashingStatus.WASHING
                        || washingStatus == WashingStatus.RINSEING
                        || washingStatus == WashingStatus.DEWATERING
                        || washingStatus == WashingStatus.DRYING) {
                    final UpAttribute attribute = new UpDeviceAttribute(RUNNING_MODE_DN, isOn ? 1 : 2);
                    setAttr(attribute, new UpDeviceCallback<UpAttrAlarmResult>() {
                        @Override
                        public void invoke(UpAttrAlarmResult result) {
                            operate(operateCallback);
                        }
                    });
                } else {
                    Log.w("Device", "当前工作状态，不能执行该命令");
                }
            }
        } else {
            // As with the upper drum, rejection only logs, and operateCallback is never invoked.
            Log.w("Device", "当前工作状态，不能执行该命令");
        }
    }

    /**
     * 设置上箱体洗衣模式
     *
     * @param cycle 模
     */
    public void setLaundryCycleUp(WashingProcedure cycle) {
        // A null cycle returns silently without any log. This method only stages the value and
        // sends nothing to the device.
        if (cycle != null) {
            if (isOnOffStatus()) {
                WashingStatus washingStatus = getWashingStatusUp();
                // A cycle can be staged only in STANDBY. A null or any other phase leads to the
                // warning log.
                if (washingStatus == WashingStatus.STANDBY) {
                    final UpAttribute attribute = new UpDeviceAttribute(LAUNDRY_CYCLE_UP, cycle.getIndex());
                    // Clearing before adding keeps at most one staged cycle. The latest choice
                    // replaces the earlier one, and the enum index is the raw value written.
                    alllistUp.clear();
                    alllistUp.add(attribute);
                } else {
                    Log.w("Device", "当前工作状态，不能执行该命令");
                }

            } else {
                Log.w("Device", "当前工作状态，不能执行该命令");
            }
        }
    }

    /**
     * 设置下箱体洗衣模式
     *
     * @param cycle 模
     */
    public void setLaundryCycleDn(WashingProcedure cycle) {
        // Lower-drum counterpart of setLaundryCycleUp, staging into alllistDn.
        if (cycle != null) {
            if (isOnOffStatus()) {
                WashingStatus washingStatus = getWashingStatusDn();
                // Unlike the upper drum, a missing lower phase attribute skips staging silently,
                // without the warning log.
                if (washingStatus != null) {
                    if (washingStatus == WashingStatus.STANDBY) {
                        final UpAttribute attribute = new UpDeviceAttribute(LAUNDRY_CYCLE_DN, cycle.getIndex());
                        alllistDn.clear();
                        alllistDn.add(attribute);
                    } else {
                        Log.w("Device", "当前工作状态，不能执行该命令");
                    }
                }
            } else {
                Log.w("Device", "当前工作状态，不能执行该命令");
            }
        }
    }

    /**
     * enum 工作状态
     */
    public enum WashingStatus {
        /*
        待机
         */
        STANDBY("待机"),
        /*
        称重
         */
        WEIGH("称重"),
        /*
        洗涤中
         */
        WASHING("洗涤中"),
        /*
        漂洗中
         */
        RINSEING("漂洗中"),
        /*
        脱水中
         */
        DEWATERING("脱水中"),
        /*
        烘干中
         */
        DRYING("烘干中"),
        /*
        洗涤结束
         */
        FINISH("洗涤结束"),
        /*
        预约进行中
         */
        SUBSCRIBE_RUNNING("预约进行中"),
        /*
        抖散中
         */
        LOOSEING("抖散中");

        /**
         * Human-readable label for the state. Enum constants are single shared instances, so
         * setName changes the label every caller sees.
         */
        private String name;

        WashingStatus(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * enum 洗衣程序
     */
    public enum WashingProcedure {
        /*
        内衣
         */
        UNDERWEAR("内衣", 8),
        /*
        混合
         */
        MIXTURE("混合", 2),
        /*
        衬衣
         */
        SHIRT("衬衣", 13),
        /*
        童装
         */
        CHILDRENWEAR("童装", 14),
        /*
        柔洗
         */
        SOFT("柔洗", 22),
        /*
        漂洗
         */
        RINSE("漂洗", 5),
        /*
        脱水
         */
        DEWATERING("脱水", 6),
        /*
        筒自洁
         */
        SELFCLEANING("筒自洁", 3),
        /*
        速洗
         */
        FASTWASH("速洗", 4),
        /*
        煮洗
         */
        BOILWASH("煮洗", 16),
        /*
        羽绒
         */
        EIDERDOWN("羽绒", 1),
        /*
        大件
         */
        LARGEWEAR("大件", 20),
        /*
        羊毛
         */
        WOOL("羊毛", 17),
        /*
        超柔
         */
        SUPERSOFT("超柔", 15),
        /*
        爱婴洗
         */
        BABYWASHING("爱婴洗", 9),
        /*
        即时洗
         */
        NOWWASHING("即时洗", 23),
        /*
        护色洗
         */
        COLORPROTECTWASHING("护色洗", 26),
        /*
        毛巾洗
         */
        TOWELWASHING("毛巾洗", 28),
        /*
        棉麻
         */
        SIGNATURECONTTON("棉麻", 10),
        /*
        化纤
         */
        CHEMICALFIBER("化纤", 11),
        /*
        窗帘
         */
        CURTAIN("窗帘", 12),
        /*
        家纺
         */
        HOMETEXTILES("家纺", 31),
        /*
        牛仔
         */
        COWBOY("牛仔", 7),
        /*
        运动服
         */
        SPORTSWEAR("运动服", 21),
        /*
        户外服
         */
        OUTINGCOSTUME("户外服", 32),
        /*
        烘干
         */
        DRYING("烘干", 29),

        POWERRINSE("强力洗", 40);

        /*
        名称
         */
        private String name;
        /*
        索引编号
         */
        private int index;

        /**
         * The index is the raw laundryCycle attribute value, both when read in
         * getLaundryCycleUp/Dn and when written by setLaundryCycleUp/Dn. The declared indexes are
         * all distinct, so a lookup finds at most one match.
         */
        WashingProcedure(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * Linear scan in declaration order that returns the first constant with the given index,
         * or null when none has it.
         */
        public static WashingProcedure getWashingProcedure(int index) {
            for (int i = 0; i < WashingProcedure.values().length; i++) {
                if (index == WashingProcedure.values()[i].getIndex()) {
                    return WashingProcedure.values()[i];
                }
            }
            return null;
        }

        public String getName() {
            return name;
        }

        /**
         * Changes the label on the shared enum constant, so the change is visible to all users of
         * that constant.
         */
        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Changing an index affects every lookup and every staged write for that constant. It
         * could also make two constants share an index, in which case lookups return the one
         * declared first.
         */
        public void setIndex(int index) {
            this.index = index;
        }
    }
}
