/*
 * Carries a cloud call's outcome plus one of two payloads, chosen by which constructor is used.
 * One constructor takes a single DeviceJoinInfo, the other a list of DevManaulTypeInfo. The error
 * type, message and code go to CloudResult.
 */
package com.galdarix.uhome.uplus.data;

import java.util.List;

public class DeviceInfoListResult extends CloudResult {
    private List<DevManaulTypeInfo> devManaulTypeInfo;
    private DeviceJoinInfo resultInfo;
    /**
     * Leaves devManaulTypeInfo null. The list constructor below leaves resultInfo null in the same
     * way.
     */
    public DeviceInfoListResult(ErrorType errType, String errMsg,String errCode, DeviceJoinInfo deviceJoinInfo) {
        super(errType, errMsg, errCode);
        this.resultInfo = deviceJoinInfo;
    }
    public DeviceJoinInfo getResultInfo() {
        return resultInfo;
    }
    public List<DevManaulTypeInfo> getDevManaulTypeInfo() {
       return devManaulTypeInfo;
    }
    @Override
    public String toString() {
        // Prints only the error fields, not either payload.
        return "DeviceInfoListResult " +" , getErrorType()=" + getErrorType()
                + ", getErrorInfo()=" + getErrorInfo() + "]";
    }

    public DeviceInfoListResult(ErrorType errType, String errMsg, String errCode, List<DevManaulTypeInfo> manaulDevList) {
        super(errType, errMsg, errCode);
        devManaulTypeInfo=manaulDevList;
    }
}
