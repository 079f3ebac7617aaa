/*
 * Checks Project, which runs a graph of Task objects reached through their dependOn links from the
 * task added to it. The first test builds a diamond: base, then the async slowLog and cloud, then
 * finish. It expects start to return only once all four have run in dependency order. The second
 * expects a two-task cycle to throw IllegalStateException before any task runs. The third expects
 * TaskFactory to call its TaskCreator only once per name.
 */
package com.galdarix.uhome.componentinit.lite.task.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.componentinit.lite.task.TaskCreator;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The init task graph: each task after the ones it depends on, async ones beside the rest. */
public class ProjectTest {

    /**
     * Synchronized because the async task adds to it from another thread.
     */
    private final List<String> done = Collections.synchronizedList(new ArrayList<String>());

    private Task task(String name, boolean async) {
        return new Task(name, async) {
            @Override
            protected void run(String id) {
                // The 50 ms sleep makes the async slowLog finish after cloud, so finish running
                // last shows it also waits for async predecessors.
                if (id.startsWith("slow")) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                // The assertions expect id to be the task's name.
                done.add(id);
            }
        };
    }

    @Test
    public void runsEveryTaskAfterItsPredecessorsAndWaitsForAsyncOnes() {
        Task base = task("base", false);
        Task slowLog = task("slowLog", true);
        Task cloud = task("cloud", false);
        Task finish = task("finish", false);
        slowLog.dependOn(base);
        cloud.dependOn(base);
        finish.dependOn(slowLog);
        finish.dependOn(cloud);

        // Only finish is added; the other three tasks must be found through its dependencies.
        new Project().add(finish).start();

        // There is no wait before these checks, so start must block until the async task is done
        // too.
        assertEquals(4, done.size());
        assertEquals("base", done.get(0));
        assertEquals("finish", done.get(3));
        assertTrue(done.indexOf("slowLog") < done.indexOf("finish"));
    }

    @Test
    public void aCircleOfDependenciesIsRefused() {
        Task a = task("a", false);
        Task b = task("b", false);
        a.dependOn(b);
        b.dependOn(a);
        try {
            new Project().add(a).start();
            // Reached only if start returns without throwing.
            fail();
        } catch (IllegalStateException expected) {
            assertTrue(done.isEmpty());
        }
    }

    @Test
    public void theFactoryMakesEachNamedTaskOnce() {
        final List<String> created = new ArrayList<>();
        Project.TaskFactory factory = new Project.TaskFactory(new TaskCreator() {
            @Override
            public Task createTask(String taskName) {
                created.add(taskName);
                return task(taskName, false);
            }
        });
        assertSame(factory.getTask("UpBasePreInit"), factory.getTask("UpBasePreInit"));
        assertEquals(1, created.size());
    }
}
