/*
 * DishWasherResource maps an attribute name and value, or an int state with a key, to string and
 * colour resource ids; unknown values give 0.
 */
package com.galdarix.uhome.uplus.device.presentation.resource;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.uplus.device.presentation.R;

import org.junit.Test;

public class DishWasherResourceTest {

    @Test
    public void answersByAttributeValueAndStateAndKeepsTheDefaultEntries() {
        DishWasherResource resource = new DishWasherResource();

        assertEquals(R.string.alldev_dishwasher_washing_program_timely, resource.getText("washProg", "1"));
        // A null value falls back to the program's default text rather than to 0.
        assertEquals(R.string.alldev_dishwasher_washing_program_default, resource.getText("washProg", null));
        // For runningMode, state 10 gives grey and state 11 gives blue.
        assertEquals(R.color.device_font_gray, resource.getColor(10, "runningMode", null));
        assertEquals(R.color.device_font_blue, resource.getColor(11, "runningMode", null));
        // RES_KEY_CONTROL_DETAIL is declared on DefaultDeviceResource, so the dishwasher resource
        // still answers a key of the default set.
        assertEquals(R.color.light_blue,
                resource.getColor(11, DefaultDeviceResource.RES_KEY_CONTROL_DETAIL, null));
        // An unknown value gives 0, not the default text that null gets.
        assertEquals(0, resource.getText("washProg", "99"));
    }
}
