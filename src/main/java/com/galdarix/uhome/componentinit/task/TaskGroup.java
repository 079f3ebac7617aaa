/*
 * Runs a named group of AbsTask objects and reports how long the whole group takes. execTask
 * splits the tasks by their main-thread flag. Unflagged tasks are submitted first to AsyncTask's
 * shared thread pool, then flagged tasks run one after another on the thread calling run, in
 * ascending priority. Finally the call blocks on a latch until every pooled task has counted down.
 * The reported group time therefore covers both the inline tasks and the wait for the pooled ones.
 */
package com.galdarix.uhome.componentinit.task;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.galdarix.uhome.componentinit.LaunchTimeReportHelper;
import com.galdarix.uhome.componentinit.UpInitHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class TaskGroup extends AbsGroup {
    private static final String TAG = "Init-TGroup";

    /**
     * Kept in add order. Only the inline subset is sorted later, so pooled tasks are submitted in
     * this order and their priority has no effect.
     */
    private List<AbsTask> mTaskList = new ArrayList<>();

    public TaskGroup(String groupName) {
        super(groupName);
    }

    @Override
    public void addTask(AbsTask task) {
        mTaskList.add(task);
    }

    @Override
    public void run() {
        long start = SystemClock.elapsedRealtime();
        Log.d(TAG, "init group " + UpInitHelper.getLaunchIntervalPrefix() + getName() + " start");
        execTask();
        long end = SystemClock.elapsedRealtime();
        long curInterval = end - start;
        LaunchTimeReportHelper.getInstance().putIntervalTimeCount(UpInitHelper.getLaunchIntervalPrefix() + getName(),
                curInterval);
        Log.d(TAG, "init group " + UpInitHelper.getLaunchIntervalPrefix() + getName() + " end , time = " + curInterval + "ms");
    }

    private void execTask() {
        List<AbsTask> mainTaskList = new ArrayList<>();
        List<AbsTask> asyncTaskList = new ArrayList<>();
        for (AbsTask task : mTaskList) {
            if (task.isMainThread()) {
                mainTaskList.add(task);
            } else {
                asyncTaskList.add(task);
            }
        }
        CountDownLatch latch = null;
        // The latch is sized to the number of pooled tasks, and each task receives it before
        // execute, so its countDown in run has a target. With no pooled tasks the latch stays null
        // and nothing is awaited.
        if (asyncTaskList.size() > 0) {
            latch = new CountDownLatch(asyncTaskList.size());
            for (AbsTask task : asyncTaskList) {
                task.setDoneSignal(latch);
                // Pooled tasks are submitted before the inline ones start, so both sets proceed at
                // the same time.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
            }
        }
        if (mainTaskList.size() > 0) {
            Collections.sort(mainTaskList, new Comparator<AbsTask>() {
                @Override
                public int compare(AbsTask o1, AbsTask o2) {
                    // Sorts ascending by priority: 3010 versus 3050 gives -40, so 3010 runs first.
                    // Subtraction does not overflow for priorities in the range of a few thousand.
                    return o1.getPriority() - o2.getPriority();
                }
            });
            for (AbsTask task : mainTaskList) {
                task.run();
            }
        }
        if (latch != null) {
            try {
                // If the waiting thread is interrupted, the stack trace is printed and execTask
                // returns without waiting further, so the group can finish while pooled tasks
                // still run.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
