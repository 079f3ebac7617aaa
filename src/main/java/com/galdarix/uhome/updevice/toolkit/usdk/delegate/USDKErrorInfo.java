package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * The outcome of an SDK call as the device layer sees it: the error constant, the SDK's own
 * error id and its text.
 */
public class USDKErrorInfo {

    private final UpuSDKErrorConst errorConst;
    private final int errorId;
    private String errorInfo;

    public USDKErrorInfo(UpuSDKErrorConst errorConst, int errorId, String errorInfo) {
        this.errorConst = errorConst;
        this.errorId = errorId;
        this.errorInfo = errorInfo;
    }

    public UpuSDKErrorConst getErrorConst() {
        return errorConst;
    }

    public int getErrorId() {
        return errorId;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    @Override
    public String toString() {
        return "USDKErrorInfo{" +
                "errorConst=" + errorConst +
                ", errorId=" + errorId +
                ", errorInfo='" + errorInfo + '\'' +
                '}';
    }
}
