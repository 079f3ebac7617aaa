package com.galdarix.uhome.uplus.device.widget.wheelview;

/**
 * Wheel scrolling listener interface.
 * <p>
 * The onScrollingStarted() method is called when a wheel starts scrolling The
 * onScrollingFinished() method is called when a wheel stops scrolling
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
	 * Callback method to be invoked when scolling ended.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
