package com.galdarix.uhome.uplus.ui.widget.popupwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The older device detail pages' extra-function grid (job: device list and device control) inflates view_item_pop,
 * which the current pages share, and finds its button as the ControlButton copy it casts to.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceExtendAdapterTest {

    @Test
    public void rowShowsTheFunctionInItsControlButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ItemButtonBean mode = new ItemButtonBean(R.string.oven_mode, R.drawable.panel_icon_start_click, R.drawable.panel_icon_start_click);

        View row = new DeviceExtendAdapter(activity, Collections.singletonList(mode)).getView(0, null, new FrameLayout(activity));

        ControlButton button = row.findViewById(R.id.item_pop);
        assertEquals(activity.getString(R.string.oven_mode), ((TextView) button.findViewById(R.id.item_name)).getText().toString());
        assertFalse(row.isEnabled());
    }
}
