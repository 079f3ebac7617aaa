package com.galdarix.uhome.uplus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;

/** A new user (launcher, 同意) opens the Cordova container UphybridWebActivity on a page of the app's assets. */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class UphybridWebNewUserTest {

    @Test
    public void assetPageOpensAndACordovaPluginAnswers() throws Exception {
        NewUser.agree();
        String url = "file:///android_asset/404.html";

        // URL-encoding keeps the target's own ':' and '/' from being read as part of the native
        // route, so the container receives the plain asset URL that the last-loaded-URL assertion
        // compares.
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
        // No looper is idled between exec and this check, so it passes only if the plugin finishes
        // the activity within the exec call itself.
        assertTrue("UpCorePlugin closed the page", page.isFinishing());
    }

    @Test
    public void aPagesSharePanelShowsWordedButtonsAndCopyLinkCopiesTheLink() throws Exception {
        NewUser.agree();
        VirtualDomain.getInstance().goToPage("native://" + UphybridWebActivity.class.getName() + "?url="
                + URLEncoder.encode("file:///android_asset/404.html", "UTF-8"));
        Activity page = NewUser.next();
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        ((CordovaWebView) appView.get(page)).getPluginManager().exec("UpSharePlugin", "showShareView", "cb1",
                "[{\"url\":\"https://h.example/post/1\",\"image\":\"https://h.example/p.png\",\"title\":\"Post\",\"desc\":\"A post\"}]");
        // Gives the panel time to be shown before the windows are searched.
        NewUser.idle(500);
        // the panel is a window of its own over the page
        ArrayList<View> copy = new ArrayList<>();
        // Every root view that the shadow window manager holds is searched, and matches for the
        // localized copy-link label collect in copy.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(page.getWindowManager())).getViews()) {
            root.findViewsWithText(copy, page.getString(R.string.label_copy_link), View.FIND_VIEWS_WITH_TEXT);
        }
        // Only the first match is clicked. An empty list throws IndexOutOfBoundsException here, so
        // the test fails before the clipboard check.
        copy.get(0).performClick();
        NewUser.idle(100);

        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://h.example/post/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aPageWithATypeThatIsNoNumberStillOpens() throws Exception {
        NewUser.agree();
        String url = "file:///android_asset/404.html";

        VirtualDomain.getInstance().goToPage("native://" + UphybridWebActivity.class.getName() + "?url="
                + URLEncoder.encode(url, "UTF-8") + "&type=abc");
        Activity page = NewUser.next();
        WebView web = page.findViewById(com.galdarix.uhome.uphybrid.runtime.R.id.uphybrid_web_view);

        assertEquals(UphybridWebActivity.class, page.getClass());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }
}
