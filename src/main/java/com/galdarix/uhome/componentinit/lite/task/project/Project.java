package com.galdarix.uhome.componentinit.lite.task.project;

import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.componentinit.lite.task.TaskCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A graph of init tasks: {@link #start()} runs each task after the tasks it depends on, the async
 * ones on a pool beside the others, and returns when all have finished.
 */
public class Project {

    private final Set<Task> tasks = new LinkedHashSet<>();

    /** Adds a task and, through their dependencies, the tasks it depends on. */
    public Project add(Task task) {
        if (task != null && tasks.add(task)) {
            for (Task predecessor : task.getPredecessors()) {
                add(predecessor);
            }
        }
        return this;
    }

    /** The tasks in an order that puts every task after the tasks it depends on. */
    public List<Task> order() {
        List<Task> ordered = new ArrayList<>();
        Map<Task, Boolean> visiting = new HashMap<>();
        for (Task task : tasks) {
            visit(task, visiting, ordered);
        }
        return ordered;
    }

    private static void visit(Task task, Map<Task, Boolean> visiting, List<Task> ordered) {
        Boolean state = visiting.get(task);
        if (Boolean.FALSE.equals(state)) {
            return;
        }
        if (Boolean.TRUE.equals(state)) {
            throw new IllegalStateException("init tasks depend on each other in a circle at " + task.getName());
        }
        visiting.put(task, Boolean.TRUE);
        for (Task predecessor : task.getPredecessors()) {
            visit(predecessor, visiting, ordered);
        }
        visiting.put(task, Boolean.FALSE);
        ordered.add(task);
    }

    /** Runs the graph; a task that throws stops the start with its exception. */
    public void start() {
        List<Task> ordered = order();
        ExecutorService pool = Executors.newCachedThreadPool();
        final Map<Task, Future<?>> running = new HashMap<>();
        try {
            for (final Task task : ordered) {
                if (task.isAsync()) {
                    Future<?> future = pool.submit(new Runnable() {
                        @Override
                        public void run() {
                            awaitAll(task.getPredecessors(), running);
                            task.perform();
                        }
                    });
                    synchronized (running) {
                        running.put(task, future);
                    }
                } else {
                    awaitAll(task.getPredecessors(), running);
                    task.perform();
                }
            }
            awaitAll(ordered, running);
        } finally {
            pool.shutdown();
        }
    }

    private static void awaitAll(List<Task> tasks, Map<Task, Future<?>> running) {
        for (Task task : tasks) {
            Future<?> future;
            synchronized (running) {
                future = running.get(task);
            }
            if (future == null) {
                continue;
            }
            try {
                future.get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
            }
        }
    }

    /**
     * Gives the task of a name, made once by the creator and then the same each time, so tasks
     * can be joined by name.
     */
    public static class TaskFactory {
        private final TaskCreator creator;
        private final Map<String, Task> tasks = new HashMap<>();

        public TaskFactory(TaskCreator creator) {
            this.creator = creator;
        }

        public synchronized Task getTask(String taskName) {
            Task task = tasks.get(taskName);
            if (task == null) {
                task = creator.createTask(taskName);
                tasks.put(taskName, task);
            }
            return task;
        }
    }
}
