package com.galdarix.uhome.uplus.ui.activity.smartspeak.wheelview;

import com.galdarix.uhome.uplus.device.widget.wheelview.WheelView;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called when the wheel is started scrolling
 * The onScrollingFinished() method is called when the wheel is stopped scrolling
 * 
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */

	void onScrollingFinished(WheelView wheel);
}
