/*
 * Keeps a body-composition scale's last measurement together with the user profile it was taken
 * for. Incoming attributes pass through setAttributeValues, which parses each value into a float
 * or double field, or maps a unit code to WeightUnit. setUserInfo works the other way: it packs
 * height, age and gender with the default user number into attributes and sends them through the
 * inherited execOperation. clearData calls the parent reset, then zeroes the measurements and
 * profile and sets the unit to KG. It leaves mUserId and mTime unchanged.
 */
package com.galdarix.uhome.uplus.business.device.bluetooth;

import android.os.Handler;

import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.fensatra.bluetooth.thirdapi.Attribute;

import java.util.ArrayList;
import java.util.List;

/**
 * RYFIT体脂仪
 *
 */
public class RyfitDevice extends CorporeityDevice {
	
	private static final long serialVersionUID = -4172354008676355437L;
	
	private static final String TAG = "RyfitDevice";
	
	/**
	 * 默认用户ID
	 */
	private static final String DEF_USER_ID = "9";
	
	/**
	 * Starts as DEF_USER_ID and changes only through setUserId; clearData leaves it as is.
	 */
	private String mUserId;
	
	private int mAge;
	
	private int mHeight;
	
	private int mGender;
	
	/**
	 * Raw text of attribute 615002, not reset by clearData.
	 */
	private String mTime;
	
	/**
	 * 瑞福莱体脂仪体重
	 */
	private float mWeight;
	
	/**
	 * 米氏指数
	 */
	private float mBMI;
	
	/**
	 * 体脂
	 */
	private float mBodyFat;
	
	/**
	 * 身体年龄
	 */
	private float mBodyage;
	
	/**
	 * 皮下脂肪
	 */
	private float mSkinFat;
	
	/**
	 * 肌肉
	 */
	private float mMusle;

	/**
	 * 内脏脂肪
	 */
	private float mOfallFat;
	
	/**
	 * 骨密度
	 */
	private float mBone;
	
	/**
	 * 水分
	 */
	private float mWater;
	
	/**
	 * 脂肪指数
	 */
	private double mBodyFatIndex;
	
	/**
	 * 基础代谢
	 */
	private float mBMR;
	
	
	/**
	 * setAttributeValues chooses a member from the value codes of attribute 61500u. The
	 * mWeightUnit field stays null until a known code arrives or clearData sets KG.
	 */
	public static enum WeightUnit {
		KG, LB, ST
	}
	
	/**
	 * 体脂仪单位
	 */
	private WeightUnit mWeightUnit;
	
	public RyfitDevice(UpCloudDevice mCloudDevice) {
		super(mCloudDevice);
        setThirdId("0002-EHO4TPPAJ3");
		// A new device starts with the default user number, the same number setUserInfo sends.
		mUserId = DEF_USER_ID;
	}

	public float getWeight() {
		return mWeight;
	}


	public void setWeight(float mWeight) {
		this.mWeight = mWeight;
	}


	public float getBMI() {
		return mBMI;
	}


	public void setBMI(float mBMI) {
		this.mBMI = mBMI;
	}


	public float getBodyFat() {
		return mBodyFat;
	}


	public void setBodyFat(float mBodyFat) {
		this.mBodyFat = mBodyFat;
	}


	public float getBodyage() {
		return mBodyage;
	}


	public void setBodyage(float mBodyage) {
		this.mBodyage = mBodyage;
	}


	public float getSkinFat() {
		return mSkinFat;
	}


	public void setSkinFat(float mSkinFat) {
		this.mSkinFat = mSkinFat;
	}


	public float getMusle() {
		return mMusle;
	}


	public void setMusle(float mMusle) {
		this.mMusle = mMusle;
	}


	public float getOfallFat() {
		return mOfallFat;
	}


	public void setOfallFat(float mOfallFat) {
		this.mOfallFat = mOfallFat;
	}


	public float getBone() {
		return mBone;
	}

	public void setBone(float mBone) {
		this.mBone = mBone;
	}

	public float getWater() {
		return mWater;
	}


	public void setWater(float mWater) {
		this.mWater = mWater;
	}

	public double getBodyFatIndex() {
		return mBodyFatIndex;
	}


	public void setmBodyFatIndex(double mBodyFatIndex) {
		this.mBodyFatIndex = mBodyFatIndex;
	}
	
	
	public String getUserId() {
		return mUserId;
	}
	
	/***
	 * 设定当前用户ID
	 * 
	 * @param userId 用户标识
	 */
	public void setUserId(String userId) {
		this.mUserId = userId;
	}
	
	public int getAge() {
		return mAge;
	}

	public void setAge(int mAge) {
		this.mAge = mAge;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int mHeight) {
		this.mHeight = mHeight;
	}

	public int getGender() {
		return mGender;
	}

	public void setGender(int mGender) {
		this.mGender = mGender;
	}

	public float getBMR() {
		return mBMR;
	}

	public void setBMR(float mBMR) {
		this.mBMR = mBMR;
	}

	public WeightUnit getWeightUnit() {
		return mWeightUnit;
	}

	public void setWeightUnit(WeightUnit mWeightUnit) {
		this.mWeightUnit = mWeightUnit;
	}
	
	public String getTime() {
		return mTime;
	}

	public void setTime(String time) {
		this.mTime = time;
	}

	@Override
	public void setAttributeValues(Attribute attr) {
		Log.i(TAG, "setAttributeValues attr=" + attr.getName() + "," + attr.getValue());
		// Names are compared ignoring case, so the "61500D" branch also catches "61500d". The
		// first matching branch wins, and unknown names change nothing. Float.valueOf and
		// Double.valueOf throw NumberFormatException on text that is not a number; the field keeps
		// its old value and the exception escapes to the caller.
		if (attr.getName().equalsIgnoreCase("615001")) {
			// Only logged. No field changes for this code, nor for 61500a and 61500j below.
			Log.d(TAG, "ATTR_POWER_STATUS NOT IMPLEMENT.");
		} else if (attr.getName().equalsIgnoreCase("615002")) {
			setTime(attr.getValue());
		} else if (attr.getName().equalsIgnoreCase("61500v")) {
			setWeight(Float.valueOf(attr.getValue()));
		} else if (attr.getName().equalsIgnoreCase("61500m")) {
			setBodyFat(Float.valueOf(attr.getValue()));
		} else if (attr.getName().equalsIgnoreCase("61500n")) {
			setWater(Float.valueOf(attr.getValue()));
		} else if (attr.getName().equalsIgnoreCase("61500o")) {
			setMusle(Float.valueOf(attr.getValue()));
		} else if (attr.getName().equalsIgnoreCase("61500p")) {
			setBone(Float.valueOf(attr.getValue()));
		} else if (attr.getName().equalsIgnoreCase("61500l")) {
			setBMI(Float.valueOf(attr.getValue()));
		} else if (attr.getName().equalsIgnoreCase("61500q")) {
			setBMR(Float.valueOf(attr.getValue()));
		} else if (attr.getName().equalsIgnoreCase("61500r")) {
			setSkinFat(Float.valueOf(attr.getValue()));
		} else if (attr.getName().equalsIgnoreCase("61500s")) {
			setOfallFat(Float.valueOf(attr.getValue()));
		} else if (attr.getName().equalsIgnoreCase("61500t")) {
			setBodyage(Float.valueOf(attr.getValue()));
		} else if (attr.getName().equalsIgnoreCase("61500u")) {
			// A unit code other than the three listed keeps the previous unit.
			if (attr.getValue().equalsIgnoreCase("315001")) {
				setWeightUnit(WeightUnit.KG);
			} else if (attr.getValue().equalsIgnoreCase("315002")) {
				setWeightUnit(WeightUnit.LB);
			} else if (attr.getValue().equalsIgnoreCase("315003")) {
				setWeightUnit(WeightUnit.ST);
			}
		} else if (attr.getName().equalsIgnoreCase("61500D")) {
			setmBodyFatIndex(Double.valueOf(attr.getValue()));
		} else if (attr.getName().equalsIgnoreCase("61500a")) {
			Log.d(TAG, "ATTR_LOW_BATTERY NOT IMPLEMENT.");
		} else if (attr.getName().equalsIgnoreCase("61500j")) {
			Log.d(TAG, "ATTR_BT_CONNECTED NOT IMPLEMENT.");
		}
	}
	
	/**
	 * Sends the profile as four attributes in a fixed order: user number, height, age, gender. For
	 * height 170, age 30 and gender 1 the values are "9", "170", "30" and "1"; the user number is
	 * always DEF_USER_ID. Each value is also stored locally before execOperation runs, so the
	 * getters report it whatever the send's outcome.
	 */
	public void setUserInfo(int height, int age,
			int gender, Handler attrHandler) {
		List<Attribute> atts = new ArrayList<Attribute>();
		Attribute att = new Attribute();
		
		/*userNo*/
		att.setName("61500w");
		att.setValue(DEF_USER_ID);
		atts.add(att);
		
		/*height*/
		att = new Attribute();
		att.setName("61500x");
		att.setValue(String.valueOf(height));
		atts.add(att);
		setHeight(height);
		
		/*age*/
		att = new Attribute();
		att.setName("61500y");
		att.setValue(String.valueOf(age));
		atts.add(att);
		setAge(age);
		
		/*gender*/
		att = new Attribute();
		att.setName("61500z");
		att.setValue(String.valueOf(gender));
		atts.add(att);
		setGender(gender);
		
		// Passes the list, the literal "0" and the caller's handler to the inherited
		// execOperation.
		execOperation(atts, "0", attrHandler);
	}

	@Override
	public void clearData() {
		// Runs the parent reset first, then zeroes this device's own measurements and profile.
		super.clearData();

		setWeight(0);
		setBMI(0f);
		setBodyFat(0f);
		setBodyage(0f);
		setSkinFat(0f);
		setMusle(0f);
		setOfallFat(0f);
		setBMR(0f);
		setWater(0f);
		setmBodyFatIndex(0d);
		// The unit goes back to KG rather than null, so getWeightUnit after a reset returns KG.
		setWeightUnit(WeightUnit.KG);
		setAge(0);
		setHeight(0);
		setGender(0);
	}
}
