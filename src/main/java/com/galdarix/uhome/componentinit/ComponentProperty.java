package com.galdarix.uhome.componentinit;

/**
 * How a component's initialize runs: its place among the others (lower first), its group, on the
 * main thread or the pool, and whether it waits for a delay.
 */
public class ComponentProperty {

    private final int priority;
    private final String name;
    private final String groupName;
    private final boolean mainThread;
    private final boolean delayInit;
    private final long delayMillis;

    public ComponentProperty(int priority, String name, String groupName, boolean mainThread, boolean delayInit,
                             long delayMillis) {
        this.priority = priority;
        this.name = name;
        this.groupName = groupName;
        this.mainThread = mainThread;
        this.delayInit = delayInit;
        this.delayMillis = delayMillis;
    }

    public int getPriority() {
        return priority;
    }

    public String getName() {
        return name;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isMainThread() {
        return mainThread;
    }

    public boolean isDelayInit() {
        return delayInit;
    }

    public long getDelayMillis() {
        return delayMillis;
    }
}
