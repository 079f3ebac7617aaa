/*
 * Drags a WheelView that has cycling enabled and an empty item array. It checks that the touch is
 * consumed and the selection stays at index 0 instead of the move failing on the empty array.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scene time picker's wheel. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void aCyclingWheelWithNoItemsTakesADrag() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setCycleDisable(false);
        wheel.setItems(new String[0]);

        // An ACTION_MOVE at y 500, with down time and event time both 0.
        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 500, 0);
        assertTrue(wheel.onTouchEvent(move));
        assertEquals(0, wheel.getSelectedIndex());
    }
}
