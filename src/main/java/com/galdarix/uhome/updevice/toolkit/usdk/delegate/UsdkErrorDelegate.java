/*
 * Exposes a uSDK error as a numeric code, a description and a failure reason.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

public interface UsdkErrorDelegate {
    int getCode();
    String getDescription();
    String getFailureReason();
}
