/*
 * String names for the actions a recipe can ask a device to perform, one per device kind, plus a
 * notification.
 */
package com.galdarix.uhome.uplus.recipe;

/*
 * 配方执行设备属性设置请求命令行为名字
 * 
 */
public class ActionName {
	public static final String AIR_CONDITION_ACTION = "AirConditionAction";
	public static final String AIR_PURIFIED_ACTION = "AirPurifiedAction";
	public static final String AIR_BOX_ACTION = "AirBoxAction";
	public static final String SMART_SOCKET_ACTION = "SmartSocketAction";
	public static final String NOTIFY_ACTION = "NotifyAction";
}
