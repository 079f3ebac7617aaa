/*
 * Drives the landing activity under Robolectric. A click on the launch button shows the web page
 * fragment and hides the button container, and JSON messages sent through the JavaScript interface
 * registered as "Android" act on the page: closeMe restores the container, and getImage offers a
 * chooser whose first item starts a picker. The picker's result is processed and handed to the
 * page as a javascript: URL. The main looper is idled after each step so that posted work runs
 * before the checks. A separate test checks that the external page's close button still works
 * after the activity is recreated.
 */
package com.cyvarel.haier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.cyvarel.emccomp.R;
import com.cyvarel.haier.fragment.FragmentWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.util.concurrent.TimeUnit;

/**
 * The energy-management web page: it opens over the launch form with the page's bridge, and the page's closeMe command closes it.
 * A link it opens outside shows in its own page, whose close button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

    @Test
    public void webPageOpensAndClosesOnThePagesCommand() {
        LandingActivity page = Robolectric.buildActivity(LandingActivity.class).setup().get();
        page.findViewById(R.id.launch_webviewBtn).performClick();
        ShadowLooper.idleMainLooper();

        WebView web = page.findViewById(R.id.fragment_webview);
        ShadowWebView shadow = Shadows.shadowOf(web);
        // GONE shows that the web page has taken the form's place.
        assertEquals(View.GONE, page.findViewById(R.id.btn_container).getVisibility());

        ((FragmentWebView.JavaScriptInterface) shadow.getJavascriptInterface("Android")).send("{\"command\":\"closeMe\"}");
        ShadowLooper.idleMainLooper();
        // VISIBLE again shows that closeMe closed the page and brought back the form.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_container).getVisibility());
    }

    @Test
    public void externalPageCloseButtonStillClosesAfterRecreation() {
        // about:blank as the url means the load needs no network, and recreate() rebuilds the
        // activity as on a configuration change before the close button of the new instance is
        // clicked.
        ExternalWebActivity page = Robolectric.buildActivity(ExternalWebActivity.class,
                new Intent().putExtra("url", "about:blank")).setup().recreate().get();
        page.findViewById(R.id.extWebViewCloseBtn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageThatNeverLoadsOffersRetryAfterTheCancelTimeout() {
        LandingActivity page = Robolectric.buildActivity(LandingActivity.class).setup().get();
        page.findViewById(R.id.launch_webviewBtn).performClick();
        ShadowLooper.idleMainLooper();

        // The launch form passes a 20 s cancel timeout; the page here never finishes loading.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);

        // No load has completed by then, so the latest alert dialog should be the retry offer.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The title is compared with the literal text the activity shows.
        assertEquals("功能加载失败", Shadows.shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void imagePickedFromTheGalleryReachesThePage() throws Exception {
        LandingActivity page = Robolectric.buildActivity(LandingActivity.class).setup().get();
        page.findViewById(R.id.launch_webviewBtn).performClick();
        ShadowLooper.idleMainLooper();
        ShadowWebView shadow = Shadows.shadowOf((WebView) page.findViewById(R.id.fragment_webview));

        ((FragmentWebView.JavaScriptInterface) shadow.getJavascriptInterface("Android")).send("{\"command\":\"getImage\"}");
        ShadowLooper.idleMainLooper();
        // Takes the chooser's first item, which starts the picker that is read back from the
        // shadow below.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();

        Uri picked = Uri.parse("content://media/external/images/media/1");
        // Registers three bytes as the content behind the picked URI, so opening it succeeds.
        Shadows.shadowOf(page.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        ShadowActivity activity = Shadows.shadowOf(page);
        // Returns RESULT_OK with the picked URI to the activity, as if the picker had finished.
        activity.receiveResult(activity.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        // The image is processed off the main thread and then handed to the page.
        for (int i = 0; i < 100 && !String.valueOf(shadow.getLastLoadedUrl()).startsWith("javascript:handleStoredImage("); i++) {
            // Up to 100 rounds of 50 ms, about 5 s in all.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(String.valueOf(shadow.getLastLoadedUrl()).startsWith("javascript:handleStoredImage("));
    }
}
