package com.cyvarel.haier.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.webkit.WebView;

import com.cyvarel.emccomp.R;
import com.cyvarel.haier.fragment.FragmentWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** The energy-management web page: it opens over the launch form with the page's bridge, and the page's closeMe command closes it. */
@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

    @Test
    public void webPageOpensAndClosesOnThePagesCommand() {
        LandingActivity page = Robolectric.buildActivity(LandingActivity.class).setup().get();
        page.findViewById(R.id.launch_webviewBtn).performClick();
        ShadowLooper.idleMainLooper();

        WebView web = page.findViewById(R.id.fragment_webview);
        ShadowWebView shadow = Shadows.shadowOf(web);
        assertEquals(View.GONE, page.findViewById(R.id.btn_container).getVisibility());

        ((FragmentWebView.JavaScriptInterface) shadow.getJavascriptInterface("Android")).send("{\"command\":\"closeMe\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_container).getVisibility());
    }
}
