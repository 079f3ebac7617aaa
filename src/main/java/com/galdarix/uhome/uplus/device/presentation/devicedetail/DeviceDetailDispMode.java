/*
 * Holds the displayMode query values; DeviceDetailActivity.redirect matches native and
 * hybrid_only_control and sends every other value to the hybrid screen.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail;

public interface DeviceDetailDispMode {
	/** 原生展示 */
	public static final String NATIVE_PAGE = "native";
	/** 经过网页转发的方式，网页中一直显示导航栏 */
	public static final String HYBRID_FULL = "hybrid";
	/** 经过网页转发的方式，网页中只有控制内容的展示，导航栏不显示 */
	public static final String HYBRID_ONLY_CONTROL = "hybrid_only_control";
	public static final String HYBRID_NO_TITLE_BAR = "hybrid_no_title_bar";
}
