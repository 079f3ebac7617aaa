package com.galdarix.uhome.uplus.business.device.bluetooth;

/**
 * 用于接收手环回调消息的监听器。
 * 
 */
public interface BongWristbandListener {

	/**
	 * 手环指令下发回调
	 * @param actionType 手环操作类型，包括滑动向上,向下,向左,向右,长按等
	 * @param isSuccess 下发是否成功	
	 */
	public void onCommandDistribute(BongWristbandActionType actionType, boolean isSuccess);
	
}
