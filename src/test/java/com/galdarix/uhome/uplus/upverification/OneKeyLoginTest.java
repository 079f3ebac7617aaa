/*
 * Boots the router, user domain and network with the test application. It then adds a launcher
 * that captures pages under the user-centre scheme instead of opening them. After the verification
 * module registers its pages, opening the one-key address leads the page to fall back to that
 * login address. The main looper is idled before the captured page is read, because the fallback
 * finishes only then. The asserts check the fallback count, its marker and the target it carries.
 */
package com.galdarix.uhome.uplus.upverification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.galdarix.uhome.uplus.application.init.UpVerificationInit;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.net.NetInjection;
import com.galdarix.uhome.uplus.upverification.vdn.VerificationLauncher;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One-key login: the start registers the one-key login page with the router; when the carrier cannot give the
 * number (always, on this machine), the page falls back to the ordinary login page, marked so that it is not
 * turned into one-key login again, and keeps the page to open after login.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest {

    @Test
    public void carrierRefusalFallsBackToTheLoginPageWithTheTarget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resets the router singleton so launchers from other tests do not linger into this one.
        Field vdn = VirtualDomain.class.getDeclaredField("instance");
        vdn.setAccessible(true);
        vdn.set(null, null);
        VirtualDomain.initialize(app);
        UpUserDomainInjection.initialize(app);
        NetInjection.injectContext(app);
        List<Page> loginPages = new ArrayList<>();
        // Added before the verification module starts, so the fallback's address finds this
        // launcher.
        VirtualDomain.getInstance().getSettings().appendPageLauncher(new PageLauncher() {
            @Override
            public Map<String, List<String>> getHandledPaths() {
                return Collections.singletonMap("mpaas", Collections.singletonList("mpaas://usercenter"));
            }

            @Override
            public void launchPage(Context context, Page page) {
                loginPages.add(page);
            }
        });

        // Registers the one-key login page with the router; opening its address before this would
        // find no launcher.
        new UpVerificationInit(app).initialize(app);
        // The target carries its own query (?a=1), so it is encoded to stay a single parameter of
        // the one-key address.
        VirtualDomain.getInstance().goToPage(VerificationLauncher.ONE_KEY_LOGIN_URL + "?targetUrl="
                + Uri.encode("https://h.example/p?a=1"));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one login page was opened by the fallback.
        assertEquals(1, loginPages.size());
        String url = loginPages.get(0).getOriginUrl();
        assertTrue(url, url.startsWith("mpaas://usercenter?"));
        assertTrue(url, url.contains("upverificationNoNeedCheck=1"));
        // The target survives the redirect: once decoded, it equals the original address with its
        // query intact.
        assertEquals("https://h.example/p?a=1", Uri.decode(loginPages.get(0).getUri().getQueryAttribute("targetUrl")));
    }
}
