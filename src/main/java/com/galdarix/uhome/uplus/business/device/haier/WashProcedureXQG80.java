/*
 * Holds one wash-program setup for the XQG80 washer as plain mutable state extending
 * WashProcedure. It has the same layout as the XQG120 holder: current values with min/max ranges
 * for temperature, main-wash time, rinse count and spin speed, feature switches, an appointment
 * time, and drying type and program enums. Here those enums come from WashingMachineXQG80. Setters
 * store what they receive and getters return it unchanged, with no cross-field checks.
 */
package com.galdarix.uhome.uplus.business.device.haier;

/**
 * XQG80 洗涤程序参数
 */
public class WashProcedureXQG80  extends WashProcedure {
    // 关于洗涤程序（通用参数）
    private int washTempeature; // 洗涤温度
    /**
     * Set only through setWashTempeatureRange alongside the minimum; stays 0 until then.
     */
    private int washTempeatureMax; // 洗涤温度最大值
    private int washTempeatureMin; // 洗涤温度最小值
    /**
     * Unbounded here, since there are no range fields for weight.
     */
    private int clothesWeight; // 衣物重量
    /**
     * The current main-wash time is stored apart from its min/max, so nothing keeps it inside
     * them.
     */
    private int washMainTime; // 主洗时间
    private int washMainTimeMax; // 主洗时间最大值
    private int washMainTimeMin; // 主洗时间最小值
    private int rinseCount; // 漂洗次数
    private int rinseCountMax; // 漂洗次数最大值
    private int rinseCountMin; // 漂洗次数最小值
    private int rotationRate; // 脱水转速
    private int rotationRateMax; // 脱水转速最大值
    private int rotationRateMin; // 脱水转速最小值
    /**
     * Defaults to SwitchStatus.NONE so an unset switch never reads as null; a setter given null
     * does store null.
     */
    private SwitchStatus waterHighLevelSwitch = SwitchStatus.NONE; // 特高水位开关
    private SwitchStatus energySavingSwitch = SwitchStatus.NONE; // 节能开关
    private SwitchStatus nightWashingSwitch = SwitchStatus.NONE; // 夜洗开关
    private SwitchStatus nonIroningSwitch = SwitchStatus.NONE; // 免熨烫开关
    private SwitchStatus ultraCleanWashSwitch = SwitchStatus.NONE; // 超净洗开关
    private SwitchStatus appointmentSwitch = SwitchStatus.NONE; // 预约开关
    private SwitchStatus drySwitch = SwitchStatus.NONE; // 烘干开关
    private SwitchStatus autoAddDetergentSwitch = SwitchStatus.NONE; // 洗衣液
    private SwitchStatus autoAddSoftenerSwitch = SwitchStatus.NONE; // 柔顺剂
    /**
     * A float, unlike the int settings, so half-hour style fractions such as 1.5 are kept; starts
     * at 0.0.
     */
    private float appointmentTime; // 预约时间
    /**
     * Typed by WashingMachineXQG80's enums and defaulting to OTHER, so XQG120 values cannot be
     * placed here.
     */
    private WashingMachineXQG80.DryType dryType = WashingMachineXQG80.DryType.OTHER; // 烘干类型
    private WashingMachineXQG80.WashProc procedure = WashingMachineXQG80.WashProc.OTHER; // 洗涤程序
    private boolean isWashSmart = false; // 智能洗开关
    private boolean isStrongDetergent = false; // 深效强洁开关
    private boolean isSportsShoesAnion = false; // 运动鞋负离子开关
    private boolean isClothesAnion = false; // 衣物负离子开关
    private boolean isAutoDisinfectant = false; // 自动投放消毒剂开关
    private boolean isChildLocked = false; // 儿童锁开关
    private boolean isWashSoak = false; // 洗涤浸泡开关
    private boolean isAntiWrinkleSoak = false; // 防皱浸泡开关
    private String dehydrationTime; // 脱水时间
    private String dirtyLevel; // 脏污程度


    public int getWashTempeature() {
        return washTempeature;
    }

    /**
     * No clamping: with a range of 20..60, setWashTempeature(95) stores 95 as is.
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
     * Stores min and max exactly as passed. (40, 90) yields min 40 and max 90, but (90, 40) leaves
     * min greater than max, because nothing swaps or rejects them.
     */
    public void setWashTempeatureRange(int min, int max) {
        this.washTempeatureMin = min;
        this.washTempeatureMax = max;
    }

    public int getClothesWeight() {
        return clothesWeight;
    }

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
     * Changing the range leaves washMainTime untouched, even if it now falls outside.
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
     * Fills rinseCountMin and rinseCountMax despite saying "Times"; read them back with
     * getRinseCountMin and getRinseCountMax.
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
     * Same min-then-max order as the other range setters.
     */
    public void setRotationRateRange(int min, int max) {
        this.rotationRateMin = min;
        this.rotationRateMax = max;
    }

    /**
     * Accessors for the switch fields omit the Switch suffix: getWaterHighLevel and
     * setWaterHighLevel map to waterHighLevelSwitch, through to getDry and setDry.
     */
    public SwitchStatus getWaterHighLevel() {
        return waterHighLevelSwitch;
    }

    public void setWaterHighLevel(SwitchStatus waterHighLevelSwitch) {
        this.waterHighLevelSwitch = waterHighLevelSwitch;
    }

    public SwitchStatus getEnergySaving() {
        return energySavingSwitch;
    }

    public void setEnergySaving(SwitchStatus energySavingSwitch) {
        this.energySavingSwitch = energySavingSwitch;
    }

    public SwitchStatus getNightWashing() {
        return nightWashingSwitch;
    }

    public void setNightWashing(SwitchStatus nightWashingSwitch) {
        this.nightWashingSwitch = nightWashingSwitch;
    }

    public SwitchStatus getNonIroning() {
        return nonIroningSwitch;
    }

    public void setNonIroning(SwitchStatus nonIroningSwitch) {
        this.nonIroningSwitch = nonIroningSwitch;
    }

    public SwitchStatus getUltraCleanWash() {
        return ultraCleanWashSwitch;
    }

    public void setUltraCleanWash(SwitchStatus ultraCleanWashSwitch) {
        this.ultraCleanWashSwitch = ultraCleanWashSwitch;
    }

    public SwitchStatus getAppointment() {
        return appointmentSwitch;
    }

    /**
     * Does not touch appointmentTime; the two are set separately.
     */
    public void setAppointment(SwitchStatus appointmentSwitch) {
        this.appointmentSwitch = appointmentSwitch;
    }

    public SwitchStatus getDry() {
        return drySwitch;
    }

    public void setDry(SwitchStatus drySwitch) {
        this.drySwitch = drySwitch;
    }

    /**
     * These detergent and softener accessors keep the Switch suffix in their names.
     */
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

    public void setAppointmentTime(float appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public WashingMachineXQG80.DryType getDryType() {
        return dryType;
    }

    public void setDryType(WashingMachineXQG80.DryType dryType) {
        this.dryType = dryType;
    }

    /**
     * Paired with setWashProcedure rather than a setProcedure method.
     */
    public WashingMachineXQG80.WashProc getProcedure() {
        return procedure;
    }

    public void setWashProcedure(WashingMachineXQG80.WashProc procedure) {
        this.procedure = procedure;
    }

    /**
     * Joins the numeric settings and ranges, switch states, appointment time, dry type and
     * procedure into one line, with enums shown by their own toString and a null field shown as
     * "null".
     */
    @Override
    public String toString() {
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
