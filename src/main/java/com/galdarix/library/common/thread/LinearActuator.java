/*
 * Runs an action on a background task and blocks the calling thread, which must not be the main
 * thread, until a result arrives through setResult or the timeout passes. It then returns that
 * result, or the default if none arrived. The background task polls for a result or a timeout, and
 * the caller waits on a latch that either setResult or that task can release. synchronized keeps
 * runs on one instance from overlapping.
 */
package com.galdarix.library.common.thread;

import android.os.Looper;

import com.galdarix.library.common.logger.uSDKLogger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 *
 * 执行器，可控的在异步线程中执行某一操作，获得返回结果
 * 
 */
public class LinearActuator<R> implements Actuator<R> {

    private static final long CHECK_EXIT_INTERVAL_BASE = 50;
    private static final long CHECK_EXIT_INTERVAL_MAX = 500;

	private AtomicReference<R> mResult = new AtomicReference<>();
	private CountDownLatch mLatch;
	private Runnable mRunning;
	
	/**
	 * 
	 * 设置返回结果
	 * 
	 */
	@Override
	public void setResult(R result) {
		
		/** 本次请求执行完毕（null说明完毕），不允许再设置返回值 */
		if (mRunning == null) {
			return;
		}

		// Only the first setResult after a reset wins. setResult(null) still releases the waiting
		// caller, who then gets defResult.
		if(mResult.compareAndSet(null, result)) {
			if(mLatch != null) {
				mLatch.countDown();
			}
		}
	}

	/**
	 * 
	 * 返回结果
	 * 
	 */
	@Override
	public R getResult() {
		return mResult.get();
	}

	/**
	 *
	 * 执行线程方法
     *
	 */
	@Override
	public R run(Runnable run, R defResult, final long timeoutMillis) {
		
		ITimeout timeOut = new ITimeout() {
			
			// The deadline is fixed when run is called, not when the action starts.
			long deadline = System.currentTimeMillis() + timeoutMillis;
            @Override
            public boolean isTimeout() {
                
                return System.currentTimeMillis() > deadline;
            }
        };
		
		return run(run, defResult, timeOut);
	}

	/**
	 *
	 * 执行线程方法
     *
	 */
    @Override
    public R run(Runnable run, R defResult, long timeout, TimeUnit timeUnit) {

        return run(run, defResult, timeUnit.toMillis(timeout));
    }

    /**
     *
     * 执行线程方法
     *
     */
	public synchronized R run(final Runnable run, R defResult, final ITimeout timeout) {
		
		// Cleared before the checks, so getResult shows no stale value even when this call returns
		// early or throws.
		mResult.set(null);
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			throw new IllegalThreadStateException("call run LinearActuator on main thread!!");
		}

		if (run == null) {
			// A null action returns null, not defResult.
			return null;
		}
		
		if (timeout.isTimeout()) {
			return defResult;
		}
		
		// Setting mRunning allows setResult; it is cleared again after the wait, so late calls are
		// ignored.
		mRunning = run;
		final CountDownLatch latch = new CountDownLatch(1);
		mLatch = latch;
		
		uSDKAsyncTask<Void, Void, Void> asyncTask = new uSDKAsyncTask<Void, Void, Void>(-2) {
            
            @Override
            protected final Void doInBackground(Void... params) {
                
            	// An action that throws is logged, and the task keeps polling, so the caller still
            	// waits for setResult or the timeout.
            	try {
            		run.run();
            	} catch (RuntimeException e) {
            		uSDKLogger.e("get excp %s !", e);
            	}

            	int loop = 0;
            	while (true) {
            		if (mResult.get() != null
            				|| timeout.isTimeout()) {
            			break;
            		}
                    if (++loop % 16 == 0) {
                        /** 16次打印一次 */
                        uSDKLogger.d("LinearActuator loop %d ...", loop);
                    }

                    /*
                     * 降低对空闲CPU的损耗，从50ms开始然后最长间隔500ms
                     */
                    long wait = (loop - 1) + CHECK_EXIT_INTERVAL_BASE;
                    // The sleep grows by 1 ms per loop: 50 ms on the first, 51 on the second,
                    // reaching the 500 ms cap on loop 451.
                    if (wait > CHECK_EXIT_INTERVAL_MAX) {
                        wait = CHECK_EXIT_INTERVAL_MAX;
                    }

                    try {
                        Thread.sleep(wait);
                    } catch (InterruptedException e) {
                        uSDKLogger.e("get excp %s !", e);
                        Thread.currentThread().interrupt();
                    }
            	}
                uSDKLogger.d("LinearActuator out");
                latch.countDown();
                return null;
            }
        };

        asyncTask.execute();
        
        try {
			// No limit of its own; it is released by setResult or by the background loop ending on
			// a result or a timeout.
			latch.await();
		} catch (InterruptedException e) {
			uSDKLogger.e("get excp %s !", e);
			Thread.currentThread().interrupt();
		}
        
        // The background task may still be sleeping in its loop when setResult releases the latch
        // first, so it is cancelled here.
        asyncTask.cancel(true);

		mRunning = null;

		if (mResult.get() == null) {
			mResult.set(defResult);
		}
		
		return mResult.get();
	}
}
