package com.galdarix.uhome.uplus.logic.model.resource;

/**
 * The three image addresses of one icon: normal, selected and disabled. EMPTY stands for an icon
 * the resource config does not give.
 */
public class IconUri {

    public static final IconUri EMPTY = new IconUri("", "", "");

    public String normal;
    public String selected;
    public String disable;

    public IconUri(String normal, String selected, String disable) {
        this.normal = normal;
        this.selected = selected;
        this.disable = disable;
    }

    public String getNormal() {
        return normal;
    }

    public String getSelected() {
        return selected;
    }

    public String getDisable() {
        return disable;
    }
}
