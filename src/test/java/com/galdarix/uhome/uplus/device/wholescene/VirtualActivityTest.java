package com.galdarix.uhome.uplus.device.wholescene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.viewpager.widget.ViewPager;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.wholescene.virtual.VirtualActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The virtual whole-house screen pages through its living room, kitchen and bathroom cards
 * under the tab strip, the first card shown.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualActivityTest {

    @Test
    public void showsTheThreeRoomPages() {
        VirtualActivity activity = Robolectric.buildActivity(VirtualActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(activity.findViewById(R.id.pl_param));
    }
}
