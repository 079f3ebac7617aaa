/*
 * Sends each scene task in turn on a background thread, waiting for each send's reply before the
 * next, then passes the tasks that succeeded to the callback. A flag and the current latch, both
 * shared with the thread, let cancel end the run early.
 */
package com.tuya.smart.common;

import com.tuya.smart.home.sdk.api.ITuyaZigBeeConfigLocalSceneCallback;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SceneTaskRunner {

    private final List<SceneTask> tasks; // 待执行的任务列表
    private SceneTaskSender taskSender;
    private volatile boolean cancelled = false;
    /**
     * Filled only on success, so failed tasks are left out of the report.
     */
    private List<SceneTask> executedTasks;
    private Thread worker;
    private ITuyaZigBeeConfigLocalSceneCallback callback;
    public CountDownLatch latch;

    public SceneTaskRunner(List<SceneTask> tasks) {
        this.tasks = tasks;
    }

    public void start(ITuyaZigBeeConfigLocalSceneCallback callback){
        executedTasks = new ArrayList<>();
        this.callback = callback;
        taskSender = new SceneTaskSender();
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                for(SceneTask task:tasks){
                    if(cancelled)break;
                    // A new single-count latch is made for each task; cancel counts down whichever
                    // one is current.
                    latch = new CountDownLatch(1);
                    taskSender.send(task.getEntityId(), task.getExecutorProperty(), new IResultCallback() {
                        @Override
                        public void onError(String error, String errorMessage) {
                            latch.countDown();
                        }

                        @Override
                        public void onSuccess() {
                            latch.countDown();
                            executedTasks.add(task);
                        }
                    });
                    try {
                        // Either reply counts down, so a failed send never stalls the loop; after
                        // an interrupt from cancel, the loop checks the flag and stops.
                        latch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Also reached after a cancel, so the callback gets the partial list; the map is
                // always empty.
                callback.onLocalSceneConfigSuccess(executedTasks,new HashMap<>());
            }
        });
        worker.start();
    }

    public void cancel() {
        cancelled = true;
        Thread thread = worker;
        if (thread != null) {
            thread.interrupt();
        }
        CountDownLatch currentLatch = latch;
        if (currentLatch != null) {
            currentLatch.countDown(); // 中断等待
        }
    }
}
