package com.galdarix.uhome.uplus.phone.ui.widget;

import android.app.Activity;

/**
 * The app's popup window of a layout under the name the phone pages use: it is
 * com.galdarix.uhome.uplus.ui.widget.popupwindow.CustomPopupWindow.
 */
public class CustomPopupWindow extends com.galdarix.uhome.uplus.ui.widget.popupwindow.CustomPopupWindow {

    public CustomPopupWindow(Activity context, int layout) {
        super(context, layout);
    }

    public CustomPopupWindow(Activity context, int layout, int width) {
        super(context, layout, width);
    }

    public CustomPopupWindow(Activity context, int layout, int height, int width) {
        super(context, layout, height, width);
    }
}
