package com.galdarix.uhome.uplus.updiscoverdeviceplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.uplus.plugin.basecore.call.MessageChannel;
import com.galdarix.uhome.uplus.updiscoverdevice.DiscoverManager;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * A device the SDK's scanner reports reaches a page through the discovery plugin: the scanner listener
 * (DiscoverManager.onDeviceAdd) filters it, looks its kind up on the app server by its hotspot name (the stand-in
 * cloud answers) and lists it. The device SDK is not started (StartScan would start it), so the scanner's call is
 * made by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverPluginFoundDeviceTest {
    private StandInCloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInCloudServer().start();
        System.setProperty(ApiServer.PROPERTY_LOCAL_SERVER, server.getBaseUrl());
        ApiServer.setDefaultConfig("appId", "uplus-local");
        ApiServer.setDefaultConfig("appKey", "uplus-local");
        AppContext.initContext(RuntimeEnvironment.getApplication());
        try {
            UpCloud.getInitializer().setContext(RuntimeEnvironment.getApplication()).initialize(() -> "client-1");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run started UpCloud already
        }
        // UpPluginsInit starts the discovery plugin.
        UpDiscoverDevicePluginManager.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        DiscoverManager.getInstance().getDiscoverList().clear();
        System.clearProperty(ApiServer.PROPERTY_LOCAL_SERVER);
        server.stop();
    }

    private static ConfigurableDevice scanned(String devId, String appTypeName, String hotSpotName) throws Exception {
        // The scan's own holder (made by the SDK's search, package-private).
        Constructor<ConfigurableDeviceInfo> make = ConfigurableDeviceInfo.class.getDeclaredConstructor();
        make.setAccessible(true);
        ConfigurableDeviceInfo info = make.newInstance();
        info.setDevId(devId);
        info.setConfigType("SoftAp");
        info.setAppTypeName(appTypeName);
        info.setHotSpotName(hotSpotName);
        return new ConfigurableDevice(info);
    }

    @Test
    public void aDeviceTheScannerFindsIsListedWithItsKindAndTheListeningPageIsTold() throws Exception {
        server.answer("device/v1.0/hotname", "{\"md5\":\"m1\",\"wifinames\":[{\"wifiname\":\"U-Lamp\","
                + "\"apptypeName\":\"Table lamp\",\"apptypeCode\":\"A001\",\"apptypeIcon\":\"http://x/lamp.png\"}]}");
        final List<JSONObject> answers = new ArrayList<>();
        final List<JSONObject> events = new ArrayList<>();
        CallMethodHelper page = CallMethodHelper.getCallMethod(PluginPlatform.Nebula);
        page.setMessageChannel(new MessageChannel() {
            @Override
            public <Data> void sendMessage(Data out) {
                events.add((JSONObject) out);
            }
        });
        CallMethodCallBack callBack = new CallMethodCallBack() {
            @Override
            public void onSuccess(JSONObject content) {
                answers.add(content);
            }

            @Override
            public void onError(String errorCode, String errorMessage, JSONObject defaultContent) {
                throw new AssertionError(errorCode);
            }

            @Override
            public void notImplemented() {
                throw new AssertionError("notImplemented");
            }
        };
        page.callMethod("m", "AddListenerForDiscoverPlugin", new JSONObject("{\"eventName\":\"discover\"}"), null, callBack);

        // A soft-AP device without a hotspot name is dropped by the filters; the other one is looked up and listed.
        DiscoverManager.getInstance().onDeviceAdd(scanned("0007A8B9C0D0", "Lamp", null));
        DiscoverManager.getInstance().onDeviceAdd(scanned("0007A8B9C0D1", "Lamp", "U-Lamp-C0D1"));
        // The lookups run on the io scheduler and report on the main looper; a while longer for any second one.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        page.callMethod("m", "GetDevInfoForDiscoverPlugin", new JSONObject(), null, callBack);

        assertEquals("POST /emuplus/device/v1.0/hotname", server.getRequests().get(0));
        assertEquals(1, events.size());
        JSONObject event = events.get(0).getJSONObject("eventData");
        assertEquals("didFindNewDevice", event.getString("eventType"));
        assertEquals("0007A8B9C0D1", event.getJSONObject("discoverDevInfo").getString("deviceId"));
        JSONArray listed = answers.get(1).getJSONArray("retData");
        assertEquals(1, listed.length());
        assertEquals("Table lampC0D1", listed.getJSONObject(0).getString("deviceName"));
        assertEquals("A001", listed.getJSONObject(0).getString("appTypeCode"));
    }
}
