/*
 * Holds one wine entry: its name and two temperature texts, all strings, plus a selection flag
 * that is set after construction.
 */
package com.galdarix.uhome.uplus.business.devicectl.bean;

public class ItemWineBean {

    public String itemName;

    public String itemTempBetween;

    public String itemTempNormal;

    public boolean isSelect;

    public ItemWineBean(String itemName, String itemTempBetween, String itemTempNormal) {
        this.itemName = itemName;
        this.itemTempBetween = itemTempBetween;
        this.itemTempNormal = itemTempNormal;
    }
}
