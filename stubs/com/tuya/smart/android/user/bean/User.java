// Stand-in for the Tuya smart-home SDK (com.tuya.smart, not served).
package com.tuya.smart.android.user.bean;

public class User {
    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
