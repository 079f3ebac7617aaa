/*
 * Drives NameEditActivity through Robolectric with a family named Home passed as the serializable
 * "family" extra, then types into its edit_msg box and clicks done twice. A blank entry must raise
 * a toast and leave the page open. Typing the same name again must finish the page with RESULT_OK
 * and put the family back in the result intent.
 */
package com.galdarix.uhome.uplus.familychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.familychat.presentation.name.NameEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Renaming a family: an empty name is refused on screen; the unchanged name returns the family without a request. */
@RunWith(RobolectricTestRunner.class)
public class FamilyNameEditTest {

    @Test
    public void emptyNameIsRefusedAndUnchangedNameReturnsTheFamily() {
        Family family = new Family();
        family.setFamilyId("f1");
        family.setFamilyName("Home");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameEditActivity.class).putExtra("family", family);
        // setup() runs create, start and resume, so the views are inflated and can be found before
        // the clicks.
        ActivityController<NameEditActivity> controller = Robolectric.buildActivity(NameEditActivity.class, intent).setup();
        NameEditActivity activity = controller.get();
        EditText edit = activity.findViewById(R.id.edit_msg);

        // Three spaces rather than an empty string, so a name of only whitespace must be refused
        // the same way as an empty one.
        edit.setText("   ");
        activity.findViewById(R.id.done).performClick();
        // The toast carries its own view, so its text is read from the message TextView, found by
        // an id from the phone module's R.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.galdarix.uhome.uplus.phone.R.id.message);
        assertEquals("家庭群名称不能为空", toast.getText().toString());
        // The refusal leaves the page open, so the second attempt below runs on the same activity.
        assertFalse(activity.isFinishing());

        edit.setText("Home");
        activity.findViewById(R.id.done).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        Family result = (Family) org.robolectric.Shadows.shadowOf(activity).getResultIntent().getSerializableExtra("family");
        assertEquals("Home", result.getFamilyName());
    }
}
