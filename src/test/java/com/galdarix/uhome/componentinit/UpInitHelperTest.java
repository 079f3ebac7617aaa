/*
 * Checks how UpInitHelper orders six recorded components. preInitialize calls every preInit in one
 * fixed order that differs from the list's order. initialize runs the grouped components in turn
 * before the delayed one. Each component logs its simple class name into the shared RUN list, with
 * a "pre-" prefix for preInit, so the order is read back from that list. The delayed component is
 * checked against Robolectric's main-looper clock, then awaited in real time because it runs off
 * the main thread.
 */
package com.galdarix.uhome.componentinit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The start's components (named as in ComponentPropertyCollections) run group by group, the delayed ones after their delay. */
@RunWith(RobolectricTestRunner.class)
public class UpInitHelperTest {

    /**
     * Synchronized because components running off the main thread add to it while the test thread
     * reads it; static so the nested component classes can reach it.
     */
    private static final List<String> RUN = Collections.synchronizedList(new ArrayList<>());

    static class Recorded implements IUpInit {
        public void preInit(Application application) {
            // getSimpleName of the runtime class, so this one body logs each subclass under its
            // own name.
            RUN.add("pre-" + getClass().getSimpleName());
        }

        public void initialize(Application application) {
            RUN.add(getClass().getSimpleName());
        }
    }

    static class UpBaseInit extends Recorded { }          // ungrouped, 10
    static class PluginApiInit extends Recorded { }       // GC2, off the main thread
    static class MessageModuleInit extends Recorded { }   // GC3, off the main thread
    static class UpStepInit extends Recorded { }          // GC3
    static class NebulaModuleInit extends Recorded { }    // GB
    static class UmengInit extends Recorded { }           // delayed by 1 s, off the main thread

    @Test
    public void groupsRunInTurnAndDelayedComponentsAfterTheirDelay() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The list's order is neither the pre order nor the init order, so the assertions below
        // show that the helper sorts the components itself.
        List<IUpInit> inits = Arrays.asList(new NebulaModuleInit(), new UmengInit(), new UpStepInit(),
                new MessageModuleInit(), new PluginApiInit(), new UpBaseInit());

        UpInitHelper.preInitialize(app, inits);
        assertEquals(Arrays.asList("pre-UmengInit", "pre-UpBaseInit", "pre-PluginApiInit", "pre-MessageModuleInit",
                "pre-UpStepInit", "pre-NebulaModuleInit"), RUN);
        RUN.clear();

        UpInitHelper.initialize(app, inits);
        assertEquals(Arrays.asList("UpBaseInit", "PluginApiInit"), RUN.subList(0, 2));
        // Compared as sets: the two GC3 components may finish in either order, since one of them
        // runs off the main thread.
        assertEquals(new HashSet<>(Arrays.asList("MessageModuleInit", "UpStepInit")), new HashSet<>(RUN.subList(2, 4)));
        assertEquals(Arrays.asList("NebulaModuleInit"), RUN.subList(4, RUN.size()));

        // Advances the main looper's clock by 999 ms, 1 ms short of the 1 s delay, so the delayed
        // component must not have run yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(RUN.contains("UmengInit"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // The last 1 ms starts the delayed component off the main thread, so this waits up to 200
        // × 10 ms = 2 s of real time for the sixth entry.
        for (int i = 0; i < 200 && RUN.size() < 6; i++) {
            Thread.sleep(10);
        }
        assertEquals("UmengInit", RUN.get(5));
    }
}
