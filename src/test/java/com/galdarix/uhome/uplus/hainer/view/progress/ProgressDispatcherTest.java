/*
 * Checks that ProgressDispatcher passes a new load's progress to its view after an earlier load
 * has reached 100. A stub ProgressView records every value it is given and always reports itself
 * as visible and determinate.
 */
package com.galdarix.uhome.uplus.hainer.view.progress;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The web view's progress bar follows each page load, the second as the first. */
@RunWith(RobolectricTestRunner.class)
public class ProgressDispatcherTest {

    @Test
    public void aSecondLoadShowsItsOwnProgress() {
        List<Integer> shown = new ArrayList<>();
        View view = new View(RuntimeEnvironment.getApplication());
        ProgressDispatcher dispatcher = new ProgressDispatcher(RuntimeEnvironment.getApplication());
        // The view records each value handed to progress(), so the last entry is what the bar
        // would show now.
        dispatcher.setProgress(new ProgressView() {
            @Override public void progressStart() { }
            @Override public void progress(int progress) { shown.add(progress); }
            @Override public void progressEnd() { }
            @Override public boolean isIndeterminate() { return false; }
            @Override public int getVisibility() { return View.VISIBLE; }
            @Override public View getView() { return view; }
        });

        // 50 and then 100 finish the first load; 30 starts a second one. The last value shown must
        // be 30, not held at 100.
        dispatcher.dispatch(50);
        dispatcher.dispatch(100);
        dispatcher.dispatch(30);

        assertEquals(Integer.valueOf(30), shown.get(shown.size() - 1));
    }
}
