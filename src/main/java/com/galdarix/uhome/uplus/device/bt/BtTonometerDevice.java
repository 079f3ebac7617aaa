/*
 * Holds one blood-pressure reading on top of BtDevice: high and low pressure, the unit they are
 * in, heart rate and a time string, with plain accessors and a reset.
 */
package com.galdarix.uhome.uplus.device.bt;

import com.galdarix.uhome.uplus.data.HomDevInfo;

public class BtTonometerDevice extends BtDevice {

	public enum BpUnit{
		UNIT_MMHG,
		UNIT_KPA
	}
	
	public static final int BLOOD_LEVEL_NORMAL = 0;
	public static final int BLOOD_LEVEL_1 = 1;
	public static final int BLOOD_LEVEL_2 = 2;
	public static final int BLOOD_LEVEL_3 = 3;
	private float mLowBP;
	private float mHightBP;
	/**
	 * Readings default to mmHg, and clearData puts the unit back to mmHg as well.
	 */
	private BpUnit mBpUnit = BpUnit.UNIT_MMHG;
	private int mHeartRate;
	private String mTime;
	
	public BtTonometerDevice() {
	}
	
	public BtTonometerDevice(HomDevInfo homDevInfo) {
		super(homDevInfo);
	}

	public float getHightBP(){
		return mHightBP;
	}

	public void setHightBP(float hightBP){
		mHightBP = hightBP;
	}

	public float getLowBP(){
		return mLowBP;
	}

	public void setLowBP(float lowBP){
		mLowBP = lowBP;
	}

	public int getHeartRate() {
		return mHeartRate;
	}

	public void setHeartRate(int heartRate) {
		mHeartRate = heartRate;
	}

	public BpUnit getBpUnit(){
		return mBpUnit;
	}

	public void setBpUnit(BpUnit bpUnit){
		mBpUnit = bpUnit;
	}

	public String getTime() {
		return mTime;
	}

	public void setTime(String time) {
		mTime = time;
	}

	@Override
	public void clearData() {
		super.clearData();
		setHightBP(0);
		setLowBP(0);
		setHeartRate(0);
		setBpUnit(BpUnit.UNIT_MMHG);
	}
}
