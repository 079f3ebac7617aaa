/*
 * Formats a message that holds both the placeholder text "Community web link" and one http address
 * into a TextView, then reads the resulting Spanned text. The address must be replaced by the
 * placeholder while the placeholder words already in the message stay plain, so there must be
 * exactly one ClickableSpan.
 */
package com.galdarix.uhome.uplus.community.utils;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chat text: each web address shows as the link placeholder, which opens that address. */
@RunWith(RobolectricTestRunner.class)
public class TextViewParseTest {

    @Test
    public void aMessageThatAlsoHoldsThePlaceholderTextLinksItsOneAddress() {
        TextView textView = new TextView(RuntimeEnvironment.getApplication());
        new TextViewParse(RuntimeEnvironment.getApplication())
                .textViewFormat(textView, "Community web link http://example.com/a");

        Spanned text = (Spanned) textView.getText();
        // The address is replaced by the placeholder, so the text now ends with the placeholder
        // twice.
        assertEquals("Community web link Community web link", text.toString());
        // Exactly one span: the placeholder words typed in the message must not become a second
        // link.
        assertEquals(1, text.getSpans(0, text.length(), ClickableSpan.class).length);
    }
}
