/*
 * Repeats a subclass's loop step on one dedicated, named thread until released. Other threads can
 * wake that thread while it sleeps. looper starts it; refresh interrupts the worker only while a
 * subclass has set mIsSleeping; release clears the running flag, wakes the loop and shuts the
 * executor down.
 */
package com.galdarix.uhome.usdk.library.mq.core;

import com.galdarix.uhome.usdk.library.mq.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseLooper implements Looper {

    private Thread mLooper;
    private final ExecutorService mExecutor;
    private final AtomicBoolean mIsRunning = new AtomicBoolean(false);
    protected final AtomicBoolean mIsSleeping = new AtomicBoolean(false);

    /**
     * Set before refresh so the woken loop can see which tag asked for it; nothing here clears it.
     */
    protected String mRefreshTag;

    public BaseLooper(String name) {
        mExecutor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable);
            thread.setName(name);
            return thread;
        });
    }

    @Override
    public void looper() {
        mIsRunning.set(true);
        mExecutor.execute(this);
    }

    @Override
    public void release() {
        mIsRunning.set(false);
        refresh();
        mExecutor.shutdown();
    }

    @Override
    public void refresh() {
        // mLooper stays null until run starts on the worker thread, so a refresh before that does
        // nothing.
        if (null != mLooper) {
            if (mIsSleeping.get()) {
                mLooper.interrupt();
            }
        }
    }

    @Override
    public void refreshWithTag(String tag) {
        mRefreshTag = tag;
        refresh();
    }

    @Override
    public void run() {
        mLooper = Thread.currentThread();
        while(mIsRunning.get()) {
            loop();
        }
    }

    protected abstract void loop();

    protected void executeMsg(Message msg) {
        msg.execute();
    }
}
