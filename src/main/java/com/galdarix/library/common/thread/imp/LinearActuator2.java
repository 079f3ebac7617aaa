/*
 * Runs a task on the calling thread, then blocks until a result arrives through setResult or a
 * timeout supplies a fallback. run and setResult share the result reference and a latch with a
 * count of one. The first non-null result wins and releases the waiter. The latch is never reset,
 * so each instance handles one exchange.
 */
package com.galdarix.library.common.thread.imp;

import android.os.Looper;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.Actuator;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 用栅栏实现 <br/>
 */
public class LinearActuator2<E> implements Actuator<E> {

	private AtomicReference<E> resultRef = new AtomicReference<E>();
	private CountDownLatch latch = new CountDownLatch(1);

	private LinearActuator2() {
	}

	public static <R> Actuator<R> create() {
		return new LinearActuator2<R>();
	}

	public void setResult(E result) {
		// Null is ignored, and only the first non-null value is kept, so later calls neither
		// overwrite it nor count the latch down again.
		if (result != null && resultRef.compareAndSet(null, result)) {
			latch.countDown();
		}
	}

	public E getResult() {
		return resultRef.get();
	}

	public E run(Runnable runnable, E defaultValue, long timeoutInSecond) {
		return run(runnable, defaultValue, timeoutInSecond, TimeUnit.SECONDS);
	}

	@Override
	public E run(Runnable runnable, E defaultValue, long timeout,
			TimeUnit timeoutInTimeUnit) {
		// run waits on the latch, so calling it here would block the UI thread.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			throw new IllegalThreadStateException("Actuator call run LinearActuator on main thread!");
		}
		if (runnable == null) {
			throw new IllegalArgumentException("Actuator runnable can not be null!");
		}
		if (timeout < 0) {
			throw new IllegalArgumentException("Actuator timeout illegal");
		}
		try {
			runnable.run();
			// With a timeout of 0 this only checks whether a result has already arrived.
			boolean success = latch.await(timeout, timeoutInTimeUnit);
			if(!success){
				// The default is stored only if no result arrived after the wait expired.
				resultRef.compareAndSet(null, defaultValue);
			}
		} catch (InterruptedException e) {
			uSDKLogger.e("LinearActuator2 thread interrupted",e);
			// Restores the interrupt flag; the method still returns whatever result is present,
			// which may be null.
			Thread.currentThread().interrupt();
		}
		return getResult();
	}
}
