package com.galdarix.uhome.uplus.phone.ui.widget;

import android.content.Context;

/**
 * The app's alert dialog under the name the phone pages use: it is the common
 * com.galdarix.uhome.uplus.ui.widget.MAlertDialog, whose DialogClickListener it shares.
 */
public class MAlertDialog extends com.galdarix.uhome.uplus.ui.widget.MAlertDialog {

    public MAlertDialog(Context context, int sumButtons) {
        super(context, sumButtons);
    }

    public MAlertDialog(Context context, int sumButtons, DialogClickListener listener) {
        super(context, sumButtons, listener);
    }
}
