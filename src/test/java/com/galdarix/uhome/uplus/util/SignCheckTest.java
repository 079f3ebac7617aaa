package com.galdarix.uhome.uplus.util;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignCheckTest {

    /** The start's signature check stays in force: no signature here matches the release certificate. */
    @Test
    public void refusesUnderRobolectric() {
        assertFalse(new SignCheck(RuntimeEnvironment.getApplication()).isSignVerify());
    }
}
