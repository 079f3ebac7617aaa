package com.galdarix.uhome.uplus.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebHelperTest {

    /** A user parameter between two others goes with one of its ampersands; its neighbours stay apart. */
    @Test
    public void rmUrlUserInfoKeepsNeighbouringParametersApart() {
        assertEquals("https://app.example/page?a=1&b=2",
                WebHelper.rmUrlUserInfo("https://app.example/page?a=1&userId=5&b=2"));
        assertEquals("https://app.example/page?myuid=3&x=1",
                WebHelper.rmUrlUserInfo("https://app.example/page?myuid=3&x=1"));
    }
}
