/*
 * Callback that receives a device's authentication state with an error result.
 */
package com.galdarix.uhome.control.base.api;

import com.galdarix.uhome.usdk.base.api.ErrorConst;

public interface AuthStateCallback {
	/**
	 * 获取认证状态回调
	 */
	void onGetDeviceAuthState(ErrorConst error, boolean state);
}
