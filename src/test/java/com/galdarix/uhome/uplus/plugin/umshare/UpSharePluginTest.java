/*
 * Drives UpSharePlugin as a Cordova page would: execute with an action name and a JSON array of
 * arguments, a callback context that records every PluginResult, and clicks on the share panel the
 * plugin shows. The panel's buttons are searched for in every window Robolectric's window manager
 * shadow holds, not only in the activity's view tree. After a click the main looper is idled so
 * the plugin's reply is in before the results are checked. Each test expects one reply per
 * request.
 */
package com.galdarix.uhome.uplus.plugin.umshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.galdarix.uhome.uphybrid.runtime.R;
import com.galdarix.uhome.uphybrid.util.UpHybridLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Sharing a web page's link from its share panel; the page hears the outcome as retCode. */
@RunWith(RobolectricTestRunner.class)
public class UpSharePluginTest {
    /**
     * Every reply in the order sent; sendPluginResult is overridden so no web view is needed to
     * receive them.
     */
    private final List<PluginResult> results = new ArrayList<>();
    private final CallbackContext callback = new CallbackContext("share", null) {
        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
        }
    };
    private AppCompatActivity activity;
    private UpSharePlugin plugin;

    @Before
    public void setUp() {
        // created only: its AppCompat decor is not built here (the support-28 AppCompat layouts it would inflate share names)
        activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        UpHybridLog.initialize(activity.getApplicationContext()); // as its container, UpHybridActivity, does
        plugin = new UpSharePlugin();
        // privateInitialize gives the plugin its service name and a Cordova interface over the
        // activity; the web view and preferences are null.
        plugin.privateInitialize("UpShare", new CordovaInterfaceImpl(activity), null, null);
    }

    @Test
    public void copyLinkOnTheSharePanelPutsTheLinkOnTheClipboard() throws Exception {
        JSONObject share = new JSONObject().put("url", "https://h.example/post/1")
                .put("image", "https://h.example/p.png").put("title", "Post").put("desc", "A post");
        // true means the plugin took showShareView; the reply waits for a click on the panel.
        assertTrue(plugin.execute("showShareView", new JSONArray().put(share), callback));

        // The button is found by its label, read from the app's resources so the test follows the
        // app's own text.
        panelButton(activity.getString(R.string.label_copy_link)).performClick();
        // Runs any work the click posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://h.example/post/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(1, results.size());
        assertEquals(PluginResult.Status.OK.ordinal(), results.get(0).getStatus());
        // This plugin's success code is 00000, five digits, unlike the six-digit codes the other
        // plugin tests expect.
        assertEquals("00000", new JSONObject(results.get(0).getMessage()).getString("retCode"));
    }

    @Test
    public void openInBrowserWithNoAppForTheLinkAnswersAFailure() throws Exception {
        // With checkActivities on, starting an activity that no installed app resolves throws, as
        // on a device with nothing to open the link.
        shadowOf(activity.getApplication()).checkActivities(true);
        JSONObject share = new JSONObject().put("url", "h.example/post/1")
                .put("image", "https://h.example/p.png").put("title", "Post").put("desc", "A post");
        plugin.execute("showShareView", new JSONArray().put(share), callback);

        panelButton(activity.getString(R.string.label_open_in_browser)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(0).getStatus());
        assertEquals(UpShareResult.ERROR_CODE_FAILURE, new JSONObject(results.get(0).getMessage()).getString("retCode"));
    }

    @Test
    public void shareWithoutAllFieldsOrAnotherActionIsRefused() throws Exception {
        // Only url is given, so the request is refused with 90100.
        plugin.execute("showShareView", new JSONArray().put(new JSONObject().put("url", "https://h.example")), callback);
        // shareToQQ is refused with 90003.
        plugin.execute("shareToQQ", new JSONArray(), callback);

        assertEquals(2, results.size());
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(0).getStatus());
        assertEquals("90100", new JSONObject(results.get(0).getMessage()).getString("retCode"));
        assertEquals("90003", new JSONObject(results.get(1).getMessage()).getString("retCode"));
    }

    /**
     * Returns the first view whose text matches in any window Robolectric has recorded for the
     * activity's window manager.
     */
    private View panelButton(String text) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View root : windows.getViews()) {
            ArrayList<View> buttons = new ArrayList<>();
            root.findViewsWithText(buttons, text, View.FIND_VIEWS_WITH_TEXT);
            if (!buttons.isEmpty()) {
                return buttons.get(0);
            }
        }
        // Reached when no window holds the text, meaning showShareView put up no panel.
        throw new AssertionError("the share panel is not shown");
    }
}
