/*
 * Names the msgName values that serve as keys in PushReceiver's listener registry.
 */
package com.galdarix.uhome.uplus.business.im;

/**
 * Listeners registered under DEVICE_CARD also receive every show type 4 message from PushHandler,
 * whatever that message's own msgName.
 */
public class PushReceiverConstants {
	/**
	 * 绑定
	 * 请求绑定
	 */
	public static final String FRIDGE_REQUEST_BIND = "REQUEST_BIND";
	
	/**
	 * 设备
	 * 取菜谱页面然后启动设备控制
	 */
	public static final String FRIDGE_COOKBOOK_DEVCONTROL = "FRIDGE_COOKBOOK_DEVCONTROL";
	
	/**
	 * 菜谱
	 * 模式联动
	 */
	public static final String FRIDGE_MENU_LINKAGE = "FRIDGE_MENU_LINKAGE";
	
	/**
	 * 设备
	 * 远程开放冰箱wifi
	 */
	public static final String FRIDGE_REQUEST_DEVICE_CONTROL = "REQUEST_DEVICE_CONTROL";
	
	/**
	 * 家庭圈
	 * 家庭圈新消息
	 */
	public static final String FAMILY_NEW_MASSAGE = "UPLUSSERVER_FAMILYCIRCLE_DATACHANGE";
	
	/**
	 * 家庭圈
	 * 社区消息
	 */
	public static final String COMMUNITY_MASSAGE = "IMSERVER_COMMUNITY_MESSAGE";
	
	/**
	 * 家庭圈
	 * 家庭操作通知，用于通知家庭圈有新成员加入/删除(家庭圈界面刷新家人列表接口)用
	 */
	public static final String FAMILY_DATA_CHANGED = "FAMILY_DATA_CHANGE";
	
	/**
	 * 设备卡片
	 */
	public static final String DEVICE_CARD = "DEVICE_CARD";
	
	
}
