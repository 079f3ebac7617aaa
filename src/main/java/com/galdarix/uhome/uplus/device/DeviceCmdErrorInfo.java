/*
 * Holds the outcome of a device command: an error type and the uSDK error constant, plus the uSDK
 * error id when built from uSDKErrorInfo. Both setuSdkError overloads map RET_USDK_OK to OK and
 * any other constant to ERR_USDK. Other types are set through setErrorType.
 */
package com.galdarix.uhome.uplus.device;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKErrorInfo;

public class DeviceCmdErrorInfo {
    
    private DeviceCmdErrorType type;
    private int uErrorId;
    private uSDKErrorConst uErrorConst;
    
    /**
     * All fields stay null or zero until a setter runs.
     */
    public DeviceCmdErrorInfo(){
        
    }
    
    public void setErrorType(DeviceCmdErrorType type){
        this.type = type;
    }
    
    public void setuSdkError(uSDKErrorInfo uErrInfo){
        if(uErrInfo.errorConst == uSDKErrorConst.RET_USDK_OK){
            setErrorType(DeviceCmdErrorType.OK);
        }else{
            setErrorType(DeviceCmdErrorType.ERR_USDK);
        }
        // Only this overload sets the id. The constant overload leaves uErrorId as it was, zero if
        // never set.
        uErrorId = uErrInfo.error_info_id;
        uErrorConst = uErrInfo.errorConst;
    }
    
    public void setuSdkError(uSDKErrorConst errConst){
        if(errConst == uSDKErrorConst.RET_USDK_OK){
            setErrorType(DeviceCmdErrorType.OK);
        }else{
            setErrorType(DeviceCmdErrorType.ERR_USDK);
        }
        uErrorConst = errConst;
    }
    
    public DeviceCmdErrorType getType() {
        return type;
    }

    public int getuErrorId() {
        return uErrorId;
    }

    public uSDKErrorConst getuErrorConst() {
        return uErrorConst;
    }

    @Override
    public String toString() {
        return "{type=" + type + ", uErrorId=" + uErrorId
                + ", uErrorConst=" + uErrorConst + "}";
    }

}
