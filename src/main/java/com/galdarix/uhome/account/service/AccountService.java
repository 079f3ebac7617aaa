/*
 * Declares the account operations: sign-in and sign-up, user and device information, device
 * binding and naming, and free-form requests. Most calls answer through an IAccountListener;
 * getAccessToken, getOpenId, modifyPassword and findPassword return a String directly, and
 * setAccessToken returns nothing. Threading and call order are left to the implementations.
 */
package com.galdarix.uhome.account.service;

import android.content.Context;

import com.galdarix.library.sumhttp.bean.dto.BindResultDTO;
import com.galdarix.uhome.account.api.CustomReqInfo;
import com.galdarix.uhome.account.api.interfaces.IAccountListener;
import com.galdarix.uhome.account.model.ReqModel;
import com.galdarix.uhome.account.model.uwsmodel.DeviceBaseInfo;

import java.util.Map;

/**
 * 账号服务：登录注册、用户与设备信息、绑定解绑和自定义请求。
 */
public interface AccountService {
    void login(Context context, String loginId, String password, IAccountListener callback);

    /**
     * Same password login with smsVcode added.
     */
    void login(Context context, String loginId, String password, String smsVcode, IAccountListener callback);

    void applyActivationCode(Context context, String mobile, IAccountListener callback);

    void registerAndLogin(Context context, String password, String code, IAccountListener callback);

    void register(Context context, String loginId, String password, String smsVcode, IAccountListener callback);

    void logout(Context context, IAccountListener callback);

    /**
     * One of three methods with a typed listener, the others being bindDevice and
     * sendCustomRequestBody; the rest take the raw IAccountListener.
     */
    void getDeviceBaseInfo(Context context, String deviceId, IAccountListener<DeviceBaseInfo> callback);

    void getUserBaseInfo(Context context, IAccountListener callback);

    /**
     * Returns its String at once, as findPassword does, instead of answering through a listener.
     */
    String modifyPassword(Context context);

    String findPassword(Context context);

    String getAccessToken();

    void setAccessToken(String accessToken);

    String getOpenId();

    void applyBindMobileCode(Context context, String email, String mobile, IAccountListener callback);

    void bindMobile(Context context, String code, IAccountListener callback);

    void getDeviceList(Context context, String mainType, String typeId, IAccountListener callback);

    /**
     * Overload without mainType and typeId.
     */
    void getDeviceList(Context context, IAccountListener callback);

    void updateNickname(Context context, String deviceId, String newName, IAccountListener callback);

    void bindDevice(Context context, String deviceId, String requestId, String encryptData, IAccountListener<BindResultDTO> callback);

    void unbindDevice(Context context, String deviceId, IAccountListener callback);

    /**
     * A custom request is given either as a relative path with a parameter map or as a
     * CustomReqInfo; sendCustomRequestBody takes a ready ReqModel instead.
     */
    void sendCustomRequest(Context context, String relativePath, Map<String, Object> request, IAccountListener callback);

    void sendCustomRequest(Context context, CustomReqInfo reqInfo, IAccountListener callback);

    void sendCustomRequestBody(Context context, ReqModel reqModel, IAccountListener<String> callback);

    void captcha(Context context, IAccountListener callback);
}
