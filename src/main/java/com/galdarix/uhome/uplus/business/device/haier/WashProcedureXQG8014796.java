/*
 * Holds the settings of one wash programme for this washer model as plain mutable state.
 * Temperature, main wash time, rinse count and spin rate each have a current value plus a min and
 * a max, and the min and max are written together by a single range setter. The class also holds
 * switch states, an appointment time, a dry type and the selected procedure. No method checks a
 * value against its range or min against max, and unset bounds stay 0, so callers that read limits
 * must set the range first. Every switch starts at NONE, and the dry type and procedure start at
 * OTHER until a setter replaces them.
 */
package com.galdarix.uhome.uplus.business.device.haier;

import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG8014796.DryType;
import com.galdarix.uhome.uplus.business.device.haier.WashingMachineXQG8014796.WashProc;

/**
 * Extends the shared WashProcedure base and reuses its SwitchStatus type for every switch field,
 * while DryType and WashProc come from the model's WashingMachineXQG8014796 class.
 */
public class WashProcedureXQG8014796 extends WashProcedure {

    /*
     * 洗涤温度
     */
    //现在的洗涤温度
    private int washTempeature;
    //洗涤温度最大值
    private int washTempeatureMax;
    //洗涤温度最小值
    private int washTempeatureMin;

    /*
     * 衣物重量
     */
    private int clothesWeight;

    /*
     * 洗涤时间
     */
    //现在的洗涤时间
    private int washMainTime;
    //洗涤时间最大值
    private int washMainTimeMax;
    //洗涤时间最小值
    private int washMainTimeMin;

    /*
     * 漂洗次数
     */
    //现在的漂洗次数
    private int rinseCount;
    //漂洗次数的最大值
    private int rinseCountMax;
    //漂洗次数最小值
    private int rinseCountMin;

    /*
     * 旋转速度
     */
    //现在的旋转转速
    private int rotationRate;
    //旋转速度最大值
    private int rotationRateMax;
    //旋转速度最小值
    private int rotationRateMin;

    /*
     * 脱水时间
     */
    private String dehydrationTime;

    /*
     * 脏污程度
     */
    private String dirtyLevel;

    /*
     * 开关
     */
    //是否存在大水位
    private WashProcedure.SwitchStatus waterHighLevelSwitch = WashProcedure.SwitchStatus.NONE;
    //是否存在节能开关
    private WashProcedure.SwitchStatus energySavingSwitch = WashProcedure.SwitchStatus.NONE;
    //是否存在夜间洗开关
    private WashProcedure.SwitchStatus nightWashingSwitch = WashProcedure.SwitchStatus.NONE;
    //是否存在免熨烫开关
    private WashProcedure.SwitchStatus nonIroningSwitch = WashProcedure.SwitchStatus.NONE;
    //是否存在超净洗开关
    private WashProcedure.SwitchStatus ultraCleanWashSwitch = WashProcedure.SwitchStatus.NONE;
    //是否存在预约开关
    private WashProcedure.SwitchStatus appointmentSwitch = WashProcedure.SwitchStatus.NONE;

    /**
     * Uses SwitchStatus without the WashProcedure prefix; it is the same inherited nested type as
     * the switches above, reachable by its simple name because the class extends WashProcedure.
     */
    private SwitchStatus drySwitch = SwitchStatus.NONE;
    //是否有自动添加洗衣液开关
    private SwitchStatus autoAddDetergentSwitch = SwitchStatus.NONE;
    //是否有自动添加柔软剂开关
    private SwitchStatus autoAddSoftenerSwitch = SwitchStatus.NONE;

    /**
     * 预约时间
     */
    private float appointmentTime;

    /**
     * 烘干类型
     */
    private DryType dryType = DryType.OTHER;
    /**
     * Selected programme, written by setWashProcedure and read by getProcedure.
     */
    private WashProc procedure = WashProc.OTHER;
    private boolean isWashSmart = false;//精准洗

    private boolean isStrongDetergent = false;//强力洗
    private boolean isSportsShoesAnion = false;
    private boolean isClothesAnion = false;
    private boolean isAutoDisinfectant = false;
    private boolean isChildLocked = false;
    private boolean isWashSoak = false;
    private boolean isAntiWrinkleSoak = false;

    public int getWashTempeature() {
        return washTempeature;
    }

    /**
     * The value is stored as given; nothing clamps it to washTempeatureMin and washTempeatureMax,
     * so callers must keep it inside the range themselves.
     */
    public void setWashTempeature(int washTempeature) {
        this.washTempeature = washTempeature;
    }

    public int getWashTempeatureMax() {
        return washTempeatureMax;
    }

    public int getWashTempeatureMin() {
        return washTempeatureMin;
    }

    /**
     * Writes both bounds in one call, min first, with no check that min <= max; for example,
     * setWashTempeatureRange(20, 90) followed by setWashTempeature(95) still leaves 95 as the
     * current value.
     */
    public void setWashTempeatureRange(int min, int max) {
        this.washTempeatureMin = min;
        this.washTempeatureMax = max;
    }

    public int getClothesWeight() {
        return clothesWeight;
    }

    /**
     * Unlike the other numeric settings, clothes weight has no min or max fields and no range
     * setter.
     */
    public void setClothesWeight(int clothesWeight) {
        this.clothesWeight = clothesWeight;
    }

    public int getWashMainTime() {
        return washMainTime;
    }

    public void setWashMainTime(int washMainTime) {
        this.washMainTime = washMainTime;
    }

    public int getWashMainTimeMax() {
        return washMainTimeMax;
    }

    public int getWashMainTimeMin() {
        return washMainTimeMin;
    }

    /**
     * Both bounds are overwritten on every call, so a caller that changes only one bound must pass
     * the other again.
     */
    public void setWashMainTimeRange(int min, int max) {
        this.washMainTimeMin = min;
        this.washMainTimeMax = max;
    }

    public int getRinseCount() {
        return rinseCount;
    }

    public void setRinseCount(int rinseCount) {
        this.rinseCount = rinseCount;
    }

    public int getRinseCountMax() {
        return rinseCountMax;
    }

    public int getRinseCountMin() {
        return rinseCountMin;
    }

    /**
     * Sets the rinseCount bounds despite the RinseTimes name; for example, setRinseTimesRange(1,
     * 5) makes getRinseCountMin return 1 and getRinseCountMax return 5.
     */
    public void setRinseTimesRange(int min, int max) {
        this.rinseCountMin = min;
        this.rinseCountMax = max;
    }

    public int getRotationRate() {
        return rotationRate;
    }

    public void setRotationRate(int rotationRate) {
        this.rotationRate = rotationRate;
    }

    public int getRotationRateMax() {
        return rotationRateMax;
    }

    public int getRotationRateMin() {
        return rotationRateMin;
    }

    /**
     * Until this is called, both spin-rate getters return 0, so 0..0 is the range callers see
     * before any range is set.
     */
    public void setRotationRateRange(int min, int max) {
        this.rotationRateMin = min;
        this.rotationRateMax = max;
    }

    /**
     * The switch getter and setter pairs drop the Switch suffix (getWaterHighLevel reads
     * waterHighLevelSwitch, getDry reads drySwitch). The detergent and softener pairs keep the
     * suffix.
     */
    public WashProcedure.SwitchStatus getWaterHighLevel() {
        return waterHighLevelSwitch;
    }

    public void setWaterHighLevel(WashProcedure.SwitchStatus waterHighLevelSwitch) {
        this.waterHighLevelSwitch = waterHighLevelSwitch;
    }

    public WashProcedure.SwitchStatus getEnergySaving() {
        return energySavingSwitch;
    }

    public void setEnergySaving(WashProcedure.SwitchStatus energySavingSwitch) {
        this.energySavingSwitch = energySavingSwitch;
    }

    public WashProcedure.SwitchStatus getNightWashing() {
        return nightWashingSwitch;
    }

    public void setNightWashing(WashProcedure.SwitchStatus nightWashingSwitch) {
        this.nightWashingSwitch = nightWashingSwitch;
    }

    public WashProcedure.SwitchStatus getNonIroning() {
        return nonIroningSwitch;
    }

    public void setNonIroning(WashProcedure.SwitchStatus nonIroningSwitch) {
        this.nonIroningSwitch = nonIroningSwitch;
    }

    public WashProcedure.SwitchStatus getUltraCleanWash() {
        return ultraCleanWashSwitch;
    }

    public void setUltraCleanWash(WashProcedure.SwitchStatus ultraCleanWashSwitch) {
        this.ultraCleanWashSwitch = ultraCleanWashSwitch;
    }

    public WashProcedure.SwitchStatus getAppointment() {
        return this.appointmentSwitch;
    }

    public void setAppointment(WashProcedure.SwitchStatus appointmentSwitch) {
        this.appointmentSwitch = appointmentSwitch;
    }

    public WashProcedure.SwitchStatus getDry() {
        return drySwitch;
    }

    public void setDry(WashProcedure.SwitchStatus drySwitch) {
        this.drySwitch = drySwitch;
    }

    public SwitchStatus getAutoAddDetergentSwitch() {
        return autoAddDetergentSwitch;
    }

    public void setAutoAddDetergentSwitch(SwitchStatus autoAddDetergentSwitch) {
        this.autoAddDetergentSwitch = autoAddDetergentSwitch;
    }

    public SwitchStatus getAutoAddSoftenerSwitch() {
        return autoAddSoftenerSwitch;
    }

    public void setAutoAddSoftenerSwitch(SwitchStatus autoAddSoftenerSwitch) {
        this.autoAddSoftenerSwitch = autoAddSoftenerSwitch;
    }

    public float getAppointmentTime() {
        return appointmentTime;
    }

    /**
     * Stored as a float, so fractional values such as 1.5 are kept. No link to appointmentSwitch
     * is enforced, so the time can be set while that switch stays NONE.
     */
    public void setAppointmentTime(float appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public DryType getDryType() {
        return this.dryType;
    }

    /**
     * A null argument is stored as is and then prints as "null" in toString through string
     * concatenation.
     */
    public void setDryType(DryType dryType) {
        this.dryType = dryType;
    }

    public WashProc getProcedure() {
        return procedure;
    }

    /**
     * Pairs with getProcedure despite the different name and replaces the OTHER default.
     */
    public void setWashProcedure(WashProc pro) {
        this.procedure = pro;

    }

    @Override
    public String toString() {
        // Builds one line that lists each numeric value with its bounds, then the switches,
        // appointment time, dry type and procedure. The label is WashProcedureXQG80, not the full
        // class name, and the enum fields print through their own toString.
        return "WashProcedureXQG80{" +
                "washTempeature=" + washTempeature +
                ", washTempeatureMax=" + washTempeatureMax +
                ", washTempeatureMin=" + washTempeatureMin +
                ", clothesWeight=" + clothesWeight +
                ", washMainTime=" + washMainTime +
                ", washMainTimeMax=" + washMainTimeMax +
                ", washMainTimeMin=" + washMainTimeMin +
                ", rinseCount=" + rinseCount +
                ", rinseCountMax=" + rinseCountMax +
                ", rinseCountMin=" + rinseCountMin +
                ", rotationRate=" + rotationRate +
                ", rotationRateMax=" + rotationRateMax +
                ", rotationRateMin=" + rotationRateMin +
                ", waterHighLevelSwitch=" + waterHighLevelSwitch +
                ", energySavingSwitch=" + energySavingSwitch +
                ", nightWashingSwitch=" + nightWashingSwitch +
                ", nonIroningSwitch=" + nonIroningSwitch +
                ", ultraCleanWashSwitch=" + ultraCleanWashSwitch +
                ", appointmentSwitch=" + appointmentSwitch +
                ", drySwitch=" + drySwitch +
                ", autoAddDetergentSwitch=" + autoAddDetergentSwitch +
                ", autoAddSoftenerSwitch=" + autoAddSoftenerSwitch +
                ", appointmentTime=" + appointmentTime +
                ", dryType=" + dryType +
                ", procedure=" + procedure +
                '}';
    }
}
