/*
 * Wraps an HDUserActivation as the result of looking up a user's activation state by phone number.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 根据手机号码获取用户激活状态.
 */

public class UplusUserActivation extends UplusResult {

    /**
     * Null unless given to the one-argument constructor or the setter.
     */
    private HDUserActivation hdUserActivation;

    public UplusUserActivation() {
    }

    public UplusUserActivation(HDUserActivation activation) {
        this.hdUserActivation = activation;
    }

    public HDUserActivation getHdUserActivation() {
        return hdUserActivation;
    }

    public void setHdUserActivation(HDUserActivation hdUserActivation) {
        this.hdUserActivation = hdUserActivation;
    }

}
