/*
 * Holds one body-composition reading from a Bluetooth scale and the user profile sent to it.
 * setAttributeValues is the inbound path: it matches each reported Attribute by name against fixed
 * codes and parses the value into the matching field. setUserInfo is the outbound path: it stores
 * height, age and gender locally and sends them, together with a fixed user id, through
 * execOperation. clearData runs the parent reset and then zeroes the measurement and profile
 * fields, leaving the time string and the user id as they were.
 */
package com.galdarix.uhome.uplus.device.devices.bluetooth;

import android.os.Handler;

import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.fensatra.bluetooth.thirdapi.Attribute;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>类描述</b><br>
 * 人力菲斯秤设备业务对象
 *
 */
public class RyfitDevice extends CorporeityDevice {

    private static final String TAG = "RyfitDevice";

    private static final long serialVersionUID = -4172354008676355437L;

    /**
     * Sent as the first attribute of every setUserInfo call and used as the starting value of
     * mUserId; setUserId changes only the field, not what setUserInfo sends.
     */
    private static final String DEF_USER_ID = "9";

    public enum WeightUnit {
        KG, LB, ST
    }

    /**
     * Starts as DEF_USER_ID; clearData does not reset it.
     */
    private String mUserId = DEF_USER_ID;

    private float mWeight;

    private float mBMI;

    private float mBodyFat;

    private float mBodyage;

    private int mHeight;

    private float mMusle;

    private float mOfallFat;

    private float mSkinFat;

    private float mBone;

    private float mWater;

    /**
     * Kept as a double, unlike the float measurements, because its attribute is parsed with
     * Double.valueOf.
     */
    private double mBodyFatIndex;

    private int mAge;

    private int mGender;

    private float mBMR;

    /**
     * Stays null until a recognised unit code arrives or clearData sets KG.
     */
    private WeightUnit mWeightUnit;

    /**
     * Stores the raw attribute text without parsing; clearData leaves it in place.
     */
    private String mTime;

    public RyfitDevice(UpCloudDevice cloudDevice) {
        super(cloudDevice);
        // Registers this device's third-party id with the parent right after the parent
        // constructor runs.
        setThirdId("0002-EHO4TPPAJ3");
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

    public void setBMI(float mBMI) {
        this.mBMI = mBMI;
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

    public void setTime(String mTime) {
        this.mTime = mTime;
    }

    /**
     * 解析设备属性
     * <p/>
     *
     * @param attr 属性信息
     */
    @Override
    public void setAttributeValues(Attribute attr) {
        // Every incoming attribute is logged, including names that match no branch below, so
        // unhandled codes still show up in the log.
        Log.logger().info(TAG, "setAttributeValues attr=" + attr.getName() + "," + attr.getValue());
        // Names are compared with equalsIgnoreCase, so upper- and lower-case forms of a code reach
        // the same branch. A null name throws NullPointerException here, and a name with no branch
        // is ignored.
        if (attr.getName().equalsIgnoreCase("615001")) {
            Log.logger().debug(TAG, "ATTR_POWER_STATUS NOT IMPLEMENT.");
        } else if (attr.getName().equalsIgnoreCase("615002")) {
            setTime(attr.getValue());
        } else if (attr.getName().equalsIgnoreCase("61500v")) {
            // Float.valueOf throws NumberFormatException on non-numeric text, which leaves the
            // field unchanged and propagates to the caller; for example, "62.5" stores 62.5f.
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
            // A value matching none of the three unit codes leaves the previous unit in place.
            if (attr.getValue().equalsIgnoreCase("315001")) {
                setWeightUnit(WeightUnit.KG);
            } else if (attr.getValue().equalsIgnoreCase("315002")) {
                setWeightUnit(WeightUnit.LB);
            } else if (attr.getValue().equalsIgnoreCase("315003")) {
                setWeightUnit(WeightUnit.ST);
            }
        } else if (attr.getName().equalsIgnoreCase("61500D")) {
            // Parsed with Double.valueOf, so non-numeric text throws NumberFormatException just as
            // in the float branches.
            setmBodyFatIndex(Double.valueOf(attr.getValue()));
        } else if (attr.getName().equalsIgnoreCase("61500a")) {
            Log.logger().debug(TAG, "ATTR_LOW_BATTERY NOT IMPLEMENT.");
        } else if (attr.getName().equalsIgnoreCase("61500j")) {
            Log.logger().debug(TAG, "ATTR_BT_CONNECTED NOT IMPLEMENT.");
        }
    }

    /** 设置用户信息 **/
    public void setUserInfo(int height, int age, int gender, Handler attrHandler) {
        // Builds four attributes in a fixed order: user id, height, age, gender. Each number is
        // sent as its decimal text, so a height of 170 becomes "170".
        List<Attribute> atts = new ArrayList<Attribute>();
        Attribute att = new Attribute();
        att.setName("61500w");
        att.setValue(DEF_USER_ID);
        atts.add(att);
        att = new Attribute();
        att.setName("61500x");
        att.setValue(String.valueOf(height));
        atts.add(att);
        // The local fields are updated while the list is being built, before execOperation runs,
        // so the getters already return the new profile whatever the operation's outcome.
        this.setHeight(height);
        att = new Attribute();
        att.setName("61500y");
        att.setValue(String.valueOf(age));
        atts.add(att);
        this.setAge(age);
        att = new Attribute();
        att.setName("61500z");
        att.setValue(String.valueOf(gender));
        atts.add(att);
        this.setGender(gender);
        // Hands all four attributes to execOperation in one call, together with the literal "0"
        // and the caller's handler.
        execOperation(atts, "0", attrHandler);
    }

    @Override
    public void clearData() {
        // The parent reset runs first; after it, every reading and profile field here returns to
        // zero.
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
        // The unit falls back to KG rather than null, so getWeightUnit returns a value after a
        // clear.
        setWeightUnit(WeightUnit.KG);
        setAge(0);
        setHeight(0);
        setGender(0);
    }

}
