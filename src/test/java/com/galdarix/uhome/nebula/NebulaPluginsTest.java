/*
 * Boots the same modules the app start registers, then sends H5 events through MPNebula as a fake
 * page would and checks each action's retCode. The send helper waits on the answer callback,
 * idling the main looper so answers posted there get delivered. Storage keys written in a test
 * change which pages may call the location and plugin actions.
 */
package com.galdarix.uhome.nebula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.application.init.NebulaModuleInit;
import com.galdarix.uhome.uplus.application.init.UpStepInit;
import com.galdarix.uhome.uplus.step.presentation.StepHelper;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

/** H5 pages' calls to the Nebula modules that the start registers (NebulaModuleInit), through the container's event path. */
@RunWith(RobolectricTestRunner.class)
public class NebulaPluginsTest {

    private static final H5Page PAGE = (H5Page) Proxy.newProxyInstance(H5Page.class.getClassLoader(),
            new Class<?>[]{H5Page.class}, (p, m, a) -> "getUrl".equals(m.getName()) ? "mpaas://someRes/index.html" : null);

    private Activity activity;

    /**
     * Order matters: the context comes first, then storage, then the step module, and the Nebula
     * modules last, since they are registered only after the pieces they use exist.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.initContext(app);
        UpStorageInjection.INSTANCE.initialize(app, "pw");
        new UpStepInit().initialize(app);
        new NebulaModuleInit().initialize(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private JSONObject send(String action, String param) throws InterruptedException {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        // sendEvent must return true, meaning some registered handler took the event; the action
        // name is the failure message so a broken action is easy to spot.
        assertTrue(action, MPNebula.sendEvent(new H5Event(action, JSONObject.parseObject(param), PAGE, activity), r -> {
            answer.set(r);
            return true;
        }));
        // Polls up to 200 times at 10 ms, about two seconds, idling the main looper each round so
        // answers posted to it get delivered.
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(action, answer.get());
        return answer.get();
    }

    @Test
    public void stepCountAnswersTheSavedSteps() throws InterruptedException {
        // The saved count goes in before the call, so the answer must carry the stored 4321 back
        // as retData.
        StepHelper.saveCurrentStep(4321);
        JSONObject answer = send("getStepCount", "{}");
        assertEquals("000000", answer.getString("retCode"));
        assertEquals(4321, answer.getIntValue("retData"));
    }

    @Test
    public void permissionQueryAnswersEachPermission() throws InterruptedException {
        // Each asked permission comes back as a name and granted pair; camera is reported as not
        // granted here.
        JSONObject answer = send("queryPermission", "{\"permissions\":[\"camera\"]}");
        assertEquals("camera", answer.getJSONArray("retData").getJSONObject(0).getString("name"));
        assertFalse(answer.getJSONArray("retData").getJSONObject(0).getBooleanValue("granted"));
    }

    @Test
    public void speechSdkInitSucceeds() throws InterruptedException {
        assertEquals("000000", send("sdkInit", "{}").getString("retCode"));
    }

    @Test
    public void bluetoothScanStateBeforeInitManagerIsRefused() throws InterruptedException {
        // Asking for the scan state before the Bluetooth manager is set up answers 220006.
        assertEquals("220006", send("isScanning", "{}").getString("retCode"));
    }

    @Test
    public void resourceListOfAnUnknownTypeIsAnIllegalArgument() throws InterruptedException {
        assertEquals("900003", send("getEntireList", "{\"type\":\"noSuchType\"}").getString("retCode"));
    }

    @Test
    public void locationAnswersOnlyPagesOfTheLocationList() throws InterruptedException {
        UpStorageInjection.INSTANCE.getStorage().putStringValue("security_config_permission_location", "mpaas://other");
        assertEquals("000001", send("getLocation", "{}").getString("retCode"));

        // a listed page reaches the location action, which finds the phone's location switch off
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // The URL starts with the second entry, so the page passes the check and the switched-off
        // providers make the action answer 170002.
        UpStorageInjection.INSTANCE.getStorage().putStringValue("security_config_permission_location", "mpaas://other,mpaas://someRes");
        assertEquals("170002", send("getLocation", "{}").getString("retCode"));
    }

    @Test
    public void weChatMiniProgramIsRefusedToPagesOutsideItsAuthorizeList() throws InterruptedException {
        // The authorize list is JSON: each entry pairs plugin names with allowed page URLs, and
        // the page is not in the list for launchWxMiniProgram.
        UpStorageInjection.INSTANCE.getStorage().putStringValue("security_config_plugin_authorize",
                "[{\"pluginList\":[\"launchWxMiniProgram\"],\"authorizeUrlList\":[\"mpaas://other\"]}]");
        JSONObject answer = send("launchWxMiniProgram", "{\"miniProgramId\":\"gh_1\"}");
        assertEquals("000001", answer.getString("retCode"));
        assertEquals("No authentication", answer.getString("retInfo"));
    }
}
