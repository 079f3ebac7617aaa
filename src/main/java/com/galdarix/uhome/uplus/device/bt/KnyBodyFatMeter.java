/*
 * Models a body fat scale. setAttributeValues turns attribute name/value pairs reported by the
 * device into typed measurement fields. setUserInfo sends the user's height, age and gender back
 * as attributes through the inherited execOperation. Both constructors set the same third SDK id
 * and sort index, so instances built either way share them. clearData zeroes the measurements and
 * profile fields and sets the unit back to KG between readings.
 */
package com.galdarix.uhome.uplus.device.bt;

import com.galdarix.uhome.uplus.data.HomDevInfo;
import com.galdarix.uhome.uplus.device.DeviceConstants;
import com.galdarix.uhome.uplus.log.Log;
import com.fensatra.bluetooth.thirdapi.Attribute;

import java.util.ArrayList;
import java.util.List;

public class KnyBodyFatMeter extends BtPhysiqueDevice{

	private final static String TAG = "KnyBodyFatMeter";
	/**
	 * Sent as the user id attribute by setUserInfo and used as the initial value of mUserId.
	 */
	private static final String DEF_USER_ID = "9";
	private float mWeight;
	private float mBMI;
	private float mBodyFat;
	private float mBodyage;
	private float mSkinFat;
	private float mMusle;
	private float mOfallFat;
	private float mBone;
    private float mWater;
    private double mBodyFatIndex;

    private String mUserId = DEF_USER_ID;
    private int mAge;
    private int mHeight;
    private int mGender;
    private float mBMR;
    private String mTime;
    
    public enum WeightUnit {
    	KG,
        LB,
        ST
    }
    
    /**
     * Null until setWeightUnit is called, either through a unit attribute or through clearData.
     */
    private WeightUnit mWeightUnit;

    public KnyBodyFatMeter() {
        setThirdId("YOUR_THIRD_SDK_ID");
        setSortIndex(DeviceConstants.SORT_INDEX_KNY_BODY_FAT_METER);
	}
    
    public KnyBodyFatMeter(HomDevInfo homDevInfo) {
		super(homDevInfo);
        setThirdId("YOUR_THIRD_SDK_ID");
        setSortIndex(DeviceConstants.SORT_INDEX_KNY_BODY_FAT_METER);
	}

	public float getWeight() {
		return mWeight;
	}

	public void setWeight(float weight) {
		this.mWeight = weight;
	}

	public float getBMI() {
		return mBMI;
	}

	public void setBMI(float bMI) {
		this.mBMI = bMI;
	}

	public float getBodyFat() {
		return mBodyFat;
	}

	public void setBodyFat(float bodyFat) {
		this.mBodyFat = bodyFat;
	}

	public float getBodyage() {
		return mBodyage;
	}

	public void setBodyage(float bodyage) {
		this.mBodyage = bodyage;
	}

	public float getSkinFat() {
		return mSkinFat;
	}

	public void setSkinFat(float skinFat) {
		this.mSkinFat = skinFat;
	}

	public float getMusle() {
		return mMusle;
	}

	public void setMusle(float musle) {
		this.mMusle = musle;
	}

	public float getOfallFat() {
		return mOfallFat;
	}

	public void setOfallFat(float ofallFat) {
		this.mOfallFat = ofallFat;
	}

	public float getBone() {
		return mBone;
	}

	public void setBone(float bone) {
		this.mBone = bone;
	}

	public float getWater() {
		return mWater;
	}

	public void setWater(float water) {
		this.mWater = water;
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

	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	public int getAge() {
		return mAge;
	}

	public void setAge(int age) {
        mAge = age;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int height) {
        mHeight = height;
	}

	public int getGender() {
		return mGender;
	}

	public void setGender(int gender) {
		mGender = gender;
	}

	public float getBMR() {
		return mBMR;
	}

	public void setBMR(float BMR) {
		mBMR = BMR;
	}

	public WeightUnit getWeightUnit() {
		return mWeightUnit;
	}

	public void setWeightUnit(WeightUnit weightUnit) {
		mWeightUnit = weightUnit;
	}

	public String getTime() {
		return mTime;
	}

	public void setTime(String time) {
		mTime = time;
	}

	@Override
	public void setAttributeValues(Attribute attribute) {

		// Names are matched case-insensitively, so "61500D" also matches "61500d". The first
		// matching branch wins, and unknown names are only logged.
		Log.i(TAG, "setAttributeValues attr=" + attribute.getName() + "," + attribute.getValue());
		if (attribute.getName().equalsIgnoreCase("615001"))
        {

        }
        else if (attribute.getName().equalsIgnoreCase("615002"))
        {
        	// The time is stored as the raw string, unparsed.
        	setTime(attribute.getValue());
        }
        else if (attribute.getName().equalsIgnoreCase("61500v"))
        {
        	// Numeric attributes go through Float.valueOf. A value that is not a number throws
        	// NumberFormatException out of this method, and the field keeps its old value.
        	setWeight(Float.valueOf(attribute.getValue()));
        }
        else if (attribute.getName().equalsIgnoreCase("61500m"))
        {
        	setBodyFat(Float.valueOf(attribute.getValue()));
        }
        else if (attribute.getName().equalsIgnoreCase("61500n"))
        {
        	setWater(Float.valueOf(attribute.getValue()));
        }
        else if (attribute.getName().equalsIgnoreCase("61500o"))
        {
        	setMusle(Float.valueOf(attribute.getValue()));
        }
        else if (attribute.getName().equalsIgnoreCase("61500p"))
        {
        	setBone(Float.valueOf(attribute.getValue()));
        }
        else if (attribute.getName().equalsIgnoreCase("61500l"))
        {
            setBMI(Float.valueOf(attribute.getValue()));
        }
        else if (attribute.getName().equalsIgnoreCase("61500q"))
        {
        	setBMR(Float.valueOf(attribute.getValue()));
        }
        else if (attribute.getName().equalsIgnoreCase("61500r"))
        {
        	setSkinFat(Float.valueOf(attribute.getValue()));
        }
        else if (attribute.getName().equalsIgnoreCase("61500s"))
        {
        	setOfallFat(Float.valueOf(attribute.getValue()));
        }
        else if (attribute.getName().equalsIgnoreCase("61500t"))
        {
        	setBodyage(Float.valueOf(attribute.getValue()));
        }
        else if (attribute.getName().equalsIgnoreCase("61500u"))
        {
        	// Unit codes map 315001 to KG, 315002 to LB and 315003 to ST, ignoring case; any other
        	// value leaves the current unit unchanged.
        	if (attribute.getValue().equalsIgnoreCase("315001"))
            {
        		setWeightUnit(WeightUnit.KG);
            }
            else if (attribute.getValue().equalsIgnoreCase("315002"))
            {
            	setWeightUnit(WeightUnit.LB);
            }
            else if (attribute.getValue().equalsIgnoreCase("315003"))
            {
            	setWeightUnit(WeightUnit.ST);
            }
        }
        else if (attribute.getName().equalsIgnoreCase("61500D"))
        {
        	// The body fat index is parsed as a double, unlike the other measurements.
        	setmBodyFatIndex(Double.valueOf(attribute.getValue()));
        }
        else if (attribute.getName().equalsIgnoreCase("61500a"))
        {

        }
        else if (attribute.getName().equalsIgnoreCase("61500j"))
        {

        }
	}
	
	public CmdResult setUserInfo(int height, int age, int gender){
        // Builds four attributes in a fixed order: user id, height, age, gender. For example,
        // setUserInfo(170, 30, 1) sends 61500w="9", 61500x="170", 61500y="30" and 61500z="1".
        List<Attribute> atts = new ArrayList<>();
        Attribute att = new Attribute();
        att.setName("61500w");
        // The id sent is always the constant "9", not whatever setUserId stored.
        att.setValue(DEF_USER_ID);
        atts.add(att);

        Attribute att1 = new Attribute();
        att1.setName("61500x");
        att1.setValue(String.valueOf(height));
        atts.add(att1);
        // The local profile fields are updated before the operation runs, so they hold the new
        // values even if the returned CmdResult reports failure.
        setHeight(height);
        Attribute att2 = new Attribute();
        att2.setName("61500y");
        att2.setValue(String.valueOf(age));
        atts.add(att2);
        setAge(age);
        Attribute att3 = new Attribute();
        att3.setName("61500z");
        att3.setValue(String.valueOf(gender));
        atts.add(att3);
        setGender(gender);

        // Hands the list and "0" to the inherited execOperation and returns its result unchanged.
        return execOperation(atts, "0");
	}

	@Override
	public void clearData() {
		// Resets the inherited state first, then the measurements and profile; mUserId and mTime
		// keep their values.
		super.clearData();
		setWeight(0);
		setBMI(0);
		setBodyFat(0);
		setBodyage(0);
		setSkinFat(0);
		setMusle(0);
		setOfallFat(0);
		setBone(0);
		setBMR(0);
		setWater(0);
		setmBodyFatIndex(0);
		setWeightUnit(WeightUnit.KG);
		setAge(0);
		setHeight(0);
		setGender(0);
	}
}
