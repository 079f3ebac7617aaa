/*
 * Holds the outcome of a device operation in the form the UI layer uses. The SDK's UpStringResult
 * error code is converted into a local status, and the result's data string is kept as the
 * description.
 */
package com.galdarix.uhome.uplus.business.devicectl;

import com.galdarix.uhome.updevice.UpStringResult;

public class UIOperationResult {
	
	public static enum ResultStatus {
		OK,FAIL,TIMEOUT,INVALID;
	}
	
	private ResultStatus operationStatus;
	private String description;
	
	public UIOperationResult(UpStringResult result) {
		super();
		// A missing result, or a missing error code, yields INVALID with the description
		// "unknown".
		if (result == null || result.getError() == null) {
			operationStatus = ResultStatus.INVALID;
			this.description = "unknown";
		} else {
			// SUCCESS, FAILURE, TIMEOUT and INVALID map one to one, and any other error code
			// becomes INVALID. In all of these cases the description is taken from the result's
			// data.
			switch (result.getError()) {
			case SUCCESS:
				operationStatus = ResultStatus.OK;
				break;
			case FAILURE:
				operationStatus = ResultStatus.FAIL;
				break;
			case TIMEOUT:
				operationStatus = ResultStatus.TIMEOUT;
				break;
			case INVALID:
				operationStatus = ResultStatus.INVALID;
				break;
			default:
				operationStatus = ResultStatus.INVALID;
				break;
			}
			this.description = result.getData();
		}
	}
	
	public UIOperationResult(ResultStatus operationStatus, String description) {
		super();
		this.operationStatus = operationStatus;
		this.description = description;
	}

	public ResultStatus getError() {
		return operationStatus;
	}

	public String getDescription() {
		return description;
	}
	
	@Override
	public String toString() {
		return "UIOperationResult: " + operationStatus.name() + " " + this.description;
	}
}
