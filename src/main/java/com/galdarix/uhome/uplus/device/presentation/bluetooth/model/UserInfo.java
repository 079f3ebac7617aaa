package com.galdarix.uhome.uplus.device.presentation.bluetooth.model;

/**
 * The signed-in user as the fat scale pages need it: sex ("男" or "女"), height in cm, age in
 * years, and the account and user ids as numbers (0 when unknown).
 */
public class UserInfo {

    private String sex;
    private int height;
    private int age;
    private int accountId;
    private int id;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
