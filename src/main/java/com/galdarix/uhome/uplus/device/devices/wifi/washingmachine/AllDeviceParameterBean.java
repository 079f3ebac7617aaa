/*
 * Holds a washing-machine device's command keys, command values, support flags, status strings and
 * lookup tables as plain mutable fields, read and written only through getters and setters with no
 * logic of its own. Most values come in pairs suffixed Up and Down with the same type, and a few
 * single values apply to the whole object. Collections hold ValueBean, ValueBeanExtend or
 * ProgrammesBean entries from AllDeviceWashMachineCmdResponse. Nothing is validated, parsed or
 * derived here: each getter returns whatever the last setter stored, or the field's default. There
 * is no synchronization, so callers on several threads must coordinate access themselves.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.washingmachine;

import com.galdarix.uhome.uplus.device.data.net.AllDeviceWashMachineCmdResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * No constructor is declared, so the implicit no-argument one leaves strings, maps and endState
 * null, booleans false, and only the two tip lists non-null. Callers must therefore fill the
 * fields through setters before reading them.
 */
public class AllDeviceParameterBean {

    /**
     * A single value with no Up or Down partner; only getAlarmCancel and setAlarmCancel touch it.
     */
    private String alarmCancel;

    /**
     * Each child-lock key has a matching Value field. Nothing ties the two together, so setting
     * the key leaves the value unchanged and the reverse.
     */
    private String childLockOn;
    private String childLockOnValue;

    private String childLockOff;
    private String childLockOffValue;

    /**
     * Pause and continue each use four strings: an Up and a Down key, plus an Up and a Down value.
     * Each is set independently, so the bean can hold a key without its value.
     */
    private String pauseUp;
    private String pauseDown;

    private String pauseUpValue;
    private String pauseDownValue;

    private String continueUp;
    private String continueDown;

    private String continueUpValue;
    private String continueDownValue;

    private String dryUp;
    private String dryDown;

    private String dryUpValue;
    private String dryDownValue;

    /**
     * These support flags default to false, so a reader that checks them before they are set sees
     * every one of these actions as unsupported.
     */
    private boolean isDryUpSupport;
    private boolean isDryDownSupport;

    private String shakeUp;
    private String shakeDown;

    private String shakeUpValue;
    private String shakeDownValue;

    private boolean isShakeUpSupport;
    private boolean isShakeDownSupport;

    private String endNowUp;
    private String endNowDown;

    private String endNowUpValue;
    private String endNowDownValue;

    private boolean isEndNowUpSupport;
    private boolean isEndNowDownSupport;


    /**
     * Two strings that are not split by Up or Down and describe the object as a whole.
     */
    private String allProperty;
    private String typeId;

    private String upBucketName;
    private String downBucketName;


    /**
     * End-wash and standby flags per side default to false until a setter changes them.
     */
    private boolean isEndWashUp;
    private boolean isEndWashDown;

    private boolean isStandbyUp;
    private boolean isStandbyDown;

    private String currentProcUp;
    private String currentProcDown;

    private String washPhaseUp;
    private String washPhaseDown;

    /**
     * Wash time is kept as separate hour and minute strings for each side. For example, hour "1"
     * and minute "30" stay two strings here; turning them into 90 minutes is up to the caller, and
     * null or non-numeric text is stored unchanged.
     */
    private String washTimeHourUp;
    private String washTimeHourDown;
    private String washTimeMinUp;
    private String washTimeMinDown;

    private String xdjUp;
    private String xdjDown;

    private String rsjUp;
    private String rsjDown;

    private String noticeUp;
    private String noticeDown;

    /**
     * Unlike xdjUp, xdjDown, rsjUp and rsjDown, these two flags are single values for the whole
     * object rather than one per side.
     */
    private boolean isXdjYes;
    private boolean isRsjNo;

    /**
     * On and off status are each stored as a separate key string and value string, again with
     * nothing keeping each pair consistent.
     */
    private String onStatusKey;
    private String onStatusValue;

    private String offStatusKey;
    private String offStatusValue;

    /**
     * Four type flags, all false until set. The bean does not check whether combinations of them
     * make sense together.
     */
    private boolean isDouble;
    private boolean isRoller;
    private boolean isDryer;
    private boolean isDetergent;

    /**
     * Although this field lacks the is prefix, its getter is still named isSupportCancel,
     * following the JavaBeans boolean accessor form.
     */
    private boolean supportCancel;

    /**
     * Null by default. The setter stores the caller's list reference rather than copying it.
     */
    private ArrayList<String> endState;
    /**
     * These tables are declared as HashMap, not Map, so their setters accept only HashMap
     * instances at compile time. All are null until set.
     */
    private HashMap<String,AllDeviceWashMachineCmdResponse.ValueBean> washPhaseUpMap;
    private HashMap<String,AllDeviceWashMachineCmdResponse.ValueBean> washPhaseDownMap;
    private HashMap<String,AllDeviceWashMachineCmdResponse.ValueBean> xdjUpMap;
    private HashMap<String,AllDeviceWashMachineCmdResponse.ValueBean> xdjDownMap;
    private HashMap<String,AllDeviceWashMachineCmdResponse.ValueBean> noticeUpMap;
    private HashMap<String,AllDeviceWashMachineCmdResponse.ValueBean> noticeDownMap;
    private HashMap<String,AllDeviceWashMachineCmdResponse.ValueBean> rsjUpMap;
    private HashMap<String,AllDeviceWashMachineCmdResponse.ValueBean> rsjDownMap;

    /**
     * These two lists start as empty ArrayLists, so their getters return non-null until a caller
     * passes null to the setter. Because the getter returns the same list, adding to it changes
     * what the bean holds.
     */
    private List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> washEndTipsUpList = new ArrayList<>();
    private List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> washEndTipsDownList = new ArrayList<>();

    /**
     * Program tables keyed by String for each side, null until their setters run.
     */
    private HashMap<String, AllDeviceWashMachineCmdResponse.ProgrammesBean> programsUpMap;
    private HashMap<String, AllDeviceWashMachineCmdResponse.ProgrammesBean> programsDownMap;

    /**
     * Returns the stored reference unchanged; null until setOnStatusKey is called.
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

    /**
     * The phase string is stored beside washPhaseUpMap, but the bean never looks the string up in
     * the map; any such lookup happens in callers.
     */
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

    /**
     * Returns the map itself rather than a copy, so entries put through the returned map show up
     * in this bean.
     */
    public HashMap<String, AllDeviceWashMachineCmdResponse.ValueBean> getWashPhaseUpMap() {
        return washPhaseUpMap;
    }

    /**
     * Replaces the reference. Passing null makes later getWashPhaseUpMap calls return null.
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
     * Returns the stored text as-is, without any parsing or range checking.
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
     * The field is named isDouble while the accessors are isDouble and setDouble, the usual
     * JavaBeans form for a boolean property.
     */
    public boolean isDouble() {
        return isDouble;
    }

    /**
     * Assigns the field directly; the parameter name differs only to avoid shadowing it.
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

    /**
     * Defaults to false until setSupportCancel(true) is called.
     */
    public boolean isSupportCancel() {
        return supportCancel;
    }

    public void setSupportCancel(boolean supportCancel) {
        this.supportCancel = supportCancel;
    }

    /**
     * Returns the side's string. It is not derived from xdjUpMap or from isXdjYes.
     */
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
     * Returns the live map rather than a copy, or null if no map was set.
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
     * Reads the object-wide flag; it is not tied to either side's xdj string.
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
     * Reads the object-wide flag; it is not tied to rsjUp or rsjDown.
     */
    public boolean isRsjNo() {
        return isRsjNo;
    }

    public void setRsjNo(boolean rsjNo) {
        isRsjNo = rsjNo;
    }

    /**
     * Returns the Up pause key. Its value is held separately in pauseUpValue.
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

    /**
     * Returns the value paired with pauseUp; setting one does not change the other.
     */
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
     * Returns the child-lock-on key. Its value lives in childLockOnValue and is set separately.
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
     * Returns null until setAlarmCancel is called.
     */
    public String getAlarmCancel() {
        return alarmCancel;
    }

    public void setAlarmCancel(String alarmCancel) {
        this.alarmCancel = alarmCancel;
    }

    /**
     * Returns the stored string unchanged; it is not built from the other fields.
     */
    public String getAllProperty() {
        return allProperty;
    }

    public void setAllProperty(String allProperty) {
        this.allProperty = allProperty;
    }

    /**
     * Returns null until a name is set, since no default is assigned.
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
     * Returns the live map, or null if none was set.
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
     * Returns the same list instance passed to setEndState, or null before that call.
     */
    public ArrayList<String> getEndState() {
        return endState;
    }

    public void setEndState(ArrayList<String> endState) {
        this.endState = endState;
    }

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
     * Returns the stored string; nothing here checks it against the isDouble, isRoller, isDryer or
     * isDetergent flags.
     */
    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    /**
     * False until setDryUpSupport(true) is called; it is not inferred from dryUp being present.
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
     * Returns the Dry Up key; it is independent of isDryUpSupport, so a key can be set while
     * support is false.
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
     * Returns the value stored for the Dry Up key, set separately from dryUp.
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

    /**
     * Returns the value for the End Now Up key, set separately from endNowUp.
     */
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
     * Returns the stored string. It is not checked against the keys of programsUpMap.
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
     * Returns the live map, or null until setProgramsUpMap runs.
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
     * Returns the list held by the bean, which starts empty. Changes made through the returned
     * list show up in the bean.
     */
    public List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> getWashEndTipsUpList() {
        return washEndTipsUpList;
    }

    /**
     * Replaces the initial empty list with the caller's reference, so the old list is no longer
     * used. Passing null makes the getter return null.
     */
    public void setWashEndTipsUpList(List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> washEndTipsUpList) {
        this.washEndTipsUpList = washEndTipsUpList;
    }

    public List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> getWashEndTipsDownList() {
        return washEndTipsDownList;
    }

    /**
     * Same replacement rule as the Up list: the caller's reference is stored as-is, and null is
     * accepted.
     */
    public void setWashEndTipsDownList(List<AllDeviceWashMachineCmdResponse.ValueBeanExtend> washEndTipsDownList) {
        this.washEndTipsDownList = washEndTipsDownList;
    }
}
