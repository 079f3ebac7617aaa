/*
 * Adds no behaviour: the constructor passes the activity and column count unchanged to the device
 * widget popup.
 */
package com.galdarix.uhome.uplus.ui.widget.popupwindow;

import android.app.Activity;

/**
 * 带箭头的PopupWindow，与device.widget包的ItemPopupWindow相同
 */
public class ItemPopupWindow extends com.galdarix.uhome.uplus.device.widget.ItemPopupWindow {

    /**
     * @param size 菜单列数，至少为1
     */
    public ItemPopupWindow(Activity context, int size) {
        super(context, size);
    }
}
