/*
 * Checks that a second scene still gets its retries after a first scene has used up its own. The
 * local server answers every scene/v1/start/info call with an error, and each of two scenes
 * fetched in turn must see six requests. setUp and tearDown wire ApiServer, UpCloud and
 * SceneInjection to the server as the scene list test does. Requests are counted by path and by
 * the scene id in their body. The main looper is advanced between polls so delayed retry steps
 * run.
 */
package com.galdarix.uhome.uplus.smartscene.h5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.smartscene.SceneInjection;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An NFC-started scene whose execution log cannot be fetched is asked for again a few times. */
@RunWith(RobolectricTestRunner.class)
public class SceneNfcExecuteHelperTest {
    private StandInCloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInCloudServer().start();
        System.setProperty(ApiServer.PROPERTY_LOCAL_SERVER, server.getBaseUrl());
        ApiServer.setDefaultConfig("appId", "uplus-local");
        ApiServer.setDefaultConfig("appKey", "uplus-local");
        try {
            UpCloud.getInitializer().setContext(RuntimeEnvironment.getApplication()).initialize(() -> "client-1");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run started UpCloud already
        }
        SceneInjection.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiServer.PROPERTY_LOCAL_SERVER);
        server.stop();
    }

    @Test
    public void laterSceneIsRetriedAfterAnEarlierSceneUsedUpItsRetries() throws Exception {
        // Error code E0001 on every log request makes each fetch fail and drives the helper's
        // retries.
        server.answerRaw("scene/v1/start/info", "{\"retCode\":\"E0001\",\"retInfo\":\"busy\"}");
        SceneNfcExecuteHelper helper = SceneNfcExecuteHelper.getInstance(RuntimeEnvironment.getApplication());

        helper.getSceneOperateLog("family-1", "scene-1", "seq-1");
        awaitLogRequests("scene-1", 6);

        helper.getSceneOperateLog("family-1", "scene-2", "seq-2");
        awaitLogRequests("scene-2", 6);

        assertEquals(6, logRequests("scene-1"));
        assertEquals(6, logRequests("scene-2"));
    }

    private void awaitLogRequests(String sceneId, int count) throws InterruptedException {
        // Polls up to 100 times, about five seconds of real sleep, and advances the main looper
        // 100 ms per round until the count is reached.
        for (int i = 0; i < 100 && logRequests(sceneId) < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // lets the last failure's delayed step run
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            // Ten rounds of 600 ms give 6 s of looper time after the target. Any extra retry would
            // fire here, so the exact counts checked below would catch it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
    }

    private int logRequests(String sceneId) {
        int n = 0;
        // Paths and bodies are read by the same index, which treats the two recorded lists as
        // parallel.
        for (int i = 0; i < server.getRequests().size(); i++) {
            if (server.getRequests().get(i).endsWith("scene/v1/start/info")
                    && server.getRequestBodies().get(i).contains(sceneId)) {
                n++;
            }
        }
        return n;
    }
}
