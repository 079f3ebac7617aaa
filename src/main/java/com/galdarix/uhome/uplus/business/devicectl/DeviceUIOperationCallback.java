/*
 * Shows the host activity's operation dialog when a device operation starts and dismisses it when
 * the result arrives. It does either only if dialog display was requested and the activity is a
 * DeviceControlDetailActivity.
 */
package com.galdarix.uhome.uplus.business.devicectl;

import android.app.Activity;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;

public class DeviceUIOperationCallback implements UIOperationResultCallback {
	private Activity activity;
	private boolean isShowDialog;
	private int operationId;
	
	/**
	 * operationId is stored and logged at error level under logTag.
	 */
	public DeviceUIOperationCallback(Activity activity, String logTag, int operationId, boolean isShowDialog) {
		super();
		this.operationId = operationId;
		this.isShowDialog = isShowDialog;
		this.activity = activity;
		Log.e(logTag, "the operation id is " + operationId);
	}

	@Override
	public void onStart() {
		if (isShowDialog && activity != null && activity instanceof DeviceControlDetailActivity) {
			((DeviceControlDetailActivity)activity).showOperateDialog();
		}
	}

	@Override
	public void onResult(UIOperationResult result) {
		// The result itself is not inspected, so success and failure both just close the dialog.
		if (isShowDialog && activity != null && activity instanceof DeviceControlDetailActivity) {
			((DeviceControlDetailActivity)activity).dismissOperateDialog();
		}
	}

}
