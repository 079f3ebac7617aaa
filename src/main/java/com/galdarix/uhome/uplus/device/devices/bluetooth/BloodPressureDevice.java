/*
 * Holds the latest blood pressure reading of a Bluetooth meter, which vendor subclasses fill
 * through the setters: systolic and diastolic pressure as floats, heart rate, the pressure unit
 * and a time string. The unit starts as mmHg, and clearData sets the readings back to zero.
 */
package com.galdarix.uhome.uplus.device.devices.bluetooth;

import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

/**
 * 血压计设备
 */

public class BloodPressureDevice extends BDevice {

    private static final long serialVersionUID = -3736690167030658596L;

    private float mHightBP;
    private float mLowBP;
    private int mHeartRate;
    /**
     * Stays mmHg until a device reports otherwise; clearData restores this default.
     */
    private BpUnit mBpUnit = BpUnit.UNIT_MMHG;
    private String mTime;

    public static final int BLOOD_LEVEL_1 = 2;
    public static final int BLOOD_LEVEL_2 = 3;
    public static final int BLOOD_LEVEL_3 = 4;
    public static final int BLOOD_LOW = 1;
    public static final int BLOOD_LEVEL_NORMAL = 0;// 正常
    public static final int BLOOD_LEVEL_ABNORMAL = -1;// 异常
    public static enum BpUnit {
        UNIT_MMHG,
        UNIT_KPA
    }

    public BloodPressureDevice(UpCloudDevice device) {
        super(device);
    }

    /**
     * 获取高压值
     * @return
     */
    public float getHightBP() {
        return mHightBP;
    }

    /**
     * 设置高压值
     * @param mHightBP
     */
    public void setHightBP(float mHightBP) {
        this.mHightBP = mHightBP;
    }

    /**
     * 获取低压值
     * @return
     */
    public float getLowBP() {
        return mLowBP;
    }

    /**
     * 设置低压值
     * @param mLowBP
     */
    public void setLowBP(float mLowBP) {
        this.mLowBP = mLowBP;
    }

    public int getHeartRate() {
        return mHeartRate;
    }

    public void setHeartRate(int mHeartRate) {
        this.mHeartRate = mHeartRate;
    }

    public BpUnit getBpUnit() {
        return mBpUnit;
    }

    public void setBpUnit(BpUnit mBpUnit) {
        this.mBpUnit = mBpUnit;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    @Override
    public void clearData() {
        // Base data is cleared first, then this class's readings are zeroed.
        super.clearData();
        setHightBP(0);
        setLowBP(0);
        setHeartRate(0);
        // mTime is not reset here, so the last reported time string survives clearData.
        setBpUnit(BpUnit.UNIT_MMHG);
    }
}
