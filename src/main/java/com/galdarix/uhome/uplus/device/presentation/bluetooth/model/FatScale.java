package com.galdarix.uhome.uplus.device.presentation.bluetooth.model;

import java.util.Date;

/**
 * One reading a connected fat scale sent: the weight in kg, the body impedance (ohm, 0 when not
 * measured), whether the reading is locked (lockFlag 1, the weight is final), the user the scale
 * matched and when it weighed. The engine stamps the scale's mac on it.
 */
public class FatScale {

    private float weight;
    private int r1;
    private int lockFlag;
    private int roleId;
    private Date weighingDate;
    private String btMac;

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

    public int getLockFlag() {
        return lockFlag;
    }

    public void setLockFlag(int lockFlag) {
        this.lockFlag = lockFlag;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public Date getWeighingDate() {
        return weighingDate;
    }

    public void setWeighingDate(Date weighingDate) {
        this.weighingDate = weighingDate;
    }

    public String getBtMac() {
        return btMac;
    }

    public void setBtMac(String btMac) {
        this.btMac = btMac;
    }
}
