/*
 * Adapts an SDK operation callback to a UI callback: each SDK result is wrapped in a
 * UIOperationResult and passed to onResult. A null UI callback drops the result, and onStart is
 * not called from here.
 */
package com.galdarix.uhome.uplus.business.devicectl;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;

/**
 * up-sdk层以及业务层内部使用的回调转化
 */
public class UpDeviceExecutionCallback implements UpOperationCallback<UpStringResult> {

	private UIOperationResultCallback uiCallback; 
	
	
	public UpDeviceExecutionCallback(UIOperationResultCallback callback) {
		super();
		this.uiCallback = callback;
	}

	@Override
	public void invoke(UpStringResult result) {
		if (this.uiCallback != null) {
			this.uiCallback.onResult(new UIOperationResult(result));
		}
	}
}
