/*
 * Pulls due messages from a Selector on a single thread named MQ-DIS-Task and passes each one to a
 * DispatchHandler. open starts the handler, then the loop. close clears the running flag, closes
 * the handler and stops the executor. Instances come only from the static open, so a returned
 * Dispatcher is already running.
 */
package com.galdarix.uhome.usdk.library.mq.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

public class Dispatcher {

    private final Selector mSelector;
    private final DispatchHandler mHandler;
    private final AtomicBoolean mRunning;
    private final ExecutorService mExecutor;

    private Dispatcher(Selector selector, DispatchHandler handler) {
        this.mRunning       = new AtomicBoolean(false);
        this.mSelector      = selector;
        this.mHandler       = handler;
        this.mExecutor      = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable);
                thread.setName("MQ-DIS-Task");
                return thread;
            }
        });
    }

    static Dispatcher open(Selector selector, DispatchHandler handler) {
        Dispatcher dispatcher = new Dispatcher(selector, handler);
        dispatcher.open();
        return dispatcher;
    }

    private void open() {
        mRunning.set(true);
        // The handler is opened before the loop thread is started, so execute never reaches a
        // handler that was not opened.
        mHandler.open();
        mExecutor.execute(this::dispatch);
    }

    void close() {
        mRunning.set(false);
        // shutdownNow() interrupts the dispatch thread, so a blocked select returns and the loop
        // sees mRunning false.
        mHandler.close();
        if (!mExecutor.isShutdown()) {
            mExecutor.shutdownNow();
        }
    }

    private void dispatch() {
        while (mRunning.get()) {
            try {
                // select blocks until a message is due. An InterruptedException is printed and the
                // loop checks mRunning again, so the loop ends only once close has cleared the
                // flag.
                Message msg = mSelector.select();
                if (msg != null) {
                    mHandler.execute(msg);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
