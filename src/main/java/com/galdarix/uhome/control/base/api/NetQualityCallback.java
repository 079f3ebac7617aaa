package com.galdarix.uhome.control.base.api;

import com.galdarix.uhome.usdk.base.api.ErrorConst;

/**
 * level is from NetQualityLevel; value is the raw figure behind it.
 */
public interface NetQualityCallback {
	/**
	 * 获取网络质量
	 * @param error 错误码
	 * @param level 网络质量等级 {@link NetQualityLevel}
	 * @param value 网络质量值
	 */
	void onDeviceNetQualityGet(ErrorConst error, NetQualityLevel level, int value);
}
