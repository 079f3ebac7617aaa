/*
 * Immutable base result that carries an extra code and an extra info string; both are set once in
 * the constructor and read through getters.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.model;

public class BaseResult {
    private final String extraCode;
    private final String extraInfo;

    public BaseResult(String extraCode, String extraInfo) {
        this.extraCode = extraCode;
        this.extraInfo = extraInfo;
    }

    public String getExtraCode() {
        return extraCode;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
