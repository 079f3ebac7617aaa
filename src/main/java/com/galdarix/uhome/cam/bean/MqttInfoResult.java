/*
 * Serializable holder for a single brokerPass string with package-private access, read through its
 * getter.
 */
package com.galdarix.uhome.cam.bean;

import java.io.Serializable;

public class MqttInfoResult implements Serializable {
    String brokerPass;

    public String getBrokerPass() {
        return brokerPass;
    }

    public void setBrokerPass(String brokerPass) {
        this.brokerPass = brokerPass;
    }
}
