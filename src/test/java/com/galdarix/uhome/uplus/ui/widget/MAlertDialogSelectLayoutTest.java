/*
 * Builds two MAlertDialogSelect classes from different packages on a plain activity and checks, by
 * type, that their layouts hold the ids their callers look up. The bottom variant needs a list
 * view and a left button, and the scan tips variant needs a close image and an agree checkbox.
 * instanceof is false for null, so a missing id fails the same way as a wrong type.
 */
package com.galdarix.uhome.uplus.ui.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bottom list dialog and the scan tips dialog hold the views their pages look up. */
@RunWith(RobolectricTestRunner.class)
public class MAlertDialogSelectLayoutTest {

    @Test
    public void dialogsHoldTheViewsTheirPagesUse() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        MAlertDialogSelect bottom = new MAlertDialogSelect(activity, MAlertDialogSelect.DIALOG_LOCATON_BOTTOM);
        assertTrue(bottom.findViewById(R.id.dialog_listview) instanceof ListView);
        assertTrue(bottom.findViewById(R.id.left_btn) instanceof TextView);

        // The binding package's class of the same name is written out in full so it does not clash
        // with this package's MAlertDialogSelect.
        com.galdarix.uhome.uplus.binding.presentation.MAlertDialogSelect scanTips =
                new com.galdarix.uhome.uplus.binding.presentation.MAlertDialogSelect(activity,
                        com.galdarix.uhome.uplus.binding.presentation.MAlertDialogSelect.DIALOG_SCAN_TIPS);
        assertTrue(scanTips.findViewById(R.id.device_router_close) instanceof ImageView);
        assertTrue(scanTips.findViewById(R.id.chk_agree) instanceof CheckBox);
    }
}
