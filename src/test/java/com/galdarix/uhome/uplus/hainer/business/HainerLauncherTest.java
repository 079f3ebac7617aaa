/*
 * Checks the Hainer web container from both ends: starting a page through the virtual domain and
 * handling a certificate error in the web client. The first test resets two process-wide
 * singletons by reflection and starts them again on this test's application. It then checks the
 * activity intents that an https address and a plain http address produce. The second test puts a
 * configuration into the shared HainerInjection instance, drives an expired-certificate error
 * through a bare web client and records the handler's answer. It then clears that configuration.
 */
package com.galdarix.uhome.uplus.hainer.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galdarix.uhome.uplus.hainer.HainerInjection;
import com.galdarix.uhome.uplus.hainer.activity.HainerActivity;
import com.galdarix.uhome.uplus.hainer.bean.HainerUrlConfigData;
import com.galdarix.uhome.uplus.hainer.browse.AbsWebViewClient;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A web page asked for in the Hainer container (container_type 5) opens there through the hainer:// launcher, and a
 * certificate error on its pages cancels the load.
 */
@RunWith(RobolectricTestRunner.class)
public class HainerLauncherTest {

    @Test
    public void webPageOpensInHainerAndAPlainHttpPageIsSwappedForTheInsecurePage() throws Exception {
        // The VDN and the Hainer container start once per process: started afresh here on this test's application.
        Field field = VirtualDomain.class.getDeclaredField("instance");
        // The static instance field is private, so it must be made accessible before it can be
        // written.
        field.setAccessible(true);
        // Clearing the static instance lets VirtualDomain.initialize build a fresh one bound to
        // this application, not to an application left over from an earlier test in the process.
        field.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        VirtualDomain.initialize(app);
        UpStorageInjection.INSTANCE.initialize(app, "pw");
        // The Hainer container keeps an AtomicBoolean "initialized" flag; it is set back to false
        // so that initialize(app) below runs again rather than being treated as already done.
        Field started = HainerInjection.class.getDeclaredField("initialized");
        started.setAccessible(true);
        ((AtomicBoolean) started.get(HainerInjection.Companion.getInstance())).set(false);
        HainerInjection.Companion.getInstance().initialize(app);

        // An https address with container_type=5 goes through the launcher; the activity start may
        // be posted to the main looper, so the looper is idled before the started intent is read.
        VirtualDomain.getInstance().goToPage("https://app.example/h5/index.html?container_type=5");
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        // The same page over plain http takes the same route, but the launched intent should carry
        // the bundled insecure notice instead of the requested address.
        VirtualDomain.getInstance().goToPage("http://app.example/h5/index.html?container_type=5");
        shadowOf(Looper.getMainLooper()).idle();
        Intent insecure = shadowOf(app).getNextStartedActivity();

        assertEquals(HainerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://app.example/h5/index.html?container_type=5", page.getStringExtra("h5ParamVdnUrl"));
        assertEquals("file:///android_asset/insecure/index.html", insecure.getStringExtra("h5ParamVdnUrl"));
        // setup() drives create, start and resume with the launch intent; if the activity is not
        // finishing afterwards, it accepted the extras the launcher put in.
        HainerActivity activity = Robolectric.buildActivity(HainerActivity.class, page).setup().get();
        assertEquals(false, activity.isFinishing());
    }

    @Test
    public void aCertificateErrorIsCancelledWhenTheConfigDoesNotInterceptIt() {
        // Storage is initialized first, presumably because the container configuration or the web
        // client reads it.
        Application app = RuntimeEnvironment.getApplication();
        UpStorageInjection.INSTANCE.initialize(app, "pw");
        HainerUrlConfigData config = new HainerUrlConfigData();
        config.setSecurityConfig(new HainerUrlConfigData.SecurityConfig());
        config.getSecurityConfig().setInterceptSslError(false);
        // The configuration goes into the shared HainerInjection singleton, so the web client
        // below reads interceptSslError=false from there rather than from anything passed in.
        HainerInjection.Companion.getInstance().setHainerUrlConfigData(config);
        List<String> answers = new ArrayList<>();
        // Only the abstract hooks are stubbed, as no-ops; the inherited onReceivedSslError is the
        // code under test.
        AbsWebViewClient client = new AbsWebViewClient() {
            @Override public void loadInsecurePage() { }
            @Override public Map<String, String> onPageHeaders(String url) { return null; }
            @Override public void traceInsecureUrl(String type, String insecureUrl) { }
        };
        // The error reports an expired certificate as both its primary error and the only error it
        // has.
        SslError error = new SslError() {
            @Override public android.net.http.SslCertificate getCertificate() { return null; }
            @Override public boolean addError(int e) { return false; }
            @Override public boolean hasError(int e) { return e == android.net.http.SslError.SSL_EXPIRED; }
            @Override public int getPrimaryError() { return android.net.http.SslError.SSL_EXPIRED; }
            @Override public String getUrl() { return "https://app.example/h5/index.html"; }
        };
        // Each answer the client gives is recorded by name, so the list shows both which method
        // was called and how often.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { answers.add("proceed"); }
            @Override public void cancel() { answers.add("cancel"); }
        };

        client.onReceivedSslError(new com.tencent.smtt.sdk.WebView(app), handler, error);
        // The configuration is reset to null before the assertion, because the singleton outlives
        // this test and would leak into others.
        HainerInjection.Companion.getInstance().setHainerUrlConfigData(null);

        // "[cancel]" means cancel was called exactly once and proceed was never called.
        assertEquals("[cancel]", answers.toString());
    }
}
