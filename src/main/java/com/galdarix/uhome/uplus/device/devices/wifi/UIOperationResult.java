/*
 * Carries an operation outcome for UI code as one of four statuses plus a text description. The
 * second constructor builds it from an UpStringResult, mapping that result's error onto the status
 * and taking its data as the description.
 */
package com.galdarix.uhome.uplus.device.devices.wifi;

import com.galdarix.uhome.updevice.UpStringResult;

public class UIOperationResult {
    private ResultStatus operationStatus;
    private String description;

    public enum ResultStatus {
        OK,
        FAIL,
        TIMEOUT,
        INVALID
    }

    public UIOperationResult(ResultStatus operationStatus, String description) {
        this.operationStatus = operationStatus;
        this.description = description;
    }

    /**
     * A null result or a null error gives INVALID with "unknown" as the description. Any error
     * value other than the four named ones also becomes INVALID, but in that case the result data
     * is kept.
     */
    public UIOperationResult(UpStringResult upDeviceResult) {
        if (upDeviceResult != null && upDeviceResult.getError() != null) {
            switch (upDeviceResult.getError()) {
                case SUCCESS: {
                    this.operationStatus = ResultStatus.OK;
                    break;
                }
                case FAILURE: {
                    this.operationStatus = ResultStatus.FAIL;
                    break;
                }
                case TIMEOUT: {
                    this.operationStatus = ResultStatus.TIMEOUT;
                    break;
                }
                case INVALID: {
                    this.operationStatus = ResultStatus.INVALID;
                    break;
                }
                default: {
                    this.operationStatus = ResultStatus.INVALID;
                    break;
                }
            }
            // The data is taken as given and can be null, in which case toString prints "null"
            // after the status.
            this.description = upDeviceResult.getData();
        } else {
            this.operationStatus = ResultStatus.INVALID;
            this.description = "unknown";
        }
    }

    public ResultStatus getError() {
        return operationStatus;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "UIOperationResult: " + this.operationStatus.name() + " " + this.description;
    }

}
