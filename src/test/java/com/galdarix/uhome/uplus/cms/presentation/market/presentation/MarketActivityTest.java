/*
 * Uses the NewUser helpers to serve a prepared advert reply, record consent, open MarketActivity
 * and let it settle. It then clicks the headline page currently shown. Navigation is observed
 * through a VDN logic patch with the largest priority value. The patch records each page's origin
 * URL and declines to patch it, so routing goes on unchanged. The assertions expect the first
 * routed page to be the usercenter page and no routed address to contain the advert's link.
 */
package com.galdarix.uhome.uplus.cms.presentation.market.presentation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.uplus.cms.presentation.R;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.autopatch.LogicPatch;
import com.galdarix.uhome.vdn.navigator.Page;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class MarketActivityTest {

    /** A user not signed in taps a headline advert whose check-login flag is 1: the login page opens, not the advert. */
    @Test
    public void aHeadlineThatNeedsLoginSendsAUserNotSignedInToLogIn() {
        // The reply holds one advert whose checkLogin is 1; for a user not signed in, this must
        // route to sign-in instead of linkAddr.
        NewUser.cloud().answer("advert/1001/getAdvertInfo", "[{\"imageUrl\":\"https://img.example/a.png\","
                + "\"linkAddr\":\"https://shop.example/sale.html\",\"checkLogin\":1}]");
        NewUser.agree();
        Activity market = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), MarketActivity.class));
        // Waiting 1000 ms gives the advert reply time to fill the pager before one of its children
        // is clicked.
        NewUser.idle(1000);
        // The recorder is registered only after the page has opened, so it lists only the pages
        // routed from the click on, and get(0) is the click's first destination.
        List<String> pages = pagesOpened();

        ViewPager headlines = market.findViewById(R.id.viewpager);
        headlines.getChildAt(headlines.getCurrentItem()).performClick(); // the pager lies below this small window's fold

        assertTrue(pages.toString(), pages.get(0).startsWith("mpaas://usercenter"));
        // Passing pages.toString() as the message shows every recorded address if either assertion
        // fails.
        assertFalse(pages.toString(), pages.toString().contains("shop.example"));
    }

    /** The addresses of the pages the app goes to from now on, as the page router (VDN) is asked for them. */
    private static List<String> pagesOpened() {
        List<String> pages = new ArrayList<>();
        // The patch is added to the router's shared settings and is consulted for the pages routed
        // afterwards.
        VirtualDomain.getInstance().getSettings().registerLogicPatch(new LogicPatch() {
            @Override
            public String getName() {
                return "MarketActivityTest";
            }

            @Override
            public int getPriority() {
                return Integer.MAX_VALUE;
            }

            @Override
            public boolean isNeedPatch(Page page) {
                // isNeedPatch is used only to observe: each page asked about is recorded, and
                // returning false declines patching, so the navigation itself is not changed.
                pages.add(page.getOriginUrl());
                return false;
            }

            @Override
            public boolean patch(Page page) {
                return false;
            }

            @Override
            public void removeTrigger(Page page) {
            }
        });
        return pages;
    }
}
