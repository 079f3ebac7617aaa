package com.galdarix.uhome.uplus.smartscene.h5;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A scene trace deep link is recognised whatever its trace data holds. */
@RunWith(RobolectricTestRunner.class)
public class SceneTraceLauncherTest {

    @Test
    public void traceLinkWithEncodedHashInItsDataIsATrace() {
        String page = "https://uplus.example/scene";
        String link = page + "?traceInfo=%7B%22title%22%3A%22Room%20%231%22%7D&tab=sceneTrace";

        assertTrue(SceneTraceLauncher.isSceneTrace(link, page));
    }
}
