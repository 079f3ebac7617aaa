/*
 * Wraps an HDGroupEssence as an operation result, filled through the one-argument constructor or
 * the setter.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 系统精华消息.
 */
public class UplusGroupEssence extends UplusResult {

    /** 系统精华消息. */
    private HDGroupEssence groupEssence;

    /**
     * Leaves groupEssence null until setGroupEssence or the other constructor supplies a value.
     */
    public UplusGroupEssence() {

    }

    public UplusGroupEssence(HDGroupEssence groupEssence) {
        this.groupEssence = groupEssence;
    }

    public HDGroupEssence getGroupEssence() {
        return groupEssence;
    }

    public void setGroupEssence(HDGroupEssence groupEssence) {
        this.groupEssence = groupEssence;
    }

}
