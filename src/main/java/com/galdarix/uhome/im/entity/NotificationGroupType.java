/*
 * Lists group notification kinds, each carrying a short string that toString returns instead of
 * the constant name, e.g. JOIN_GROUP gives "join".
 */
package com.galdarix.uhome.im.entity;

/**
 * 群组通知类型
 */
public enum NotificationGroupType {
	// 加入群
	JOIN_GROUP("join"),
	// 退出群
	EXIT_GROUP("exit"),
	// 删除群
	DELETE_GROUP("delete"),
	// 公告通知
	GROUP_NOTICE("notice"),
	// 修改群名称
	GROUP_EDIT_NAME("editName");
	
	private final String desc;
	
	private NotificationGroupType(String status){
		desc = status;
	}
	
	@Override
	public String toString() {
		return desc;
	}
}
