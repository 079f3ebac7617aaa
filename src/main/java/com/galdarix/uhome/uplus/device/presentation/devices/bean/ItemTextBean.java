/*
 * Holds one text item for display: an integer label, a string value and an integer background.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bean;

public class ItemTextBean {

    public int text;
    public int background;
    public String value;

    public ItemTextBean(int text, String value, int background) {
        this.text = text;
        this.value = value;
        this.background = background;
    }
}
