/*
 * Holds one text row: a label resource id, a string value and a background resource id.
 */
package com.galdarix.uhome.uplus.business.devicectl.bean;

public class ItemTextBean {


    public ItemTextBean(int text, String value, int background) {
        this.text = text;
        this.value = value;
        this.background = background;
    }

    public int background;
    public int text;
    public String value;
}
