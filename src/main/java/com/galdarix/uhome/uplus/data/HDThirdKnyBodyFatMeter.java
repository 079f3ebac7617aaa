/*
 * Holds body-fat-meter readings in typed fields with plain getters and setters, while
 * setSpecificDevice only copies each entry of the device's "args" object into the inherited
 * properties list as text pairs, leaving the typed fields untouched. getTime and setTime override
 * the base ones and use mTime, so the inherited setCreateTime, which calls setTime, writes its
 * time part into mTime. setWeightUnit turns a numeric code into a unit label.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HDThirdKnyBodyFatMeter extends HDThirdDeviceProperty
{
    private static final String TAG = HDThirdKnyBodyFatMeter.class.getSimpleName() ;

    /**
     * Starts as "9" and keeps that value until setUserId replaces it.
     */
    private String mUserId = "9";

    private static final String DEF_USER_ID = "9";

    private String mTime; // 测量时间

    private int mAge; // 年龄

    private int mHeight; // 身高

    private int mGender; // 性别 1 male 2 female

    private float mWeight; // 体重

    private float mBMR; // 基础代谢率

    private float mMusle; // 肌肉量

    private float mSkinFat; // 内脏脂肪

    private float mBodyage; // 体年龄

    private float mBMI; // 体质指数

    private float mWater; // 体内水分

    private float mBone; // 骨率

    private float mOfallFat; // 脂肪总量

    private float mBodyFat; // 脂肪率

    private String mWeightUnit; // 体重单位

    private double mBodyFatIndex; // 身体指数
    
    private static final String KG ="kg";
    private static final String LB ="lb";
    private static final String ST ="st";
    
    
    public HDThirdKnyBodyFatMeter()
    {
        super();
    }

    public float getWeight()
    {
        return mWeight;
    }

    public void setWeight(float mWeight)
    {
        this.mWeight = mWeight;
    }

    public float getBMI()
    {
        return mBMI;
    }

    public void setBMI(float mBMI)
    {
        this.mBMI = mBMI;
    }

    public float getBodyFat()
    {
        return mBodyFat;
    }

    public void setBodyFat(float mBodyFat)
    {
        this.mBodyFat = mBodyFat;
    }

    public float getBodyage()
    {
        return mBodyage;
    }

    public void setBodyage(float mBodyage)
    {
        this.mBodyage = mBodyage;
    }

    public float getSkinFat()
    {
        return mSkinFat;
    }

    public void setSkinFat(float mSkinFat)
    {
        this.mSkinFat = mSkinFat;
    }

    public float getMusle()
    {
        return mMusle;
    }

    public void setMusle(float mMusle)
    {
        this.mMusle = mMusle;
    }

    public float getOfallFat()
    {
        return mOfallFat;
    }

    public void setOfallFat(float mOfallFat)
    {
        this.mOfallFat = mOfallFat;
    }

    public float getBone()
    {
        return mBone;
    }

    public void setBone(float mBone)
    {
        this.mBone = mBone;
    }

    public float getWater()
    {
        return mWater;
    }

    public void setWater(float mWater)
    {
        this.mWater = mWater;
    }

    public double getBodyFatIndex()
    {
        return mBodyFatIndex;
    }

    /**
     * Setter paired with getBodyFatIndex.
     */
    public void setmBodyFatIndex(double bodyFatIndex)
    {
        this.mBodyFatIndex = bodyFatIndex;
    }

    public String getUserId()
    {
        return mUserId;
    }

    public void setUserId(String userId)
    {
        this.mUserId = userId;
    }

    public int getAge()
    {
        return mAge;
    }

    public void setAge(int age)
    {
        this.mAge = age;
    }

    public int getHeight()
    {
        return mHeight;
    }

    public void setHeight(int height)
    {
        this.mHeight = height;
    }

    public int getGender()
    {
        return mGender;
    }

    public void setGender(int gender)
    {
        this.mGender = gender;
    }

    public float getBMR()
    {
        return mBMR;
    }

    public void setBMR(float BMR)
    {
        this.mBMR = BMR;
    }

    public String getWeightUnit()
    {
        return mWeightUnit;
    }

    /**
     * Codes 1, 2 and 3 give "kg", "lb" and "st"; any other code leaves mWeightUnit as it was, null
     * if never set, so setWeightUnit(2) followed by setWeightUnit(5) still reads "lb".
     */
    public void setWeightUnit(int weightUnit)
    {
        switch(weightUnit){
        case 1:{
            mWeightUnit = KG;
            break;
        }
        case 2:{
            mWeightUnit = LB;
            break;
        }
        case 3:{
            mWeightUnit = ST;
            break;
        }
        }
    }

    @Override
    public String getTime()
    {
        return mTime;
    }

    /**
     * The value goes to mTime, and the base class's own time field is not written.
     */
    @Override
    public void setTime(String time)
    {
        this.mTime = time;
    }

    @Override
    public void setSpecificDevice(JSONObject propertys)
    {
        // The base method has an empty body, so all the work happens in the lines below.
        super.setSpecificDevice(propertys);
        List<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
        JSONObject argJson = null;
        try
        {
            // getJSONObject throws when "args" is missing or not an object; the empty fallback
            // makes the loop run zero times, so properties becomes an empty list.
            argJson = propertys.getJSONObject("args");
        }
        catch (JSONException e)
        {
            argJson = new JSONObject();
        }
        Iterator<String> it = argJson.keys();
        if (null != it)
        {
            while (it.hasNext())
            {
                String key = it.next();
                // optString gives the text form of any value, for example 72.5 becomes "72.5";
                // values stay text and are not parsed into the typed fields.
                String value = argJson.optString(key);
                KeyValuePair pair = new KeyValuePair(key, value);
                pairs.add(pair);
            }
        }
        // The new list replaces whatever properties held before, even when it is empty.
        setProperties(pairs);
    }
}
