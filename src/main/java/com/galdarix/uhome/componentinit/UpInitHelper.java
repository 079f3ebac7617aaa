/*
 * Turns each component into a task carrying its property, sorts the tasks by priority, and drives
 * them. preInitialize calls preInit on the caller's thread one by one and times each call into
 * LaunchTimeReportHelper. initialize hands delayed tasks to a main-thread timer, gathers the rest
 * into TaskGroups by group name, and runs the groups in the order they were first met. The shared
 * phase field decides whether recorded times get the pre- or init- prefix; each entry point sets
 * it.
 */
package com.galdarix.uhome.componentinit;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.galdarix.uhome.componentinit.task.AbsGroup;
import com.galdarix.uhome.componentinit.task.AbsTask;
import com.galdarix.uhome.componentinit.task.TaskGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the components of {@link InitComponentList} through the two phases of the start, as
 * {@link ComponentPropertyCollections} sets them out: preInit of every component in priority order,
 * then initialize group by group (the ungrouped ones, then GC2, GC3 and GB: each group after the
 * one before has finished), and the delayed components once their delay has passed.
 */
public class UpInitHelper {
    private static final String TAG = "Init-UpInitHelper";
    private static final String PHASE_PRE = "pre";
    private static final String PHASE_INIT = "init";

    /**
     * Volatile because getLaunchIntervalPrefix may be read on threads other than the one that
     * switched the phase; each entry point sets it before any of its tasks run.
     */
    private static volatile String phase = PHASE_PRE;
    private static List<IUpInit> components;

    /** Prefix of the launch-time keys of the phase now running: "pre-" or "init-". */
    public static String getLaunchIntervalPrefix() {
        return phase + "-";
    }

    public static void preInitialize(Application application) {
        preInitialize(application, components());
    }

    public static void initialize(Application application) {
        initialize(application, components());
    }

    /**
     * Synchronized lazy load, so both phases work on one list from InitComponentList and the same
     * component instances get both preInit and initialize.
     */
    private static synchronized List<IUpInit> components() {
        if (components == null) {
            components = InitComponentList.list();
        }
        return components;
    }

    static void preInitialize(Application application, List<IUpInit> inits) {
        phase = PHASE_PRE;
        for (ComponentTask task : sortedTasks(application, inits)) {
            long start = SystemClock.elapsedRealtime();
            task.init.preInit(application);
            long interval = SystemClock.elapsedRealtime() - start;
            // Keys look like pre-Name; LaunchTimeReportHelper keeps only the first time per key,
            // so a repeated run does not overwrite it.
            LaunchTimeReportHelper.getInstance().putIntervalTimeCount(getLaunchIntervalPrefix() + task.getName(), interval);
            Log.d(TAG, "preInit time = " + interval + "ms, " + task.getName());
        }
    }

    static void initialize(Application application, List<IUpInit> inits) {
        phase = PHASE_INIT;
        // Insertion order decides group order: each group is placed when its first,
        // lowest-priority task is met in the sorted list.
        Map<String, AbsGroup> groups = new LinkedHashMap<>();
        for (ComponentTask task : sortedTasks(application, inits)) {
            // Delayed tasks never join a group, so they neither wait for nor hold up any group.
            if (task.isDelayInit()) {
                runDelayed(task);
                continue;
            }
            AbsGroup group = groups.get(task.getGroupName());
            if (group == null) {
                group = new TaskGroup(task.getGroupName());
                groups.put(task.getGroupName(), group);
            }
            group.addTask(task);
        }
        for (AbsGroup group : groups.values()) {
            group.run();
        }
    }

    private static void runDelayed(final ComponentTask task) {
        // The delay counts from the call to initialize, not from when any group finishes; only
        // once it has passed does the task go to the main thread or the pool.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (task.isMainThread()) {
                    task.run();
                } else {
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
                }
            }
        }, task.getDelayMillis());
    }

    /** The components as tasks, lowest priority first; one without a property runs last, inline. */
    private static List<ComponentTask> sortedTasks(Application application, List<IUpInit> inits) {
        List<ComponentTask> tasks = new ArrayList<>();
        for (IUpInit init : inits) {
            // Properties are looked up by simple class name, so two components whose classes share
            // a simple name get the same property.
            String name = init.getClass().getSimpleName();
            ComponentProperty property = ComponentPropertyCollections.COLLECTIONS.get(name);
            if (property == null) {
                // The default group name is empty, so such components join the group of any
                // component whose property also has an empty group name.
                property = new ComponentProperty(Integer.MAX_VALUE, name, "", true, false, 0L);
            }
            tasks.add(new ComponentTask(application, init, property));
        }
        Collections.sort(tasks, new Comparator<ComponentTask>() {
            @Override
            public int compare(ComponentTask o1, ComponentTask o2) {
                // Integer.compare avoids the overflow a subtraction would hit with the default
                // Integer.MAX_VALUE, e.g. MAX_VALUE minus -1; the sort is stable, so equal
                // priorities keep their list order.
                return Integer.compare(o1.getPriority(), o2.getPriority());
            }
        });
        return tasks;
    }

    /** One component's initialize as a task of its group. */
    private static class ComponentTask extends AbsTask {
        private final Application application;
        private final IUpInit init;

        ComponentTask(Application application, IUpInit init, ComponentProperty property) {
            this.application = application;
            this.init = init;
            setName(property.getName());
            setGroupName(property.getGroupName());
            setPriority(property.getPriority());
            setMainThread(property.isMainThread());
            setDelayInit(property.isDelayInit());
            setDelayMillis(property.getDelayMillis());
        }

        @Override
        public void start() {
            init.initialize(application);
        }
    }
}
