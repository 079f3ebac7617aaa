package com.galdarix.uhome.uplus.business.voice;

/**
 * One device the voice control could mean when a spoken command fits several: its type (class2)
 * and the name the user gave it.
 */
public class CandidateDeviceBean {

    private String class2;
    private String aliasName;

    public void setClass2(String class2) {
        this.class2 = class2;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }
}
