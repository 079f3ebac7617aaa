/*
 * Holds the settings for a washing machine that may have an upper and a lower drum, all in one
 * mutable object. The settings are command codes, the value strings that go with them, HashMaps of
 * ValueBean or ProgrammesBean entries from AllDeviceWashMachineCmdResponse, and feature flags.
 * Most settings come in Up and Down twins, so code for the second drum must read the matching Down
 * field. The class has no logic of its own: each setter stores the reference it is given and each
 * getter returns it, so maps and lists are shared with the caller and not copied. Fields start
 * null or false, except the two wash-end tip lists, which start empty. No call order is required,
 * but a reader sees null until the matching setter has run.
 */
package com.galdarix.uhome.updevice.device.washingmachine;

import com.galdarix.uhome.updevice.net.AllDeviceWashMachineCmdResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 所有洗衣机专用参数类
 */
public class AllDeviceParameterBean {

    /**
     * Both drum names are independent strings with no check that they differ or are set, so either
     * reads null until its setter runs.
     */
    private String upBucketName;//全自动洗衣机上桶代号
    private String downBucketName;//全自动洗衣机下桶代号
    /**
     * This code and noticeUpMap are set by separate setters, so nothing here keeps them
     * consistent; a caller replacing one drum's code should also replace that drum's map when the
     * entries change.
     */
    private String noticeUp;//上桶工作模式 用于获取Map
    private String noticeDown;//下桶工作模式 用于获取Map
    /**
     * Typed as HashMap, not Map, so the setter takes only a HashMap; get on a missing key returns
     * null, and getNoticeUpMap().get(...) before the map is set throws NullPointerException.
     */
    private HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> noticeUpMap;// 上下桶工作模式Map
    private HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> noticeDownMap;// 上下桶工作模式Map
    private String typeId;//设备型号ID
    /**
     * Primitive flag, so it reads false until setEndWashUp(true) is called and can never be null.
     */
    private boolean isEndWashUp;//上桶是否是快速开关
    private boolean isEndWashDown;//下桶是否快速开关
    /**
     * Unlike the wash-end tip lists below, this list has no starting value, so calling contains on
     * a fresh bean's getEndState() throws NullPointerException.
     */
    private ArrayList<String> endState;// 机器完成状态列表

    private boolean isStandbyUp;//  判断上桶待机是否是关闭机器待机
    private boolean isStandbyDown;//  判断下桶待机是否是关闭机器待机
    /**
     * On and off each carry their own key string; the bean never compares the two keys, so they
     * may be one key with two values or two different keys.
     */
    private String onStatusKey;
    private String onStatusValue;//开机
    private String offStatusKey;
    private String offStatusValue;//关机
    /**
     * Maps to ProgrammesBean rather than ValueBean, so it cannot be swapped with the other
     * drum-level maps in this class.
     */
    private HashMap<String, AllDeviceWashMachineCmdResponse.ProgrammesBean> programsUpMap;
    private HashMap<String, AllDeviceWashMachineCmdResponse.ProgrammesBean> programsDownMap;
    /**
     * Kept apart from endState and from each other; an ArrayList allows a code to appear twice,
     * and contains still reports it present.
     */
    private ArrayList<String> upFinishCodeList;//运行结束的code列表
    private ArrayList<String> downFinishCodeList;//运行结束的code列表
    /**
     * Hours and minutes are separate strings with no parsing here; if they hold "1" and "30", a
     * caller must parse both, for example with Integer.parseInt, and combine them into 90 minutes,
     * and null or non-digit text fails only in that caller.
     */
    private String washTimeHourUp;
    private String washTimeHourDown;
    private String washTimeMinUp;
    private String washTimeMinDown;

    /**
     * Plain string per drum; this class never checks it against programsUpMap or programsDownMap.
     */
    private String currentProcUp;
    private String currentProcDown;


    /**
     * Standby code per drum, held apart from isStandbyUp and isStandbyDown, so a flag and its code
     * can be set independently.
     */
    private String washStandbyUpCode;//上桶正常待机Code
    private String washStandbyDownCode;//下桶正常待机Code
    /**
     * Same shape as the notice fields: a string per drum plus a HashMap of ValueBean per drum,
     * each set by its own setter.
     */
    private String washPhaseUp;// 上桶工作阶段 用于获取Map
    private String washPhaseDown;// 下桶工作阶段 用于获取Map
    private HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> washPhaseUpMap;// 上下桶工作阶段Map
    private HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> washPhaseDownMap;// 上下桶工作阶段Map

    /**
     * Unlike notice and phase, these maps have no same-named string field; the continue and pause
     * codes below are stored separately.
     */
    private HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> washContinueUpMap;// 洗涤状态
    private HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> washContinueDownMap;// 洗涤状态

    /**
     * Each action needs two strings per drum, a code and a value, so continue and pause take eight
     * fields in all; setting a code leaves its value null until that value's own setter runs.
     */
    private String continueUp;// 洗涤状态继续，Up的code
    private String continueDown;//Down的code
    private String continueUpValue;// 继续符号
    private String continueDownValue;
    private String pauseUp; // 洗涤状态暂停，Up的code
    private String pauseDown;//Down的code
    private String pauseUpValue;// 暂停符号
    private String pauseDownValue;

    /**
     * Child lock uses one set of four strings for the whole machine, not an Up and Down pair as
     * pause and continue do.
     */
    private String childLockOn;//童锁开启状态Code
    private String childLockOnValue;//童锁开启状态值
    private String childLockOff;//童锁关闭状态Code
    private String childLockOffValue;//童锁关闭状态值
    /**
     * Single code for both drums; no Down twin exists.
     */
    private String alarmCancel;//取消故障Code
    /**
     * Single string with no drum twin and no rule on its content in this class.
     */
    private String allProperty;
    private String xdjUp;//上洗涤剂查询的code
    private String xdjDown;//下洗涤剂查询的code
    private String rsjUp;//上软水剂查询的code
    private String rsjDown;//下软水剂查询的code

    /**
     * The four maps pair with xdjUp, xdjDown, rsjUp and rsjDown by name only; each is set by its
     * own setter and may be null while its code is set.
     */
    private HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> xdjUpMap;//上下洗剂
    private HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> xdjDownMap;
    private HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> rsjUpMap;//上下软水
    private HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> rsjDownMap;

    /**
     * These machine-wide flags are primitives, so an unset flag and an explicit false read the
     * same.
     */
    private boolean supportCancel;//是否支持取消按钮
    private boolean isDetergent;//是否带洗衣液
    private boolean isDryer;//是否带干衣机
    private boolean isRoller;//是否滚筒
    private boolean isDouble;//是否双开门（变频）
    private boolean isXdjYes;//是否有洗涤剂选项
    private boolean isRsjNo;//是否无软水剂选项
    //以下为延时选项
    private boolean isDryUpSupport;//上烘干延时功能是否支持
    private boolean isShakeUpSupport;//上一键叠衣延时功能是否支持
    private boolean isEndNowUpSupport;//上免烫延时功能是否支持
    private boolean isDryDownSupport;//下烘干延时功能是否支持
    private boolean isShakeDownSupport;//下一键叠衣延时功能是否支持
    private boolean isEndNowDownSupport;//下免烫延时功能是否支持
    /**
     * Three options times two drums give six codes here and six values below, each with its own
     * getter and setter.
     */
    private String dryUp;//上烘干编码
    private String shakeUp;//上一键叠衣编码
    private String endNowUp;//上免烫编码
    private String dryDown;//下烘干编码
    private String shakeDown;//下一键叠衣编码
    private String endNowDown;//下免烫编码

    private String dryUpValue;//上烘干关键值
    private String shakeUpValue;//上一键叠衣关键值
    private String endNowUpValue;//上免烫关键值
    private String dryDownValue;//下烘干关键值
    private String shakeDownValue;//下一键叠衣关键值
    private String endNowDownValue;//下免烫关键值
    /**
     * The only list fields given a starting value, so getWashEndTipsUpList() on a fresh bean
     * returns an empty list of size 0, not null; passing null to the setter later removes that.
     */
    private List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> washEndTipsUpList = new ArrayList<>();//洗衣完成提示列表
    private List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> washEndTipsDownList = new ArrayList<>();//洗衣完成提示列表

    /**
     * Dryer fields follow the same string-plus-HashMap shape but name the map with a Values suffix
     * instead of Map.
     */
    private String dryerPowerStatusUp;
    private String dryerPowerStatusDown;
    private HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> dryerPowerStatusDownValues;
    private HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> dryerPowerStatusUpValues;
    private String dryerRemoteCtrValidUp;
    private HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> dryerRemoteCtrValidUpValues;
    private String dryerRemoteCtrValidDown;
    private HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> dryerRemoteCtrValidDownValues;

    /**
     * Remaining time is kept as a string with no parsing or range check here.
     */
    private String dryerRemainingResnTimeUp;
    private String dryerRemainingResnTimeDown;

    /**
     * Same string-plus-HashMap shape per drum as the dryer fields above.
     */
    private String appointmentNotOpenUp;
    private HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> appointmentNotOpenUpValues;
    private String appointmentNotOpenDown;
    private HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> appointmentNotOpenDownValues;

    /**
     * Starts false, the same value Java gives a boolean field with no initializer.
     */
    private boolean supportFreshAir = false;

    /**
     * Key and value are read through separate getters; a caller needing both must call each, and
     * either may be null.
     */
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

    public String getWashPhaseUp() {
        return washPhaseUp;
    }

    public void setWashPhaseUp(String washPhaseUp) {
        this.washPhaseUp = washPhaseUp;
    }

    public String getWashPhaseDown() {
        return washPhaseDown;
    }

    public void setWashPhaseDown(String washPhaseDown) {
        this.washPhaseDown = washPhaseDown;
    }

    public String getWashStandbyUpCode() {
        return washStandbyUpCode;
    }

    public void setWashStandbyUpCode(String washStandbyUpCode) {
        this.washStandbyUpCode = washStandbyUpCode;
    }

    public String getWashStandbyDownCode() {
        return washStandbyDownCode;
    }

    public void setWashStandbyDownCode(String washStandbyDownCode) {
        this.washStandbyDownCode = washStandbyDownCode;
    }

    /**
     * Returns the stored map itself, not a copy, so a put on the result changes what every other
     * holder of this bean sees; wrap it in new HashMap<>(...) for a private copy.
     */
    public HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> getWashPhaseUpMap() {
        return washPhaseUpMap;
    }

    /**
     * Stores the given reference as is, null included, so later changes the caller makes to that
     * map show through getWashPhaseUpMap.
     */
    public void setWashPhaseUpMap(HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> washPhaseUpMap) {
        this.washPhaseUpMap = washPhaseUpMap;
    }

    public HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> getWashPhaseDownMap() {
        return washPhaseDownMap;
    }

    public void setWashPhaseDownMap(HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> washPhaseDownMap) {
        this.washPhaseDownMap = washPhaseDownMap;
    }

    /**
     * Returns null until setWashTimeHourUp runs, since the field has no starting value.
     */
    public String getWashTimeHourUp() {
        return washTimeHourUp;
    }

    public void setWashTimeHourUp(String washTimeHourUp) {
        this.washTimeHourUp = washTimeHourUp;
    }

    public String getWashTimeHourDown() {
        return washTimeHourDown;
    }

    public void setWashTimeHourDown(String washTimeHourDown) {
        this.washTimeHourDown = washTimeHourDown;
    }

    public String getWashTimeMinUp() {
        return washTimeMinUp;
    }

    public void setWashTimeMinUp(String washTimeMinUp) {
        this.washTimeMinUp = washTimeMinUp;
    }

    public String getWashTimeMinDown() {
        return washTimeMinDown;
    }

    public void setWashTimeMinDown(String washTimeMinDown) {
        this.washTimeMinDown = washTimeMinDown;
    }

    /**
     * Under the JavaBeans convention a boolean getter named isDouble exposes a property called
     * double, not isDouble.
     */
    public boolean isDouble() {
        return isDouble;
    }

    /**
     * The parameter cannot be named double, a Java keyword, and since aDouble does not shadow the
     * field, the assignment needs no this.
     */
    public void setDouble(boolean aDouble) {
        isDouble = aDouble;
    }

    public boolean isRoller() {
        return isRoller;
    }

    public void setRoller(boolean roller) {
        isRoller = roller;
    }

    public boolean isDryer() {
        return isDryer;
    }

    public void setDryer(boolean dryer) {
        isDryer = dryer;
    }

    public boolean isDetergent() {
        return isDetergent;
    }

    public void setDetergent(boolean detergent) {
        isDetergent = detergent;
    }

    public boolean isSupportCancel() {
        return supportCancel;
    }

    public void setSupportCancel(boolean supportCancel) {
        this.supportCancel = supportCancel;
    }

    public String getXdjUp() {
        return xdjUp;
    }

    public void setXdjUp(String xdjUp) {
        this.xdjUp = xdjUp;
    }

    public String getXdjDown() {
        return xdjDown;
    }

    public void setXdjDown(String xdjDown) {
        this.xdjDown = xdjDown;
    }

    public String getRsjUp() {
        return rsjUp;
    }

    public void setRsjUp(String rsjUp) {
        this.rsjUp = rsjUp;
    }

    public String getRsjDown() {
        return rsjDown;
    }

    public void setRsjDown(String rsjDown) {
        this.rsjDown = rsjDown;
    }

    /**
     * Same live-reference rule as the other map getters: edits to the returned map change this
     * bean.
     */
    public HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> getXdjUpMap() {
        return xdjUpMap;
    }

    public void setXdjUpMap(HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> xdjUpMap) {
        this.xdjUpMap = xdjUpMap;
    }

    public HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> getXdjDownMap() {
        return xdjDownMap;
    }

    public void setXdjDownMap(HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> xdjDownMap) {
        this.xdjDownMap = xdjDownMap;
    }

    /**
     * Reads false on a fresh bean and is set independently of the xdjUp and xdjDown codes.
     */
    public boolean isXdjYes() {
        return isXdjYes;
    }

    public void setXdjYes(boolean xdjYes) {
        isXdjYes = xdjYes;
    }

    public HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> getRsjUpMap() {
        return rsjUpMap;
    }

    public void setRsjUpMap(HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> rsjUpMap) {
        this.rsjUpMap = rsjUpMap;
    }

    public HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> getRsjDownMap() {
        return rsjDownMap;
    }

    public void setRsjDownMap(HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> rsjDownMap) {
        this.rsjDownMap = rsjDownMap;
    }

    /**
     * The names carry opposite senses, Yes for xdj and No for rsj, so a caller should read each
     * flag by its own meaning instead of assuming true means the option exists for both.
     */
    public boolean isRsjNo() {
        return isRsjNo;
    }

    public void setRsjNo(boolean rsjNo) {
        isRsjNo = rsjNo;
    }

    /**
     * Returns the pause code only; the matching value comes from getPauseUpValue, and the two may
     * be set at different times.
     */
    public String getPauseUp() {
        return pauseUp;
    }

    public void setPauseUp(String pauseUp) {
        this.pauseUp = pauseUp;
    }

    public String getPauseDown() {
        return pauseDown;
    }

    public void setPauseDown(String pauseDown) {
        this.pauseDown = pauseDown;
    }

    public String getPauseUpValue() {
        return pauseUpValue;
    }

    public void setPauseUpValue(String pauseUpValue) {
        this.pauseUpValue = pauseUpValue;
    }

    public String getPauseDownValue() {
        return pauseDownValue;
    }

    public void setPauseDownValue(String pauseDownValue) {
        this.pauseDownValue = pauseDownValue;
    }

    public String getContinueUp() {
        return continueUp;
    }

    public void setContinueUp(String continueUp) {
        this.continueUp = continueUp;
    }

    public String getContinueDown() {
        return continueDown;
    }

    public void setContinueDown(String continueDown) {
        this.continueDown = continueDown;
    }

    public String getContinueUpValue() {
        return continueUpValue;
    }

    public void setContinueUpValue(String continueUpValue) {
        this.continueUpValue = continueUpValue;
    }

    public String getContinueDownValue() {
        return continueDownValue;
    }

    public void setContinueDownValue(String continueDownValue) {
        this.continueDownValue = continueDownValue;
    }

    /**
     * Returns the same code for either drum, since child lock has no Up or Down split.
     */
    public String getChildLockOn() {
        return childLockOn;
    }

    public void setChildLockOn(String childLockOn) {
        this.childLockOn = childLockOn;
    }

    public String getChildLockOnValue() {
        return childLockOnValue;
    }

    public void setChildLockOnValue(String childLockOnValue) {
        this.childLockOnValue = childLockOnValue;
    }

    public String getChildLockOff() {
        return childLockOff;
    }

    public void setChildLockOff(String childLockOff) {
        this.childLockOff = childLockOff;
    }

    public String getChildLockOffValue() {
        return childLockOffValue;
    }

    public void setChildLockOffValue(String childLockOffValue) {
        this.childLockOffValue = childLockOffValue;
    }

    /**
     * Null until setAlarmCancel runs; the class holds no default code.
     */
    public String getAlarmCancel() {
        return alarmCancel;
    }

    public void setAlarmCancel(String alarmCancel) {
        this.alarmCancel = alarmCancel;
    }

    public String getAllProperty() {
        return allProperty;
    }

    public void setAllProperty(String allProperty) {
        this.allProperty = allProperty;
    }

    /**
     * Returns whatever name was last set, with no trimming or check.
     */
    public String getUpBucketName() {
        return upBucketName;
    }

    public void setUpBucketName(String upBucketName) {
        this.upBucketName = upBucketName;
    }

    public String getDownBucketName() {
        return downBucketName;
    }

    public void setDownBucketName(String downBucketName) {
        this.downBucketName = downBucketName;
    }

    public String getNoticeUp() {
        return noticeUp;
    }

    public void setNoticeUp(String noticeUp) {
        this.noticeUp = noticeUp;
    }

    public String getNoticeDown() {
        return noticeDown;
    }

    public void setNoticeDown(String noticeDown) {
        this.noticeDown = noticeDown;
    }

    /**
     * Live map as stored; putting or removing entries through it changes this bean.
     */
    public HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> getNoticeUpMap() {
        return noticeUpMap;
    }

    public void setNoticeUpMap(HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> noticeUpMap) {
        this.noticeUpMap = noticeUpMap;
    }

    public HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> getNoticeDownMap() {
        return noticeDownMap;
    }

    public void setNoticeDownMap(HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> noticeDownMap) {
        this.noticeDownMap = noticeDownMap;
    }

    /**
     * By the JavaBeans convention this exposes a property named endWashUp, and setEndWashUp is its
     * setter.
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
     * Returns null on a fresh bean, unlike getWashEndTipsUpList, which returns an empty list.
     */
    public ArrayList<String> getEndState() {
        return endState;
    }

    /**
     * Declared with ArrayList, so a caller holding another List type must copy it, for example
     * with new ArrayList<>(list), before passing it.
     */
    public void setEndState(ArrayList<String> endState) {
        this.endState = endState;
    }

    /**
     * False on a fresh bean and never null.
     */
    public boolean isStandbyUp() {
        return isStandbyUp;
    }

    public void setStandbyUp(boolean standbyUp) {
        isStandbyUp = standbyUp;
    }

    public boolean isStandbyDown() {
        return isStandbyDown;
    }

    public void setStandbyDown(boolean standbyDown) {
        isStandbyDown = standbyDown;
    }

    /**
     * Single ID string for the whole machine, with no Up or Down twin.
     */
    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    /**
     * Only the flag; the matching code and value come from getDryUp and getDryUpValue.
     */
    public boolean isDryUpSupport() {
        return isDryUpSupport;
    }

    public void setDryUpSupport(boolean dryUpSupport) {
        isDryUpSupport = dryUpSupport;
    }

    public boolean isShakeUpSupport() {
        return isShakeUpSupport;
    }

    public void setShakeUpSupport(boolean shakeUpSupport) {
        isShakeUpSupport = shakeUpSupport;
    }

    public boolean isEndNowUpSupport() {
        return isEndNowUpSupport;
    }

    public void setEndNowUpSupport(boolean endNowUpSupport) {
        isEndNowUpSupport = endNowUpSupport;
    }

    public boolean isDryDownSupport() {
        return isDryDownSupport;
    }

    public void setDryDownSupport(boolean dryDownSupport) {
        isDryDownSupport = dryDownSupport;
    }

    public boolean isShakeDownSupport() {
        return isShakeDownSupport;
    }

    public void setShakeDownSupport(boolean shakeDownSupport) {
        isShakeDownSupport = shakeDownSupport;
    }

    public boolean isEndNowDownSupport() {
        return isEndNowDownSupport;
    }

    public void setEndNowDownSupport(boolean endNowDownSupport) {
        isEndNowDownSupport = endNowDownSupport;
    }

    /**
     * Null until set, even when isDryUpSupport() is true.
     */
    public String getDryUp() {
        return dryUp;
    }

    public void setDryUp(String dryUp) {
        this.dryUp = dryUp;
    }

    public String getShakeUp() {
        return shakeUp;
    }

    public void setShakeUp(String shakeUp) {
        this.shakeUp = shakeUp;
    }

    public String getEndNowUp() {
        return endNowUp;
    }

    public void setEndNowUp(String endNowUp) {
        this.endNowUp = endNowUp;
    }

    public String getDryDown() {
        return dryDown;
    }

    public void setDryDown(String dryDown) {
        this.dryDown = dryDown;
    }

    public String getShakeDown() {
        return shakeDown;
    }

    public void setShakeDown(String shakeDown) {
        this.shakeDown = shakeDown;
    }

    public String getEndNowDown() {
        return endNowDown;
    }

    public void setEndNowDown(String endNowDown) {
        this.endNowDown = endNowDown;
    }

    /**
     * Value string paired with getDryUp by name only; the class does not link the two.
     */
    public String getDryUpValue() {
        return dryUpValue;
    }

    public void setDryUpValue(String dryUpValue) {
        this.dryUpValue = dryUpValue;
    }

    public String getShakeUpValue() {
        return shakeUpValue;
    }

    public void setShakeUpValue(String shakeUpValue) {
        this.shakeUpValue = shakeUpValue;
    }

    public String getEndNowUpValue() {
        return endNowUpValue;
    }

    public void setEndNowUpValue(String endNowUpValue) {
        this.endNowUpValue = endNowUpValue;
    }

    public String getDryDownValue() {
        return dryDownValue;
    }

    public void setDryDownValue(String dryDownValue) {
        this.dryDownValue = dryDownValue;
    }

    public String getShakeDownValue() {
        return shakeDownValue;
    }

    public void setShakeDownValue(String shakeDownValue) {
        this.shakeDownValue = shakeDownValue;
    }

    public String getEndNowDownValue() {
        return endNowDownValue;
    }

    public void setEndNowDownValue(String endNowDownValue) {
        this.endNowDownValue = endNowDownValue;
    }

    /**
     * A list separate from getEndState() and from getDownFinishCodeList(); returns null until set.
     */
    public ArrayList<String> getUpFinishCodeList() {
        return upFinishCodeList;
    }

    public void setUpFinishCodeList(ArrayList<String> upFinishCodeList) {
        this.upFinishCodeList = upFinishCodeList;
    }

    public ArrayList<String> getDownFinishCodeList() {
        return downFinishCodeList;
    }

    public void setDownFinishCodeList(ArrayList<String> downFinishCodeList) {
        this.downFinishCodeList = downFinishCodeList;
    }

    /**
     * Returns the string as stored; nothing here checks it against the program map.
     */
    public String getCurrentProcUp() {
        return currentProcUp;
    }

    public void setCurrentProcUp(String currentProcUp) {
        this.currentProcUp = currentProcUp;
    }

    public String getCurrentProcDown() {
        return currentProcDown;
    }

    public void setCurrentProcDown(String currentProcDown) {
        this.currentProcDown = currentProcDown;
    }

    /**
     * Map values are ProgrammesBean, and the map is returned live, so edits change this bean.
     */
    public HashMap<String, AllDeviceWashMachineCmdResponse.ProgrammesBean> getProgramsUpMap() {
        return programsUpMap;
    }

    public void setProgramsUpMap(HashMap<String, AllDeviceWashMachineCmdResponse.ProgrammesBean> programsUpMap) {
        this.programsUpMap = programsUpMap;
    }

    public HashMap<String, AllDeviceWashMachineCmdResponse.ProgrammesBean> getProgramsDownMap() {
        return programsDownMap;
    }

    public void setProgramsDownMap(HashMap<String, AllDeviceWashMachineCmdResponse.ProgrammesBean> programsDownMap) {
        this.programsDownMap = programsDownMap;
    }

    /**
     * Returns the live list, so add on the result grows the bean's own list directly.
     */
    public List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> getWashEndTipsUpList() {
        return washEndTipsUpList;
    }

    /**
     * Declared with List, so any List implementation is accepted, unlike the ArrayList-typed
     * finish-code and endState setters.
     */
    public void setWashEndTipsUpList(List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> washEndTipsUpList) {
        this.washEndTipsUpList = washEndTipsUpList;
    }

    public List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> getWashEndTipsDownList() {
        return washEndTipsDownList;
    }

    public void setWashEndTipsDownList(List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> washEndTipsDownList) {
        this.washEndTipsDownList = washEndTipsDownList;
    }


    /**
     * Live map as stored, or null until set.
     */
    public HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> getWashContinueUpMap() {
        return washContinueUpMap;
    }

    public void setWashContinueUpMap(HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> washContinueUpMap) {
        this.washContinueUpMap = washContinueUpMap;
    }

    public HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> getWashContinueDownMap() {
        return washContinueDownMap;
    }

    public void setWashContinueDownMap(HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> washContinueDownMap) {
        this.washContinueDownMap = washContinueDownMap;
    }

    /**
     * Code string only; the map of the same name with a Values suffix comes from
     * getDryerPowerStatusUpValues.
     */
    public String getDryerPowerStatusUp() {
        return dryerPowerStatusUp;
    }

    public void setDryerPowerStatusUp(String dryerPowerStatusUp) {
        this.dryerPowerStatusUp = dryerPowerStatusUp;
    }

    public String getDryerPowerStatusDown() {
        return dryerPowerStatusDown;
    }

    public void setDryerPowerStatusDown(String dryerPowerStatusDown) {
        this.dryerPowerStatusDown = dryerPowerStatusDown;
    }

    /**
     * Returns the live map, which is null until setDryerPowerStatusDownValues runs.
     */
    public HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> getDryerPowerStatusDownValues() {
        return dryerPowerStatusDownValues;
    }

    public void setDryerPowerStatusDownValues(HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> dryerPowerStatusDownValues) {
        this.dryerPowerStatusDownValues = dryerPowerStatusDownValues;
    }

    public HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> getDryerPowerStatusUpValues() {
        return dryerPowerStatusUpValues;
    }

    public void setDryerPowerStatusUpValues(HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> dryerPowerStatusUpValues) {
        this.dryerPowerStatusUpValues = dryerPowerStatusUpValues;
    }

    /**
     * Code string for the Up drum; its map comes from getDryerRemoteCtrValidUpValues and is set
     * separately.
     */
    public String getDryerRemoteCtrValidUp() {
        return dryerRemoteCtrValidUp;
    }

    public void setDryerRemoteCtrValidUp(String dryerRemoteCtrValidUp) {
        this.dryerRemoteCtrValidUp = dryerRemoteCtrValidUp;
    }

    public HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> getDryerRemoteCtrValidUpValues() {
        return dryerRemoteCtrValidUpValues;
    }

    public void setDryerRemoteCtrValidUpValues(HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> dryerRemoteCtrValidUpValues) {
        this.dryerRemoteCtrValidUpValues = dryerRemoteCtrValidUpValues;
    }

    public String getDryerRemoteCtrValidDown() {
        return dryerRemoteCtrValidDown;
    }

    public void setDryerRemoteCtrValidDown(String dryerRemoteCtrValidDown) {
        this.dryerRemoteCtrValidDown = dryerRemoteCtrValidDown;
    }

    public HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> getDryerRemoteCtrValidDownValues() {
        return dryerRemoteCtrValidDownValues;
    }

    public void setDryerRemoteCtrValidDownValues(HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> dryerRemoteCtrValidDownValues) {
        this.dryerRemoteCtrValidDownValues = dryerRemoteCtrValidDownValues;
    }

    /**
     * Returns the string as stored; callers parse it themselves, and there is no range check here.
     */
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

    /**
     * Null until set, and independent of getAppointmentNotOpenUpValues.
     */
    public String getAppointmentNotOpenUp() {
        return appointmentNotOpenUp;
    }

    public void setAppointmentNotOpenUp(String appointmentNotOpenUp) {
        this.appointmentNotOpenUp = appointmentNotOpenUp;
    }

    /**
     * Live map as stored; edits through it change this bean.
     */
    public HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> getAppointmentNotOpenUpValues() {
        return appointmentNotOpenUpValues;
    }

    public void setAppointmentNotOpenUpValues(HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> appointmentNotOpenUpValues) {
        this.appointmentNotOpenUpValues = appointmentNotOpenUpValues;
    }

    public String getAppointmentNotOpenDown() {
        return appointmentNotOpenDown;
    }

    public void setAppointmentNotOpenDown(String appointmentNotOpenDown) {
        this.appointmentNotOpenDown = appointmentNotOpenDown;
    }

    public HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> getAppointmentNotOpenDownValues() {
        return appointmentNotOpenDownValues;
    }

    public void setAppointmentNotOpenDownValues(HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> appointmentNotOpenDownValues) {
        this.appointmentNotOpenDownValues = appointmentNotOpenDownValues;
    }

    /**
     * The JavaBeans property here is supportFreshAir, and on a fresh bean it reads false from the
     * field initializer.
     */
    public boolean isSupportFreshAir() {
        return supportFreshAir;
    }

    /**
     * Like setSupportCancel, the parameter shares the field's name, so this. is needed; without it
     * the parameter would be assigned to itself and the field would stay false.
     */
    public void setSupportFreshAir(boolean supportFreshAir) {
        this.supportFreshAir = supportFreshAir;
    }
}
