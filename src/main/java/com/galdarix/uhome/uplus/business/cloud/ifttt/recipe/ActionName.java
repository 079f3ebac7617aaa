/*
 * String names for recipe actions, one per action kind, kept as constants so callers compare
 * against fixed values instead of literals.
 */
package com.galdarix.uhome.uplus.business.cloud.ifttt.recipe;

public class ActionName {
	
	public static final String AIR_CONDITION_ACTION = "AirConditionAction";
	public static final String AIR_BOX_ACTION = "AirBoxAction";
	public static final String NOTIFY_ACTION = "NotifyAction";
	public static final String AIR_PURIFIED_ACTION = "AirPurifiedAction";
	public static final String SMART_SOCKET_ACTION = "SmartSocketAction";
}
