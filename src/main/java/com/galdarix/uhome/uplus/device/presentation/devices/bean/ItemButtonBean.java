/*
 * Holds display data for one button item. It stores either integer label, icon and background
 * values or two literal text lines with their colors. Callers set the enable, selection and index
 * flags directly on the public fields.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bean;

public class ItemButtonBean {

    public int text;
    public int background;
    public int icon;
    public String textValue;
    public String textValue2;
    public int textColor;
    public int textColor2;
    public boolean isEnable;
    public int index;
    public boolean isSelect;

    public ItemButtonBean(int text, int icon, int background) {
        this.text = text;
        this.icon = icon;
        this.background = background;
    }

    public ItemButtonBean(int text, int textColor, int icon, int background) {
        this.text = text;
        this.textColor = textColor;
        this.icon = icon;
        this.background = background;
    }

    /**
     * Text-only form: the integer label, icon and background fields stay zero.
     */
    public ItemButtonBean(String textValue, String textValue2, int textColor, int textColor2) {
        this.textValue = textValue;
        this.textValue2 = textValue2;
        this.textColor = textColor;
        this.textColor2 = textColor2;
    }
}
