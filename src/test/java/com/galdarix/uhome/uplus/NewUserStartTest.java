/*
 * Checks that a new user's first start ends on main.MainActivity, and that links, a sign-out and
 * some web addresses lead back to it. Each test runs in a fresh JVM under StartRunner, so every
 * test starts as a first start. NewUser.home takes the next started activity, fails unless it is
 * MainActivity, and builds it. So each open, sign-out or goToPage must be followed by its own home
 * call before the next step.
 */
package com.galdarix.uhome.uplus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.vdn.VirtualDomain;
import org.json.JSONObject;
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
        // Two more seconds let any late work of the start run, so a page started after the home
        // page would still be caught by the check below.
        NewUser.idle(2000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        assertEquals(NewUser.MAIN, home.getClass().getName());
        assertNull("no page (e.g. the Shadow restart page) after the home page", next);
    }

    @Test
    public void linksThatSendTheUserHomeOpenTheHomePage() {
        NewUser.agree();
        // Building the link's page is enough: the page itself starts the home page, which home()
        // then waits up to 20 s for.
        NewUser.open(new Intent(Intent.ACTION_VIEW, Uri.parse("uplus://data/")));
        NewUser.home("the link uplus://data/");
        // an unsigned authorisation link sends the user home alone
        NewUser.open(new Intent(Intent.ACTION_VIEW, Uri.parse("uplus://auth/authorize?appid=a1")));
        NewUser.home("the link uplus://auth/");
        // a sign-out through the user plugin sends the user home
        NewUser.signIn(NewUser.cloud());
        // The callback ignores the outcome, and no page is passed; only the home page starting
        // afterwards shows that the sign-out worked.
        CallMethodHelper.getCallMethod(PluginPlatform.Nebula).callMethod("m", "logOutForUser", new JSONObject(), null, new CallMethodCallBack() {
            @Override
            public void onSuccess(JSONObject content) {
            }

            @Override
            public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
            }

            @Override
            public void notImplemented() {
            }
        });
        NewUser.home("the sign-out");
        // the home addresses the bind pages and others go to
        for (String home : new String[]{"https://smarthome.example/app/smart/index.html", "https://app.example/smart/index.html",
                "http://app.example/smart/index.html?referPageId=BindFailed&endBinding=1", "https://app.example/smartapp/smart/index.html",
                "https://vendor.example/app/main/index.html", "https://portal.example/app/main/index.html",
                "https://appserver.example/app/main/index.html", "http://uplus.example/uplusapp/main/index.html?tabBarIndex=1&subTabIndex=1",
                "http://app.vendor.example/home/main/index.html"}) {
            // Each address goes through the virtual domain, and home() takes that started page, so
            // the next address starts clean.
            VirtualDomain.getInstance().goToPage(home);
            NewUser.home(home);
        }
    }
}
