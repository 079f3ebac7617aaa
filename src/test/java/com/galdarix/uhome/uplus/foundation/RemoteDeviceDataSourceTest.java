/*
 * Builds DeviceApi with Retrofit, Gson and the RxJava 2 call adapter against a server started for
 * each test, and wraps it in RemoteDeviceDataSource. Each test scripts the answer for the family
 * devices path, calls refreshDeviceList, and blocks for the first UpBaseResult.
 */
package com.galdarix.uhome.uplus.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.source.remote.device.DeviceApi;
import com.galdarix.uhome.uplus.foundation.source.remote.device.RemoteDeviceDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The user domain's device list from the cloud: the device service's answer becomes device infos. */
public class RemoteDeviceDataSourceTest {
    private StandInCloudServer server;
    private RemoteDeviceDataSource source;

    @Before
    public void setUp() throws Exception {
        server = new StandInCloudServer().start();
        // Retrofit rejects a base URL without a trailing slash, and the API's relative paths
        // resolve against it.
        DeviceApi api = new Retrofit.Builder().baseUrl(server.getBaseUrl() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(DeviceApi.class);
        source = new RemoteDeviceDataSource(api, false);
    }

    @After
    public void tearDown() throws Exception {
        // Stopped after every test, so the next setUp starts a new server with an empty request
        // log.
        server.stop();
    }

    @Test
    public void deviceListFromTheCloudKeepsEveryDeviceWithAnId() {
        // Two devices: d1 with full base and extended info, and a second one whose baseInfo has no
        // deviceId.
        server.answer("device/v6/family/devices", "{\"deviceinfos\":["
                + "{\"baseInfo\":{\"deviceId\":\"d1\",\"deviceName\":\"fridge\",\"familyId\":\"f1\",\"isOnline\":true},"
                + "\"extendedInfo\":{\"model\":\"BCD-1\",\"room\":\"kitchen\"}},"
                + "{\"baseInfo\":{\"deviceName\":\"no id\"}}]}");

        UpBaseResult<List<DeviceInfo>> result = source.refreshDeviceList().blockingFirst();

        assertTrue(result.isSuccessful());
        // Only d1 remains; the entry without a deviceId is left out, so the size is 1.
        assertEquals(1, result.getExtraData().size());
        DeviceInfo info = result.getExtraData().get(0);
        assertEquals("d1", info.deviceId());
        assertEquals("fridge", info.deviceName());
        assertEquals("f1", info.familyId());
        assertTrue(info.online());
        assertEquals("BCD-1", info.model());
        // The logged request line shows the source sends GET and prefixes the path with
        // api-gw/wisdomdevice.
        assertEquals("GET /api-gw/wisdomdevice/device/v6/family/devices", server.getRequests().get(0));
    }

    @Test
    public void cloudErrorCodeGivesAFailedResult() {
        // Unlike answer, this body carries its own retCode, B00001.
        server.answerRaw("device/v6/family/devices", "{\"retCode\":\"B00001\",\"retInfo\":\"busy\"}");

        UpBaseResult<List<DeviceInfo>> result = source.refreshDeviceList().blockingFirst();

        assertFalse(result.isSuccessful());
        // The cloud's retCode comes through unchanged as the result's extra code.
        assertEquals("B00001", result.getExtraCode());
    }
}
