/*
 * Shared base for user-center replies, reading the error code and description from the JSON keys
 * error and error_description.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.google.gson.annotations.SerializedName;

/**
 * 用户中心接口返回的公共部分: 失败时带 error(错误码, 各子类的 ERROR_* 常量)与 error_description.
 */
public class UserCenterResponse {
    @SerializedName("error")
    private String error;

    @SerializedName("error_description")
    private String errorDescription;

    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    /**
     * 没有错误码即成功; 带 "success" 标记的子类改用该标记.
     */
    public boolean isSuccess() {
        // A null or empty error counts as success, so a reply that has only an error_description
        // still passes.
        return error == null || error.isEmpty();
    }
}
