package com.galdarix.uhome.uplus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The new user's start: launcher, 同意 on the privacy dialog, then the home page, which links go back to. */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class NewUserStartTest {

    @Test
    public void agreeReachesTheHomePageAndStaysThere() {
        Activity home = NewUser.agree();
        NewUser.idle(2000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        assertEquals(NewUser.MAIN, home.getClass().getName());
        assertNull("no page (e.g. the Shadow restart page) after the home page", next);
    }

    @Test
    public void linksThatSendTheUserHomeOpenTheHomePage() {
        NewUser.agree();
        NewUser.open(new Intent(Intent.ACTION_VIEW, Uri.parse("uplus://data/")));
        NewUser.home("the link uplus://data/");
        // an unsigned authorisation link sends the user home alone
        NewUser.open(new Intent(Intent.ACTION_VIEW, Uri.parse("uplus://auth/authorize?appid=a1")));
        NewUser.home("the link uplus://auth/");
    }
}
