/*
 * Tracks running tasks in two concurrent maps keyed by task id, one for tasks and one for the
 * operator driving each. Under the instance lock, createOrListen looks for a running task on the
 * same resource. If one exists, it attaches the new listeners to that task's operator; otherwise
 * it registers a new task and operator. The operation then runs on the io scheduler or inline, and
 * both entries are removed when it ends. cancel and clearTasks remove tasks and set their
 * cancelled flag.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.operate.UpResourceOperator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 正在执行的任务表, 按 taskId 取消任务。
 */
public class UpResourceTaskMan {
    /**
     * Concurrent because cancel, clearTasks and a finishing operation change these maps from
     * different threads.
     */
    private final Map<String, UpResourceTask> tasks = new ConcurrentHashMap<>();
    private final Map<String, UpResourceOperator> operators = new ConcurrentHashMap<>();
    private final UpResourceScheduler scheduler;

    public UpResourceTaskMan() {
        this(null);
    }

    /**
     * @param scheduler createOrListen 在其 io() 上执行操作; 为 null 时在调用线程上执行
     */
    public UpResourceTaskMan(UpResourceScheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * 同一资源已有操作在执行时, callback 与 listener 加入该操作并返回其任务 id;
     * 否则由 operator 建立任务并执行, 结束后移除任务。
     */
    public String createOrListen(UpResourceInfo info, final UpResourceOperator operator, UpResourceCallback callback, UpResourceListener listener) {
        final UpResourceTask task;
        // Lookup and registration share one lock, so two calls for the same resource cannot both
        // create a task; the operation itself runs outside the lock.
        synchronized (this) {
            UpResourceTask running = findTask(info.getType(), info.getName(), info.getVersion());
            UpResourceOperator runningOperator = running == null ? null : operators.get(running.getTaskId());
            if (runningOperator != null) {
                // When the same operator asks again, its callback and listener are not added a
                // second time; the existing task id is returned either way.
                if (runningOperator != operator) {
                    runningOperator.listen(callback, listener);
                }
                return running.getTaskId();
            }
            task = operator.createTask(info);
            addTask(task);
            operators.put(task.getTaskId(), operator);
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // finally removes both entries even if operate throws, so a failed task does not
                // block a later call for the same resource.
                try {
                    operator.operate(task);
                } finally {
                    operators.remove(task.getTaskId());
                    removeTask(task);
                }
            }
        };
        if (scheduler == null) {
            // Without a scheduler the whole operation runs before the task id is returned.
            run.run();
        } else {
            scheduler.io().scheduleDirect(run);
        }
        return task.getTaskId();
    }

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
        // The task leaves the table before it is flagged, so findTask stops reporting it; a new
        // createOrListen for the same resource then starts a fresh task while the cancelled one
        // may still be running.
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
