package com.galdarix.uhome.componentinit.lite.task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A named step of an init {@link com.galdarix.uhome.componentinit.lite.task.project.Project}: it runs
 * once every task it depends on has finished, on the thread that starts the project or, for an
 * async task, on the pool.
 */
public abstract class Task {

    private final String name;
    private final boolean async;
    private final List<Task> predecessors = new ArrayList<>();

    public Task(String name) {
        this(name, false);
    }

    public Task(String name, boolean async) {
        this.name = name;
        this.async = async;
    }

    protected abstract void run(String name);

    public String getName() {
        return name;
    }

    public boolean isAsync() {
        return async;
    }

    /** This task runs only after {@code task} has finished. */
    public void dependOn(Task task) {
        if (task != null && task != this && !predecessors.contains(task)) {
            predecessors.add(task);
        }
    }

    public List<Task> getPredecessors() {
        return Collections.unmodifiableList(predecessors);
    }

    /** Runs the task's work under its own name. */
    public final void perform() {
        run(name);
    }

    @Override
    public String toString() {
        return "Task{" + name + "}";
    }
}
