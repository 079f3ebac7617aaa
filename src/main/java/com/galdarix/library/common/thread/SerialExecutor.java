/*
 * Runs tasks strictly one after another on uSDKAsyncTask threads. execute queues a SerialTask and,
 * if nothing is active, starts the head of the queue. Each SerialTask, once finished, pulls the
 * next task either directly or after the set interval. mActive stays non-null from when a task is
 * taken until the queue is found empty, which stops a second chain from starting. Deduplication, a
 * capacity that drops the oldest task, and remove for interval-paced executors all work on that
 * chain.
 */
package com.galdarix.library.common.thread;

import android.os.Looper;

import com.galdarix.library.common.logger.uSDKLogger;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * 串行任务执行器。
 * 
 */
public class SerialExecutor {

    /**
     * Above 50 queued tasks, execute logs a warning and skips the duplicate check.
     */
    private static final int TASK_ADD_WARING_SIZE = 50;

    private static final int STACK_OVER_CHECK_MAX = 50;

	private String TAG;

    /**
     * 任务队列
     */
    final Deque<SerialTask> mTasks;

    /**
     * 当前执行的任务
     */
    private SerialTask mActive;

    /**
     * 去重
     */
    private final boolean mDuplicateRemoval;

    /**
     * 任务周期
     */
    private long mInterval;

    /**
     * 最大任务队列数量限制
     */
    private int mTaskDequeCapacity;

    private final AtomicInteger stackOverCheck;
    private boolean needLog;

    /**
     * Shared instance without deduplication, built when getInstance is first called.
     */
    private static final class SingletonHolder {
        private static final SerialExecutor INSTANCE = new SerialExecutor(false);
    }

    /**
	 * 防止被直接调用
	 */
	private SerialExecutor(boolean mDuplicateRemoval) {
		this.mActive = null;
        this.mDuplicateRemoval = mDuplicateRemoval;
        this.mInterval = 0;
        // No capacity limit by default, so no task is dropped until setTaskDequeCapacity is
        // called.
        this.mTaskDequeCapacity = Integer.MAX_VALUE;
        String simpleName = uSDKLogger.getLastStack(SerialExecutor.class.getSimpleName(), 5);
		TAG = simpleName + "( " + hashCode() + ")";
        stackOverCheck = new AtomicInteger(0);
        needLog = true;
		uSDKLogger.d(TAG + "create new SerialExecutor(%d)", this.hashCode());
        this.mTasks = new ArrayDeque<>();
	}

    public void setTag(String tag) {
        // Replaces the whole tag, including the hash-based default set in the constructor.
        TAG = tag + "-";
    }

    public void setNeedLog(boolean need) {
        this.needLog = need;
    }

	/**
	 * 
	 * 获得唯一实例(适用于非并发执行的异步任务放到此线程池)
	 * 
	 */
	public static SerialExecutor getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * 
	 * 获得一个新的串行执行器实例
	 * 
	 */
	public static SerialExecutor getNewInstance() {
		return new SerialExecutor(false);
	}

    /**
     * 获得一个新的串行执行器实例
     */
    public static SerialExecutor getNewInstance(String tag) {
        SerialExecutor executor = getNewInstance();
        executor.setTag(tag);
        return executor;
    }

	/**
	 *
	 * 获得一个新的串行执行器实例
	 *
	 */
	public static SerialExecutor getNewInstance(boolean mDuplicateRemoval) {
		return new SerialExecutor(mDuplicateRemoval);
	}

	/**
	 *
	 * 设置任务间的间隔时间
	 *
	 */
	public void setInterval(long mInterval) {
		this.mInterval = mInterval;
    }

	/**
	 *
	 * 设置队列
	 *
	 */
	public void setTaskDequeCapacity(int capacity) {
		this.mTaskDequeCapacity = capacity;
    }

    /**
     *
     * 获得任务间的间隔时间
     *
     */
	private long getInterval() {
		return mInterval;
    }

    /**
     *
     * 转发任务到异步线程
     *
     */
	public void dispatchToThread(Runnable task) {
		dispatch(task);
	}

	/**
	 *
	 * 转发任务到异步线程
	 *
	 */
	private void dispatch(final Runnable task) {

		if (task == null)
			return;

		Thread thread = Thread.currentThread();
		// Tasks dispatched from the main thread are queued from a background task instead, so the
		// main thread never takes this executor's lock.
		if (thread == Looper.getMainLooper().getThread()) {
			final Runnable runnable = () -> execute(task);

            /** 线程切换 */
			uSDKAsyncTask.execute(runnable, TAG + "-dispatch");
        }
        else {
			execute(task);
        }
    }

    /**
     *
     * 执行任务
     *
     */
	private synchronized void execute(Runnable r) {
        int size = mTasks.size();
        // When more than 50 tasks are queued, a duplicate can be added. At 50 or fewer with
        // deduplication on, a runnable already waiting in the queue, matched by reference, is
        // dropped; the active task is not checked.
        if (size > TASK_ADD_WARING_SIZE) { // 队列过大说明执行太慢，打印
            if (needLog) {
                uSDKLogger.d(TAG + "task ArrayDeque size over warning !!! size is %d", size);
            }
        } else if (mDuplicateRemoval) {
            if(taskContains(r)) {
                return;
            }
        }
        // At capacity the oldest waiting task is discarded. With capacity 3 and three tasks
        // queued, the head goes before the new task is added.
        if (size >= mTaskDequeCapacity) {
		    giveUpFirstTask();
        }
		mTasks.offer(new SerialTask(r, this));
		// Only an idle executor starts a chain; otherwise the finishing task picks this one up.
		if (mActive == null) {
			scheduleNext(false);
        }
    }

    /**
     *
     * 移除最早的任务
     *
     */
    synchronized void giveUpFirstTask() {
        mTasks.poll();
    }

    /**
     *
     * 取出队首的任务
     *
     */
    synchronized SerialTask nextTask() {
        // Sets mActive to null when the queue is empty, which marks the executor idle for the next
        // execute.
        return (mActive = mTasks.poll());
    }

    /**
     *
     * 调度下一个任务
     *
     */
    void scheduleNext(boolean runImmediately) {

        SerialTask r = nextTask();
        if (r == null) {
            return;
        }

        // true runs the task on the current thread, as a finishing task does; false hands it to
        // uSDKAsyncTask.
        if (runImmediately) {
            r.run();
            return;
        }

        uSDKAsyncTask.execute(r, TAG);
    }

    boolean taskContains(Runnable r) {
        if (findTask(r) != null) {
            uSDKLogger.d("--- remove task %s", TAG);
            return true;
        }

        return false;
    }
    /**
     *
     * 返回指定的任务是否在任务集合内
     *
     */
    synchronized SerialTask findTask(Runnable r) {
        SerialTask ret = null;
        for (SerialTask task : mTasks) {
            // Tasks are matched by reference, not by equals.
            if (task.task == r) {
                ret = task;
                break;
            }
        }

        return ret;
    }

    /**
     *
     * 清除不必要的任务
     *
     */
    void clear(Runnable r) {

        // Not synchronized itself; cancel calls it while holding the lock.
        Iterator<SerialTask> itr = mTasks.iterator();
        while (itr.hasNext()) {
            SerialTask task = itr.next();
            if (task.task == r) {
                itr.remove();
            }
        }
    }

    /**
     * 
     * 将任务从任务集合移除
     * Actually this method do nothing when getInterval() == 0.
     * 注意，任务周期未触发的强行停止！！！
     *
     */
    public boolean remove(Runnable r) {
        if (getInterval() == 0) {
            return false;
        }

        if (!mDuplicateRemoval) {
            return false;
        }

        // When r is the active task, this cancels it and its queued copies, then returns true.
        // Otherwise r is searched for among the queued tasks.
        SerialTask active = mActive;
        if (active != null && active.task == r && cancel(active)) {
            return true;
        }

        // A waiting copy found by reference is removed along with all its copies; false only when
        // none is found.
        return cancel(findTask(r));
    }

    /**
     *
     * 取消任务执行
     *
     */
    private boolean cancel(SerialTask st) {
        if (st == null) {
            return false;
        }
        final ScheduledFuture<?> f = st.future;

        boolean done = false;
        synchronized (this) {
            // Only a task that has run on an interval-paced executor has a future: the delayed
            // start of its successor. Cancelling that future clears mActive, so the next execute
            // starts a new chain instead of waiting for it.
            if (f != null && !f.isDone()) {
                if (f.cancel(true)) { /**中断线程，必须用允许中断 */
                    mActive = null;
                }
            }
            // Removes every queued task wrapping the same runnable, so later duplicates go too.
            clear (st.task);
            done = true;
        }

        return done;
    }

    /**
     *
     * 任务
     *
     */
    static final class SerialTask implements Runnable {
        
        Runnable task;
        /**
         * Set after the task has run when an interval is in use; cancel uses it to stop the
         * pending delayed start.
         */
        ScheduledFuture<?> future;
        /** 所属于的SerialExecutor，用于调度任务 */
        SerialExecutor owner;

        /**
         *
         * 任务
         *
         */
        private SerialTask(final Runnable runnable, final SerialExecutor owner) {
            this.task = runnable;
            this.owner = owner;
        }

        /**
         *
         * 执行任务
         *
         */
        public final void run() {
            // Scheduling happens in finally, so a task that throws still passes control to the
            // next one.
            try {

                task.run();
            } finally {
                if (owner.getInterval() == 0) {
                    // With no interval, each finished task runs the next one on its own stack, so
                    // the nesting deepens. Every 51st completion hands the next task to a new
                    // uSDKAsyncTask instead, which limits that depth.
                    if (owner.stackOverCheck.incrementAndGet() > STACK_OVER_CHECK_MAX) {
                        owner.stackOverCheck.set(0);
                        uSDKAsyncTask.execute(new Runnable() {

                            @Override
                            public void run() {

                                owner.scheduleNext(true);
                            }
                        }, owner.TAG);
                    } else {
                        owner.scheduleNext(true);
                    }
                }
                else {
                    /**
                     * 按任务周期延时调度下一个任务
                     */
                    this.future = uSDKAsyncTask.execute(new Runnable() {

                        @Override
                        public void run() {

                            // mActive stays on this finished task during the delay, so execute
                            // calls made in the meantime only queue.
                            owner.scheduleNext(true);
                        }
                    }, owner.getInterval(), TimeUnit.MILLISECONDS, owner.TAG);
                }
            }
        }
    }
}
