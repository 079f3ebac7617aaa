/*
 * Holds the settings of one wash program for an FMS100 washing machine as a plain mutable bean
 * that extends WashProcedure. Six adjustable settings (wash time, rinse count, dehydration time,
 * spin speed, soak time, water level) each carry a current value and a min/max pair. The total
 * time, appointment time, program choice and two on/off switches sit beside them. The constructor
 * seeds the current values and the three enum-typed fields, and every other field keeps Java's
 * default until its setter runs. No method checks a current value against its bounds or ties
 * fields together, so callers must keep them consistent themselves.
 */
package com.galdarix.uhome.uplus.business.device.haier;

/**
 * @Description : 洗衣机FMS100洗程
 * @File : WashProcedureFMS100.java
 */
public class WashProcedureFMS100 extends WashProcedure {

    /**
     * 洗程
     */
    private WashingMachineFMS100.WashProc washProc;

    /**
     * 洗程总时间
     */
    private int totalTime;

    /**
     * 洗涤时间
     */
    private int washTime;

    /**
     * 洗涤时间最小值
     */
    private int washTimeMin;

    /**
     * 洗涤时间最大值
     */
    private int washTimeMax;

    /**
     * 漂洗次数
     */
    private int rinseCount;

    /**
     * 漂洗次数最小值
     */
    private int rinseCountMin;

    /**
     * 漂洗次数最大值
     */
    private int rinseCountMax;

    /**
     * 脱水时间
     */
    private int dehydrationTime;

    /**
     * 脱水时间最小值
     */
    private int dehydrationTimeMin;

    /**
     * 脱水时间最大值
     */
    private int dehydrationTimeMax;

    /**
     * 脱水速度
     */
    private int speed;

    /**
     * 脱水速度最小值
     */
    private int speedMin;

    /**
     * 脱水速度最大值
     */
    private int speedMax;

    /**
     * 浸泡时间
     */
    private int soakTime;

    /**
     * 浸泡时间最小值
     */
    private int soakTimeMin;

    /**
     * 浸泡时间最大值
     */
    private int soakTimeMax;

    /**
     * 水位
     */
    private int waterLevel;

    /**
     * 水位最小值
     */
    private int waterLevelMin;

    /**
     * 水位最大值
     */
    private int waterLevelMax;

    /**
     * 预约时间
     */
    private int appointmentTime;

    /**
     * 烘干开关
     */
    private SwitchStatus drySwitch;

    /**
     * 不残水开关
     */
    private SwitchStatus leaveWaterSwitch;

    /**
     * Leaves all twelve min/max fields, totalTime and appointmentTime at 0, so a fresh object
     * reports bounds of 0 to 0 until they are set.
     */
    public WashProcedureFMS100() {
        washProc = WashingMachineFMS100.WashProc.OTHER;
        // The six current values start at -99 rather than 0, and nothing else in this class writes
        // them, so a getter returning -99 means no setter has run for that value.
        washTime = -99;
        rinseCount = -99;
        dehydrationTime = -99;
        speed = -99;
        soakTime = -99;
        waterLevel = -99;
        // The switches start as SwitchStatus.NONE rather than null, so toString and the getters
        // see a constant before any setter runs; a later setter can still store null.
        drySwitch = SwitchStatus.NONE;
        leaveWaterSwitch = SwitchStatus.NONE;
    }

    public WashingMachineFMS100.WashProc getWashProc() {
        return this.washProc;
    }

    /**
     * Stores the argument as given, including null; the constructor's OTHER default only holds
     * until this is called.
     */
    public void setWashProc(WashingMachineFMS100.WashProc washProc) {
        this.washProc = washProc;
    }

    /**
     * totalTime is not derived from the phase times here; it returns whatever was last set, or 0,
     * and it is the only field that toString leaves out.
     */
    public int getTotalTime() {
        return this.totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getWashTime() {
        return this.washTime;
    }

    /**
     * Has no range check, so a value outside washTimeMin..washTimeMax, or -99 itself, is stored as
     * is; the same holds for every setter below.
     */
    public void setWashTime(int washTime) {
        this.washTime = washTime;
    }

    public int getWashTimeMin() {
        return washTimeMin;
    }

    public void setWashTimeMin(int washTimeMin) {
        this.washTimeMin = washTimeMin;
    }

    public int getWashTimeMax() {
        return washTimeMax;
    }

    public void setWashTimeMax(int washTimeMax) {
        this.washTimeMax = washTimeMax;
    }

    public int getRinseCount() {
        return this.rinseCount;
    }

    public void setRinseCount(int rinseCount) {
        this.rinseCount = rinseCount;
    }

    public int getRinseCountMin() {
        return rinseCountMin;
    }

    public void setRinseCountMin(int rinseCountMin) {
        this.rinseCountMin = rinseCountMin;
    }

    public int getRinseCountMax() {
        return rinseCountMax;
    }

    public void setRinseCountMax(int rinseCountMax) {
        this.rinseCountMax = rinseCountMax;
    }

    public int getDehydrationTime() {
        return this.dehydrationTime;
    }

    public void setDehydrationTime(int dehydrationTime) {
        this.dehydrationTime = dehydrationTime;
    }

    public int getDehydrationTimeMin() {
        return dehydrationTimeMin;
    }

    public void setDehydrationTimeMin(int dehydrationTimeMin) {
        this.dehydrationTimeMin = dehydrationTimeMin;
    }

    public int getDehydrationTimeMax() {
        return dehydrationTimeMax;
    }

    public void setDehydrationTimeMax(int dehydrationTimeMax) {
        this.dehydrationTimeMax = dehydrationTimeMax;
    }

    public int getSpeed() {
        return this.speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSpeedMin() {
        return speedMin;
    }

    public void setSpeedMin(int speedMin) {
        this.speedMin = speedMin;
    }

    public int getSpeedMax() {
        return speedMax;
    }

    public void setSpeedMax(int speedMax) {
        this.speedMax = speedMax;
    }

    public int getSoakTime() {
        return this.soakTime;
    }

    public void setSoakTime(int soakTime) {
        this.soakTime = soakTime;
    }

    public int getSoakTimeMin() {
        return soakTimeMin;
    }

    public void setSoakTimeMin(int soakTimeMin) {
        this.soakTimeMin = soakTimeMin;
    }

    public int getSoakTimeMax() {
        return soakTimeMax;
    }

    public void setSoakTimeMax(int soakTimeMax) {
        this.soakTimeMax = soakTimeMax;
    }

    public int getWaterLevel() {
        return this.waterLevel;
    }

    /**
     * The parameter is named level but writes waterLevel.
     */
    public void setWaterLevel(int level) {
        this.waterLevel = level;
    }

    public int getWaterLevelMin() {
        return waterLevelMin;
    }

    public void setWaterLevelMin(int waterLevelMin) {
        this.waterLevelMin = waterLevelMin;
    }

    public int getWaterLevelMax() {
        return waterLevelMax;
    }

    public void setWaterLevelMax(int waterLevelMax) {
        this.waterLevelMax = waterLevelMax;
    }

    /**
     * Unlike the six current values, appointmentTime has no -99 start, so 0 is both its default
     * and a value of zero that was set on purpose.
     */
    public int getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(int appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public SwitchStatus getDrySwitch() {
        return drySwitch;
    }

    public void setDrySwitch(SwitchStatus drySwitch) {
        this.drySwitch = drySwitch;
    }

    public SwitchStatus getLeaveWaterSwitch() {
        return leaveWaterSwitch;
    }

    public void setLeaveWaterSwitch(SwitchStatus leaveWaterSwitch) {
        this.leaveWaterSwitch = leaveWaterSwitch;
    }

    /**
     * Concatenates the fields in declaration order, skipping totalTime; for a fresh object the
     * output shows the six -99 values and zero for every bound. The washProc and switch fields
     * print through their own toString.
     */
    @Override
    public String toString() {
        return "WashProcedureFMS100" + "{" + "washProc=" + washProc + ", washTime=" + washTime + ", washTimeMin=" + washTimeMin + ", washTimeMax=" + washTimeMax
                + ", rinseCount=" + rinseCount + ", rinseCountMin=" + rinseCountMin + ", rinseCountMax=" + rinseCountMax + ", dehydrationTime=" + dehydrationTime
                + ", dehydrationTimeMin=" + dehydrationTimeMin + ", dehydrationTimeMax=" + dehydrationTimeMax + ", speed=" + speed + ", speedMin=" + speedMin
                + ", speedMax=" + speedMax + ", soakTime=" + soakTime + ", soakTimeMin=" + soakTimeMin + ", soakTimeMax=" + soakTimeMax + ", waterLevel=" + waterLevel
                + ", waterLevelMin=" + waterLevelMin + ", waterLevelMax=" + waterLevelMax + ", appointmentTime=" + appointmentTime + ", drySwitch=" + drySwitch
                + ", leaveWaterSwitch=" + leaveWaterSwitch + "}";
    }
}
