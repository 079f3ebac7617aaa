/*
 * Holds one wine entry's display name, range text and normal temperature, plus the isSelect flag
 * the controller sets for the chosen entry.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.winecabinet;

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
