/*
 * Starts SceneExecuteActivity with the tab extra set to triggerManualVirtual. It looks up the
 * dialog fragment the activity adds under the tag homeExecuteDialog and checks the title it shows.
 * The activity goes through setup so its lifecycle runs before the lookup.
 */
package com.galdarix.uhome.uplus.smartscene.h5;

import static org.junit.Assert.assertEquals;

import android.app.DialogFragment;
import android.content.Intent;
import android.widget.TextView;

import com.galdarix.uhome.uplus.smartscene.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A virtual (demo) scene shows its simulated run, read from the app's imitatelog assets. */
@RunWith(RobolectricTestRunner.class)
public class SceneExecuteActivityTest {

    @Test
    public void virtualSceneShowsItsSimulatedRun() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneExecuteActivity.class)
                .putExtra("tab", "triggerManualVirtual");
        SceneExecuteActivity activity = Robolectric.buildActivity(SceneExecuteActivity.class, intent).setup().get();
        // Without this the dialog may not be attached yet, and findFragmentByTag would return
        // null.
        activity.getFragmentManager().executePendingTransactions();

        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("homeExecuteDialog");
        assertEquals("智能调温", ((TextView) dialog.getView().findViewById(R.id.scene_title)).getText().toString());
    }
}
