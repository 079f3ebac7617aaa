package com.galdarix.uhome.uplus.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.uplus.base.TestPreferences;
import com.galdarix.uhome.uplus.foundation.TestLogin;
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.data.persistence.BindPreference;
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverChannel;
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverInfo;
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer;
import com.galdarix.uhome.uplus.binding.domain.discovery.SDKDiscoverInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.presentation.bind.BindActivity;
import com.galdarix.uhome.uplus.binding.presentation.bind.BindContract;
import com.galdarix.uhome.uplus.binding.presentation.blebatchbind.BatchBindSearchActivity;
import com.galdarix.uhome.uplus.binding.presentation.blebatchbind.BleMeshMultipleBindActivity;
import com.galdarix.uhome.uplus.binding.presentation.newdirectLink.NewDirectLinkKeyActivity;
import com.galdarix.uhome.uplus.binding.presentation.newdirectLinksearch.NewDirectLinkSearchActivity;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Adding a device that the SDK's scans found (BLE, BLE-mesh batch, direct link): the stand-in scans find nothing,
 * so the discover list is filled by hand with entries as Discoverer makes them from a scan (id = last 4 of the
 * MAC, channel from the config mask). The device SDK itself is not started, so it refuses each bind.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundDeviceBindTest {
    private final StandInCloudServer cloud = new StandInCloudServer();

    @Before
    public void setUp() throws IOException {
        // the requests this test's code makes go to this machine, not to the hosts the code names
        System.setProperty("upcloud.server", cloud.start().getBaseUrl());
        com.galdarix.uhome.uplus.binding.util.Log.initialize();
        UpStorageInjection.INSTANCE.initialize(RuntimeEnvironment.getApplication(), "pw");
        BindPreference.initialize(RuntimeEnvironment.getApplication());
        // TestPreferences resets UpPreference before initializing it, so it binds to this test's
        // application.
        TestPreferences.initialize(RuntimeEnvironment.getApplication());
        // Discoverer is a shared singleton, so entries from an earlier test are removed first.
        Discoverer.INSTANCE.getDiscoverList().clear();
        ProductInfo product = new ProductInfo();
        product.setProductNo("P1");
        product.setAppTypeName("Lamp");
        DeviceBindDataCache.getInstance().setProductInfo(product);
        // The batch flag lives in the shared cache, so it is reset to false for each test.
        DeviceBindDataCache.getInstance().setBleBatchBind(false);
    }

    @After
    public void tearDown() throws Exception {
        // After the cloud is stopped, the discover list and the cached product are reset because
        // both outlive the test.
        cloud.stop();
        Discoverer.INSTANCE.getDiscoverList().clear();
        DeviceBindDataCache.getInstance().setProductInfo(new ProductInfo());
        // A stopped bind's result broadcast bound the local broadcast manager to this test's application.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    /**
     * Builds a discover entry from a scan result with the given MAC, name, product code and
     * channel, adds it to the shared list and returns it.
     */
    private static DiscoverInfo found(String mac, String name, String productCode, DiscoverChannel channel)
            throws Exception {
        // The scan's own holder (made by the SDK's search, package-private).
        Constructor<ConfigurableDeviceInfo> make = ConfigurableDeviceInfo.class.getDeclaredConstructor();
        make.setAccessible(true);
        ConfigurableDeviceInfo info = make.newInstance();
        info.setDevId(mac);
        info.setName(name);
        // productCode is what the pages match against the cached product's number, P1.
        SDKDiscoverInfo sdk = new SDKDiscoverInfo(new ConfigurableDevice(info), "Lamp", null, "A001", productCode);
        DiscoverInfo discover = new DiscoverInfo(sdk.getId());
        discover.setSdkDiscoverInfo(sdk);
        discover.setDiscoverChannel(channel);
        Discoverer.INSTANCE.getDiscoverList().add(discover);
        return discover;
    }

    @Test
    public void bleAndSoftApBindTakesTheBleStepsWithTheFoundDeviceOfTheProduct() throws Exception {
        // Two BLE devices, the first of product P2 and the second of P1; the presenter must pick
        // the P1 device, AABBCCDD0008, though the P2 one was found first.
        found("AABBCCDD0007", "U-Ble-0007", "P2", DiscoverChannel.BLE);
        found("AABBCCDD0008", "U-Ble-0008", "P1", DiscoverChannel.BLE);
        ProductInfo product = DeviceBindDataCache.getInstance().getProductInfo();
        // Both found names start with the Wi-Fi name U-Ble, so only the product code tells them
        // apart.
        product.setBindType("BLE&SoftAP");
        product.setWifiName("U-Ble");
        DeviceBindDataCache.getInstance().setProductInfo(product);

        BindActivity page = Robolectric.buildActivity(BindActivity.class).setup().get();
        // The presenter field is private, so it is read by reflection to see which found device
        // was chosen.
        Field presenter = BindActivity.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        assertEquals("AABBCCDD0008",
                ((BindContract.Presenter) presenter.get(page)).getSDKDiscoverInfo().getDevId());
        // The bind is refused because the SDK is not started; waiting for the page to finish lets
        // that run its course before tearDown.
        waitUntilFinishing(page);
    }

    /** The binds run on the io scheduler and report on the main looper. */
    private static void waitUntilFinishing(Activity page) throws InterruptedException {
        // Up to 100 rounds of 20 ms, about two seconds, each running the main looper's pending
        // tasks so results posted from the io scheduler are delivered.
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
    }

    @Test
    public void meshBatchBindListsTheProductsMeshDevicesAndBindsSeveralTogether() throws Exception {
        // Three mesh devices and one BLE device: only the two mesh devices of product P1 may be
        // listed, so the count is 2.
        found("AABBCCDD0001", "U-Mesh-0001", "P1", DiscoverChannel.BLE_MESH);
        found("AABBCCDD0002", "U-Mesh-0002", "P1", DiscoverChannel.BLE_MESH);
        found("AABBCCDD0003", "U-Mesh-0003", "P2", DiscoverChannel.BLE_MESH);
        found("AABBCCDD0004", "U-Ble-0004", "P1", DiscoverChannel.BLE);

        Activity page = Robolectric.buildActivity(BatchBindSearchActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.ble_mesh_devices);
        assertEquals(2, list.getAdapter().getItemCount());
        Button add = page.findViewById(R.id.ble_mesh_add_device);
        // The add button is enabled while devices are listed; clicking it starts the multiple bind
        // page.
        assertTrue(add.isEnabled());
        add.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(BleMeshMultipleBindActivity.class.getName(), next.getComponent().getClassName());

        // The bind page binds them one after the other; the SDK refuses each (not started), so both are marked
        // failed and the page leaves for the failure page.
        TestLogin.logIn(page);
        // The multiple bind page runs with a logged-in user; logOut in finally keeps that login
        // from reaching other tests.
        try {
            Activity bind = Robolectric.buildActivity(BleMeshMultipleBindActivity.class, next).setup().get();
            waitUntilFinishing(bind);
            Field rows = BleMeshMultipleBindActivity.class.getDeclaredField("discoverList");
            rows.setAccessible(true);
            // Both rows, 0001 and 0002, end FAILED with flewAway false; the string is the rows'
            // toString in list order.
            assertEquals("[BleBatchBindInfo(discoverInfo=0001, status=FAILED, flewAway=false), "
                    + "BleBatchBindInfo(discoverInfo=0002, status=FAILED, flewAway=false)]", rows.get(bind).toString());
        } finally {
            TestLogin.logOut();
        }
    }

    @Test
    public void directLinkListsTheProductsKeyDevicesAndTheChosenOneGoesToTheKeyPage() throws Exception {
        // One key-channel and one code-channel device of the same product; only the key-channel
        // one is expected in the list.
        found("AABBCCDD0005", "U-Link-0005", "P1", DiscoverChannel.NEW_DIRECT_LINK_KEY);
        found("AABBCCDD0006", "U-Link-0006", "P1", DiscoverChannel.NEW_DIRECT_LINK_CODE);

        Activity page = Robolectric.buildActivity(NewDirectLinkSearchActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.ble_devices);
        // A manual measure and layout creates the RecyclerView's child views, so the first row can
        // be found and clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.ble_device_parent).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(NewDirectLinkKeyActivity.class.getName(), next.getComponent().getClassName());
        // Choosing a device stores its name as the product's Wi-Fi name in the shared cache.
        assertEquals("U-Link-0005", DeviceBindDataCache.getInstance().getProductInfo().getWifiName());
    }

    @Test
    public void leavingTheKeyPageClosesItsConfirmDialog() {
        // The key page is set up with no intent, and its confirm dialog is shown directly.
        ActivityController<NewDirectLinkKeyActivity> page = Robolectric.buildActivity(NewDirectLinkKeyActivity.class).setup();
        page.get().showConfirmDialog();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());

        // finish followed by pause, stop and destroy runs the page's teardown, which must dismiss
        // the dialog it showed.
        page.get().finish();
        page.pause().stop().destroy();
        assertFalse(confirm.isShowing());
    }
}
