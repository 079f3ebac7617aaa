/*
 * Holds an icon type string and four IconUri slots for the mode, entrance, list and tap forms of
 * an icon. EMPTY is a blank placeholder with an empty type and IconUri.EMPTY in every slot.
 */
package com.galdarix.uhome.uplus.logic.model.resource;

/**
 * No equals or hashCode is defined, so Icon and AttributeIcon values compare and hash by identity
 * wherever they sit inside other objects.
 */
public class Icon {

    /**
     * EMPTY is one shared, non-final instance with public mutable fields and setters. Changing it
     * through any holder changes it for every holder.
     */
    public static Icon EMPTY = new Icon("",IconUri.EMPTY,IconUri.EMPTY,IconUri.EMPTY,IconUri.EMPTY);

    public String iconType= "";//图标的类型
    public IconUri modeIcon;//模式图标
    public IconUri entranceIcon;//入口图标
    public IconUri listIcon;//列表图标
    public IconUri tapIcon;//点击图标

    public Icon(String iconType, IconUri modeIcon, IconUri entranceIcon, IconUri listIcon, IconUri tapIcon) {
        this.iconType = iconType;
        this.modeIcon = modeIcon;
        this.entranceIcon = entranceIcon;
        this.listIcon = listIcon;
        this.tapIcon = tapIcon;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public IconUri getModeIcon() {
        return modeIcon;
    }

    public void setModeIcon(IconUri modeIcon) {
        this.modeIcon = modeIcon;
    }

    public IconUri getEntranceIcon() {
        return entranceIcon;
    }

    public void setEntranceIcon(IconUri entranceIcon) {
        this.entranceIcon = entranceIcon;
    }

    public IconUri getListIcon() {
        return listIcon;
    }

    public void setListIcon(IconUri listIcon) {
        this.listIcon = listIcon;
    }

    public IconUri getTapIcon() {
        return tapIcon;
    }

    public void setTapIcon(IconUri tapIcon) {
        this.tapIcon = tapIcon;
    }

    @Override
    public String toString() {
        return "Icon{" +
                "iconType='" + iconType + '\'' +
                ", modeIcon=" + modeIcon +
                ", entranceIcon=" + entranceIcon +
                ", listIcon=" + listIcon +
                ", tapIcon=" + tapIcon +
                '}';
    }
}
