/*
 * Holds one body-fat meter reading: a time string, typed body measurements, a user id, age,
 * gender, height and a weight-unit label. setSpecificDevice runs the base parsing first and then
 * turns every entry of the JSON "args" object into a KeyValuePair, passing the resulting list to
 * setProperties. That parse does not fill the typed fields such as weight or BMI; they change only
 * through their setters. The time is kept in this class's own mTime field, which getTime and
 * setTime override.
 */
package com.galdarix.uhome.uplus.device.thirdparty.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HDThirdKnyBodyFatMeter extends HDThirdDeviceProperty {
    @Override
    public String getTime() {
        return mTime;
    }

    @Override
    public void setTime(String time) {
        this.mTime = time;
    }

    /**
     * 解析体脂仪体征结构体
     */
    @Override
    public void setSpecificDevice(JSONObject propertys) {
        // The base class handles the incoming object before this class reads "args"; propertys
        // must be non-null, since getJSONObject is called on it next.
        super.setSpecificDevice(propertys);


        JSONObject jsonObj = null;
        List<KeyValuePair> properties = new ArrayList<KeyValuePair>();
        try {
            // A missing "args" key, or one that is not a JSON object, falls back to an empty
            // object, so the method ends with an empty property list instead of throwing.
            jsonObj = propertys.getJSONObject("args");
        } catch (JSONException e) {
            jsonObj = new JSONObject();
        }

        Iterator<String> keys = jsonObj.keys();
        if (keys != null) {
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns numbers and booleans into their text form, so every pair holds a
                // string value whatever its JSON type.
                String value = jsonObj.optString(key);
                properties.add(new KeyValuePair(key, value));
            }
        }
        // The list is passed even when it is empty, so an absent or empty "args" still results in
        // an empty property list being set.
        setProperties(properties);
    }


    // define property
    private static final String TAG = HDThirdKnyBodyFatMeter.class.getSimpleName();
    /**
     * Starts with the same value as DEF_USER_ID until setUserId replaces it.
     */
    private String mUserId = "9";
    private float mWeight;
    private float mBMI;
    private float mBodyFat;
    private float mBodyage;
    private float mSkinFat;
    private float mMusle;
    private float mOfallFat;
    private float mBone;
    private int mAge;
    private int mGender;
    private int mHeight;
    /**
     * Stays null until setWeightUnit receives 1, 2 or 3.
     */
    private String mWeightUnit;
    private static final String DEF_USER_ID = "9";
    private static final String LB = "lb";
    private static final String ST = "st";
    private static final String KG = "kg";
    private String attCode;
    private float mWater;
    private double mBodyFatIndex;
    private float mBMR;

    private String mTime;

    public float getWeight() {
        return mWeight;
    }

    public void setWeight(float weight) {
        this.mWeight = weight;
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

    public void setBodyage(float bodyage) {
        this.mBodyage = bodyage;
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

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public int getAge() {
        return mAge;
    }

    public void setAge(int age) {
        this.mAge = age;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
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

    public String getWeightUnit() {
        return mWeightUnit;
    }

    /**
     * Maps a numeric unit code to a label: 1 gives "kg", 2 gives "lb" and 3 gives "st". Code 0 and
     * any other value leave the current label unchanged. For example, a call with 2 followed by a
     * call with 7 still leaves "lb".
     */
    public void setWeightUnit(int mWeightUnit) {
        switch (mWeightUnit) {
            case 0:
                break;
            case 1:
                this.mWeightUnit = KG;
                break;
            case 2:
                this.mWeightUnit = LB;
                break;
            case 3:
                this.mWeightUnit = ST;
            default:
                break;
        }

    }
}
