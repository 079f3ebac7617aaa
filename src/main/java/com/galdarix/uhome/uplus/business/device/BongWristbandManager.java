/*
 * Turns wristband gesture attributes into air-conditioner commands. handleBongWristbandCommand has
 * getCommandType map the attribute name to an action, and isEffectiveCmd drops temperature and
 * mode gestures that repeat too soon. It then picks the target device: the MAC saved under the
 * default-device preference, or else the current user's first air conditioner. It sends a
 * temperature, mode or power command and notifies the single subscribed listener. The current
 * action and the two timestamps are instance state shared across calls without locking.
 */
package com.galdarix.uhome.uplus.business.device;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.bluetooth.BongWristbandActionType;
import com.galdarix.uhome.uplus.business.device.bluetooth.BongWristbandListener;
import com.galdarix.uhome.uplus.business.device.haier.AirConditionorMachine1;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.fensatra.bluetooth.thirdapi.Attribute;

import java.util.List;

/**
 * Handles the commands of the bong wristband.
 * @Note the main responsibilities are:
 * filter the effective command
 * and distribute command to special air conditionor object by ctl action type
 * Temperature and mode commands repeated within a short interval are ignored.
 */
public class BongWristbandManager {
    private static BongWristbandManager mBongWristbandManager;
    private static final String TAG = BongWristbandManager.class.getSimpleName();
    private Context mContext;
    private BongWristbandListener mBongWristbandListener;
    /**
     * Set by getCommandType for each attribute; null means an unknown name or a throttled repeat,
     * and handleBongWristbandCommand then returns.
     */
    private BongWristbandActionType mCurrentActionType;
    private BongWristbandActionType mLastActionType;
    /**
     * Times of the last accepted temperature and mode gestures; both start at 0, so the first
     * gesture of each kind always passes.
     */
    private long mLastTemperatureTime;
    private long mLastModeTime;
    /**
     * A temperature gesture must come more than 1500 ms after the last accepted one, and a mode
     * gesture more than 2000 ms.
     */
    private static final long INTERVAL_TEMPERATURE_TIME = 1500;
    private static final long INTERVAL_MIN_POWER_TIME = 2000;
    private static final long INTERVAL_MAX_POWER_TIME = 5000;
    private static final long INTERVAL_MODE_TIME = 2000;
    private long intervalTime;

    /**
     * Only the first caller's context is kept; later calls ignore their argument.
     */
    public static BongWristbandManager getInstance(Context context) {
        if (mBongWristbandManager == null) {
            mBongWristbandManager = new BongWristbandManager(context);
        }
        return mBongWristbandManager;
    }

    private BongWristbandManager(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public void handleBongWristbandCommand(Attribute attr) {
        if (attr == null || TextUtils.isEmpty(attr.getName())) {
            Log.d(TAG, "attr is null or its name is null so return");
            return;
        }

        Log.d(TAG, "attr name is " + attr.getName() + ", value=" + attr.getValue());

        // Throttle timestamps are updated here even if the command later finds no usable device.
        getCommandType(attr);
        if (mCurrentActionType == null)
            return;
        boolean power = false;
        DeviceManager deviceManager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
        // A non-empty saved MAC takes priority; if its lookup yields null, the command is dropped
        // with no fallback to the first air conditioner.
        String lastControlMac = PreferencesUtils.getString(mContext, "wristband_aircondition_default");
        UpLegacyDevice upDevice = null;
        if(!TextUtils.isEmpty(lastControlMac)){
        	upDevice = deviceManager.getDeviceByMac(lastControlMac);
        }else {
        	List<UpLegacyDevice> upDeviceList = deviceManager.getAirConditionerList();
        	if (upDeviceList!=null && upDeviceList.size() > 0){
        		upDevice = upDeviceList.get(0);
        	}else{
        		Log.d(TAG, "the air conditionor list is null");
        	}
        }
        if (upDevice == null || !(upDevice instanceof AirConditionorMachine1)) {
            Log.e(TAG, "the device is "+ upDevice+ " not air conditionor");
            return;
        }

        AirConditionorMachine1 airDevice = (AirConditionorMachine1) upDevice;
        // Offline units are skipped, and a powered-off unit accepts only the long press, the
        // gesture that toggles power.
        if (airDevice.getDeviceStatus() == UpDeviceStatus.OFFLINE
                || (!airDevice.isPower() && mCurrentActionType != BongWristbandActionType.PRESS_LONG)) {
            return;
        }
        // A locked unit ignores every gesture, power included.
        if(airDevice.isLock()){
            return;
        }
        if (!airDevice.isPower()) {
            power = true;
        }
        switch (mCurrentActionType) {
            case SLIDE_UP:
                // Keeps the setting within 16 to 30: raising is allowed from 16 to 29, so 29
                // becomes 30 and 30 stays unchanged.
                if(airDevice.getSettingTemperature() >= 16 && airDevice.getSettingTemperature() <= 29){
                    airDevice.execTemperatureSetting(airDevice.getSettingTemperature() + 1, null);
                }
                break;
            case SLIDE_DOWN:
                // Lowering is allowed from 17 to 30, so 17 becomes 16 and 16 stays unchanged.
                if(airDevice.getSettingTemperature() >= 17 && airDevice.getSettingTemperature() <= 30){
                    airDevice.execTemperatureSetting(airDevice.getSettingTemperature() - 1, null);
                }
                break;
            case SLIDE_LEFT:
                airDevice.execMode(AirConditionorMachine1.ModeEnum.MODE_REFRIGERATION, null);
                break;
            case SLIDE_RIGHT:
                airDevice.execMode(AirConditionorMachine1.ModeEnum.MODE_HEAT, null);
                break;
            case PRESS_LONG:
                // Because a powered-off unit reaches the switch only through the long press, this
                // is the only way to turn it on from the wristband.
                airDevice.execPower(!airDevice.isPower(), null);
                break;
            default:
                break;
        }
        // Runs for every dispatched action; power is true when the unit was off beforehand.
        if(mBongWristbandListener!=null){
            mBongWristbandListener.onCommandDistribute(mCurrentActionType,power);
        }
    }



    public void subscribeCommandChange(BongWristbandListener bongWristbandListener) {
        this.mBongWristbandListener = bongWristbandListener;
    }

    public void unSubscribeCommandChange() {
        this.mBongWristbandListener = null;
    }

    /**
     * Names are matched case-insensitively; an unknown name leaves the action null and skips the
     * throttle check.
     */
    private void getCommandType(Attribute attr) {
        mCurrentActionType = null;
        if (attr.getName().equalsIgnoreCase("3150a4")) {
            mCurrentActionType = BongWristbandActionType.SLIDE_UP;
        } else if (attr.getName().equalsIgnoreCase("3150a5")) {
            mCurrentActionType = BongWristbandActionType.SLIDE_DOWN;
        } else if (attr.getName().equalsIgnoreCase("3150a2")) {
            mCurrentActionType = BongWristbandActionType.SLIDE_LEFT;
        } else if (attr.getName().equalsIgnoreCase("3150a3")) {
            mCurrentActionType = BongWristbandActionType.SLIDE_RIGHT;
        } else if (attr.getName().equalsIgnoreCase("3150ae")) {
            mCurrentActionType = BongWristbandActionType.PRESS_LONG;
        } else {
            Log.d(TAG, "unknown attr "+ attr.getName()+" so break");
            return;
        }

        if (isEffectiveCmd()) {
            mLastActionType = mCurrentActionType;
        } else {
        	mCurrentActionType = null;
            Log.d(TAG, "Ignore bong action and set the current action is null");
        }
    }

    /**
     * Up and down share one timer, left and right another, and long press is never throttled.
     * Example: with up accepted at 10000 ms, down at 11200 gives 1200, not above 1500, so it is
     * dropped; down at 11600 gives 1600 and is accepted. A rejected gesture leaves its timer
     * unchanged.
     */
    private boolean isEffectiveCmd() {
        Log.d(TAG, "Last action is " + mLastActionType + " and the current action is " + mCurrentActionType);
        boolean flag = false;
        switch (mCurrentActionType) {
            case SLIDE_UP:
            case SLIDE_DOWN:
                intervalTime = System.currentTimeMillis() - mLastTemperatureTime;
                if (intervalTime > INTERVAL_TEMPERATURE_TIME) {
                    flag = true;
                    mLastTemperatureTime = System.currentTimeMillis();
                }
                break;
            case SLIDE_LEFT:
            case SLIDE_RIGHT:
                intervalTime = System.currentTimeMillis() - mLastModeTime;
                if (intervalTime > INTERVAL_MODE_TIME) {
                    flag = true;
                    mLastModeTime = System.currentTimeMillis();
                }
                break;
            case PRESS_LONG:
                flag = true;
                break;
            default:
                Log.e(TAG, "unknown action type ");
                break;
        }
        return flag;
    }

}
