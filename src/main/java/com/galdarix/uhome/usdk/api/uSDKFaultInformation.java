/*
 * Plain mutable holder for two ints, state and stateCode, both zero until their setters run.
 * toString prints both.
 */
package com.galdarix.uhome.usdk.api;

public class uSDKFaultInformation {
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    private int state;
    private int stateCode;

    @Override
    public String toString() {
        return "uSDKFaultInformation{" +
                "state=" + state +
                ", stateCode=" + stateCode +
                '}';
    }
}
