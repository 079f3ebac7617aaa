// Stand-in for the Tuya smart-home SDK (com.tuya.smart, not served).
package com.tuya.smart.android.user.api;

public interface ILogoutCallback {
    void onSuccess();

    void onError(String errorCode, String errorMsg);
}
