/*
 * Wraps an HDSetUserGroupBusinessCard as the result of setting a user's card in a group, filled
 * through the constructor or the setter.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 群用户名片设置结果接口对象.
 */
public class UplusSetUserGroupBusinessCard extends UplusResult {

    /** 群用户名片. */
    private HDSetUserGroupBusinessCard hdSetUserGroupBusinessCard;

    /**
     * Leaves the wrapped value null, so getHdSetUserGroupBusinessCard returns null until the
     * setter supplies one.
     */
    public UplusSetUserGroupBusinessCard() {

    }

    public UplusSetUserGroupBusinessCard(HDSetUserGroupBusinessCard hdSetUserGroupBusinessCard) {

        this.hdSetUserGroupBusinessCard = hdSetUserGroupBusinessCard;
    }

    public HDSetUserGroupBusinessCard getHdSetUserGroupBusinessCard() {
        return hdSetUserGroupBusinessCard;
    }

    public void setHdSetUserGroupBusinessCard(HDSetUserGroupBusinessCard hdSetUserGroupBusinessCard) {
        this.hdSetUserGroupBusinessCard = hdSetUserGroupBusinessCard;
    }


}
