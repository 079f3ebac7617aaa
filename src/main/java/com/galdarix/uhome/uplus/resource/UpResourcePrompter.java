/*
 * Blocks a resource task's thread until someone answers a prompt through a PromptAction. ask
 * creates a one-count latch and a resumed flag, then hands the callback a PromptAction. Its resume
 * runnable sets the flag and counts down, and its cancel runnable only counts down. ask then
 * waits, and the flag read after the wait is the answer. Inside PromptAction, the answered flag
 * lets only the first resume or cancel run its runnable, so the latch is released once.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 资源任务在继续之前需要调用方确认时发出的提示。
 */
public class UpResourcePrompter {

    /** 当前为移动网络, 下载前需要确认 */
    public static final String ACTION_MOBILE_NETWORK = "mobileNetwork";

    private final UpResourceCallback callback;

    /**
     * @param callback 收到提示的回调; 为 null 时不提示, 任务直接继续
     */
    public UpResourcePrompter(UpResourceCallback callback) {
        this.callback = callback;
    }

    /**
     * 在任务线程上发出提示并等待回答。
     *
     * @return resume 时为 true, cancel 或等待被中断时为 false
     */
    public boolean ask(String taskId, String name, UpResourceInfo info) {
        if (callback == null) {
            return true;
        }
        // The single count is released by whichever of resume or cancel runs first; resumed is
        // atomic because the answering thread writes it and the waiting task thread reads it.
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicBoolean resumed = new AtomicBoolean(false);
        callback.onPrompt(new PromptAction(taskId, name, info, new Runnable() {
            @Override
            public void run() {
                resumed.set(true);
                latch.countDown();
            }
        }, new Runnable() {
            @Override
            public void run() {
                latch.countDown();
            }
        }));
        try {
            // Waits with no timeout, so the task thread stays here until the callback answers or
            // the thread is interrupted.
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up the task thread can still see the
            // interruption after ask reports false.
            Thread.currentThread().interrupt();
            return false;
        }
        return resumed.get();
    }

    /**
     * 一次待确认的操作: resume 继续任务, cancel 取消任务; 二者只有第一次调用生效。
     */
    public static class PromptAction {
        private final String taskId;
        private final String name;
        private final UpResourceInfo extraData;
        private final Runnable onResume;
        private final Runnable onCancel;
        /**
         * compareAndSet keeps the first-call rule even when resume and cancel race on different
         * threads; a later call of either does nothing.
         */
        private final AtomicBoolean answered = new AtomicBoolean(false);

        public PromptAction(String taskId, String name, UpResourceInfo extraData, Runnable onResume, Runnable onCancel) {
            this.taskId = taskId;
            this.name = name;
            this.extraData = extraData;
            this.onResume = onResume;
            this.onCancel = onCancel;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getName() {
            return name;
        }

        public UpResourceInfo getExtraData() {
            return extraData;
        }

        public void resume() {
            if (answered.compareAndSet(false, true) && onResume != null) {
                onResume.run();
            }
        }

        public void cancel() {
            if (answered.compareAndSet(false, true) && onCancel != null) {
                onCancel.run();
            }
        }

        @Override
        public String toString() {
            return "PromptAction{taskId='" + taskId + "', name='" + name + "', extraData=" + extraData + '}';
        }
    }
}
