/*
 * Drives three widgets on a plain Robolectric activity. AlertDialogUtil.showDialog must pass the
 * clicked button's id to its listener. MPopupWindow must dim the activity window to alpha 0.5
 * while shown and restore 1 when its right button dismisses it. NewNumberPicker must call its
 * change listener only for setValue with notify true and a changed value.
 */
package com.galdarix.uhome.uplus.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import com.galdarix.uhome.uplus.ui.widget.popupwindow.MPopupWindow;
import com.galdarix.uhome.uplus.util.AlertDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogWidgetsTest {

    @Test
    public void alertDialogUtilHandsTheButtonToTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        // The two strings after the message are the button labels, and the lambda records which so
        // it can be compared with the positive-button constant.
        AlertDialog dialog = AlertDialogUtil.showDialog(activity, "delete?", "no", "yes", (d, which) -> clicks.add(which));
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any click handling posted to the main looper before the listener's record is read.
        ShadowLooper.idleMainLooper();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
    }

    @Test
    public void popupDimsItsPageUntilAButtonDismissesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<View> clicks = new ArrayList<>();
        // clicks::add receives the clicked view, which is later compared by identity with the
        // right button.
        MPopupWindow popup = new MPopupWindow(activity, MPopupWindow.DOUBLE_BUTTON, clicks::add);
        popup.show(Gravity.BOTTOM);
        assertTrue(popup.isShowing());
        // A delta of 0 demands the exact float value.
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0f);

        popup.getRightButton().performClick();
        assertFalse(popup.isShowing());
        assertSame(popup.getRightButton(), clicks.get(0));
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void numberPickerNotifiesOnlyWhenAskedAndChanged() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewNumberPicker picker = new NewNumberPicker(activity);
        picker.setMinValue(1);
        picker.setMaxValue(12);
        List<String> changes = new ArrayList<>();
        picker.setOnValueChangedListener(new NewNumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NewNumberPicker p, int oldVal, int newVal) {
                changes.add(oldVal + ">" + newVal);
            }
        });
        // Trace: 3 with notify false changes the value silently, 5 with notify true records 3>5,
        // and 5 again is no change and records nothing, which leaves one entry.
        picker.setValue(3, false);
        picker.setValue(5, true);
        picker.setValue(5, true);
        assertEquals(5, picker.getValue());
        assertEquals(1, changes.size());
        assertEquals("3>5", changes.get(0));
    }
}
