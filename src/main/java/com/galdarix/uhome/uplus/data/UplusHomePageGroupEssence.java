/*
 * Wraps an HDHomePageGroupEssence as an operation result, filled by the one-argument constructor
 * or the setter.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 首页精华消息内容.
 */
public class UplusHomePageGroupEssence extends UplusResult {

    /** 首页精华消息内容. */
    private HDHomePageGroupEssence hdHomePageGroupEssence;

    /**
     * Leaves the wrapped value null, so getHdHomePageGroupEssence returns null until the setter
     * runs.
     */
    public UplusHomePageGroupEssence() {
    }

    public UplusHomePageGroupEssence(HDHomePageGroupEssence hdHomePageGroupEssence) {
        this.hdHomePageGroupEssence = hdHomePageGroupEssence;
    }

    public HDHomePageGroupEssence getHdHomePageGroupEssence() {
        return hdHomePageGroupEssence;
    }

    public void setHdHomePageGroupEssence(HDHomePageGroupEssence hdHomePageGroupEssence) {
        this.hdHomePageGroupEssence = hdHomePageGroupEssence;
    }

}
