package com.galdarix.uhome.uplus.upnfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;

import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;
import com.galdarix.uhome.uplus.binding.presentation.entrance.NfcEntranceActivity;
import com.galdarix.uhome.uplus.foundation.TestLogin;
import com.galdarix.uhome.uplus.smartscene.presentation.tab.SceneTabLauncher;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.upnfc.presentation.UpNfcActivity;
import com.galdarix.uhome.uplus.updeviceinit.launcher.DeviceDetailPageLauncher;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * NFC tags: a tag that the write page wrote is read by the NFC entry page; an appliance of another user goes to
 * the bind module's NFC entrance (binding by NFC), the user's own opens its detail page; a scene's tag opens the
 * scene module to run the scene.
 */
@RunWith(RobolectricTestRunner.class)
public class UpNfcPageTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        UpStorageInjection.INSTANCE.initialize(app, "pw");
        PrivacyManager.getInstance().userAcceptLaunchPrivacy(app);
        TestLogin.logIn(app, "own-1", "Fridge");
        Field vdn = VirtualDomain.class.getDeclaredField("instance");
        vdn.setAccessible(true);
        vdn.set(null, null);
        VirtualDomain.initialize(app);
    }

    @After
    public void tearDown() throws Exception {
        TestLogin.logOut();
        PrivacyManager.getInstance().resetUserAcceptLaunchPrivacy(app);
    }

    private static Intent tag(String query) {
        // as UpNfcWriteActivity writes it: a URI record and the app's record
        NdefMessage message = new NdefMessage(NdefRecord.createUri("http://app.example/uplusapp/nfc/index.html?" + query),
                NdefRecord.createApplicationRecord("com.galdarix.uhome.uplus"));
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
    }

    @Test
    public void tagOfAnotherUsersApplianceOpensTheNfcBindEntrance() throws Exception {
        // The bind module's start sets up its log and registers its trigger receiver
        // (BindInjectionKt.registerTriggerReceiver).
        com.galdarix.uhome.uplus.binding.util.Log.initialize();
        Method register = Class.forName("com.galdarix.uhome.uplus.binding.BindInjectionKt")
                .getDeclaredMethod("registerTriggerReceiver", Context.class);
        register.setAccessible(true);
        register.invoke(null, app);

        UpNfcActivity page = Robolectric.buildActivity(UpNfcActivity.class, tag("untype=device&did=new-9&model=P1"))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertTrue(page.isFinishing());
        Intent entrance = shadowOf(app).getNextStartedActivity();
        assertEquals(NfcEntranceActivity.class.getName(), entrance.getComponent().getClassName());
        assertEquals("new-9", entrance.getStringExtra("devid"));
        assertEquals("P1", entrance.getStringExtra("prod_code"));
    }

    /** Records the pages opened at the addresses the given launcher handles. */
    private static List<Page> recordAt(PageLauncher launcher) {
        List<Page> pages = new ArrayList<>();
        Map<String, List<String>> paths = launcher.getHandledPaths();
        VirtualDomain.getInstance().getSettings().appendPageLauncher(new PageLauncher() {
            public Map<String, List<String>> getHandledPaths() {
                return paths;
            }

            public void launchPage(Context context, Page page) {
                pages.add(page);
            }
        });
        return pages;
    }

    @Test
    public void tagOfTheUsersOwnApplianceOpensItsDetailPage() {
        // Recorded at the addresses the device layer's detail launcher (DeviceDetailPageLauncher) handles.
        List<Page> pages = recordAt(new DeviceDetailPageLauncher());

        Robolectric.buildActivity(UpNfcActivity.class, tag("untype=device&did=own-1")).setup();

        assertEquals(1, pages.size());
        assertEquals("own-1", pages.get(0).getUri().getQueryAttribute("deviceId"));
    }

    @Test
    public void sceneTagOpensTheSceneModuleToRunTheScene() {
        // Recorded at the addresses the scene module's launcher (SceneTabLauncher) handles.
        List<Page> pages = recordAt(new SceneTabLauncher());

        Robolectric.buildActivity(UpNfcActivity.class, tag("untype=scene&sid=s-7&fid=f-3")).setup();

        assertEquals(1, pages.size());
        assertEquals("nfcExecScene", pages.get(0).getUri().getQueryAttribute("tab"));
        assertEquals("s-7", pages.get(0).getUri().getQueryAttribute("sceneId"));
        assertEquals("f-3", pages.get(0).getUri().getQueryAttribute("familyId"));
    }
}
