/*
 * SaasBaseResult carrying a string array, null until setStringArray is called.
 */
package com.galdarix.uhome.uplus.data;

public class SaasStringArrayResult extends SaasBaseResult {

    private String[] array;

    public String[] getStringArray() {
        return array;
    }

    public void setStringArray(String[] array) {
        this.array = array;
    }

}
