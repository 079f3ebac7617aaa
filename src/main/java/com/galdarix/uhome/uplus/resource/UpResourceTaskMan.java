package com.galdarix.uhome.uplus.resource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 正在执行的任务表, 按 taskId 取消任务。
 */
public class UpResourceTaskMan {
    private final Map<String, UpResourceTask> tasks = new ConcurrentHashMap<>();

    public void addTask(UpResourceTask task) {
        tasks.put(task.getTaskId(), task);
    }

    public void removeTask(UpResourceTask task) {
        tasks.remove(task.getTaskId());
    }

    /**
     * 同一资源(类型、名称、版本)已有任务在执行时返回该任务。
     */
    public UpResourceTask findTask(String type, String name, String version) {
        for (UpResourceTask task : tasks.values()) {
            if (UpResourceHelper.equals(type, task.getResourceInfo().getType())
                    && UpResourceHelper.equals(name, task.getResourceInfo().getName())
                    && UpResourceHelper.equals(version, task.getResourceInfo().getVersion())) {
                return task;
            }
        }
        return null;
    }

    public boolean cancel(String taskId) {
        UpResourceTask task = taskId == null ? null : tasks.remove(taskId);
        if (task == null) {
            return false;
        }
        task.cancel();
        return true;
    }

    public void clearTasks() {
        for (UpResourceTask task : tasks.values()) {
            task.cancel();
        }
        tasks.clear();
    }
}
