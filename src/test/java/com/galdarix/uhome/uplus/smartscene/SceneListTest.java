/*
 * Runs the scene-list use case against a StandInCloudServer started for each test. setUp points
 * ApiServer at the server's base URL through a system property, then initializes UpCloud and
 * SceneInjection. tearDown clears the property and stops the server. The test scripts raw answers
 * for the family list and the home-page list. It checks that the merged scenes keep the family
 * order and their open and trigger flags, and that only the scene on the home page is recommended
 * and carries that entry's picture.
 */
package com.galdarix.uhome.uplus.smartscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.smartscene.domain.model.Scene;
import com.galdarix.uhome.uplus.smartscene.domain.usecase.GetSceneList;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The family's scene list: scenes on the home page's quick entries come back checked, with their picture. */
@RunWith(RobolectricTestRunner.class)
public class SceneListTest {
    private StandInCloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInCloudServer().start();
        // Set ahead of the initializers below. tearDown clears it so a later test does not inherit
        // this server's URL.
        System.setProperty(ApiServer.PROPERTY_LOCAL_SERVER, server.getBaseUrl());
        ApiServer.setDefaultConfig("appId", "uplus-local");
        ApiServer.setDefaultConfig("appKey", "uplus-local");
        try {
            // UpCloud accepts a single initialization per process, and another call throws
            // IllegalStateException. Swallowing it lets the test classes run in any order.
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
    public void quickEntryScenesComeBackRecommended() {
        server.answerRaw("scene/listByFamily", "{\"retCode\":\"00000\",\"data\":{\"list\":["
                + "{\"id\":\"s1\",\"sceneName\":\"Home\",\"sourceId\":\"src1\",\"isOpen\":1,\"canAppTrigger\":true},"
                + "{\"id\":\"s2\",\"sceneName\":\"Away\",\"sourceId\":\"src2\"}]}}");
        // Only s2 is on the home page, under sourceId src2. Its picture comes from the
        // sceneExtList entry with the same sourceId.
        server.answerRaw("scene/listByHomePage", "{\"retCode\":\"00000\",\"data\":{"
                + "\"sceneList\":[{\"sceneId\":\"s2\",\"sourceId\":\"src2\",\"auto\":1}],"
                + "\"sceneExtList\":[{\"sourceId\":\"src2\",\"name\":\"Away\",\"image\":\"away.png\"}]}}");

        List<Scene> scenes = SceneInjection.provideGetSceneList()
                .executeUseCase(new GetSceneList.RequestValues("family-1")).blockingSingle();

        assertEquals(2, scenes.size());
        assertTrue(scenes.get(0).isOpened() && scenes.get(0).isCanAppTrigger());
        // s1 has isOpen 1 and canAppTrigger true but is absent from the home page, so it is not
        // recommended.
        assertFalse(scenes.get(0).isRecommended());
        assertTrue(scenes.get(1).isRecommended());
        assertEquals("away.png", scenes.get(1).getImgUrl());
    }
}
