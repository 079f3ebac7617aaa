package com.galdarix.uhome.uplus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.URLEncoder;

/** A new user (launcher, 同意) opens the Cordova container UphybridWebActivity on a page of the app's assets. */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class UphybridWebNewUserTest {

    @Test
    public void assetPageOpensAndACordovaPluginAnswers() throws Exception {
        NewUser.agree();
        String url = "file:///android_asset/404.html";

        VirtualDomain.getInstance().goToPage("native://" + UphybridWebActivity.class.getName() + "?url="
                + URLEncoder.encode(url, "UTF-8"));
        Activity page = NewUser.next();
        WebView web = page.findViewById(com.galdarix.uhome.uphybrid.runtime.R.id.uphybrid_web_view);
        // the page's call, as Cordova's JS bridge hands it on: UpCorePlugin closes the container
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        ((CordovaWebView) appView.get(page)).getPluginManager().exec("UpCorePlugin", "closeH5ContainerView", "cb1", "[]");

        assertEquals(UphybridWebActivity.class, page.getClass());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue("UpCorePlugin closed the page", page.isFinishing());
    }
}
