/*
 * Wraps a uSDKError, which may be null, as a UsdkErrorDelegate and reads each value from it on
 * demand. When the error is null, the getters return null or 0.
 */
package com.galdarix.uhome.packusdk;

import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.usdk.base.api.uSDKError;

/**
 * UsdkError的代理类
 */
public class PackUsdkError implements UsdkErrorDelegate {

    /**
     * May be null; every method checks for this before reading it.
     */
    private uSDKError error;

    public PackUsdkError(uSDKError error) {
        this.error = error;
    }

    @Override
    public String getDescription() {
        if (error == null){
            return null;
        }
        return error.getDescription();
    }

    @Override
    public String getFailureReason() {
        if (error == null){
            return null;
        }
        return error.getFailureReason();
    }

    @Override
    public int getCode() {
        if (error == null){
            // Returns 0 when no error is wrapped.
            return 0;
        }
        return error.getCode();
    }

    @Override
    public String toString() {
        String result = "PackUsdkError{";
        if (error != null){
            result += "code=" + error.getCode() +
                    ", description=" + error.getDescription() +
                    ", failureReason=" + error.getFailureReason() +
                    ", extendedInfo=" + error.getExtendedInfo() +
                    '}';
        }else {
            // With no wrapped error, the "PackUsdkError{" prefix is discarded and Object's default
            // class-name-and-hash string is returned.
            result = super.toString();
        }
        return result;
    }
}
