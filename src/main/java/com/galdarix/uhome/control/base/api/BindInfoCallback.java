/*
 * Callback that delivers a device's bind information string with its error result.
 */
package com.galdarix.uhome.control.base.api;

import com.galdarix.uhome.usdk.base.api.ErrorConst;

public interface BindInfoCallback {
	/**
	 * 获取绑定信息回调结果接口
	 */
	void onDeviceBindInfoGet(ErrorConst error, String bindInfo);
}
