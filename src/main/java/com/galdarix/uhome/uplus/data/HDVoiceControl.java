/*
 * Result object extending HDBaseResult with one string, intentResult, which stays null until set;
 * toString prints only that field, not inherited ones.
 */
package com.galdarix.uhome.uplus.data;

public class HDVoiceControl extends HDBaseResult {

    private String intentResult;

    public String getIntentResult() {
        return intentResult;
    }

    public void setIntentResult(String intentResult) {
        this.intentResult = intentResult;
    }

    @Override
    public String toString() {
        return "HDVoiceControl{" +
                "intentResult='" + intentResult + '\'' +
                '}';
    }
}
