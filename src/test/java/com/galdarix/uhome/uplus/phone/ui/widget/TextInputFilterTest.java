/*
 * Runs TextInputFilter.RegExpFilter with the pattern [0-9], no length limit and keep mode on.
 */
package com.galdarix.uhome.uplus.phone.ui.widget;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextInputFilterTest {

    @Test
    public void keepModeWithoutLengthLimitKeepsOnlyMatches() {
        TextInputFilter.RegExpFilter filter =
                new TextInputFilter.RegExpFilter("[0-9]", TextInputFilter.UNLIMIT_LEN, true);
        // Inserting "a1b2" into an empty destination keeps only the digits, which gives "12".
        CharSequence result = filter.filter("a1b2", 0, 4, new SpannableStringBuilder(""), 0, 0);
        assertEquals("12", String.valueOf(result));
    }
}
