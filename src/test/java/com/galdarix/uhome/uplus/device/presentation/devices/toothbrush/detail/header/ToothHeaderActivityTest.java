package com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.header;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.widget.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The head-change screen resets the head's start date only when the change is confirmed. */
@RunWith(RobolectricTestRunner.class)
public class ToothHeaderActivityTest {

    /** Tapping confirm and then cancel in the dialog keeps the stored start date. */
    @Test
    public void cancelKeepsTheStoredHeadDate() {
        SPUtils.init(RuntimeEnvironment.getApplication());
        long tenDaysAgo = System.currentTimeMillis() - 10L * 24 * 60 * 60 * 1000;
        SPUtils.getInstance().saveData("bt_tooth_brush_header", tenDaysAgo);
        ToothHeaderActivity activity = Robolectric.buildActivity(ToothHeaderActivity.class).setup().get();

        activity.findViewById(R.id.tooth_header_sure).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertEquals(tenDaysAgo, (long) SPUtils.getInstance().getData("bt_tooth_brush_header", 0L));
    }
}
