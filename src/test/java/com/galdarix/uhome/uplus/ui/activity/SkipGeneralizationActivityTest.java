/*
 * Opens SkipGeneralizationActivity with a PushInfo that has a title and text but no URL. It taps
 * the button labelled with the haveknow string and checks that the page is finishing.
 */
package com.galdarix.uhome.uplus.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alipay.mobile.framework.quinoxless.QuinoxlessApplication;
import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.uplus.data.PushInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A push without a URL shows its one-button dialog; acknowledging it closes the page. */
@RunWith(StartRunner.class)
@Config(application = QuinoxlessApplication.class)
public class SkipGeneralizationActivityTest {

    @Test
    public void acknowledgingAPushWithoutUrlClosesThePage() {
        NewUser.agree();
        PushInfo push = new PushInfo();
        push.setTitle("Notice");
        push.setText("Your filter is due");
        Activity page = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), SkipGeneralizationActivity.class)
                .putExtra("PushInfo", push));

        // The button is found by its string resource, so the test follows the label the user sees.
        NewUser.tap(page.getString(R.string.haveknow));

        assertTrue(page.isFinishing());
    }
}
