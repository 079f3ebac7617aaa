/*
 * Implements UsdkErrorDelegate as a fixed error value: the code, failure reason and description
 * are set once in the constructor and only read back through the getters.
 */
package com.galdarix.uhome.packusdk;

import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;

public class CustomErrorDelegate implements UsdkErrorDelegate {

    private int code;
    private String failureReason;
    private String description;

    public CustomErrorDelegate(int code, String failureReason, String description) {
        this.code = code;
        this.failureReason = failureReason;
        this.description = description;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getFailureReason() {
        return failureReason;
    }

    @Override
    public int getCode() {
        return code;
    }
}
