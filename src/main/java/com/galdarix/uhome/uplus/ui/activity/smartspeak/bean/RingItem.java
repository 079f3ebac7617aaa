/*
 * Holds one alarm ring tone entry: its title and whether it is the chosen one, as plain fields
 * with unchecked getters and setters.
 */
package com.galdarix.uhome.uplus.ui.activity.smartspeak.bean;

/**
 * 闹钟铃声列表信息
 */
public class RingItem {

    boolean select;
    String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
