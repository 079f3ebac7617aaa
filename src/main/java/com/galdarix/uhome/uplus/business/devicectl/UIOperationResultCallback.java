/*
 * Receives the start and the final result of a device operation.
 */
package com.galdarix.uhome.uplus.business.devicectl;

/**
 * 设备执行回调
 */
public interface UIOperationResultCallback {

	void onStart();
	
	void onResult(UIOperationResult result);
}
