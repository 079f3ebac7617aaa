/*
 * Checks that parseHtmlUrl returns an empty string for a link given with no scheme in front.
 */
package com.galdarix.uhome.uplus.business.community.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The link preview of a shared web page. */
@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

    @Test
    public void aLinkWithoutItsSchemeGivesAnEmptyPreview() {
        // The input starts with www, with nothing before it.
        assertEquals("", Constants.parseHtmlUrl("www.example.com/news"));
    }
}
