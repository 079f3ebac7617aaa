/*
 * Holds one blood-pressure reading: high and low pressure, heart rate, a unit label and a time
 * string. setSpecificDevice runs the base parsing and then reads the JSON "args" object. It routes
 * five numeric-string keys into those fields and ignores every other key. The BLOOD_LEVEL
 * constants give the grades that BtUtil.splitBlood returns.
 */
package com.galdarix.uhome.uplus.device.thirdparty.data;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HDThirdTonometer extends HDThirdDeviceProperty {
    private float mHightBP;
    private float mLowBP;
    private int mHeartRate;
    /**
     * Parsing never changes this enum; the "615008" key sets the separate string field unit
     * instead.
     */
    private BpUnit mBpUnit = BpUnit.UNIT_MMHG;

    public enum BpUnit {
        UNIT_MMHG, UNIT_KPA
    }

    public float getHightBP() {
        return mHightBP;
    }

    public void setHightBP(float mHightBP) {
        this.mHightBP = mHightBP;
    }

    public float getLowBP() {
        return mLowBP;
    }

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

    private String mTime;

    @Override
    public String getTime() {
        return this.mTime;
    }

    @Override
    public void setTime(String time) {
        this.mTime = time;
    }

    /**
     * 体征有效性-正常
     */
    public static final int BLOOD_LEVEL_NORMAL = 0;
    /**
     * 体征有效性-一级血压
     */
    public static final int BLOOD_LEVEL_1 = 1;
    /**
     * 体征有效性-二级血压
     */
    public static final int BLOOD_LEVEL_2 = 2;
    /**
     * 体征有效性-三级血压
     */
    public static final int BLOOD_LEVEL_3 = 3;

    /**
     * 解析血压计体征结构体
     */
    @Override
    public void setSpecificDevice(JSONObject propertys) {
        super.setSpecificDevice(propertys);

        JSONObject jsonObj = null;
        try {
            // A missing or non-object "args" becomes an empty object, which leaves every field as
            // it was.
            jsonObj = propertys.getJSONObject("args");
        } catch (JSONException e) {
            jsonObj = new JSONObject();
        }

        Iterator<String> keysIterator = jsonObj.keys();
        // The hasNext guard keeps the do-while loop from calling next() on an empty object.
        if (keysIterator != null && keysIterator.hasNext()) {
            do {
                String key = keysIterator.next();
                String value = jsonObj.optString(key);
                // Keys are matched ignoring case. Values go through Float.parseFloat or
                // Integer.parseInt, so a non-numeric value throws NumberFormatException; fields
                // set earlier in the loop keep their new values.
                if(key.equalsIgnoreCase("615005"))
                {
                    setHightBP(Float.parseFloat(value));
                }
                else if(key.equalsIgnoreCase("615006"))
                {
                    setLowBP(Float.parseFloat(value));
                }
                else  if(key.equalsIgnoreCase("615007"))
                {
                    setHeartRate(Integer.parseInt(value));
                }
                else if(key.equalsIgnoreCase("615008")){
                    // Unit code "1" gives "mmHg" and "2" gives "kPa"; any other code leaves unit
                    // unchanged.
                    if(value.equalsIgnoreCase("1")){
                        setUnit("mmHg");
                    }else if(value.equalsIgnoreCase("2")){
                        setUnit("kPa");
                    }
                }else if(key.equalsIgnoreCase("615002")){
                    setTime(value);

                }
            } while (keysIterator.hasNext());
        }
    }

    /**
     * Stays null until a reading with the "615008" key is parsed.
     */
    private String unit;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
