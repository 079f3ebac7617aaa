/*
 * Verification switches and timeouts. The ints default to 0 and the booleans to false, except
 * preLoginNotCalledCanAuth, which defaults to true. With no SerializedName on any field, JSON keys
 * must equal the field names. toString puts commas before only the last field.
 */
package com.galdarix.uhome.uplus.application.entity;

public class VerificationToggle {
    public boolean disableInitialize;
    public boolean upAuthTimeoutDisable;
    public int jgAuthTimeout;
    public int upAuthTimeout;
    public boolean preLoginNotCalledCanAuth = true;
    public boolean closePageAfterJump;

    @Override
    public String toString() {
        return "VerificationToggle {" +
                "disableInitialize=" + disableInitialize +
                "upAuthTimeoutDisable=" + upAuthTimeoutDisable +
                "jgAuthTimeout=" + jgAuthTimeout +
                "upAuthTimeout=" + upAuthTimeout +
                "preLoginNotCalledCanAuth=" + preLoginNotCalledCanAuth +
                ",closePageAfterJump=" + closePageAfterJump +
                '}';
    }
}
