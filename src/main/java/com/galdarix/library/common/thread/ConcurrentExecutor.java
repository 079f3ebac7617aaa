/*
 * Spreads tasks over a fixed set of one to nine SerialExecutor queues and picks the queue from the
 * flag's hash code. Tasks with the same flag run one after another, while tasks with different
 * flags may run in parallel. setTag passes its tag on to every queue.
 */
package com.galdarix.library.common.thread;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 线程池队列任务执行器支持并发。
 * 
 */
public class ConcurrentExecutor {

	/** 调试日志 */
	private String TAG = "ConcurrentExecutor";

	/** 线程池 */
	List<SerialExecutor> executorList;

	/** 并发数 */
	final int concurrentSize;

	/** 防止被直接调用 */
	private ConcurrentExecutor(int concurrentSize, boolean mDuplicateRemoval){
		// Clamps the requested count to 1..9: 0 or -3 gives one queue, and 20 gives nine.
		if (concurrentSize > 9)
			concurrentSize = 9;
		if (concurrentSize <= 0)
			concurrentSize = 1;

		executorList = new ArrayList<>(concurrentSize);

		for (int i=0; i<concurrentSize; i++) {
			executorList.add(SerialExecutor.getNewInstance(mDuplicateRemoval));
		}

		this.concurrentSize = concurrentSize;
	}

	/**
	 * 
	 * 设置日志打印TAG
	 * 
	 */
	public void setTag(String tag){
		TAG = tag;
		for (SerialExecutor executor : executorList) {
			executor.setTag(TAG);
		}
	}
	
	/**
	 *
	 * 获得一个新的串行执行器实例，支持并发
	 * @param concurrentSize 指定并发数
	 */
	public static ConcurrentExecutor getNewInstance(int concurrentSize) {
		return new ConcurrentExecutor(concurrentSize, false);
	}

	/**
	 *
	 * 获得一个新的串行执行器实例 ，是否开启去重的任务转发
	 * @param concurrentSize  指定并发数
	 * @param mDuplicateRemoval 是否开启去重的任务转
	 * @return 串行转发实例
	 */
	public static ConcurrentExecutor getNewInstance(int concurrentSize, boolean mDuplicateRemoval) {
		return new ConcurrentExecutor(concurrentSize, mDuplicateRemoval);
	}

	/**
	 * 
	 * 转发任务到异步线程
	 * @param flag 标志，同样的标志保证在同一个线程队列中执行
	 * @param task 任务
	 * 
	 */
	public void dispatchToThread(Object flag, Runnable task) {
		int index = hash(flag);
		executorList.get(index).dispatchToThread(task);
	}

	/**
	 * 
	 * 获得当前标识的hash队列
	 * 
	 */
	final int hash(Object flag) {
		// The remainder lies strictly between -concurrentSize and concurrentSize, so abs always
		// gives a valid index. With three queues a hash of -7 gives -7 % 3 = -1, so queue 1. A
		// null flag always uses queue 0.
		return flag == null ? 0 : Math.abs(flag.hashCode() % concurrentSize);
	}
}
