package com.galdarix.uhome.uplus.smartscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.smartscene.domain.exception.SceneCommonException;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.TriggerScene;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Running a scene by hand: the scene module's trigger use case posts to the scene service (the stand-in cloud). */
@RunWith(RobolectricTestRunner.class)
public class SceneInjectionTest {
    /**
     * The service prefix is added in front of this path, so requests are recorded as "POST
     * /omssceneapi/" plus this path.
     */
    private static final String TRIGGER = "scene/v1/user/trigger/operation";
    private StandInCloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInCloudServer().start();
        // Set before UpCloud and SceneInjection are initialized, so both pick up the local base
        // URL.
        System.setProperty(ApiServer.PROPERTY_LOCAL_SERVER, server.getBaseUrl());
        ApiServer.setDefaultConfig("appId", "uplus-local");
        ApiServer.setDefaultConfig("appKey", "uplus-local");
        try {
            UpCloud.getInitializer().setContext(RuntimeEnvironment.getApplication()).initialize(() -> "client-1");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run started UpCloud already
        }
        // Runs after UpCloud is set up, so the use cases it provides can reach the cloud.
        SceneInjection.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so that later tests do not reach this server after it has stopped.
        System.clearProperty(ApiServer.PROPERTY_LOCAL_SERVER);
        server.stop();
    }

    @Test
    public void triggerPostsToSceneServiceAndRefusalBecomesSceneError() {
        // blockingSubscribe waits until the request has been sent and answered before the recorded
        // requests are checked.
        SceneInjection.provideTriggerScence().executeUseCase(new TriggerScene.RequestValues("family-1", "scene-1", "seq-1"))
                .blockingSubscribe();
        assertTrue(server.getRequests().contains("POST /omssceneapi/" + TRIGGER));

        // From here on, the trigger path answers with the retCode LCS0003.
        server.answerRaw(TRIGGER, "{\"retCode\":\"LCS0003\",\"retInfo\":\"busy\"}");
        Throwable error = SceneInjection.provideTriggerScence()
                .executeUseCase(new TriggerScene.RequestValues("family-1", "scene-1", "seq-2"))
                .ignoreElements().blockingGet();
        // The refusal must arrive as a SceneCommonException with ERR_SCENE_BEEN_ACTION. Any other
        // error type fails the cast.
        assertEquals(SceneCommonException.ERR_SCENE_BEEN_ACTION, ((SceneCommonException) error).getErrorCode());
    }
}
