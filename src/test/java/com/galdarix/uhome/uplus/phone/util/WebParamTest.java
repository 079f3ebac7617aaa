/*
 * Checks that WebParam's URL form percent-encodes the title, so an ampersand inside a title stays
 * part of the title value instead of starting a new parameter.
 */
package com.galdarix.uhome.uplus.phone.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebParamTest {

    @Test
    public void titleWithAmpersandStaysOneParameter() {
        WebParam param = new WebParam("Tea & Cake", true, false);
        assertEquals("title=Tea%20%26%20Cake&isShowTitle=true&isShowShare=false", param.toUrlParam());
    }
}
