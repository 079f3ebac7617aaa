package com.galdarix.uhome.componentinit.task;

/**
 * A named group of init tasks that run as one step of the start.
 */
public abstract class AbsGroup implements Runnable {

    private final String name;

    public AbsGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void addTask(AbsTask task);
}
