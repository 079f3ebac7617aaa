/*
 * Caller-defined expiry rule; LinearActuator keeps polling isTimeout until it returns true.
 */
package com.galdarix.library.common.thread;

/**
 * 
 * 超时器，外部程序需要定义超时规则
 * 
 */
public interface ITimeout {
	
	boolean isTimeout();
}
