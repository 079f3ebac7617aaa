package com.galdarix.uhome.search.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native search of the device SDK: which search types run after start and stop. */
@RunWith(RobolectricTestRunner.class)
public class SearchManager2Test {

    @BeforeClass
    public static void loadCore() {
        // uSDKManager loads the core before any search starts.
        System.loadLibrary("all-in-one");
    }

    @Test
    public void startAndStopTrackEachSearchTypeOnItsOwn() {
        SearchManager2 search = SearchManager2.getInstance();

        assertEquals(0, search.startSearch2(2));
        assertTrue(search.isType2Searching());
        assertFalse(search.isType1Searching());

        assertEquals(0, search.startSearch2(1));
        assertTrue(search.isType1Searching());

        assertEquals(0, search.stopSearch2(2));
        assertFalse(search.isType2Searching());
        assertTrue(search.isType1Searching());

        assertEquals(0, search.stopSearch2(1));
        assertFalse(search.isType1Searching());
    }
}
