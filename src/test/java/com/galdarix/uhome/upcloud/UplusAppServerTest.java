/*
 * Starts a local StandInCloudServer for each test and points ApiServer at it through a system
 * property. It then builds a Retrofit VersionServerApi through UpCloud with the UplusAppServer
 * setup and checks the request path the server recorded and the parsed response. tearDown clears
 * the property before stopping the server, so later tests do not target a stopped address.
 */
package com.galdarix.uhome.upcloud;

import static org.junit.Assert.assertEquals;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.base.version.data.net.VersionRequest;
import com.galdarix.uhome.uplus.base.version.data.net.VersionResponse;
import com.galdarix.uhome.uplus.base.version.data.net.VersionServerApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app server client: UpCloud builds it with the app server's headers and signature and talks to the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class UplusAppServerTest {
    private StandInCloudServer server;
    private VersionServerApi api;

    @Before
    public void setUp() throws Exception {
        server = new StandInCloudServer().start();
        // With this property set, calls built for the app server reach the local server's base
        // URL. The asserted path shows the emuplus prefix of the configured URL is kept.
        System.setProperty(ApiServer.PROPERTY_LOCAL_SERVER, server.getBaseUrl());
        ApiServer.setDefaultConfig("appId", "uplus-local");
        ApiServer.setDefaultConfig("appKey", "uplus-local");
        // A repeated initialize throws IllegalStateException. That exception is ignored because
        // the setup from the first call still applies.
        try {
            UpCloud.getInitializer().setContext(RuntimeEnvironment.getApplication()).initialize(() -> "client-1");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run started UpCloud already
        }
        api = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class,
                "https://appserver.example:7503/emuplus/", VersionServerApi.class);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiServer.PROPERTY_LOCAL_SERVER);
        server.stop();
    }

    @Test
    public void versionCheckReachesStandInAndReadsData() {
        // The local server replies with this JSON for the appversion path.
        server.answer("secuag/common/appversion", "{\"version\":\"9.3.1\",\"isForce\":1}");
        VersionResponse response = api.checkVersion(new VersionRequest("uplus-local", "9.3.0", "local")).blockingFirst();
        // The last recorded request must be a POST to the appversion path under emuplus.
        assertEquals("POST /emuplus/secuag/common/appversion", server.getRequests().get(server.getRequests().size() - 1));
        assertEquals("9.3.1", response.getVersion().getVersion());
    }
}
