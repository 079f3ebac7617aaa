/*
 * Turns attribute and caution reports from a two-drum washing machine into per-drum state flags,
 * and turns user actions back into key/value command maps. Every lookup goes through a
 * per-machine-type command table, cmdBean, fetched by typeId. When the table is missing, attribute
 * parsing calls reFetchCmds. A successful fetch stores the table, writes a JSON snapshot of its
 * keys to UpStorage, then fires the device-change callback. Each attribute batch passes through a
 * power check and four key dispatchers, then analysisDeviceStatus derives offline, alarm or
 * running. UI code reads flags through getters and sends commands through the exec methods, most
 * of which expect the table to be loaded.
 */
package com.galdarix.uhome.updevice.device.washingmachine;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.updevice.UpDeviceFactory;
import com.galdarix.uhome.updevice.broker.UpDeviceBroker;
import com.galdarix.uhome.updevice.common.UpDeviceScheduler;
import com.galdarix.uhome.updevice.device.compat.UpCompatDevice;
import com.galdarix.uhome.updevice.device.compat.UpCompatDeviceLog;
import com.galdarix.uhome.updevice.device.compat.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;
import com.galdarix.uhome.updevice.net.AllDeviceWashMachineCmdManager;
import com.galdarix.uhome.updevice.net.AllDeviceWashMachineCmdResponse;
import com.galdarix.uhome.uplus.storage.UpStorage;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Holds the mutable state of one device. The analysis callbacks and the public setters both write
 * the same fields, so a value set from outside is overwritten by the next report that touches the
 * same attribute. Most interpretation depends on cmdBean being non-null.
 */
public class AllDeviceWashMachine extends UpCompatDevice {

    /**
     * 上筒的洗衣工作阶段
     */
    private String upWashPhase;
    /**
     * 当前下筒的运行阶段
     */
    private String downWashPhase;
    /**
     * 上筒剩余洗涤时间，单位：分
     * 当时时间的小时部分
     */
    private String upRemainTimeHour;

    /**
     * 上筒剩余洗涤时间，单位：分
     * 当时时间的分钟部分
     */
    private String upRemainTimeMinute;

    /**
     * 下筒剩余洗涤时间，单位：分
     * 当时时间的小时部分
     */
    private String downRemainTimeHour;

    /**
     * 下筒剩余洗涤时间，单位：分
     * 当时时间的分钟部分
     */
    private String downRemainTimeMinute;

    /**
     * 上筒洗衣机工作提示信息
     */
    private WashTipMessage upTipMessage = WashTipMessage.TIP_MESSAGE_INIT;
    /**
     * 下筒洗衣机工作提示信息
     */
    private WashTipMessage downTipMessage = WashTipMessage.TIP_MESSAGE_INIT;
    /**
     * 洗衣机上筒洗涤的用户选择
     */
    private boolean isOrderUp;
    /**
     * 洗衣机下筒洗涤的用户选择
     */
    private boolean isOrderDown;
    /**
     * 洗衣机上桶待机
     */
    private boolean isStandByUp;
    /**
     * 洗衣机下桶待机
     */
    private boolean isStandByDown;
    /**
     * 完成上桶烘干 21
     */
    private boolean isEndWash21Up;
    /**
     * 完成上桶抖散
     */
    private boolean isEndWash22Up;
    /**
     * 完成上桶洗涤
     */
    private boolean isEndWash26Up;
    /**
     * 完成下桶烘干 21
     */
    private boolean isEndWash21Down;
    /**
     * 完成下桶抖散
     */
    private boolean isEndWash22Down;
    /**
     * 完成下桶洗涤
     */
    private boolean isEndWash26Down;
    /**
     * 洗衣机曾经上桶洗涤结束
     */
    private boolean isEndWashUp;
    /**
     * 洗衣机曾经下桶洗涤结束
     */
    private boolean isEndWashDown;

    /**
     * 洗衣机上桶暂停状态
     */
    private boolean isUpPause;
    /**
     * 洗衣机下桶暂停状态
     */
    private boolean isDownPause;
    /**
     * 洗衣机上桶洗涤烘干支持
     */
    private boolean isDryUpSupport;
    /**
     * 洗衣机上桶抖散支持
     */
    private boolean isShakeUpSupport;
    /**
     * 洗衣机下桶洗涤烘干支持
     */
    private boolean isDryDownSupport;
    /**
     * 洗衣机下桶抖散支持
     */
    private boolean isShakeDownSupport;
    /**
     * 洗衣机上桶洗涤剂不足
     */
    private boolean isXdjUpLess;
    /**
     * 洗衣机下桶洗涤剂不足
     */
    private boolean isXdjDownLess;
    /**
     * 洗衣机上桶柔顺剂不足
     */
    private boolean isRsjUpLess;
    /**
     * 洗衣机下桶柔顺剂不足
     */
    private boolean isRsjDownLess;
    /**
     * 洗衣机显示过洗涤剂不足
     */
    private boolean isXdjLessShow;
    /**
     * 洗衣机显示过柔顺剂不足
     */
    private boolean isRsjLessShow;
    /**
     * 标记洗衣机是否有报警状态
     */
    private boolean isAlarm;
    /**
     * 洗衣机当前使用的筒：上筒或下筒
     */
    private Bucket bucket;
    /**
     * 洗衣机已经显示上筒的"洗涤&烘干完成"状态
     */
    private boolean isShowedWashEndUp;
    /**
     * 洗衣机已经显示下筒的"洗涤&烘干完成"状态
     */
    private boolean isShowedWashEndDown;
    /**
     * 洗衣机开关状态 ，true：开 ，false：关
     */
    private boolean isPower;
    /**
     * 洗衣机童锁标志 ，true：锁定 ，false：不锁定
     */
    private boolean isChildLock;

    /**
     * 机器类型
     */
    private String typeId;

    //命令集合类，缓存
    private AllDeviceParameterBean cmdBean;

    /**
     * 从 UpStorage 读取、存入的key前缀
     */
    private final static String KEY_REMAIN = "washRemainTimeKeys";

    /**
     * deviceInfo must be non-null because typeId is read from it here. typeId is later the key
     * both for fetching the command table and for naming the UpStorage snapshot, so it has to be
     * cached before any attribute report arrives.
     */
    public AllDeviceWashMachine(String deviceId, UpDeviceInfo deviceInfo, UpDeviceBroker deviceBroker,
                                UpDeviceFactory deviceFactory, UpDeviceScheduler deviceScheduler) {
        super(deviceId, deviceInfo, deviceBroker, deviceFactory, deviceScheduler);
        this.upTipMessage = WashTipMessage.TIP_MESSAGE_INIT;
        this.downTipMessage = WashTipMessage.TIP_MESSAGE_INIT;
        // The upper drum is the default selection until a caller changes it with setBucket.
        this.bucket = Bucket.BUCKET_UP;
        this.typeId = deviceInfo.typeId();
    }

    public boolean isPower() {
        return isPower;
    }

    /**
     * Paired with setShowedWashEndUp so callers can remember that the upper drum's finished state
     * was already shown. This class clears the flag on power-off and when the upper phase reports
     * standby value "1", so the next finish is shown again.
     */
    public boolean isShowedWashEndUp() {
        return isShowedWashEndUp;
    }

    public void setShowedWashEndUp(boolean showedWashEndUp) {
        isShowedWashEndUp = showedWashEndUp;
    }

    /**
     * Same role for the lower drum. It is cleared on power-off and when the lower phase reports
     * standby value "1".
     */
    public boolean isShowedWashEndDown() {
        return isShowedWashEndDown;
    }

    public void setShowedWashEndDown(boolean showedWashEndDown) {
        isShowedWashEndDown = showedWashEndDown;
    }

    /**
     * Called from analysisAttributeData when the table's on or off key/value pair matches. Every
     * change is logged with the device id before it is stored.
     */
    public void setPower(boolean power) {
        UpCompatDeviceLog.logger().info("deviceId = {}, 当前开关状态：{}", this.deviceId(), power);
        isPower = power;
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    /**
     * Inside this class only analysisAlarmData calls this. The new value affects the device status
     * only after analysisDeviceStatus runs again.
     */
    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public boolean isChildLock() {
        return isChildLock;
    }

    /**
     * Written by analysisAttributeDataExtendsFour when the table's lock-on or lock-off key/value
     * pair arrives. Other values of those keys leave it unchanged.
     */
    public void setChildLock(boolean childLock) {
        this.isChildLock = childLock;
    }

    public boolean isUpPause() {
        return isUpPause;
    }

    /**
     * execUpPause reads this flag to choose between sending continue and sending pause. The
     * attribute path sets it only when a matching pause or continue pair is reported.
     */
    public void setUpPause(boolean upPause) {
        this.isUpPause = upPause;
    }

    public boolean isDownPause() {
        return isDownPause;
    }

    /**
     * execDownPause reads this flag in the same way for the lower drum.
     */
    public void setDownPause(boolean downPause) {
        isDownPause = downPause;
    }

    /**
     * Display name of the last recognised upper phase code, taken from the table. It is null until
     * the first recognised report, and codes missing from the table leave it unchanged.
     */
    public String getUpWashPhase() {
        return upWashPhase;
    }

    /**
     * True only while the last recognised upper phase maps to value "1" in the table. It is reset
     * to false at the start of every recognised upper phase report.
     */
    public boolean isStandByUp() {
        return isStandByUp;
    }

    public void setStandByUp(boolean standByUp) {
        isStandByUp = standByUp;
    }

    public boolean isStandByDown() {
        return isStandByDown;
    }

    public void setStandByDown(boolean standByDown) {
        isStandByDown = standByDown;
    }

    /**
     * Set by two paths: the roller/pulsator end-state check on the raw phase code, or a mapped
     * phase value of "21", "22" or "26". It is cleared at the start of each recognised upper phase
     * report.
     */
    public boolean isEndWashUp() {
        return isEndWashUp;
    }

    public void setEndWashUp(boolean endWashUp) {
        isEndWashUp = endWashUp;
    }

    public boolean isEndWashDown() {
        return isEndWashDown;
    }

    public void setEndWashDown(boolean endWashDown) {
        isEndWashDown = endWashDown;
    }

    /**
     * True when the upper phase maps to value "2". Like the other phase flags, it is recomputed
     * from scratch on each recognised report.
     */
    public boolean isOrderUp() {
        return isOrderUp;
    }

    public void setOrderUp(boolean orderUp) {
        this.isOrderUp = orderUp;
    }

    public boolean isOrderDown() {
        return isOrderDown;
    }

    public void setOrderDown(boolean orderDown) {
        this.isOrderDown = orderDown;
    }

    /**
     * Lower-drum counterpart of getUpWashPhase. It stays null until a recognised code arrives on
     * the lower phase key.
     */
    public String getDownWashPhase() {
        return downWashPhase;
    }

    /**
     * Combines the two raw strings into total minutes. An empty or null part counts as 0, and a
     * non-numeric part makes Integer.parseInt throw NumberFormatException. Example: hour "1" and
     * minute "25" give 1*60+25 = 85, returned as "85". Hour "" and minute "0" give 0, which
     * returns the placeholder "- -" instead of "0".
     */
    public String getUpRemainTime() {
        int hour = TextUtils.isEmpty(this.upRemainTimeHour) ? 0 : Integer.parseInt(this.upRemainTimeHour);
        int minute = TextUtils.isEmpty(this.upRemainTimeMinute) ? 0 : Integer.parseInt(this.upRemainTimeMinute);
        int remainTime = hour * 60 + minute;
        return remainTime == 0 ? "- -" : String.valueOf(remainTime);
    }

    /**
     * Same rules as getUpRemainTime, applied to the lower drum's hour and minute strings. Example:
     * hour "0" and minute "40" return "40".
     */
    public String getDownRemainTime() {
        int hour = TextUtils.isEmpty(this.downRemainTimeHour) ? 0 : Integer.parseInt(this.downRemainTimeHour);
        int minute = TextUtils.isEmpty(this.downRemainTimeMinute) ? 0 : Integer.parseInt(this.downRemainTimeMinute);
        int remainTime = hour * 60 + minute;
        return remainTime == 0 ? "- -" : String.valueOf(remainTime);
    }

    /**
     * Hour and minute are stored exactly as reported. They are parsed only when getUpRemainTime or
     * getDownRemainTime is read, so a bad value fails there and not here.
     */
    public void setUpRemainTimeHour(String mUpRemainTimeHour) {
        this.upRemainTimeHour = mUpRemainTimeHour;
    }

    public void setUpRemainTimeMinute(String mUpRemainTimeMinute) {
        this.upRemainTimeMinute = mUpRemainTimeMinute;
    }

    public void setDownRemainTimeHour(String mDownRemainTimeHour) {
        this.downRemainTimeHour = mDownRemainTimeHour;
    }

    public void setDownRemainTimeMinute(String mDownRemainTimeMinute) {
        this.downRemainTimeMinute = mDownRemainTimeMinute;
    }

    /**
     * Updated by syncUpTipMessage. It starts at TIP_MESSAGE_INIT and returns to it whenever a
     * notice code is not mapped to a shortage value.
     */
    public WashTipMessage getUpTipMessage() {
        return upTipMessage;
    }

    public WashTipMessage getDownTipMessage() {
        return downTipMessage;
    }

    /**
     * True only when the code reported on the upper detergent key maps to value "0" in the table.
     * Any other mapping, or an unmapped code, makes it false.
     */
    public boolean isXdjUpLess() {
        return isXdjUpLess;
    }

    public void setXdjUpLess(boolean mXdjUpLess) {
        this.isXdjUpLess = mXdjUpLess;
    }

    public boolean isXdjDownLess() {
        return isXdjDownLess;
    }

    public void setXdjDownLess(boolean mXdjDownLess) {
        this.isXdjDownLess = mXdjDownLess;
    }

    /**
     * Softener counterpart: true only when the upper softener code maps to value "0".
     */
    public boolean isRsjUpLess() {
        return isRsjUpLess;
    }

    public void setRsjUpLess(boolean mRsjUpLess) {
        this.isRsjUpLess = mRsjUpLess;
    }

    public boolean isRsjDownLess() {
        return isRsjDownLess;
    }

    public void setRsjDownLess(boolean mRsjDownLess) {
        this.isRsjDownLess = mRsjDownLess;
    }

    public boolean isXdjLessShow() {
        return isXdjLessShow;
    }

    public void setXdjLessShow(boolean mXdjLessShow) {
        this.isXdjLessShow = mXdjLessShow;
    }

    public boolean isRsjLessShow() {
        return isRsjLessShow;
    }

    public void setRsjLessShow(boolean mRsjLessShow) {
        this.isRsjLessShow = mRsjLessShow;
    }

    public void setBucket(Bucket mBucket) {
        this.bucket = mBucket;
    }

    public Bucket getBucket() {
        return bucket;
    }

    /**
     * Returns false until the command table has been loaded, whatever the table would say.
     */
    public boolean isDetergent() {
        return this.cmdBean != null && this.cmdBean.isDetergent();
    }

    /**
     * Reads the table directly, so call it only after cmdBean has been loaded by a successful
     * fetch.
     */
    public ArrayList<String> getEndStateList() {
        return this.cmdBean.getEndState();
    }

    /**
     * Set together with isEndWashUp when the upper phase value is "26". It is cleared whenever a
     * recognised upper phase report arrives.
     */
    public boolean isEndWash26Up() {
        return isEndWash26Up;
    }

    public void setEndWash26Up(boolean endWash26Up) {
        isEndWash26Up = endWash26Up;
    }

    /**
     * Set together with isEndWashUp when the upper phase value is "21". It is cleared on every
     * recognised upper phase report.
     */
    public boolean isEndWash21Up() {
        return isEndWash21Up;
    }

    public void setEndWash21Up(boolean endWash21Up) {
        isEndWash21Up = endWash21Up;
    }

    public boolean isEndWash21Down() {
        return isEndWash21Down;
    }

    public void setEndWash21Down(boolean endWash21Down) {
        isEndWash21Down = endWash21Down;
    }

    /**
     * Set together with isEndWashUp when the upper phase value is "22". It is cleared on every
     * recognised upper phase report.
     */
    public boolean isEndWash22Up() {
        return isEndWash22Up;
    }

    public void setEndWash22Up(boolean endWash22Up) {
        isEndWash22Up = endWash22Up;
    }

    public boolean isEndWash22Down() {
        return isEndWash22Down;
    }

    public void setEndWash22Down(boolean endWash22Down) {
        isEndWash22Down = endWash22Down;
    }

    public boolean isEndWash26Down() {
        return isEndWash26Down;
    }

    public void setEndWash26Down(boolean endWash26Down) {
        isEndWash26Down = endWash26Down;
    }

    /**
     * Reflects the program whose code last arrived on the upper current-program key. Each
     * non-empty program report resets it to false before the lookup, so an unknown program code
     * leaves it false.
     */
    public boolean isDryUpSupport() {
        return isDryUpSupport;
    }

    public boolean isShakeUpSupport() {
        return isShakeUpSupport;
    }

    /**
     * Unlike the dry and shake flags, this comes straight from the table and does not depend on
     * the running program. It is false when no table is loaded.
     */
    public boolean isEndNowUpSupport() {
        return this.cmdBean != null && this.cmdBean.isEndNowUpSupport();
    }

    public boolean isDryDownSupport() {
        return isDryDownSupport;
    }

    public boolean isShakeDownSupport() {
        return isShakeDownSupport;
    }

    /**
     * Table-level flag for the lower drum. It is false when no table is loaded.
     */
    public boolean isEndNowDownSupport() {
        return this.cmdBean != null && this.cmdBean.isEndNowDownSupport();
    }

    public void setDryUpSupport(boolean dryUpSupport) {
        isDryUpSupport = dryUpSupport;
    }

    public void setShakeUpSupport(boolean shakeUpSupport) {
        isShakeUpSupport = shakeUpSupport;
    }

    public void setDryDownSupport(boolean dryDownSupport) {
        isDryDownSupport = dryDownSupport;
    }

    public void setShakeDownSupport(boolean shakeDownSupport) {
        isShakeDownSupport = shakeDownSupport;
    }

    /**
     * Returns an empty string while no table is loaded, so callers always get a non-null name.
     */
    public String getUpBucketName() {
        return this.cmdBean != null ? this.cmdBean.getUpBucketName() : "";
    }

    public String getDownBucketName() {
        return this.cmdBean != null ? this.cmdBean.getDownBucketName() : "";
    }

    /**
     * Asks the command manager for the table that belongs to this typeId. Success with a non-null
     * bean replaces cmdBean, persists the snapshot, then notifies listeners. A null bean or
     * onError leaves cmdBean as it was. Callers invoke this only while cmdBean is null, so a
     * failed fetch is retried on the next attribute batch.
     */
    private void reFetchCmds() {
        try {
            AllDeviceWashMachineCmdManager.getInstance().getCommandsByTypeId(this.typeId, new AllDeviceWashMachineCmdManager.CmdPullCallback() {
                @Override
                public void onSuccess(AllDeviceParameterBean bean) {
                    if (bean != null) {
                        // cmdBean must be assigned before the save below, because
                        // saveCmdsIntoUpStorage reads every key from this field. Listeners are
                        // notified last, so they see both the new table and the stored snapshot.
                        cmdBean = bean;
                        saveCmdsIntoUpStorage();
                        invokeDeviceChangeCallback();
                    }
                }

                @Override
                public void onError() {
                    // Only logs. cmdBean stays null, so analysisAttributeData will call
                    // reFetchCmds again on the next batch.
                    UpCompatDeviceLog.logger().info("deviceId = {}, 命令请求失败", deviceId());
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while issuing the request are logged by message only and otherwise
            // dropped; no callback runs for them.
            UpCompatDeviceLog.logger().info(e.getMessage());
        }
    }

    /**
     * 将本地持有cmd命令，存入 UpStorage
     */
    private void saveCmdsIntoUpStorage() {
        // Without a table there is nothing to copy, so nothing is written and any earlier snapshot
        // for this typeId stays in storage.
        if (this.cmdBean == null) {
            UpCompatDeviceLog.logger().error("cmdBean is null, cannot save cmds into UpStorage, return");
            return;
        }
        Gson gson = new Gson();
        //从命令管理类中，获取需要备份的 目标数据
        WashKeysBean backup = new WashKeysBean();
        // The snapshot copies attribute keys and selected value lists out of the table, not the
        // whole bean.
        backup.setOnStatusKey(this.cmdBean.getOnStatusKey());
        backup.setOnStatusValue(this.cmdBean.getOnStatusValue());
        backup.setOffStatusKey(this.cmdBean.getOffStatusKey());
        backup.setOffStatusValue(this.cmdBean.getOffStatusValue());

        // Booleans are kept as the strings "true" or "false" because the snapshot bean declares
        // these fields as String.
        backup.setIsRoller(String.valueOf(this.cmdBean.isRoller()));
        backup.setIsDouble(String.valueOf(this.cmdBean.isDouble()));
        backup.setOperationUp(this.cmdBean.getWashPhaseUp());
        backup.setOperationDown(this.cmdBean.getWashPhaseDown());
        backup.setStandbyUp(this.cmdBean.getWashStandbyUpCode());
        backup.setStandbyDown(this.cmdBean.getWashStandbyDownCode());
        // Null finish-code lists become empty lists. Gson omits null fields by default, so this
        // makes the stored JSON always contain both end-state arrays.
        backup.setEndStatesUp(this.cmdBean.getUpFinishCodeList() == null ? new ArrayList<>() : this.cmdBean.getUpFinishCodeList());
        backup.setEndStatesDown(this.cmdBean.getDownFinishCodeList() == null ? new ArrayList<>() : this.cmdBean.getDownFinishCodeList());
        backup.setHourUp(this.cmdBean.getWashTimeHourUp());
        backup.setHourDown(this.cmdBean.getWashTimeHourDown());
        backup.setMinUp(this.cmdBean.getWashTimeMinUp());
        backup.setMinDown(this.cmdBean.getWashTimeMinDown());
        backup.setAlarmCancel(this.cmdBean.getAlarmCancel());
        // The remaining grouped key/value lists are filled by WashDeviceHelper from the same
        // cmdBean, interleaved with plain key copies.
        WashDeviceHelper.updateDeviceOperationValues(backup, this.cmdBean);
        WashDeviceHelper.updateDeviceRunningModeAndValues(backup, this.cmdBean);
        backup.setLaundryCycleUp(this.cmdBean.getCurrentProcUp());
        backup.setLaundryCycleDown(this.cmdBean.getCurrentProcDown());
        WashDeviceHelper.updateDeviceDryerPowerStatusValues(backup, this.cmdBean);
        WashDeviceHelper.updateDeviceDryerRemoteCtrValidValues(backup, this.cmdBean);
        backup.setDryerRemainingResnTimeUp(this.cmdBean.getDryerRemainingResnTimeUp());
        backup.setDryerRemainingResnTimeDown(this.cmdBean.getDryerRemainingResnTimeDown());
        WashDeviceHelper.updateDeviceAppointmentNotOpenValues(backup, this.cmdBean);
        WashDeviceHelper.updateDeviceClothesWeightValues(backup, this.cmdBean);
        WashDeviceHelper.setSupportFreshAir(backup, this.cmdBean);
        //key的拼法：前缀 + "/" + 机型id
        String backupKey = String.format("%s/%s", KEY_REMAIN, this.typeId);
        //将目标数据转存为Json，以备后续存入 upStorage
        String jsonVal = "";
        // If serialization throws, the error is logged with the storage key and the put below
        // still runs, using the value jsonVal was initialised to.
        try {
            jsonVal = gson.toJson(backup);
        } catch (Exception e) {
            UpCompatDeviceLog.logger().error("WashMachine save keys, {}, toJson exception, err:", backupKey, e);
        }
        // The key is the prefix, a slash and the type id; for a typeId of "T1" it is
        // "washRemainTimeKeys/T1". It depends only on typeId, so every device of one type shares a
        // single entry.
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        UpCompatDeviceLog.logger().info("WashMachine >> save keys into upStorage >> {} -> {}", backupKey, jsonVal);
        // Overwrites any earlier snapshot stored under the same type key.
        storage.putStringValue(backupKey, jsonVal);
    }

    /**
     * 全品类洗衣机
     * 处理当设备有告警信息
     *
     * @param cautionList (服务端的告警代码) 例如 :26ERRFNS
     */
    @Override
    public void analysisAlarmData(List<UpDeviceCaution> cautionList) {
        // With no caution list or no table, neither the alarm flag nor the device status changes.
        if (cautionList == null || cmdBean == null) {
            return;
        }
        UpCompatDeviceLog.logger().debug("DevAlarmState >> DevClass >> devId = {}, cautionList = {}", this.deviceId(), cautionList);
        for (UpDeviceCaution cautionData : cautionList) {
            // Caution names are matched case-insensitively against the table's cancel code. Each
            // non-matching caution sets the alarm, and the first match clears it and stops the
            // loop. Example: [E1, CANCEL] ends false, while [CANCEL, E1] ends false without
            // reaching E1. An empty list leaves the flag unchanged.
            if (cautionData.name().equalsIgnoreCase(cmdBean.getAlarmCancel())) {
                //取消告警
                setAlarm(false);
                UpCompatDeviceLog.logger().debug("DevAlarmState >> DevClass >> alarmCancel, devId = {}, setAlarm = false", this.deviceId());
                break;
            }
            setAlarm(true);
        }
        // Status is recomputed even when the list is empty, so a connection change since the last
        // report is picked up here.
        analysisDeviceStatus();
    }

    /**
     * 每当收到一条属性数据时，更新设备（洗衣机）状态
     *
     * @param list 本次属性数据
     */
    @Override
    public void analysisAttributeData(List<UpDeviceAttribute> list) {
        // Without a table the whole batch is dropped, not buffered. Its values take effect only if
        // the device reports them again after the fetch succeeds.
        if (this.cmdBean == null) {
            UpCompatDeviceLog.logger().info("analysisAttributeData, deviceId={}, cmdBean == null, 重新执行reFetchCmds()", this.deviceId());
            reFetchCmds();
            return;
        }
        if (null == list) {
            UpCompatDeviceLog.logger().info("analysisAttributeData, deviceId={}, null == list, 无法刷新属性列表，return. ");
            return;
        }
        // Every attribute passes through the power check and all four dispatchers. Inside each
        // dispatcher the else-if chain lets a key take at most one branch, but one key may still
        // act in several dispatchers.
        for (UpDeviceAttribute attribute : list) {
            String key = attribute.name();
            String value = attribute.value();
            UpCompatDeviceLog.logger().info("【AllDevice】 deviceId = {}, name = {}, value = {}", deviceId(), key, value);

            //开关机
            if ((TextUtils.equals(key, this.cmdBean.getOnStatusKey())) && (TextUtils.equals(value, this.cmdBean.getOnStatusValue()))) {
                // Both key and value must equal the table's on pair. Other values on the same key
                // change nothing here.
                setPower(true);
            } else if (TextUtils.equals(key, this.cmdBean.getOffStatusKey()) && TextUtils.equals(value, this.cmdBean.getOffStatusValue())) {
                // Powering off also clears both shown-end flags, so the next finish on either drum
                // is shown again after power returns.
                setPower(false);
                setShowedWashEndUp(false);
                setShowedWashEndDown(false);
            }
            //童锁标志
            analysisAttributeDataExtendsFour(key, value);
            //当前运行程序、工作阶段、洗涤剂和柔顺剂
            analysisAttributeDataExtendsThree(key, value);
            //上下筒剩余时间、提示信息
            analysisAttributeDataExtendsTwo(key, value);
            //暂停，继续
            analysisAttributeDataExtends(key, value);
        }
        // Status is derived once per batch, after all attributes have been applied, rather than
        // per attribute.
        analysisDeviceStatus();
    }

    /**
     * Needs both key and value to match the lock-on or lock-off pair. Any other value on these
     * keys leaves isChildLock as it was.
     */
    private void analysisAttributeDataExtendsFour(String key, String value){
        //童锁锁定
        if ((TextUtils.equals(key, this.cmdBean.getChildLockOn())) && (TextUtils.equals(value, this.cmdBean.getChildLockOnValue()))) {
            setChildLock(true);
            //童锁解除锁定
        } else if ((TextUtils.equals(key, this.cmdBean.getChildLockOff())) && (TextUtils.equals(value, this.cmdBean.getChildLockOffValue()))) {
            setChildLock(false);
        }
    }

    /**
     * Routes a key to the phase, program, detergent or softener handler. The first matching branch
     * wins, so if the table maps two roles to the same key, only the earlier role in this chain is
     * applied.
     */
    private void analysisAttributeDataExtendsThree(String key, String value){
        if (TextUtils.equals(key, this.cmdBean.getWashPhaseUp())) {
            syncUpCycleState(value);
        } else if (TextUtils.equals(key, this.cmdBean.getWashPhaseDown())) {
            syncDownCycleState(value);
        } else if (TextUtils.equals(key, this.cmdBean.getCurrentProcUp())) {
            //  当前洗涤程序 和抖散有关
            syncUpCurWashProc(value);
        } else if (TextUtils.equals(key, this.cmdBean.getCurrentProcDown())) {
            syncDownCurWashProc(value);
            //洗衣剂
        } else if (TextUtils.equals(key, this.cmdBean.getXdjUp())) {
            syncXdjUpDown(value, true);
        } else if (TextUtils.equals(key, this.cmdBean.getXdjDown())) {
            syncXdjUpDown(value, false);
        } else if (TextUtils.equals(key, this.cmdBean.getRsjUp())) {
            //柔顺剂
            syncRsjUpDown(value, true);
        } else if (TextUtils.equals(key, this.cmdBean.getRsjDown())) {
            syncRsjUpDown(value, false);
        }
    }

    /**
     * Time parts are stored as raw strings and combined only at read time. Notice keys update the
     * drum's tip message.
     */
    private void analysisAttributeDataExtendsTwo(String key, String value){
        if (TextUtils.equals(key, this.cmdBean.getWashTimeHourUp())) {
            setUpRemainTimeHour(value);
        } else if (TextUtils.equals(key, this.cmdBean.getWashTimeMinUp())) {
            setUpRemainTimeMinute(value);
            //下桶剩余时间
        } else if (TextUtils.equals(key, this.cmdBean.getWashTimeHourDown())) {
            setDownRemainTimeHour(value);
        } else if (TextUtils.equals(key, this.cmdBean.getWashTimeMinDown())) {
            setDownRemainTimeMinute(value);
        } else if (TextUtils.equals(key, this.cmdBean.getNoticeUp())) {
            //上下桶的开机后提示信息
            syncUpTipMessage(value);
        } else if (TextUtils.equals(key, this.cmdBean.getNoticeDown())) {
            syncDownTipMessage(value);
        }
    }

    /**
     * Pause and continue require the key and the configured value together. A pause key carrying
     * any other value is ignored, not treated as continue.
     */
    private void analysisAttributeDataExtends(String key, String value){
        if ((TextUtils.equals(key, this.cmdBean.getPauseUp())) && (TextUtils.equals(value, this.cmdBean.getPauseUpValue()))) {
            //上桶暂停
            setUpPause(true);
        } else if ((TextUtils.equals(key, this.cmdBean.getPauseDown())) && (TextUtils.equals(value, this.cmdBean.getPauseDownValue()))) {
            //下桶暂停
            setDownPause(true);
        } else if ((TextUtils.equals(key, this.cmdBean.getContinueUp())) && (TextUtils.equals(value, this.cmdBean.getContinueUpValue()))) {
            //上桶继续
            setUpPause(false);
        } else if ((TextUtils.equals(key, this.cmdBean.getContinueDown())) && (TextUtils.equals(value, this.cmdBean.getContinueDownValue()))) {
            //下桶继续
            setDownPause(false);
        }
    }

    /**
     * 全品类洗衣机
     * 根据解析到的设备属性，确定设备状态
     * 1）未连接就绪，则为离线状态
     * 2）如果有故障代码，则显示故障状态
     * 3）否则，正常运行
     */
    @Override
    public void analysisDeviceStatus() {
        // Connection is checked first, so a device that is not READY reports OFFLINE even while
        // isAlarm is true.
        if (getConnectionStatus() != UpDeviceConnection.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            //如果有故障代码，则显示故障状态
            UpCompatDeviceLog.logger().debug("DevAlarmState >> DevClass >> devId = {}, isAlarm = {}", this.deviceId(), isAlarm());
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else {
            //否则，正常运行
            setDeviceStatus(UpDeviceStatus.RUNNING);
        }
    }

    /**
     * 返回洗涤&烘干完成时，上筒提示列表
     */
    public List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> getWashEndTipsUpList() {
        // Builds a fresh list from the table's upper end-of-wash tips. An entry with number "30",
        // "31" or "33" is kept only when the matching support flag is true. Example: a program
        // that supports dry only, with end-now support in the table and tips 30, 31 and 33, yields
        // two entries named 烘干 and 立即结束.
        List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> tipsList = new ArrayList<>();
        UpCompatDeviceLog.logger().info("deviceId = {}, 上筒是否支持程序：isDryUpSupport() = {}", deviceId(), isDryUpSupport());
        UpCompatDeviceLog.logger().info("deviceId = {}, 上筒是否支持程序：isShakeUpSupport() = {}", deviceId(), isShakeUpSupport());
        UpCompatDeviceLog.logger().info("deviceId = {}, 上筒是否支持程序：isEndNowUpSupport() = {}", deviceId(), isEndNowUpSupport());

        // Dereferences cmdBean without a check, so the table must already be loaded. The order of
        // the output follows the table's list.
        for (AllDeviceWashMachineCmdResponse.ValueBeanExtend valueBean : this.cmdBean.getWashEndTipsUpList()) {
            //烘干：30
            if (isDryUpSupport() && TextUtils.equals(valueBean.getNumber(), "30")) {
                // A copy is added, so renaming it does not alter the table's own tip entry.
                tipsList.add(generateValueExtendBean(valueBean, "烘干"));
            }
            //抖散 31
            if (isShakeUpSupport() && TextUtils.equals(valueBean.getNumber(), "31")) {
                tipsList.add(generateValueExtendBean(valueBean, "抖散"));
            }
            //立即结束 33
            if (isEndNowUpSupport() && TextUtils.equals(valueBean.getNumber(), "33")) {
                tipsList.add(generateValueExtendBean(valueBean, "立即结束"));
            }
        }
        return tipsList;
    }

    /**
     * 返回洗涤&烘干完成时，下筒提示列表
     */
    public List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> getWashEndTipsDownList() {

        // Lower-drum version of getWashEndTipsUpList, using the lower support flags and the
        // table's lower tip list.
        List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> tipsList = new ArrayList<>();
        UpCompatDeviceLog.logger().info("deviceId = {}, 下筒是否支持程序：isDryDownSupport() = {}", deviceId(), isDryDownSupport());
        UpCompatDeviceLog.logger().info("deviceId = {}, 下筒是否支持程序：isShakeDownSupport() = {}", deviceId(), isShakeDownSupport());
        UpCompatDeviceLog.logger().info("deviceId = {}, 下筒是否支持程序：isEndNowDownSupport() = {}", deviceId(), isEndNowDownSupport());
        // As above, the table must be loaded before this list is read.
        for (AllDeviceWashMachineCmdResponse.ValueBeanExtend valueBean : this.cmdBean.getWashEndTipsDownList()) {
            if (isDryDownSupport() && TextUtils.equals(valueBean.getNumber(), "30")) {
                tipsList.add(generateValueExtendBean(valueBean, "烘干"));
            }

            if (isShakeDownSupport() && TextUtils.equals(valueBean.getNumber(), "31")) {
                tipsList.add(generateValueExtendBean(valueBean, "抖散"));
            }

            if (isEndNowDownSupport() && TextUtils.equals(valueBean.getNumber(), "33")) {
                tipsList.add(generateValueExtendBean(valueBean, "立即结束"));
            }
        }
        return tipsList;
    }

    /**
     * Copies code, value and number into a new bean and gives it the display name passed in.
     */
    private AllDeviceWashMachineCmdResponse.ValueBeanExtend generateValueExtendBean(AllDeviceWashMachineCmdResponse.ValueBeanExtend valueBean, String name) {
        AllDeviceWashMachineCmdResponse.ValueBeanExtend valueBeanExtend = new AllDeviceWashMachineCmdResponse.ValueBeanExtend();
        valueBeanExtend.setCode(valueBean.getCode());
        valueBeanExtend.setValue(valueBean.getValue());
        valueBeanExtend.setNumber(valueBean.getNumber());
        valueBeanExtend.setName(name);
        return valueBeanExtend;
    }

    /**
     * 上桶当前运行哪种，主要针对烘干、抖散
     */
    private void syncUpCurWashProc(String procKey) {
        // An empty program code keeps the previous dry and shake flags.
        if (TextUtils.isEmpty(procKey)) {
            return;
        }
        // Both flags are cleared before the lookup, so a code with no matching program leaves them
        // false.
        setDryUpSupport(false);
        setShakeUpSupport(false);
        HashMap<String, AllDeviceWashMachineCmdResponse.ProgrammesBean> programsMap = this.cmdBean.getProgramsUpMap();
        // A table without an upper program map ends here with both flags already cleared.
        if (programsMap == null) {
            return;
        }

        Set<String> keySet = programsMap.keySet();
        // The reported value is compared against each program's code, not the map key. Every entry
        // is visited, so if two programs share a code the last one visited decides, and HashMap
        // gives no fixed visiting order.
        for (String key : keySet) {
            AllDeviceWashMachineCmdResponse.ProgrammesBean programs = programsMap.get(key);
            if (TextUtils.equals(programs.getCode(), procKey)) {
                UpCompatDeviceLog.logger().info("deviceId = {}, 上筒 当前洗涤程序：{}, code = {}", this.deviceId(), programs.getName(), programs.getCode());
                setDryUpSupport(programs.isSupportDry());
                setShakeUpSupport(programs.isSupportDisperse());
                UpCompatDeviceLog.logger().info("deviceId = {}, 上筒是否支持：烘干：{}, 抖散 = {}", this.deviceId(), programs.isSupportDry(), programs.isSupportDisperse());
            }
        }
    }

    /**
     * 下桶当前运行哪种，主要针对烘干、抖散
     */
    private void syncDownCurWashProc(String procKey) {
        // Same flow as the upper version: empty input returns, the flags are reset, then the
        // matching program sets them.
        if (TextUtils.isEmpty(procKey)) {
            return;
        }
        setDryDownSupport(false);
        setShakeDownSupport(false);
        HashMap<String, AllDeviceWashMachineCmdResponse.ProgrammesBean> programsMap = this.cmdBean.getProgramsDownMap();
        // Unlike the upper version, the lower program map is used without a null check, so it must
        // be present in a loaded table.
        Set<String> keySet = programsMap.keySet();
        for (String key : keySet) {
            AllDeviceWashMachineCmdResponse.ProgrammesBean programs = programsMap.get(key);
            if (TextUtils.equals(programs.getCode(), procKey)) {
                UpCompatDeviceLog.logger().info("deviceId = {}, 下筒 当前洗涤程序：{}, code = {}", this.deviceId(), programs.getName(), programs.getCode());
                setDryDownSupport(programs.isSupportDry());
                setShakeDownSupport(programs.isSupportDisperse());
                UpCompatDeviceLog.logger().info("deviceId = {}, 下筒，烘干：{}, 抖散：{}", this.deviceId(), programs.isSupportDry(), programs.isSupportDisperse());
            }
        }
    }

    /**
     * 上桶当前运行状态
     */
    private void syncUpCycleState(String cycleState) {
        // An empty phase code changes nothing.
        if (TextUtils.isEmpty(cycleState)) {
            return;
        }
        HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> keyMap = this.cmdBean.getWashPhaseUpMap();
        // Codes missing from the table return before any reset, so the phase name and all upper
        // flags keep their previous values.
        if (keyMap.get(cycleState) == null) {
            return;
        }
        // Display name for the code. All six upper flags below are then cleared, so each
        // recognised report fully replaces the previous phase state.
        this.upWashPhase = keyMap.get(cycleState).getName();
        UpCompatDeviceLog.logger().info("deviceId = {}, 当前 上， 大桶洗涤状态: {}, stateCode = {}", deviceId(), this.upWashPhase, cycleState);
        //待机
        setStandByUp(false);
        //洗涤结束
        setEndWashUp(false);
        //用户选择CMD
        setOrderUp(false);
        //完成上桶烘干
        setEndWash21Up(false);
        //完成上桶抖散
        setEndWash22Up(false);
        //完成上桶洗涤
        setEndWash26Up(false);
        // Runs after the reset and before the loop. The loop never clears isEndWashUp, so a raw
        // end code set here survives.
        syncUpCycleEndState(cycleState);
        Set<String> keySet = keyMap.keySet();
        // Visits every table entry that shares the matched entry's code and applies each entry's
        // value. With one entry per code, this is just that entry's value. Example: a mapped value
        // "21" sets both isEndWashUp and isEndWash21Up.
        for (String key : keySet) {
            AllDeviceWashMachineCmdResponse.ValueBean valueBean = keyMap.get(key);
            if (TextUtils.equals(keyMap.get(cycleState).getCode(), valueBean.getCode())) {
                // Value "1" also clears the shown-end flag, so the next finish on this drum is
                // displayed again.
                if (TextUtils.equals(valueBean.getValue(), "1")) {
                    //待机
                    setStandByUp(true);
                    setShowedWashEndUp(false);
                } else if (TextUtils.equals(valueBean.getValue(), "21")) {
                    //完成上桶烘干
                    setEndWashUp(true);
                    setEndWash21Up(true);
                    UpCompatDeviceLog.logger().info("deviceId = {}, 上筒洗涤阶段，烘干结束21", deviceId());
                } else if (TextUtils.equals(valueBean.getValue(), "22")) {
                    //完成上桶抖散
                    setEndWashUp(true);
                    setEndWash22Up(true);
                    UpCompatDeviceLog.logger().info("deviceId = {}, 上筒洗涤阶段，抖散结束22", deviceId());
                } else if (TextUtils.equals(valueBean.getValue(), "26")) {
                    //完成上桶洗涤
                    setEndWashUp(true);
                    setEndWash26Up(true);
                    UpCompatDeviceLog.logger().info("deviceId = {}, 上筒洗涤阶段，洗涤结束26", deviceId());
                } else if (TextUtils.equals(valueBean.getValue(), "2")) {
                    //用户选择阶段，还未选择洗涤程序
                    setOrderUp(true);
                }
            }
        }
    }

    /**
     * 命令处理：洗衣机洗涤阶段处于如下状态，认为洗涤结束
     * 波轮：7结束 9风干结束结束 10抖散中 11抖散结束
     * 滚筒：14结束 16抖散中 18洗衣程序运行完烘干结束 19洗衣程序运行完抖散结束
     */
    private void syncUpCycleEndState(String cycleState) {
        // Machine kind comes from the command manager's isRoller lookup for this typeId, not from
        // the cached table. The raw reported code is compared, not its mapped value.
        if (AllDeviceWashMachineCmdManager.getInstance().isRoller(this.typeId)) {
            if (TextUtils.equals(cycleState, "14") || TextUtils.equals(cycleState, "16")
                    || TextUtils.equals(cycleState, "18") || TextUtils.equals(cycleState, "19")) {
                UpCompatDeviceLog.logger().info("deviceId = {}, 滚筒 上筒洗涤阶段 cycleState(14结束/16抖散中/18洗衣程序运行完烘干结束/19洗衣程序运行完抖散结束) = {}，"
                        + " 剩余时间显示-/-", deviceId(), cycleState);
                // Only ever sets the flag to true; the caller's reset before this call handles
                // clearing it.
                setEndWashUp(true);
            }
        } else {
            if (TextUtils.equals(cycleState, "7") || TextUtils.equals(cycleState, "9")
                    || TextUtils.equals(cycleState, "10") || TextUtils.equals(cycleState, "11")) {
                UpCompatDeviceLog.logger().info("deviceId = {}, 波轮 大筒洗涤阶段 cycleState(7结束/9风干结束结束/10抖散中/11抖散结束) = {}，"
                        + " 剩余时间显示-/-", deviceId(), cycleState);
                setEndWashUp(true);
            }
        }
    }

    /**
     * 下桶当前运行状态
     */
    private void syncDownCycleState(String stateCode) {
        // Same flow as syncUpCycleState, on the lower drum's map and flags. Empty codes and codes
        // missing from the table change nothing.
        if (TextUtils.isEmpty(stateCode)) {
            return;
        }
        HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> keyMap = this.cmdBean.getWashPhaseDownMap();
        if (keyMap.get(stateCode) == null) {
            return;
        }
        this.downWashPhase = keyMap.get(stateCode).getName();
        UpCompatDeviceLog.logger().info("deviceId = {}, 当前下筒子 小筒洗涤状态：{}, stateCode = {}", deviceId(), this.downWashPhase, stateCode);
        //待机
        setStandByDown(false);
        //洗涤结束
        setEndWashDown(false);
        //用户选择CMD
        setOrderDown(false);
        //完成下桶烘干
        setEndWash21Down(false);
        //完成下桶抖散
        setEndWash22Down(false);
        //完成下桶洗涤
        setEndWash26Down(false);
        // Runs after the reset and before the loop, so a raw end code marks the lower wash as
        // ended even when the mapped value is none of 21, 22 or 26.
        syncDownCycleEndState(stateCode);

        Set<String> keySet = keyMap.keySet();
        for (String key : keySet) {
            AllDeviceWashMachineCmdResponse.ValueBean valueBean = keyMap.get(key);
            // Value "1" also clears the lower shown-end flag, so the next finish on this drum is
            // displayed again.
            if (TextUtils.equals(keyMap.get(stateCode).getCode(), valueBean.getCode())) {
                if (TextUtils.equals(valueBean.getValue(), "1")) {
                    //待机
                    setStandByDown(true);
                    setShowedWashEndDown(false);
                } else if (TextUtils.equals(valueBean.getValue(), "21")) {
                    //完成下桶烘干
                    setEndWashDown(true);
                    setEndWash21Down(true);
                } else if (TextUtils.equals(valueBean.getValue(), "22")) {
                    //完成下桶抖散
                    setEndWashDown(true);
                    setEndWash22Down(true);
                } else if (TextUtils.equals(valueBean.getValue(), "26")) {
                    //完成下桶洗涤
                    setEndWashDown(true);
                    setEndWash26Down(true);
                } else if (TextUtils.equals(valueBean.getValue(), "2")) {
                    //用户选择阶段，还未选择洗涤程序
                    setOrderDown(true);
                }
            }
        }
    }

    /**
     * 命令处理：洗衣机洗涤阶段处于如下状态，认为洗涤结束
     * 波轮：7结束 9风干结束结束 10抖散中 11抖散结束
     * 滚筒：14结束 16抖散中 18洗衣程序运行完烘干结束 19洗衣程序运行完抖散结束
     */
    private void syncDownCycleEndState(String cycleState) {
        // Uses the same per-type roller lookup and raw-code sets as the upper check, and only ever
        // sets the lower flag to true.
        if (AllDeviceWashMachineCmdManager.getInstance().isRoller(this.typeId)) {
            if (TextUtils.equals(cycleState, "14") || TextUtils.equals(cycleState, "16")
                    || TextUtils.equals(cycleState, "18") || TextUtils.equals(cycleState, "19")) {
                UpCompatDeviceLog.logger().info("deviceId = {}, 滚筒 下筒洗涤阶段 cycleState(14结束/16抖散中/18洗衣程序运行完烘干结束/19洗衣程序运行完抖散结束) = {}，"
                        + " 剩余时间显示-/-", deviceId(), cycleState);
                setEndWashDown(true);
            }
        } else {
            if (TextUtils.equals(cycleState, "7") || TextUtils.equals(cycleState, "9")
                    || TextUtils.equals(cycleState, "10") || TextUtils.equals(cycleState, "11")) {
                UpCompatDeviceLog.logger().info("deviceId = {}, 波轮 小筒洗涤阶段 cycleState(7结束/9风干结束结束/10抖散中/11抖散结束) = {}，"
                        + " 剩余时间显示-/-", deviceId(), cycleState);
                setEndWashDown(true);
            }
        }
    }

    /**
     * 上桶的开机提示信息
     *
     * @param notice 服务端命令KEY
     */
    private void syncUpTipMessage(String notice) {
        // An empty notice keeps the current message. A non-empty notice always replaces it.
        if (TextUtils.isEmpty(notice)) {
            return;
        }
        UpCompatDeviceLog.logger().info("deviceId = {}, 当前上筒 大筒提示信息： {}", deviceId(), notice);
        String currentNoticeUpKey = "";
        HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> keyMap = this.cmdBean.getNoticeUpMap();
        // The notice code is translated through the table. An unknown code leaves the mapped value
        // empty, which falls through to TIP_MESSAGE_INIT.
        if (keyMap.get(notice) != null) {
            currentNoticeUpKey = keyMap.get(notice).getValue();
        }

        // Example: a notice whose table value is "4" gives TIP_MESSAGE_02, and a value of "7"
        // resets to TIP_MESSAGE_INIT.
        if (TextUtils.equals(currentNoticeUpKey, "2")) {
            //洗涤剂不足
            this.upTipMessage = WashTipMessage.TIP_MESSAGE_00;
        } else if (TextUtils.equals(currentNoticeUpKey, "3")) {
            //柔顺剂不足
            this.upTipMessage = WashTipMessage.TIP_MESSAGE_01;
        } else if (TextUtils.equals(currentNoticeUpKey, "4")) {
            //洗涤剂和柔顺剂不足
            this.upTipMessage = WashTipMessage.TIP_MESSAGE_02;
        } else {
            this.upTipMessage = WashTipMessage.TIP_MESSAGE_INIT;
        }
    }

    /**
     * 下桶的开机提示信息
     *
     * @param notice 服务端命令KEY
     */
    private void syncDownTipMessage(String notice) {
        // Same translation as syncUpTipMessage, using the lower notice map. An empty notice keeps
        // the current lower message.
        if (TextUtils.isEmpty(notice)) {
            return;
        }
        UpCompatDeviceLog.logger().info("deviceId = {}, 当前下筒 小筒提示信息： {}", deviceId(), notice);
        String currentNoticeDownKey = "";
        HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> keyMap = this.cmdBean.getNoticeDownMap();
        if (keyMap.get(notice) != null) {
            currentNoticeDownKey = keyMap.get(notice).getValue();
        }
        // Values "2", "3" and "4" select the three shortage messages, and anything else resets to
        // TIP_MESSAGE_INIT.
        if (TextUtils.equals(currentNoticeDownKey, "2")) {
            //洗涤剂不足
            this.downTipMessage = WashTipMessage.TIP_MESSAGE_00;
        } else if (TextUtils.equals(currentNoticeDownKey, "3")) {
            //柔顺剂不足
            this.downTipMessage = WashTipMessage.TIP_MESSAGE_01;
        } else if (TextUtils.equals(currentNoticeDownKey, "4")) {
            //洗涤剂和柔顺剂不足
            this.downTipMessage = WashTipMessage.TIP_MESSAGE_02;
        } else {
            this.downTipMessage = WashTipMessage.TIP_MESSAGE_INIT;
        }
    }

    /**
     * 洗涤剂
     */
    private void syncXdjUpDown(String order, boolean isUp) {
        // An empty code keeps the previous detergent flag.
        if (TextUtils.isEmpty(order)) {
            return;
        }
        // isUp chooses the upper or lower detergent map. Both must exist in the loaded table.
        HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> bodyMap = isUp ? this.cmdBean.getXdjUpMap() : this.cmdBean.getXdjDownMap();
        AllDeviceWashMachineCmdResponse.ValueBean valueBean = bodyMap.get(order);
        // An unmapped code gives a null value, which compares unequal to "0" and so clears the
        // flag.
        String value = valueBean == null ? null : valueBean.getValue();
        if (isUp) {
            setXdjUpLess(TextUtils.equals(value, "0"));
        } else {
            setXdjDownLess(TextUtils.equals(value, "0"));
        }
    }

    /**
     * 柔顺剂
     */
    private void syncRsjUpDown(String order, boolean isUp) {
        // Mirrors syncXdjUpDown for softener. An empty code keeps the flag, and only a mapped
        // value "0" sets it.
        if (TextUtils.isEmpty(order)) {
            return;
        }
        HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> bodyMap = isUp ? this.cmdBean.getRsjUpMap() : this.cmdBean.getRsjDownMap();
        AllDeviceWashMachineCmdResponse.ValueBean valueBean = bodyMap.get(order);
        // An unmapped code clears the flag, just as for detergent.
        String value = valueBean == null ? null : valueBean.getValue();
        if (isUp) {
            setRsjUpLess(TextUtils.equals(value, "0"));
        } else {
            setRsjDownLess(TextUtils.equals(value, "0"));
        }
    }

    /**
     * 开关机操作：当前为开机时下发关机命令
     */
    public void execPower(UpCommonCallback<String> callback) {
        // Builds an ordered command map for the superclass to send. Only the off pair is added,
        // and only while isPower is true.
        LinkedHashMap<String, String> commands = new LinkedHashMap<>();
        if (isPower) {
            commands.put(this.cmdBean.getOffStatusKey(), this.cmdBean.getOffStatusValue());
        }
        // When the machine is already off, the map is passed on empty. The callback receives
        // whatever result execDeviceOperation produces.
        execDeviceOperation(null, commands, callback);
    }

    /**
     * 上桶暂停 / 继续
     */
    public void execUpPause(UpCommonCallback<String> callback) {
        // Sends the opposite of the cached state: continue if paused, pause otherwise. isUpPause
        // itself changes only when a later attribute report confirms the new state.
        LinkedHashMap<String, String> commands = new LinkedHashMap<>();
        if (isUpPause) {
            commands.put(this.cmdBean.getContinueUp(), this.cmdBean.getContinueUpValue());
        } else {
            commands.put(this.cmdBean.getPauseUp(), this.cmdBean.getPauseUpValue());
        }
        execDeviceOperation(null, commands, callback);
    }

    /**
     * 下桶暂停 / 继续
     */
    public void execDownPause(UpCommonCallback<String> callback) {
        // Same toggle for the lower drum, driven by the cached isDownPause.
        LinkedHashMap<String, String> commands = new LinkedHashMap<>();
        if (isDownPause) {
            commands.put(this.cmdBean.getContinueDown(), this.cmdBean.getContinueDownValue());
        } else {
            commands.put(this.cmdBean.getPauseDown(), this.cmdBean.getPauseDownValue());
        }
        execDeviceOperation(null, commands, callback);
    }

    /**
     * 洗涤结束时的选择操作
     */
    public void execWashProcFinish(String cmd, String cmdValue, UpCommonCallback<String> callback) {
        // Sends exactly one caller-supplied key/value pair. Nothing here checks it against the
        // table, and the pair is logged before sending.
        LinkedHashMap<String, String> commands = new LinkedHashMap<>();
        UpCompatDeviceLog.logger().info("deviceId = {}, 结束洗涤选择操作： cmd= {}, cmdValue = {}", deviceId(), cmd, cmdValue);
        // A null cmd is stored as a null key, because LinkedHashMap permits one.
        commands.put(cmd, cmdValue);
        execDeviceOperation(null, commands, callback);
    }

    /**
     * Does nothing here. Alarm state in this class changes only through analysisAlarmData or
     * setAlarm.
     */
    @Override
    public void disarmCurrentAlarm() {

    }

    /**
     * Does nothing here. Alarms reach this class only as caution lists passed to
     * analysisAlarmData.
     */
    @Override
    public void queryDeviceAlarms() {

    }

    /**
     * Does nothing here. Attributes reach this class only through analysisAttributeData.
     */
    @Override
    public void queryDeviceAttributes() {

    }

    /**
     * 洗涤桶，上筒 / 下筒
     */
    public enum Bucket {
        /**
         * 上筒
         */
        BUCKET_UP,
        /**
         * 下筒
         */
        BUCKET_DOWN
    }

    /**
     * 全品类洗衣机的工作提示
     */
    public enum WashTipMessage {
        /**
         * TIP_MESSAGE_INIT
         */
        TIP_MESSAGE_INIT("-1"),
        /**
         * TIP_MESSAGE_00
         */
        TIP_MESSAGE_00("洗涤剂不足"),
        /**
         * TIP_MESSAGE_01
         */
        TIP_MESSAGE_01("柔顺剂不足"),
        /**
         * TIP_MESSAGE_02
         */
        TIP_MESSAGE_02("洗涤剂和柔顺剂不足");
        /**
         * Display text of the tip. TIP_MESSAGE_INIT carries "-1" and the other three carry the
         * shortage texts shown above.
         */
        String tipName;

        WashTipMessage(String tipName) {
            this.tipName = tipName;
        }

        /**
         * Returns the text given to the constructor; callers show it for the current drum's tip.
         */
        public String getTipName() {
            return tipName;
        }
    }

    /**
     * 本地缓存命令集合类
     */
    public static class WashKeysBean {

        /**
         * Gson writes these field names as the JSON keys of the stored snapshot, so renaming a
         * field changes the stored format.
         */
        private String onStatusKey;

        private String onStatusValue;

        private String offStatusKey;

        private String offStatusValue;

        /**
         * Holds the string form of the table's boolean, either "true" or "false".
         */
        private String isRoller;

        private String isDouble;

        private String operationUp;

        private String operationDown;

        /**
         * Filled by WashDeviceHelper and not by a direct copy in saveCmdsIntoUpStorage.
         */
        private List<WashValueBean> operationUpValues;

        private List<WashValueBean> operationDownValues;

        private String runningModeUp;

        private String runningModeDown;

        private List<WashValueBean> runningModeUpValues;

        private List<WashValueBean> runningModeDownValues;

        private String laundryCycleUp;

        private String laundryCycleDown;

        private String standbyUp;

        private String standbyDown;

        /**
         * saveCmdsIntoUpStorage always sets both end-state lists to non-null values, replacing
         * null with an empty list.
         */
        private List<String> endStatesUp;

        private List<String> endStatesDown;

        private String hourUp;

        private String hourDown;

        private String minUp;

        private String minDown;

        private String alarmCancel;

        private String dryerPowerStatusUp;

        private String dryerPowerStatusDown;

        private List<WashValueBean> dryerPowerStatusUpValues;

        private List<WashValueBean> dryerPowerStatusDownValues;

        private String dryerRemoteCtrValidUp;

        private String dryerRemoteCtrValidDown;

        private List<WashValueBean> dryerRemoteCtrValidUpValues;

        private List<WashValueBean> dryerRemoteCtrValidDownValues;

        /**
         * Copied directly from the table's dryer remaining-time keys for each drum.
         */
        private String dryerRemainingResnTimeUp;

        private String dryerRemainingResnTimeDown;

        private String appointmentNotOpenUp;

        private String appointmentNotOpenDown;

        private List<WashValueBean> appointmentNotOpenUpValues;

        private List<WashValueBean> appointmentNotOpenDownValues;

        private String washClothesWeightUp;

        private String washClothesWeightDown;

        /**
         * Filled by WashDeviceHelper.setSupportFreshAir from the same table.
         */
        private String supportFreshAir;

        public String getOnStatusKey() {
            return onStatusKey;
        }

        public void setOnStatusKey(String onStatusKey) {
            this.onStatusKey = onStatusKey;
        }

        public String getOnStatusValue() {
            return onStatusValue;
        }

        public void setOnStatusValue(String onStatusValue) {
            this.onStatusValue = onStatusValue;
        }

        public String getOffStatusKey() {
            return offStatusKey;
        }

        public void setOffStatusKey(String offStatusKey) {
            this.offStatusKey = offStatusKey;
        }

        public String getOffStatusValue() {
            return offStatusValue;
        }

        public void setOffStatusValue(String offStatusValue) {
            this.offStatusValue = offStatusValue;
        }

        public String getIsRoller() {
            return isRoller;
        }

        public void setIsRoller(String isRoller) {
            this.isRoller = isRoller;
        }

        public String getIsDouble() {
            return isDouble;
        }

        public void setIsDouble(String isDouble) {
            this.isDouble = isDouble;
        }

        public String getOperationUp() {
            return operationUp;
        }

        public void setOperationUp(String operationUp) {
            this.operationUp = operationUp;
        }

        public String getOperationDown() {
            return operationDown;
        }

        public void setOperationDown(String operationDown) {
            this.operationDown = operationDown;
        }

        public String getStandbyUp() {
            return standbyUp;
        }

        public void setStandbyUp(String standbyUp) {
            this.standbyUp = standbyUp;
        }

        public String getStandbyDown() {
            return standbyDown;
        }

        public void setStandbyDown(String standbyDown) {
            this.standbyDown = standbyDown;
        }

        public List<String> getEndStatesUp() {
            return endStatesUp;
        }

        public void setEndStatesUp(List<String> endStatesUp) {
            this.endStatesUp = endStatesUp;
        }

        public List<String> getEndStatesDown() {
            return endStatesDown;
        }

        public void setEndStatesDown(List<String> endStatesDown) {
            this.endStatesDown = endStatesDown;
        }

        public String getHourUp() {
            return hourUp;
        }

        public void setHourUp(String hourUp) {
            this.hourUp = hourUp;
        }

        public String getHourDown() {
            return hourDown;
        }

        public void setHourDown(String hourDown) {
            this.hourDown = hourDown;
        }

        public String getMinUp() {
            return minUp;
        }

        public void setMinUp(String minUp) {
            this.minUp = minUp;
        }

        public String getMinDown() {
            return minDown;
        }

        public void setMinDown(String minDown) {
            this.minDown = minDown;
        }

        public String getAlarmCancel() {
            return alarmCancel;
        }

        public void setAlarmCancel(String alarmCancel) {
            this.alarmCancel = alarmCancel;
        }

        public List<WashValueBean> getOperationUpValues() {
            return operationUpValues;
        }

        public void setOperationUpValues(List<WashValueBean> operationUpValues) {
            this.operationUpValues = operationUpValues;
        }

        public List<WashValueBean> getOperationDownValues() {
            return operationDownValues;
        }

        public void setOperationDownValues(List<WashValueBean> operationDownValues) {
            this.operationDownValues = operationDownValues;
        }

        public String getRunningModeUp() {
            return runningModeUp;
        }

        public void setRunningModeUp(String runningModeUp) {
            this.runningModeUp = runningModeUp;
        }

        public List<WashValueBean> getRunningModeUpValues() {
            return runningModeUpValues;
        }

        public void setRunningModeUpValues(List<WashValueBean> runningModeUpValues) {
            this.runningModeUpValues = runningModeUpValues;
        }

        public String getRunningModeDown() {
            return runningModeDown;
        }

        public void setRunningModeDown(String runningModeDown) {
            this.runningModeDown = runningModeDown;
        }

        public List<WashValueBean> getRunningModeDownValues() {
            return runningModeDownValues;
        }

        public void setRunningModeDownValues(List<WashValueBean> runningModeDownValues) {
            this.runningModeDownValues = runningModeDownValues;
        }

        public String getLaundryCycleUp() {
            return laundryCycleUp;
        }

        public void setLaundryCycleUp(String laundryCycleUp) {
            this.laundryCycleUp = laundryCycleUp;
        }

        public String getLaundryCycleDown() {
            return laundryCycleDown;
        }

        public void setLaundryCycleDown(String laundryCycleDown) {
            this.laundryCycleDown = laundryCycleDown;
        }

        public String getDryerPowerStatusUp() {
            return dryerPowerStatusUp;
        }

        public void setDryerPowerStatusUp(String dryerPowerStatusUp) {
            this.dryerPowerStatusUp = dryerPowerStatusUp;
        }

        public List<WashValueBean> getDryerPowerStatusUpValues() {
            return dryerPowerStatusUpValues;
        }

        public void setDryerPowerStatusUpValues(List<WashValueBean> dryerPowerStatusUpValues) {
            this.dryerPowerStatusUpValues = dryerPowerStatusUpValues;
        }

        public String getDryerPowerStatusDown() {
            return dryerPowerStatusDown;
        }

        public void setDryerPowerStatusDown(String dryerPowerStatusDown) {
            this.dryerPowerStatusDown = dryerPowerStatusDown;
        }

        public List<WashValueBean> getDryerPowerStatusDownValues() {
            return dryerPowerStatusDownValues;
        }

        public void setDryerPowerStatusDownValues(List<WashValueBean> dryerPowerStatusDownValues) {
            this.dryerPowerStatusDownValues = dryerPowerStatusDownValues;
        }

        public String getDryerRemoteCtrValidUp() {
            return dryerRemoteCtrValidUp;
        }

        public void setDryerRemoteCtrValidUp(String dryerRemoteCtrValidUp) {
            this.dryerRemoteCtrValidUp = dryerRemoteCtrValidUp;
        }

        public List<WashValueBean> getDryerRemoteCtrValidUpValues() {
            return dryerRemoteCtrValidUpValues;
        }

        public void setDryerRemoteCtrValidUpValues(List<WashValueBean> dryerRemoteCtrValidUpValues) {
            this.dryerRemoteCtrValidUpValues = dryerRemoteCtrValidUpValues;
        }

        public String getDryerRemoteCtrValidDown() {
            return dryerRemoteCtrValidDown;
        }

        public void setDryerRemoteCtrValidDown(String dryerRemoteCtrValidDown) {
            this.dryerRemoteCtrValidDown = dryerRemoteCtrValidDown;
        }

        public List<WashValueBean> getDryerRemoteCtrValidDownValues() {
            return dryerRemoteCtrValidDownValues;
        }

        public void setDryerRemoteCtrValidDownValues(List<WashValueBean> dryerRemoteCtrValidDownValues) {
            this.dryerRemoteCtrValidDownValues = dryerRemoteCtrValidDownValues;
        }

        public String getDryerRemainingResnTimeUp() {
            return dryerRemainingResnTimeUp;
        }

        public void setDryerRemainingResnTimeUp(String dryerRemainingResnTimeUp) {
            this.dryerRemainingResnTimeUp = dryerRemainingResnTimeUp;
        }

        public String getDryerRemainingResnTimeDown() {
            return dryerRemainingResnTimeDown;
        }

        public void setDryerRemainingResnTimeDown(String dryerRemainingResnTimeDown) {
            this.dryerRemainingResnTimeDown = dryerRemainingResnTimeDown;
        }

        public String getAppointmentNotOpenUp() {
            return appointmentNotOpenUp;
        }

        public void setAppointmentNotOpenUp(String appointmentNotOpenUp) {
            this.appointmentNotOpenUp = appointmentNotOpenUp;
        }

        public List<WashValueBean> getAppointmentNotOpenUpValues() {
            return appointmentNotOpenUpValues;
        }

        public void setAppointmentNotOpenUpValues(List<WashValueBean> appointmentNotOpenUpValues) {
            this.appointmentNotOpenUpValues = appointmentNotOpenUpValues;
        }

        public String getAppointmentNotOpenDown() {
            return appointmentNotOpenDown;
        }

        public void setAppointmentNotOpenDown(String appointmentNotOpenDown) {
            this.appointmentNotOpenDown = appointmentNotOpenDown;
        }

        public List<WashValueBean> getAppointmentNotOpenDownValues() {
            return appointmentNotOpenDownValues;
        }

        public void setAppointmentNotOpenDownValues(List<WashValueBean> appointmentNotOpenDownValues) {
            this.appointmentNotOpenDownValues = appointmentNotOpenDownValues;
        }

        public String getWashClothesWeightUp() {
            return washClothesWeightUp;
        }

        public void setWashClothesWeightUp(String washClothesWeightUp) {
            this.washClothesWeightUp = washClothesWeightUp;
        }

        public String getWashClothesWeightDown() {
            return washClothesWeightDown;
        }

        public void setWashClothesWeightDown(String washClothesWeightDown) {
            this.washClothesWeightDown = washClothesWeightDown;
        }

        public String getSupportFreshAir() {
            return supportFreshAir;
        }

        public void setSupportFreshAir(String supportFreshAir) {
            this.supportFreshAir = supportFreshAir;
        }

    }

}
