/*
 * Starts ConfirmDialogActivity with okText and noText extras and checks that each view it looks up
 * exists with the expected widget type and label. It then ticks the first option by clicking its
 * text and confirms. The activity must set RESULT_OK, put "result" as true in the result intent
 * and be finishing.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import com.galdarix.uhome.uplus.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import pl.droidsonroids.gif.GifImageView;

/**
 * The binding step's confirmation screen (job: bind a new device) inflates dialog_config_steps; every view it looks up is
 * there with the type it casts to, and the user's answer goes back as the "result" extra.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogLayoutTest {

    @Test
    public void answerGoesBackThroughTheLayoutsViews() {
        // These two extras become the texts of the two dialog labels, which the label checks below
        // compare.
        Intent intent = new Intent().putExtra("okText", "Configured").putExtra("noText", "Not configured");
        ActivityController<ConfirmDialogActivity> controller = Robolectric.buildActivity(ConfirmDialogActivity.class, intent).setup();
        Activity activity = controller.get();

        // An instanceof check fails both for a missing view, which comes back null, and for a view
        // of another type than the one the activity casts to.
        assertTrue(activity.findViewById(R.id.cb_ok) instanceof CheckBox);
        assertTrue(activity.findViewById(R.id.cb_no) instanceof CheckBox);
        assertTrue(activity.findViewById(R.id.image_light) instanceof GifImageView);
        assertTrue(activity.findViewById(R.id.btn_sure) instanceof Button);
        TextView text1 = activity.findViewById(R.id.tv_binding_dialog_text1);
        assertEquals("Configured", text1.getText().toString());
        assertEquals("Not configured", ((TextView) activity.findViewById(R.id.tv_binding_dialog_text2)).getText().toString());

        // The click goes to the label, not the box, yet it must still check cb_ok.
        text1.performClick();
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_ok)).isChecked());
        activity.findViewById(R.id.btn_sure).performClick();

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // The default is false, so a missing "result" extra also fails.
        assertTrue(Shadows.shadowOf(activity).getResultIntent().getBooleanExtra("result", false));
        assertTrue(activity.isFinishing());
    }
}
