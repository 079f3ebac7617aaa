package com.galdarix.uhome.usdk.api;

/**
 * Result of a device operation as the legacy callers read it: the error constant and the id of
 * the operation it belongs to.
 */
public class uSDKErrorInfo {

    public uSDKErrorConst errorConst;

    public int error_info_id;

    public uSDKErrorInfo(uSDKErrorConst errorConst, int errorInfoId) {
        this.errorConst = errorConst;
        this.error_info_id = errorInfoId;
    }
}
