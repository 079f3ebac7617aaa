package com.galdarix.uhome.uplus.business.device.bluetooth;

/**
 * 手环点击事件类。
 * 
 */
public enum BongWristbandActionType {
	
	/**
	 * 向上滑动屏幕
	 */
	SLIDE_UP,

	/**
	 * 向下滑动屏幕
	 */
	SLIDE_DOWN,
	
	/**
	 * 向左滑动屏幕
	 */
	SLIDE_LEFT,
	
	/**
	 * 向右滑动屏幕
	 */
	SLIDE_RIGHT,
	
	/**
	 * 长按屏幕
	 */
	PRESS_LONG
}
