/*
 * Sends VIEW intents to the two link entry activities and records every page the virtual domain
 * routes to a capturing launcher. setUp resets the VirtualDomain singleton, registers that
 * launcher for https and http prefixes, and records privacy acceptance. tearDown withdraws the
 * acceptance and the callback. The tests then check which pages opened, in what order, and with
 * which query values. One test also listens on the local broadcast channel for the message handed
 * to the opened page.
 */
package com.galdarix.uhome.uplus.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Links from a browser or another app, once the user has accepted the privacy terms. */
@RunWith(RobolectricTestRunner.class)
public class SchemeEntryTest {
    /**
     * Pages in launch order. JUnit makes a new instance for each test, so every test starts with
     * an empty list.
     */
    private final List<Uri> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Clears the static singleton so initialize builds a fresh domain, without launchers kept
        // from an earlier test.
        Field field = VirtualDomain.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        VirtualDomain.initialize(app);
        Map<String, List<String>> paths = new HashMap<>();
        // Links under these prefixes, grouped by scheme, are routed to the capturing launcher
        // below.
        paths.put("https", VdnHelper.asList("https://app.example/uplusapp", "https://home.example/app", "https://h.example/app"));
        paths.put("http", VdnHelper.asList("http://app.example/uplusapp"));
        VirtualDomain.getInstance().getSettings().appendPageLauncher(new PageLauncher() {
            @Override
            public Map<String, List<String>> getHandledPaths() {
                return paths;
            }

            @Override
            public void launchPage(Context context, Page page) {
                // Re-parsed as an Android Uri so the assertions can use getHost and
                // getQueryParameter.
                opened.add(Uri.parse(page.getUri().toString()));
            }
        });
        // A no-op callback is set before the acceptance is recorded.
        PrivacyManager.getInstance().setPrivacyCallBack(() -> { });
        PrivacyManager.getInstance().userAcceptLaunchPrivacy(app);
    }

    /** The consent is kept in memory for the whole run: the next tests start without it, as this one did. */
    @After
    public void tearDown() {
        PrivacyManager.getInstance().resetUserAcceptLaunchPrivacy(RuntimeEnvironment.getApplication());
        PrivacyManager.getInstance().setPrivacyCallBack(null);
    }

    @Test
    public void targetLinkOpensThePageItNames() {
        // The wrapped https link follows target/. One page must open with host h.example and x=1
        // kept, and the entry activity finishes right after create.
        Activity entry = open(UpSchemeLaunchActivity.class, "uplus://target/https://h.example/app/page.html?x=1");

        assertTrue(entry.isFinishing());
        assertEquals(1, opened.size());
        assertEquals("h.example", opened.get(0).getHost());
        assertEquals("1", opened.get(0).getQueryParameter("x"));
    }

    @Test
    public void joinFamilyLinkOpensHomeAndHandsTheCodeToIt() throws Exception {
        List<Intent> heard = new ArrayList<>();
        // Registered before the link is opened so the broadcast cannot be missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("com.galdarix.uhome.uplus.message.COMMON_EVENT_MESSAGE"));

        open(UpSchemeLaunchActivity.class, "uplus://jump/uplus://joinFamily/F42");
        // LocalBroadcastManager delivers its broadcasts through the main looper, so it must be
        // idled before counting what was heard.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("/app/home/index.html", opened.get(0).getPath());
        assertEquals(1, heard.size());
        assertEquals("flutter_package_main_join_family", heard.get(0).getStringExtra("messageName"));
        // messageData is a JSON string, and the family code F42 comes from the last segment of the
        // link.
        assertEquals("F42", new JSONObject(heard.get(0).getStringExtra("messageData"))
                .getString("flutter_package_main_join_family_code"));
    }

    @Test
    public void authorizationPageOpensOnlyForACorrectSign() throws Exception {
        String sign = sha256("/authorize" + "https://r.example/cb" + "s1" + "st" + "a1");
        open(AuthSchemeActivity.class, authLink(sign));
        assertEquals(2, opened.size());
        assertEquals("/uplusapp/home/index.html", opened.get(0).getPath());
        assertEquals("/uplusapp/yeelightauth.html", opened.get(1).getPath());
        assertEquals("https://r.example/cb", opened.get(1).getQueryParameter("redirect_url"));
        assertEquals("st", opened.get(1).getQueryParameter("state"));

        opened.clear();
        // The sign leaves out the state, so it does not match: only the home page opens.
        open(AuthSchemeActivity.class, authLink(sha256("/authorize" + "https://r.example/cb" + "s1" + "a1")));
        assertEquals(1, opened.size());
        assertEquals("/uplusapp/home/index.html", opened.get(0).getPath());

        opened.clear();
        // A redirect with its own query must come back whole. The sign is computed over the
        // decoded redirect, not the encoded one.
        String redirect = "https://r.example/cb?a=1&b=2";
        open(AuthSchemeActivity.class, authLink(redirect, sha256("/authorize" + redirect + "s1" + "st" + "a1")));
        assertEquals(redirect, opened.get(1).getQueryParameter("redirect_url"));
    }

    private static String authLink(String sign) {
        return authLink("https://r.example/cb", sign);
    }

    private static String authLink(String redirect, String sign) {
        // Uri.encode escapes the redirect's ?, & and = so they do not split the outer query into
        // extra parameters.
        return "uplusauth://auth/authorize?appid=a1&systemid=s1&state=st&redirect_url="
                + Uri.encode(redirect) + "&sign=" + sign;
    }

    private static Activity open(Class<? extends Activity> cls, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Only create() runs. The asserts expect the entry activities to finish and launch pages
        // during creation.
        return Robolectric.buildActivity(cls, intent).create().get();
    }

    private static String sha256(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        // A signum of 1 keeps the number non-negative. %064x left-pads to 64 hex digits, because
        // BigInteger drops leading zero bytes.
        return String.format("%064x", new BigInteger(1, hash));
    }
}
