/*
 * Implements the oven over coded attribute names. Each exec* method puts one code-to-value pair
 * into a LinkedHashMap and passes it to execDeviceOperation. The same codes come back through
 * analysisAttributeData and analysisAlarmData, which turn them into the Oven setters and into this
 * class's child lock, prompt message and braking flags. analysisDeviceStatus then derives the
 * overall status from the connection, alarm and power flags. The class also supplies a default
 * temperature and time for each mode.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.command.OvenB60TSU1Command;

import java.util.LinkedHashMap;
import java.util.List;

public class OvenB60TSU1 extends Oven implements OvenB60TSU1Command {
    /**
     * All three fields change only when the device reports them. The child lock and braking flags
     * are false, and the prompt is NO_MESSAGE, until a report arrives.
     */
    private boolean childLock;
    private PromptMessageEnum mPromptMessage = PromptMessageEnum.NO_MESSAGE;
    private boolean brakingStatus;

    public OvenB60TSU1(UpCloudDevice cloudDevice) {
        super(cloudDevice);
    }

    /**
     * Returns the same field as getPromptMessage.
     */
    public PromptMessageEnum getmPromptMessage() {
        return mPromptMessage;
    }

    /**
     * Returns -1 for null, for NONE and for any mode without a listed default. For example, PIZZA
     * gives -1, while BBQ and HOT_WIND_BBQ share 230.
     */
    public int getDefaultTempByMode(ModeEnum mode) {
        /*默认温度值和默认时间值*/
        if (mode == null) {
            return -1;
        }
        int mScrollDefaultTemp;
        switch (mode) {
            case HOT_WIND_3D:
                mScrollDefaultTemp = 180;//默认180℃
                break;
            case NONE:
                mScrollDefaultTemp = -1;
                break;
            case BBQ:
            case HOT_WIND_BBQ:
                mScrollDefaultTemp = 230;//默认230℃
                break;
            case TRADITION_BAKING:
                mScrollDefaultTemp = 180;//默认180℃
                break;
            case CONVECTION_BAKING:
                mScrollDefaultTemp = 100;//默认100℃
                break;
            case QUICK_WARM:
                mScrollDefaultTemp = 100;//默认100℃
                break;
            case THAW:
                mScrollDefaultTemp = 60;//默认60℃
                break;
            case BOTTOM_BBQ:
                mScrollDefaultTemp = 10;//默认10℃
                break;
            case HOT_WIND_ALL_BBQ:
                mScrollDefaultTemp = 230;//默认230℃
                break;
            default:
                mScrollDefaultTemp = -1;//默认-1℃
                break;
        }

        return mScrollDefaultTemp;
    }

    /**
     * Uses the same fallback of -1 as getDefaultTempByMode. For example, THAW gives 120 and OTHER
     * gives -1.
     */
    public int getDefaultTimeByMode(ModeEnum mode) {
        if (mode == null) {
            return -1;
        }
        int mScrollDefaultTime;
        switch (mode) {
            case HOT_WIND_3D:
                mScrollDefaultTime = 30;//默认30min
                break;
            case NONE:
                mScrollDefaultTime = -1;
                break;
            case BBQ:
            case HOT_WIND_BBQ:
                mScrollDefaultTime = 10;//默认10min
                break;
            case CONVECTION_BAKING:
                mScrollDefaultTime = 10;//默认10min
                break;
            case TRADITION_BAKING:
                mScrollDefaultTime = 30;//默认30min
                break;
            case QUICK_WARM:
                mScrollDefaultTime = 10;//默认10min
                break;
            case THAW:
                mScrollDefaultTime = 120;//默认120min
                break;
            case BOTTOM_BBQ:
                mScrollDefaultTime = 10;//默认10min
                break;
            case HOT_WIND_ALL_BBQ:
                mScrollDefaultTime = 10;//默认10min
                break;
            default:
                mScrollDefaultTime = -1;
                break;
        }
        return mScrollDefaultTime;
    }

    /*指令操作*/
    @Override
    public void execPower(boolean isOn, UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // Power on and off are two separate codes, each sent with itself as the value.
        // analysisAttributeData reads this same self-valued form back into setIsPower.
        if (isOn) {
            cmdMap.put("21e001", "21e001");
        } else {
            cmdMap.put("21e002", "21e002");
        }
        execDeviceOperation(null, cmdMap, null, uiResultCallBack);
    }

    @Override
    public void execRunningStatus(RunningStatusEnum status, UpOperationCallback<UpStringResult> uiResultCallBack) {
        // A status equal to the cached one returns without sending anything and without calling
        // the callback.
        if (status == getRunningStatus()) {
            return;
        }
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // Each status is written with its own code, the same code under which it is reported
        // ("21e003" to "21e006").
        switch (status) {
            case STANDBY:
                cmdMap.put("21e006", "21e006");
                break;
            case PAUSE:
                cmdMap.put("21e004", "21e004");
                break;
            case RESUME:
                cmdMap.put("21e005", "21e005");
                break;
            case START:
                cmdMap.put("21e003", "21e003");
                break;
            default:
                break;
        }
        execDeviceOperation(null, cmdMap, null, uiResultCallBack);
    }

    @Override
    public void execAppointmentTime(String hour, UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // The value goes out unchanged under "21e00h", the code whose reported value
        // analysisAttributeData stores with setAppointmentTime.
        cmdMap.put("21e00h", hour);
        execDeviceOperation(null, cmdMap, null, uiResultCallBack);
    }

    @Override
    public void execBakingTime(String time, UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // The value is sent as given under "21e00f", the same code whose report goes into
        // setBakingTime.
        cmdMap.put("21e00f", time);
        execDeviceOperation(null, cmdMap, null, uiResultCallBack);
    }

    @Override
    public void execBakingTemp(int temp, UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // The int is sent as decimal text. The reported value under "21e00g" is parsed back with
        // Integer.valueOf.
        cmdMap.put("21e00g", String.valueOf(temp));
        execDeviceOperation(null, cmdMap, null, uiResultCallBack);
    }

    @Override
    public void execMode(ModeEnum mode, UpOperationCallback<UpStringResult> uiResultCallBack) {
        // A mode equal to the cached one returns without sending anything and without calling the
        // callback.
        if (mode == getMode()) {
            return;
        }
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // Each code here is the inverse of the mapping in setMode(String). A mode with no case,
        // such as PIZZA, leaves the map empty, and that empty map is still passed to
        // execDeviceOperation.
        switch (mode) {
            case HOT_WIND_3D:
                cmdMap.put("21e00e", "31e0Mc");
                break;
            case HOT_WIND_BBQ:
                cmdMap.put("21e00e", "31e0M5");
                break;
            case BBQ:
                cmdMap.put("21e00e", "31e0Me");
                break;
            case THAW:
                cmdMap.put("21e00e", "31e0Ma");
                break;
            case CONVECTION_BAKING:
                cmdMap.put("21e00e", "31e0M8");
                break;
            case TRADITION_BAKING:
                cmdMap.put("21e00e", "31e0M6");
                break;
            case QUICK_WARM:
                cmdMap.put("21e00e", "31e0M1");
                break;
            case BOTTOM_BBQ:
                cmdMap.put("21e00e", "31e0Mg");
                break;
            case HOT_WIND_ALL_BBQ:
                cmdMap.put("21e00e", "30v6Mm");
                break;
            default:
                break;
        }
        execDeviceOperation(null, cmdMap, null, uiResultCallBack);
    }

    @Override
    public void execSyncTime(String timeStr, UpOperationCallback<UpStringResult> uiResultCallBack) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        // The value goes out unchanged under "21e00i". No shown parsing reads that code back.
        cmdMap.put("21e00i", timeStr);
        execDeviceOperation(null, cmdMap, null, uiResultCallBack);
    }

    /*获取全量属性*/
    @Override
    public void queryDeviceAttributes() {
    }

    /*查询告警列表*/
    @Override
    public void queryDeviceAlarms() {
    }

    /*消除当前告警*/
    @Override
    public void disarmCurrentAlarm() {
    }

    /*数据解析*/
    @Override
    protected void analysisAlarmData(List<UpAlarm> mHasAlarms) {
        if (mHasAlarms == null) {
            return;
        }
        // Only the first alarm in the list is examined because of the break. "51e000" clears the
        // flag and any other name sets it. An empty list leaves the previous flag unchanged.
        for (UpAlarm has_alarm : mHasAlarms) {
            if (has_alarm.name().equals("51e000")) {
                setAlarm(false);
            } else {
                setAlarm(true);
            }
            break;
        }
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> mHasAttributes) {
        if (mHasAttributes == null) {
            return;
        }
        // Toggle codes must carry their own name as the value, for example "21e007" and "21e007"
        // turns the child lock on. Value codes such as mode, temperature and times take whatever
        // value arrives. Names that match nothing are ignored. A later entry in the list overrides
        // an earlier one for the same field.
        for (UpAttribute mHasAttribute : mHasAttributes) {
            String name = mHasAttribute.name();
            String value = mHasAttribute.value();
            Log.i("Oven", "name = " + name + "; value = " + value);
            if (name.equals("21e00e")) {
                setMode(value);
            } else if (name.equals("21e002") && value.equals("21e002")) {
                setIsPower(false);
            } else if (name.equals("21e001") && value.equals("21e001")) {
                setIsPower(true);
            } else if (name.equals("21e00h")) {
                setAppointmentTime(value);
            } else if (name.equals("21e003") && value.equals("21e003")) {
                setRunningStatus(RunningStatusEnum.START);
            } else if (name.equals("21e004") && value.equals("21e004")) {
                setRunningStatus(RunningStatusEnum.PAUSE);
            } else if (name.equals("21e005") && value.equals("21e005")) {
                setRunningStatus(RunningStatusEnum.RESUME);
            } else if (name.equals("21e006") && value.equals("21e006")) {
                setRunningStatus(RunningStatusEnum.STANDBY);
            } else if (name.equals("21e00g")) {
                setTemp(Integer.valueOf(value));
            } else if (name.equals("21e00f")) {
                setBakingTime(value);
            } else if (name.equals("61e005")) {
                // Looks the value up among the PromptMessageEnum codes. An unknown code leaves the
                // previous prompt in place.
                setPromptMessage(value);
            } else if (name.equals("21e007") && value.equals("21e007")) {
                setChildLock(true);
            } else if (name.equals("21e008") && value.equals("21e008")) {
                setChildLock(false);
            } else if (name.equals("61e002") && value.equals("31e002")) {
                setBrakingStatus(true);
            } else if (name.equals("61e002") && value.equals("31e001")) {
                setBrakingStatus(false);
            }
        }
    }

    @Override
    protected void analysisDeviceStatus() {
        // Reads the alarm and power flags last stored by the analysis methods. The checks run in
        // order, so OFFLINE wins over ALARM and ALARM wins over power. Power on gives RUNNING, and
        // power off gives STANDBY.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        } else if (isPower()) {
            setDeviceStatus(UpDeviceStatus.RUNNING);
        } else {
            setDeviceStatus(UpDeviceStatus.STANDBY);
        }
    }

    private void setMode(String result) {
        // An empty or null value resets the mode to NONE, while an unrecognised non-empty code
        // such as "31e0M9" becomes OTHER.
        if (TextUtils.isEmpty(result)) {
            setMode(ModeEnum.NONE);
            return;
        }
        if (result.equals("31e0Mc")) {
            setMode(ModeEnum.HOT_WIND_3D);
        } else if (result.equals("31e0M5")) {
            setMode(ModeEnum.HOT_WIND_BBQ);
        } else if (result.equals("31e0Me")) {
            setMode(ModeEnum.BBQ);
        } else if (result.equals("31e0Ma")) {
            setMode(ModeEnum.THAW);
        } else if (result.equals("31e0M6")) {
            setMode(ModeEnum.TRADITION_BAKING);
        } else if (result.equals("31e0M8")) {
            setMode(ModeEnum.CONVECTION_BAKING);
        } else if (result.equals("31e0M1")) {
            setMode(ModeEnum.QUICK_WARM);
        } else if (result.equals("31e0Mg")) {
            setMode(ModeEnum.BOTTOM_BBQ);
        } else if (result.equals("30v6Mm")) {
            setMode(ModeEnum.HOT_WIND_ALL_BBQ);
        } else {
            setMode(ModeEnum.OTHER);
        }
    }

    public boolean isChildLockOpen() {
        return childLock;
    }

    public void setChildLock(boolean childLock) {
        this.childLock = childLock;
    }

    public PromptMessageEnum getPromptMessage() {
        return mPromptMessage;
    }

    public void setPromptMessage(PromptMessageEnum mPromptMessage) {
        this.mPromptMessage = mPromptMessage;
    }

    public boolean getBrakingStatus() {
        return brakingStatus;
    }

    public void setBrakingStatus(boolean brakingStatus) {
        this.brakingStatus = brakingStatus;
    }

    public void setPromptMessage(String result) {
        // Searches the constants in declaration order and stops at the first sixCode that matches.
        // With no match, nothing is changed.
        for (PromptMessageEnum msg : PromptMessageEnum.values()) {
            if (result.equals(msg.sixCode)) {
                setPromptMessage(msg);
                break;
            }
        }
    }

    /*提示信息编码*/
    public enum PromptMessageEnum {
        /**
         * Each constant pairs with the value reported under the "61e005" attribute, for example
         * "31e0P2" is PREHEAT_FINISH.
         */
        NO_MESSAGE("31e0P1"), PREHEAT_FINISH("31e0P2"), FERMENT_FINISH("31e0P3"), THAW_FINISH("31e0P4"), BAKING_FINISH("31e0P5");
        /**
         * Holds the attribute name that analysisAttributeData tests as a literal before calling
         * setPromptMessage.
         */
        static final String PROMPT_MESSAGE = "61e005";
        String sixCode;

        PromptMessageEnum(String sixCode) {
            this.sixCode = sixCode;
        }
    }
}
