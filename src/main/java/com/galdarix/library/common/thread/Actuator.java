package com.galdarix.library.common.thread;

import java.util.concurrent.TimeUnit;

/**
 *
 * 执行器，可控的在异步线程中执行某一操作，获得返回结果
 * 
 */
public interface Actuator<R> {

	/**
	 *
	 * 设置返回结果
	 * 
	 */
	void setResult(R result);

	/**
	 *
	 * 返回结果
	 *
	 */
	R getResult();

	/**
	 *
	 * 执行线程方法
	 *
	 */
    R run(Runnable run, R defResult, long timeoutMillis);

    /**
     *
     * 执行线程方法
     *
     */
    R run(Runnable run, R defResult, long timeout, TimeUnit timeUnit);
}
