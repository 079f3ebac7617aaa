/*
 * Checks the launchers the bind module uses to open a bound device's detail page and the
 * scan-to-log-in page. setUp rebuilds the VirtualDomain singleton for this test's application;
 * each test appends a RecordingLauncher, which keeps the pages routed to it instead of starting
 * them, then calls a launcher or clicks through a page and reads the query attributes of the
 * recorded pages.
 */
package com.galdarix.uhome.uplus.binding;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.presentation.alreadybind.AlreadyBindActivity;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.updeviceinit.launcher.DeviceDetailPageLauncher;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A bound device's detail page and the scan-to-log-in page are opened through the VDN router. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailAndQrLoginLauncherTest {

    @Before
    public void setUp() throws Exception {
        Field field = VirtualDomain.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        VirtualDomain.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void detailPageOfABoundDeviceNamesTheDeviceAndTheOwner() {
        // Recorded at the addresses the device layer's detail launcher (DeviceDetailPageLauncher) handles.
        RecordingLauncher detail = new RecordingLauncher(null);
        detail.paths.putAll(new DeviceDetailPageLauncher().getHandledPaths());
        VirtualDomain.getInstance().getSettings().appendPageLauncher(detail);

        // true gives isOwner "1" and false gives "0"; the first call also carries bindSuccess "1".
        DeviceDetailLauncher.launch("DEV001", "TYPE9", true);
        DeviceDetailLauncher.launch("DEV002", "TYPE9", false);

        assertEquals(2, detail.pages.size());
        Page owner = detail.pages.get(0);
        assertEquals("DEV001", owner.getUri().getQueryAttribute("deviceId"));
        assertEquals("TYPE9", owner.getUri().getQueryAttribute("typeId"));
        assertEquals("1", owner.getUri().getQueryAttribute("isOwner"));
        assertEquals("1", owner.getUri().getQueryAttribute("bindSuccess"));
        assertEquals("0", detail.pages.get(1).getUri().getQueryAttribute("isOwner"));
    }

    @Test
    public void detailPageAfterABindGetsTheWholeWarrantyCardAddress() {
        RecordingLauncher detail = new RecordingLauncher(null);
        detail.paths.putAll(new DeviceDetailPageLauncher().getHandledPaths());
        VirtualDomain.getInstance().getSettings().appendPageLauncher(detail);

        // The warranty address carries its own query with ? and &; it must come back whole as a
        // single attribute rather than being split into parameters of the detail address.
        DeviceDetailLauncher.launch("DEV003", "TYPE9", true, "https://card.example/ew?sn=DEV003&lang=zh");

        assertEquals(1, detail.pages.size());
        Page page = detail.pages.get(0);
        assertEquals("https://card.example/ew?sn=DEV003&lang=zh", page.getUri().getQueryAttribute("warrantyCardUrl"));
        assertEquals("1", page.getUri().getQueryAttribute("bindSuccess"));
    }

    @Test
    public void alreadyBoundPageOpensTheDetailPageOfAProductWithNoTypeIds() {
        RecordingLauncher detail = new RecordingLauncher(null);
        detail.paths.putAll(new DeviceDetailPageLauncher().getHandledPaths());
        VirtualDomain.getInstance().getSettings().appendPageLauncher(detail);
        // The bind log and storage are set up, as in the other bind tests, before
        // AlreadyBindActivity is built.
        com.galdarix.uhome.uplus.binding.util.Log.initialize();
        UpStorageInjection.INSTANCE.initialize(RuntimeEnvironment.getApplication(), "pw");
        ProductInfo product = new ProductInfo();
        // An empty type id list is the case under test: the detail page must still open for such a
        // product.
        product.setTypeIds(new ArrayList<>());
        DeviceBindDataCache.getInstance().setProductInfo(product);
        // The device id reaches the page only through the deviceId extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlreadyBindActivity.class)
                .putExtra("deviceId", "DEV004");
        Activity page = Robolectric.buildActivity(AlreadyBindActivity.class, intent).setup().get();

        page.findViewById(R.id.btn_go_details).performClick();

        // The shared cache is reset to an empty product before the assertions, so a failing
        // assertion does not leave this product to later tests.
        DeviceBindDataCache.getInstance().setProductInfo(new ProductInfo());
        assertEquals(1, detail.pages.size());
        assertEquals("DEV004", detail.pages.get(0).getUri().getQueryAttribute("deviceId"));
    }

    @Test
    public void scanToLogInOpensTheAuthorizationPageWithTheToken() {
        RecordingLauncher login = new RecordingLauncher("mpaas://tvAuthorization");
        VirtualDomain.getInstance().getSettings().appendPageLauncher(login);

        QrLoginLauncher.launch("tok-42");

        assertEquals(1, login.pages.size());
        assertEquals("tok-42", login.pages.get(0).getUri().getQueryAttribute("loginToken"));
    }

    /**
     * A PageLauncher that records pages: given a path it claims that one address under the path's
     * scheme, given null its paths map is filled by the test.
     */
    private static class RecordingLauncher implements PageLauncher {
        final List<Page> pages = new ArrayList<>();
        final Map<String, List<String>> paths = new HashMap<>();

        RecordingLauncher(String path) {
            if (path != null) {
                paths.put(path.substring(0, path.indexOf(':')), VdnHelper.asList(path));
            }
        }

        @Override
        public Map<String, List<String>> getHandledPaths() {
            return paths;
        }

        @Override
        public void launchPage(Context context, Page page) {
            pages.add(page);
        }
    }
}
