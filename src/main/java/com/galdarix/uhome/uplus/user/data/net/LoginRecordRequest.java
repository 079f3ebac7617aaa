/*
 * Request body for uploading a login record, serialized with the JSON keys accountToken and
 * uhomeUserId.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.google.gson.annotations.SerializedName;

/**
 * 用户登录记录上传注册表单
 */
public class LoginRecordRequest {

    /**
     * The first argument becomes uhomeUserId and the second becomes accountToken. Swapping them at
     * a call site sends the id in place of the token.
     */
    public LoginRecordRequest(String uId, String uToken) {
        uhomeUserId = uId;
        accountToken = uToken;
    }

    @SerializedName("accountToken")
    private String accountToken;

    @SerializedName("uhomeUserId")
    private String uhomeUserId;

    public String getUhomeUserId() {
        return uhomeUserId;
    }

    public void setUhomeUserId(String uhomeUserId) {
        this.uhomeUserId = uhomeUserId;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }




}
