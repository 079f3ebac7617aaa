package com.galdarix.uhome.uplus.device.presentation.bluetooth.model;

/**
 * One stored weighing: who (account and user id), which scale (mac), when ("yyyy-MM-dd
 * HH:mm:ss"), the weight in kg, the impedance R1 (0 when the scale measured none) and the body
 * values worked out from them: BMI and fat, water and muscle in percent (0 when not worked out).
 */
public class WeightEntity {

    private int accountId;
    private int roleId;
    private String mac;
    private String weightTime;
    private float weight;
    private int r1;
    private float bmi;
    private float axunge;
    private float water;
    private float muscle;

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getWeightTime() {
        return weightTime;
    }

    public void setWeightTime(String weightTime) {
        this.weightTime = weightTime;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getR1() {
        return r1;
    }

    public void setR1(int r1) {
        this.r1 = r1;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public float getAxunge() {
        return axunge;
    }

    public void setAxunge(float axunge) {
        this.axunge = axunge;
    }

    public float getWater() {
        return water;
    }

    public void setWater(float water) {
        this.water = water;
    }

    public float getMuscle() {
        return muscle;
    }

    public void setMuscle(float muscle) {
        this.muscle = muscle;
    }
}
