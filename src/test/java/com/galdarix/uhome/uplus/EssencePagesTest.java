package com.galdarix.uhome.uplus;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.galdarix.uhome.uplus.ui.activity.EssenceEditActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The group essence pages, as a signed-in user reaches them against the stand-in cloud.
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class EssencePagesTest {

    @Test
    public void editPageWhoseLoadFailedAsksForAnImageOnSave() {
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
        NewUser.cloud().answerRaw("im/v1/essences/E1", "{\"retCode\":\"B00002\",\"retInfo\":\"refused\"}");
        // the intent the essence page's edit button sends (EssenceDetailActivity)
        Activity edit = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), EssenceEditActivity.class)
                .putExtra("type", 1).putExtra("eliteId", "E1").putExtra("GroupId", "G1").putExtra("GroupNo", "G1"));
        NewUser.idle(500);
        ((EditText) edit.findViewById(R.id.et_title)).setText("周末");
        NewUser.tap(edit.findViewById(R.id.title_right));
        // the app's toasts show their text in a view of their own (MToast)
        assertEquals(edit.getString(R.string.group_essence_no_image),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        assertFalse(edit.isFinishing());
    }
}
