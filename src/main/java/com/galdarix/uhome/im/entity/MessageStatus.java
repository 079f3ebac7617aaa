package com.galdarix.uhome.im.entity;

/**
 * 消息状态，包含消息的发送和接收状态以及附件下载的状态。
 */
public enum MessageStatus {
	/**
	 * 新建状态
	 */
	CREATE,
	/**
	 * 处理中状态
	 */
	PROCESSING,
	/**
	 * 成功状态
	 */
	SUCCESS,
	/**
	 * 失败状态
	 */
	FAILURE
}
