/*
 * Builds the launch privacy dialog from PrivacyData that names two agreements. The dialog's
 * content text carries a clickable span for each agreement, and clicking the second span starts an
 * activity with that agreement's URL in the url extra.
 */
package com.galdarix.uhome.upprivacy.privacy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.galdarix.uhome.upprivacy.privacy.model.PrivacyData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launch privacy dialog's text when the config names two agreements. */
@RunWith(RobolectricTestRunner.class)
public class LaunchPrivacyDialogTest {

    @Test
    public void tappingTheSecondAgreementOpensTheSecondAgreement() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The order of agreementList decides which name counts as the second one in the text.
        PrivacyData data = new Gson().fromJson("{\"title\": \"t\", \"content\": \"c\", \"agreementList\": ["
                + "{\"agreementLinkName\": \"《用户协议》\", \"agreementLinkUrl\": \"file:///android_asset/user.htm\"},"
                + "{\"agreementLinkName\": \"《隐私政策》\", \"agreementLinkUrl\": \"file:///android_asset/privacy.htm\"}]}",
                PrivacyData.class);
        Spanned content = (Spanned) new LaunchPrivacyDialog(activity, data).getContentText();
        // This is one character past the start of the second agreement's name, so it lies inside
        // that name's span and not on a boundary shared with other text.
        int second = content.toString().indexOf("《隐私政策》") + 1;

        // An empty range at that point returns only the spans covering that character.
        ClickableSpan[] links = content.getSpans(second, second, ClickableSpan.class);
        links[0].onClick(null);

        // Exactly one span covers the point, so the two agreement links do not overlap there.
        assertEquals(1, links.length);
        // The started intent is read from the activity's shadow, which records the start that
        // onClick made.
        assertEquals("file:///android_asset/privacy.htm",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
