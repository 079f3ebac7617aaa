/*
 * Adds no behaviour: the constructor hands the activity and size straight to the device widget
 * popup.
 */
package com.galdarix.uhome.uplus.ui.widget.popupwindow;

import android.app.Activity;

/**
 * 加减数值的弹出窗，与device.widget包的ItemPopupNumberWindow相同
 */
public class ItemPopupNumberWindow extends com.galdarix.uhome.uplus.device.widget.ItemPopupNumberWindow {

    public ItemPopupNumberWindow(Activity context, int size) {
        super(context, size);
    }
}
