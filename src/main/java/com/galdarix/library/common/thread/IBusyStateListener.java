package com.galdarix.library.common.thread;

/**
 *
 * 监听异步线程管理器的状态
 */
public interface IBusyStateListener {

	/**
	 *
	 * 状态变化通知
	 * 
	 */
	void busyStateChange(boolean isBusy);
}
