/*
 * Lists notification kinds; toString returns each one's short string rather than the constant
 * name, e.g. NEW_FRIEND gives "newFriend".
 */
package com.galdarix.uhome.im.entity;

/**
 * 通知信息类型
 */
public enum NotificationType {
	// 添加好友通知消息
	NEW_FRIEND("newFriend"),
	// 群组通知信息
	GROUP("group");
	
	private final String desc;
	
	private NotificationType(String status){
		desc = status;
	}
	
	@Override
	public String toString() {
		return desc;
	}
	
}
