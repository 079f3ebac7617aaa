package com.galdarix.uhome.uplus.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.data.persistence.BindPreference;
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo;
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoveryReminder;
import com.galdarix.uhome.uplus.binding.domain.model.MainDeviceModelInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.domain.usecase.CheckConfiguration;
import com.galdarix.uhome.uplus.binding.presentation.bind.BindActivity;
import com.galdarix.uhome.uplus.binding.presentation.discovery.DiscoveryActivity;
import com.galdarix.uhome.uplus.binding.presentation.choosenetwork.ChooseNetworkActivity;
import com.galdarix.uhome.uplus.binding.presentation.connecthotpoint.ConnectHotPointActivity;
import com.galdarix.uhome.uplus.binding.presentation.entrance.DeviceEntranceActivity;
import com.galdarix.uhome.uplus.binding.presentation.entrance.QrOauthEntranceActivity;
import com.galdarix.uhome.uplus.binding.presentation.entrance.ScanCodeEntranceActivity;
import com.galdarix.uhome.uplus.binding.presentation.finish.FinishActivity;
import com.galdarix.uhome.uplus.binding.presentation.gateway.GatewayListActivity;
import com.galdarix.uhome.uplus.binding.presentation.home.BindHomeActivity;
import com.galdarix.uhome.uplus.binding.presentation.nbiot.ScanImeiActivity;
import com.galdarix.uhome.uplus.binding.presentation.qrcode.DevScanActivity;
import com.galdarix.uhome.uplus.binding.presentation.wifi.WifiConnectActivity;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Adding a device: the bind module's start joins its page launchers to the VDN router, and each bind address
 * opens a page that the manifest declares (the launchers name most pages by action only).
 */
@RunWith(RobolectricTestRunner.class)
public class BindEntranceTest {
    /**
     * A new server per test instance; stopTheCloud stops it after each test.
     */
    private final StandInCloudServer cloud = new StandInCloudServer();

    @After
    public void stopTheCloud() throws IOException {
        cloud.stop();
    }

    /**
     * Every tested address starts with this prefix; the path after it picks the page.
     */
    private static final String BASE = "https://app.example/app/";
    /**
     * Plain activity brought up in setUp; pages routed while it is current show up among its
     * started activities.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // the requests this test's code makes go to this machine, not to the hosts the code names
        System.setProperty("upcloud.server", cloud.start().getBaseUrl());
        // Clearing the VirtualDomain instance lets initialize rebind it to this test's application
        // with no launchers left from earlier tests.
        Field field = VirtualDomain.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        VirtualDomain.initialize(app);
        // The bind module's start (BindInjectionKt.initAfterAPPStarted) sets up its log, then appends the launchers;
        // the rest of it starts the SDK.
        com.galdarix.uhome.uplus.binding.util.Log.initialize();
        // appendPageLauncher is not public, so it is looked up by name and invoked as a static
        // method with no receiver and no arguments.
        Method append = Class.forName("com.galdarix.uhome.uplus.binding.BindInjectionKt")
                .getDeclaredMethod("appendPageLauncher");
        append.setAccessible(true);
        append.invoke(null);
        // setup drives the activity through create, start and resume so it can launch the routed
        // pages.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Routes url, then checks that an activity was started, that its intent resolves and that it
     * resolves to page; resolving rather than reading the component is what proves the manifest
     * declares the page, and url is the message of each null check.
     */
    private Intent open(String url, Class<?> page) {
        VirtualDomain.getInstance().goToPage(url);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(url, intent);
        ResolveInfo info = host.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(url, info);
        assertEquals(page.getName(), info.activityInfo.name);
        return intent;
    }

    @Test
    public void eachWayOfAddingADeviceOpensItsDeclaredPage() {
        // Query parameters are passed on as string extras, so tab=0 arrives as "0".
        assertEquals("0", open(BASE + "bind/bindhome.html?tab=0", BindHomeActivity.class).getStringExtra("tab"));
        open(BASE + "main/hotspotconnect.html", ConnectHotPointActivity.class);
        open(BASE + "main/wifitypedevicebind.html", BindActivity.class);
        open(BASE + "main/camerascanqrcode.html", DevScanActivity.class);
        open(BASE + "main/imeicodescan.html", ScanImeiActivity.class);
        assertEquals("C1", open(BASE + "bind/deviceentrance.html?code=C1", DeviceEntranceActivity.class)
                .getStringExtra("code"));
        // isHotPoint=true arrives as a boolean extra; the default false would fail the check.
        assertTrue(open(BASE + "bind/bindprocess.html?isHotPoint=true", BindActivity.class)
                .getBooleanExtra("isHotPoint", false));
        open(BASE + "bind/bindfinish.html", FinishActivity.class);
        // A bind page's Wi-Fi step goes to the page where the user gives the home Wi-Fi.
        Robolectric.buildActivity(ChooseNetworkActivity.class).get().jumpWifiConnectPage();
        // This intent names its component, so the class name is compared without resolving.
        Intent wifi = shadowOf(host).getNextStartedActivity();
        assertEquals(WifiConnectActivity.class.getName(), wifi.getComponent().getClassName());
    }

    @Test
    public void scannedCodeGoesToOauthToDownloadOrToThePlainEntrance() {
        // The code_type parameter picks the branch: QROauth goes to the oauth entrance, while
        // download and any other type both go to the scan code entrance.
        String scan = BASE + "bind/scanbindentrance.html?";
        // The percent-encoded code_content is decoded and handed on whole as extra_code_url.
        assertEquals("https://oauth.example/q", open(scan + "code_type=QROauth&code_content=https%3A%2F%2Foauth.example%2Fq",
                QrOauthEntranceActivity.class).getStringExtra("extra_code_url"));
        Intent download = open(scan + "code_type=download&scanCode=AB", ScanCodeEntranceActivity.class);
        // For a download code the scan code AB comes back as AB11111111111, thirteen characters,
        // and the page is flagged as handling an app download code.
        assertEquals("AB11111111111", download.getStringExtra("scanCode"));
        assertTrue(download.getBooleanExtra("extra_is_app_download_code", false));
        Intent plain = open(scan + "code_type=other&scanCode=AB", ScanCodeEntranceActivity.class);
        assertEquals("AB", plain.getStringExtra("scanCode"));
        // Any other code type keeps the scan code as given and sets no download flag at all.
        assertEquals(false, plain.hasExtra("extra_is_app_download_code"));
    }

    @Test
    public void foundDeviceIsPromptedOverTheHomePageWhenSwitchedOnAndNotAgainOnceHidden() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage is initialized here because the reminder's switch is later written to it.
        UpStorageInjection.INSTANCE.initialize(app, "pw");
        BindPreference.initialize(app);
        // After login the bind module's start registers the reminder's listener (BindInjectionKt.registerReminder).
        Method register = Class.forName("com.galdarix.uhome.uplus.binding.BindInjectionKt")
                .getDeclaredMethod("registerReminder", Context.class);
        register.setAccessible(true);
        register.invoke(null, app);
        // The shadowed activity manager reports MainActivity as the top task, the home page the
        // prompt is shown over.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, "com.galdarix.uhome.uplus.main.MainActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        DiscoveryReminder.INSTANCE.openRemindFlow();

        // With the switch not yet set the discovery is kept but no prompt starts.
        DiscoveryReminder.INSTANCE.addDiscovery(new DiscoverInfo("near-1"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Turning the switch on with "1" and adding near-2 starts DiscoveryActivity, which names
        // the first pending discovery, near-1, not the one just added.
        UpStorageInjection.INSTANCE.getStorage().putStringValue(DiscoveryReminder.DISCOVER_DIALOG_SWITCH_STORAGE_KEY, "1");
        DiscoveryReminder.INSTANCE.addDiscovery(new DiscoverInfo("near-2"));
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(DiscoveryActivity.class.getName(),
                app.getPackageManager().resolveActivity(prompt, 0).activityInfo.name);
        assertEquals("near-1", prompt.getStringExtra("id"));

        // Any intent started after hiding near-1 is drained, so the final null check sees only
        // what the last addDiscovery starts.
        DiscoveryReminder.INSTANCE.hide("near-1");
        shadowOf(app).getNextStartedActivity();
        // Once near-2 is hidden as well, finding it again must not start a prompt.
        DiscoveryReminder.INSTANCE.hide("near-2");
        DiscoveryReminder.INSTANCE.addDiscovery(new DiscoverInfo("near-2"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void gatewayPageNamesTheSupportedGatewaysWhenTheHomeHasNone() {
        // The product is a ZB-HUB whose model list names two gateways, GW-A and GW-B, which the
        // page is expected to show.
        ProductInfo product = new ProductInfo();
        product.setModel("ZB-HUB");
        MainDeviceModelInfo a = new MainDeviceModelInfo();
        a.setModel("GW-A");
        MainDeviceModelInfo b = new MainDeviceModelInfo();
        b.setModel("GW-B");
        product.setModelList(Arrays.asList(a, b));
        DeviceBindDataCache.getInstance().setProductInfo(product);

        GatewayListActivity page = Robolectric.buildActivity(GatewayListActivity.class).setup().get();

        assertEquals("No ZB-HUB found", ((TextView) page.findViewById(R.id.title_msg)).getText().toString());
        Spanned tip = (Spanned) ((TextView) page.findViewById(R.id.support_device_name)).getText();
        // The model names sit in the first foreground-colored span of the tip, joined by a comma
        // with no space.
        ForegroundColorSpan models = tip.getSpans(0, tip.length(), ForegroundColorSpan.class)[0];
        assertEquals("GW-A,GW-B", tip.subSequence(tip.getSpanStart(models), tip.getSpanEnd(models)).toString());
    }

    @Test
    public void aProductWithoutAConfigTypeIsStillGivenItsWayOfBinding() {
        // Product info from the product lookup carries no config type.
        ProductInfo product = new ProductInfo();
        product.setModel("LAMP-1");

        // With no config type set, CheckConfiguration still answers, with NONINTEL for this
        // product.
        assertEquals(CheckConfiguration.Configuration.NONINTEL,
                new CheckConfiguration().executeUseCase(product).blockingFirst().getConfiguration());
    }
}
