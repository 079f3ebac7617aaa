/*
 * Turns bong wristband gestures into commands for an air conditioner. handleBongWristbandCommand
 * first has getCommandType map the attribute to an action, which is dropped if isEffectiveCmd
 * finds it too soon after the last one of its kind. It then picks the target air conditioner and
 * checks that it is online, unlocked and powered, though a long press may act on a powered-off
 * unit. Finally it sends the command and notifies the single subscribed listener. One shared
 * instance keeps the action and timing state between calls.
 */
package com.galdarix.uhome.uplus.device.devices.bluetooth;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.devices.wifi.aircondition.AirConditionorMachine1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.util.DeviceInfoFilter;
import com.fensatra.bluetooth.thirdapi.Attribute;

import java.util.List;

/**
 * 手表控制逻辑
 */

public class BongWristbandManager {
    private static final String TAG = BongWristbandManager.class.getSimpleName();
    /**
     * Created lazily by getInstance and reused for every later call, so the throttle times persist
     * across gestures.
     */
    private static BongWristbandManager mBongWristbandManager; // 对象唯一
    private Context mContext;
    private BongWristbandActionType mLastActionType; // 上一次的动作类型
    private BongWristbandActionType mCurrentActionType; // 当前动作类型
    private static final long INTERVAL_MAX_POWER_TIME = 5000; // long press power
    // time
    private static final long INTERVAL_MIN_POWER_TIME = 2000; // long press power
    private static final long INTERVAL_MODE_TIME = 2 * 1000; // mode interval time
    private static final long INTERVAL_TEMPERATURE_TIME = 1500; // temperature interval time
    /**
     * Time of the last accepted slide up or slide down; both share it, so a slide down right after
     * a slide up is throttled too. It starts at 0, so the first one is always accepted.
     */
    private long mLastTemperatureTime;
    /**
     * Same role for slide left and slide right, checked against INTERVAL_MODE_TIME.
     */
    private long mLastModeTime;
    private long intervalTime;
    private BongWristbandListener mBongWristbandListener;

    /**
     * 获取手表命令控制对象
     *
     * @param context
     * @return
     */
    public static BongWristbandManager getInstance(Context context) {
        if (mBongWristbandManager == null) {
            mBongWristbandManager = new BongWristbandManager(context);
        }
        return mBongWristbandManager;
    }

    private BongWristbandManager(Context context) {
        // Only the application context is kept, not the context passed in.
        mContext = context.getApplicationContext();
    }

    /**
     * 处理bong手表控制空调
     * @param attr 手表属性
     */
    public void handleBongWristbandCommand(Attribute attr) {
        if (attr == null || TextUtils.isEmpty(attr.getName())) {
            Log.logger().debug(TAG, "attr is null or its name is null so return");
            return;
        }
        Log.logger().debug(TAG, "attr name is " + attr.getName() + ", value=" + attr.getValue());
        getCommandType(attr);
        // getCommandType leaves the action null for unknown names and for throttled gestures; both
        // end here silently.
        if (null == mCurrentActionType) {
            return;
        }
        // A saved default MAC address selects the target; without one, the first air conditioner
        // in the cached device list is used.
        String macAddress = UpPreference.getInstance("MAIN").getString("wristband_aircondition_default");
        UpLegacyDevice localUpDevice = null;
        if (!TextUtils.isEmpty(macAddress)) {
            try {
                // blockingSingle waits for the cached lookup on the calling thread; any failure is
                // logged and leaves localUpDevice null, which the type check below rejects.
                DeviceInfo deviceInfo = DeviceInjection.getInstance().provideGetCachedDeviceInfo().executeUseCase(macAddress).blockingSingle();
                localUpDevice = deviceInfo.getDevice();
            } catch (Exception e) {
                Log.logger().error(e.getMessage(), e);
            }
        } else {
            List<DeviceInfo> deviceInfoList = getAirConditionerList();
            if (deviceInfoList != null && deviceInfoList.size() > 0) {
                localUpDevice = deviceInfoList.get(0).getDevice();
            } else {
                Log.logger().debug(TAG, "the air conditionor list is null");
            }
        }
        // Only AirConditionorMachine1 devices can be driven; anything else, or no device, ends the
        // call.
        if (localUpDevice == null || localUpDevice instanceof AirConditionorMachine1 == false) {
            Log.logger().error(TAG, "the device is " + localUpDevice + " not air conditionor");
            return;
        }
        AirConditionorMachine1 airConditionor = (AirConditionorMachine1) localUpDevice;
        if (airConditionor.getDeviceStatus() == UpDeviceStatus.OFFLINE) {
            return;
        }
        // A powered-off unit accepts only the long press, which switches it on.
        if (!airConditionor.isPower() && mCurrentActionType != BongWristbandActionType.PRESS_LONG) {
            return;
        }
        if (airConditionor.isLock()) {
            return;
        }
        // powerState is true only when the unit was off, which by the check above means a long
        // press that turns it on.
        boolean powerState = false;
        if (airConditionor.isPower() == false) {
            powerState = true;
        }
        switch (mCurrentActionType) {
            case SLIDE_UP: //  sliding up to increase the temperature
                // Raises only from 16..29, so the new setting is at most 30, and at 30 the gesture
                // sends nothing. Example: 24 becomes 25.
                if (airConditionor.getSettingTemperature() >= 16
                        && airConditionor.getSettingTemperature() <= 29) {
                    airConditionor.execTemperatureSetting(airConditionor.getSettingTemperature() + 1, null);
                }
                break;
            case SLIDE_DOWN: // sliding down to decrease the temperature
                // Lowers only from 17..30, so the result is at least 16; at 16 nothing is sent.
                if (airConditionor.getSettingTemperature() >= 17
                        && airConditionor.getSettingTemperature() <= 30) {
                    airConditionor.execTemperatureSetting(airConditionor.getSettingTemperature() - 1, null);
                }
                break;
            case SLIDE_LEFT: // sliding left
                airConditionor.execMode(AirConditionorMachine1.ModeEnum.MODE_REFRIGERATION, null);
                break;
            case SLIDE_RIGHT: // sliding right
                airConditionor.execMode(AirConditionorMachine1.ModeEnum.MODE_HEAT, null);
                break;
            case PRESS_LONG: // long press to toggle the power
                // Toggles against the state read now: on becomes off, off becomes on.
                airConditionor.execPower(!airConditionor.isPower(), null);
                break;
            default:
                break;
        }
        // The listener is told even when a temperature limit meant no command was sent.
        if (mBongWristbandListener != null) {
            mBongWristbandListener.onCommandDistribute(mCurrentActionType, powerState);
        }
    }

    /**
     * Only one listener is held; subscribing again replaces the previous one.
     */
    public void subscribeCommandChange(BongWristbandListener bongWristbandListener) {
        mBongWristbandListener = bongWristbandListener;
    }

    public void unSubscribeCommandChange() {
        mBongWristbandListener = null;
    }

    /**
     * 获取空调的控制类型
     * 必须上次动作和这次动作时间间隔大于指定的时间才能生效
     * @param attr
     */
    private void getCommandType(Attribute attr) {
        // Reset first so that a rejected or unknown attribute leaves null for the caller to test.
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
            Log.logger().debug(TAG, "unknown attr " + attr.getName() + " so break");
            return;
        }
        // Accepted actions become mLastActionType; throttled ones clear the current action
        // instead.
        if (isEffectiveCmd()) {
            mLastActionType = mCurrentActionType;
        } else {
            mCurrentActionType = null;
            Log.logger().debug(TAG, "Ignore bong action and set the current action is null");
        }
    }

    /**
     * 判断软控制是否有效
     *
     * @return true 有效，false无效
     */
    private boolean isEffectiveCmd() {
        Log.logger().debug(TAG, "Last action is " + mLastActionType + " and the current action is "
                + mCurrentActionType);
        boolean isEffect = false;
        // Example: a slide up accepted at 10000 ms followed by a slide down at 11000 gives 1000,
        // not above 1500, so it is ignored. A rejected gesture does not move the stamp, so one at
        // 11600 sees a gap of 1600, is accepted, and moves the stamp to 11600.
        switch (mCurrentActionType) {
            case SLIDE_UP:
            case SLIDE_DOWN:
                intervalTime = System.currentTimeMillis() - mLastTemperatureTime;
                if (intervalTime > INTERVAL_TEMPERATURE_TIME) {
                    isEffect = true;
                    mLastTemperatureTime = System.currentTimeMillis();
                }
                break;
            case SLIDE_LEFT:
            case SLIDE_RIGHT:
                intervalTime = System.currentTimeMillis() - mLastModeTime;
                if (intervalTime > INTERVAL_MODE_TIME) {
                    isEffect = true;
                    mLastModeTime = System.currentTimeMillis();
                }
                break;
            // Long press is never throttled, so repeated presses each toggle power.
            case PRESS_LONG:
                isEffect = true;
                break;
            default:
                Log.logger().error(TAG, "unknown action type ");
                break;
        }
        return isEffect;
    }

    /**
     * 获取空调设备集合
     *
     * @return 空调集合
     */
    private List<DeviceInfo> getAirConditionerList() {

        // Keeps only devices whose type id exactly matches one of the two listed ids; the
        // comparison is case-sensitive.
        DeviceInfoFilter filter = new DeviceInfoFilter() {

            @Override
            public boolean accept(DeviceInfo device) {
                if ("00000000000000008080000000041410".equals(device.getTypeId()) ||
                        "0000000000000000c040000000041410".equals(device.getTypeId())) {
                    return true;
                }
                return false;
            }
        };

        // Blocks the calling thread until the cached list is emitted; the caller checks the result
        // for null and emptiness.
        return DeviceInjection.provideGetCachedDeviceList().executeUseCase(filter).blockingSingle();
    }

}
