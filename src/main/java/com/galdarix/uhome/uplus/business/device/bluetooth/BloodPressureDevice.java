/*
 * BDevice that holds the latest blood pressure reading: low and high pressure, heart rate, unit
 * and time, filled in by subclasses from SDK attributes and reset by clearData.
 */
package com.galdarix.uhome.uplus.business.device.bluetooth;

import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

public class BloodPressureDevice extends BDevice {
	
    public enum BpUnit {
		UNIT_MMHG,  // 单位为mmHg
		UNIT_KPA    // 单位为kpa
	}
	
	private static final long serialVersionUID = -3736690167030658596L;
	
	/** 血压单位，默认为毫米汞柱 */
	private BpUnit mBpUnit = BpUnit.UNIT_MMHG;

	/** 舒张压：低压 */
	private float mLowBP;
	
	/** 收缩压：高压 */
	private float mHightBP;
	
	/** 心率 */
	private int mHeartRate;
	
	/** 血压及心率测量更新时间 */
	private String mTime;
	
	/**无风险*/
	public static final int BLOOD_LEVEL_NORMAL = 0x00;
	/**低血压*/
	public static final int BLOOD_LOW = 0x01;
	/**一级高血压*/
	public static final int BLOOD_LEVEL_1 = 0x02;
	/**二级高血压*/
	public static final int BLOOD_LEVEL_2 = 0x03;
	/**三级高血压*/
	public static final int BLOOD_LEVEL_3 = 0x04;
	/**异常血压等级*/
	public static final int BLOOD_LEVEL_ABNORMAL = -1;

	public BloodPressureDevice(UpCloudDevice cloudDevice) {
		super(cloudDevice);
	}
	
	public float getHightBP() {
		return mHightBP;
	}

	public void setHightBP(float hightBP) {
		mHightBP = hightBP;
	}

	public float getLowBP() {
		return mLowBP;
	}

	public void setLowBP(float lowBP) {
		mLowBP = lowBP;
	}

	public int getHeartRate() {
		return mHeartRate;
	}
	
	public void setHeartRate(int heartRate) {
		mHeartRate = heartRate;
	}

	/**
	 * 获取血压单位：mmHg或kpa
	 * @return
	 */
	public BpUnit getBpUnit() {
		return mBpUnit;
	}

	public void setBpUnit(BpUnit bpUnit) {
		mBpUnit = bpUnit;
	}

	public String getTime() {
		return mTime;
	}

	public void setTime(String time) {
		mTime = time;
	}

	/**
	 * BDeviceManager calls this on every connection state change of a bound device; it zeroes both
	 * pressures and the heart rate and restores mmHg, but mTime keeps its last value, so a time
	 * can sit next to zeroed readings.
	 */
	@Override
	public void clearData() {
		super.clearData();
		setHightBP(0);
		setLowBP(0);
		setHeartRate(0);
		setBpUnit(BpUnit.UNIT_MMHG);
	}
}
