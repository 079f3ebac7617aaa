/*
 * Holds the data for one control button or list item: either resource ids for label, color, icon
 * and background, or two text strings with their colors. It also carries an index and the enabled
 * and selected flags that controllers read to set a button's state.
 */
package com.galdarix.uhome.uplus.business.devicectl.bean;

public class ItemButtonBean {


    public ItemButtonBean(int text, int icon, int backgroud) {
        this.text = text;
        this.icon = icon;
        this.background = backgroud;
    }

    public ItemButtonBean(int text, int textColor, int icon, int backgroud) {
        this.text = text;
        this.textColor = textColor;
        this.icon = icon;
        this.background = backgroud;
    }


    public ItemButtonBean(String textValue, String textValue2, int textColor, int textColorValue2) {
        this.textValue = textValue;
        this.textValue2 = textValue2;
        this.textColor = textColor;
        this.textColor2 = textColorValue2;
    }

    /**
     * Label string resource id. refreshControlButton treats zero or less as "no label" and leaves
     * the button's name unchanged.
     */
    public int text;
    public int textColor;
    public int icon;
    public int background;
    public String textValue;
    public String textValue2;
    public int textColor2;
    public int index;
    public boolean isEnable;
    public boolean isSelect;

}
