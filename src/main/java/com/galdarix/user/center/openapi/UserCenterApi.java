package com.galdarix.user.center.openapi;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.galdarix.user.center.OAuth.IHAPIEventHanlder;
import com.galdarix.user.center.OAuth.OAuth;
import com.galdarix.user.center.UserCenterConfig;
import com.galdarix.user.center.code.UserCenterLoginResult;
import com.galdarix.user.center.code.UserCenterLoginService;
import com.galdarix.user.center.model.AccessTokenResultDO;
import com.galdarix.user.center.model.HaierStandardUserInfo;
import com.galdarix.user.center.model.OpenAddressDto;
import com.galdarix.user.center.openapi.handler.BaseCallHandler;
import com.galdarix.user.center.openapi.handler.ClientTokenCallHandler;
import com.galdarix.user.center.openapi.handler.UUserInfoCallHandler;
import com.galdarix.user.center.openapi.handler.UserInfoCallHandler;
import com.galdarix.user.center.service.AccessTokenManager;
import com.galdarix.user.center.service.UserCenterService;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 用户中心相关业务接口
 */
public class UserCenterApi {
    /** 三方登录开关字符串的长度 */
    public static final int SOCIAL_NUMBER = 5;

    /**
     * 聚合登录
     * @param mContext
     */
    public static void authorize(Context mContext) {
        UserCenterService.authorize(mContext);
    }

    /**
     * Integration login
     * @param mContext
     * @param intent
     */
    public static void authorize(Context mContext, Intent intent) {
        UserCenterService.authorize(mContext, intent);
    }

    /**
     * 是否已登录
     * @return
     */
    public static boolean isLogin() {
        // True only while the in-memory login token exists and has not expired. A token still
        // saved on disk but past its lifetime counts as logged out.
        return !Strings.isNullOrEmpty(AccessTokenManager.getInstance().LoginAuthorization());
    }

    /**
     * 登出
     * @param mContext
     * @param callHadler
     */
    public static void logout(Context mContext, BaseCallHandler callHadler) {
        UserCenterService.logout(mContext, callHadler);
    }

    /**
     * 获取用户信息
     * @param callHandler
     */
    public static void getUserInfo(UserInfoCallHandler callHandler) {
        UserCenterService.getUserInfo(callHandler);
    }

    /**
     * The config is set before the token manager loads. This method, or one of its overloads, must
     * run before any token call, because AccessTokenManager needs the Context to read and write
     * the "accessToken" preferences. Without it, token saves are caught and dropped.
     */
    public static void initUserCenter(Context mContext, String client_id, String client_secret) {
        UserCenterConfig.getInstance().init(client_id, client_secret);
        // Restores any saved login and client tokens. Their lifetime is counted from this call,
        // not from when they were issued.
        AccessTokenManager.getInstance().init(mContext);
    }

    /**
     * 初始化（第三方登录）
     * @param context
     */
    public static void initSocialSwitch(Context context, String social_switch) {
        // The switch must be exactly SOCIAL_NUMBER (5) characters. Null, empty or any other length
        // only shows a toast and keeps the previous setting.
        if (Strings.isNullOrEmpty(social_switch) || social_switch.length() != SOCIAL_NUMBER) {
            Toast.makeText(context, "三方登录开关设置有误!", Toast.LENGTH_SHORT).show();
        } else {
            UserCenterConfig.getInstance().setSocial_switch(social_switch);
        }
    }

    /**
     * 初始化（U+）
     * @param mContext
     * @param client_id
     * @param client_secret
     * @param uhome_client_id
     * @param uhome_app_id
     * @param uhome_sign
     */
    public static void initUserCenter(Context mContext, String client_id, String client_secret, String uhome_client_id, String uhome_app_id, String uhome_sign) {
        // Same as the two-key overload with the U+ credentials added. Saved tokens are reloaded on
        // every call.
        UserCenterConfig.getInstance().init(client_id, client_secret, uhome_client_id, uhome_app_id, uhome_sign);
        AccessTokenManager.getInstance().init(mContext);
    }

    /**
     * 初始化（U+）
     *
     * @param mContext 用于本地缓存
     * @param client_id
     * @param client_secret
     * @param uhome_client_id
     * @param uhome_app_id
     * @param uhome_sign
     */
    public static void initUserCenter(Context mContext, String client_id, String client_secret, String uhome_client_id, String uhome_app_id, String uhome_sign, String uhome_app_version){
        // Same as the overload above plus the app version. Saved tokens are reloaded here as well.
        UserCenterConfig.getInstance().init(client_id, client_secret, uhome_client_id, uhome_app_id, uhome_sign,uhome_app_version);
        AccessTokenManager.getInstance().init(mContext);
    }

    /**
     * 初始化（第三方登录）
     * @param context
     * @param wx_app_id 微信AppId
     * @param wx_app_sercet 微信秘钥
     */
    public static void initSocial(Context context, String wx_app_id, String wx_app_sercet) {
        UserCenterConfig.getInstance().initSocial(context, wx_app_id, wx_app_sercet);
    }

    /**
     * 获取微信 WxApi
     * @return
     */
    public static IWXAPI getWxApi() {
        return UserCenterConfig.getInstance().getWxApi();
    }

    /**
     * 获取客户端accessToken
     * @param handler
     */
    public static void clientAccessToken(ClientTokenCallHandler handler) {
        // On success the client token is stored in memory and on disk before the handler runs. The
        // handler is called on failure too.
        AccessTokenManager.getInstance().clientAccessToken(handler);
    }

    /**
     * 用code兑换登录AccessToken
     * @param code
     * @param handler
     */
    public static void getAccessToken(String code, ClientTokenCallHandler handler) {
        // The code is exchanged for a login token. On success it replaces the current login token
        // and is saved, so isLogin is already true when the handler runs.
        AccessTokenManager.getInstance().getAccessToken(code, handler);
    }

    /**
     * 第三方登录
     * @param intent
     * @param handler
     */
    public static void handlerIntent(Intent intent, IHAPIEventHanlder handler) {
        OAuth.handlerIntent(intent, handler);
    }

    /**
     * 扫码登录
     * @param mContext
     * @param code
     * @param callhandler
     */
    public static Boolean scanLogin(Context mContext, String code, UserCenterLoginResult callhandler) {
        // Passes the current login Authorization value, which is null when nobody is logged in or
        // the token has expired.
        return UserCenterLoginService.getInstance().scanLogin(mContext, code, AccessTokenManager.getInstance().LoginAuthorization(), callhandler);
    }

    /**
     * 刷新AccessToken
     *
     * @param refresh_token
     * @param handler
     */
    public static void refreshAccessToken(String refresh_token, ClientTokenCallHandler handler) {
        // A successful refresh replaces the login token and restarts its expiry clock from now.
        AccessTokenManager.getInstance().refrshAccessToken(refresh_token, handler);
    }

    /**
     * 检查用户名是否可用
     * @param identifier      手机号/邮箱
     * @param handler
     */
    public static void identifierAvailable(String identifier, BaseCallHandler handler) {
        UserCenterService.identifierAvailable(identifier, handler);
    }

    /**
     * 获取验证码
     * @param handler
     */
    public static void captch(BaseCallHandler handler){
        UserCenterService.captch(handler);
    }

    /**
     * 发送验证码
     * @param phone
     * @param captcha_token
     * @param captcha_answer    验证问题的答案
     * @param scenario    signup、login、reset_password、bind、convert...（用途）
     * @param callHandler
     */
    public static void smsCode(String phone, String captcha_token, String captcha_answer, String scenario, BaseCallHandler callHandler){
        UserCenterService.smsCode(phone, captcha_token, captcha_answer, scenario, callHandler);
    }

    /**
     * 注册
     *
     * @param phone             手机号
     * @param verification_code 手机验证码
     * @param password          密码
     */
    public static void signup(String phone, String verification_code, String password, BaseCallHandler callHandler){
        UserCenterService.signup(phone, verification_code, password, callHandler);
    }

    /**
     * 快速登录
     * @param phone
     * @param verification_code
     * @param callHandler
     */
    public static void fastLogin(String phone, String verification_code, BaseCallHandler callHandler){
        UserCenterService.fastLogin(phone, verification_code, callHandler);
    }

    /**
     * 登录（不带验证码）
     * @param username 用户名
     * @param password 密码
     * @param callHandler
     */
    public static void login(String username, String password, BaseCallHandler callHandler){
        // Same as the captcha overload with both captcha arguments null.
        UserCenterService.login(username, password, null, null, callHandler);
    }

    /**
     * 登录（带验证码）
     * @param username 用户名
     * @param password 密码
     * @param captcha_token 验证码token
     * @param captcha_answer 用户输入的验证码（图形）
     * @param callHandler
     */
    public static void login(String username, String password, String captcha_token, String captcha_answer, BaseCallHandler callHandler){
        UserCenterService.login(username, password, captcha_token, captcha_answer, callHandler);
    }

    /**
     * 修改密码
     * @param old_password
     * @param new_password
     * @param callHandler
     */
    public static void changePassword(String old_password, String new_password, BaseCallHandler callHandler) {
        UserCenterService.changePassword(old_password, new_password, callHandler);
    }

    /**
     * 找回密码
     * @param sms_answer 短信验证码
     * @param new_password
     * @param phone
     * @param callHandler
     */
    public static void findPassword(String sms_answer, String new_password, String phone, BaseCallHandler callHandler){
        UserCenterService.findPassword(sms_answer, new_password, phone, callHandler);
    }

    /**
     * 获取最新的AccessToken
     * @return
     */
    public static AccessTokenResultDO getLoginToken() {
        // Reads the saved login token rather than the in-memory one, with no expiry check, so it
        // can return an expired token. Returns null if none was saved, after logout clears
        // storage, or before initUserCenter.
        return AccessTokenManager.getInstance().getToken();
    }

    /**
     * 绑定手机
     * @param password 密码
     * @param phone     手机号
     * @param social_type 三方名称（wx/facebook...）
     * @param social_open_id
     * @param social_access_token 三方accsee_token
     * @param social_extra
     * @param callHandler
     */
    public static void bindMobile(String password, String phone, String social_type, String social_open_id, String social_access_token, String social_extra, BaseCallHandler callHandler){
        UserCenterService.bindMobile(password, phone, social_type, social_open_id, social_access_token, social_extra, callHandler);
    }

    /**
     * 刷新第三方AccessToken
     * @param refresh_token 刷新Token
     * @param social_type 三方名称（wx/facebook...）
     * @param social_open_id
     * @param social_access_token 三方accsee_token
     * @param social_extra
     * @param callHandler
     */
    public static void refreshSocialAccessToken(String refresh_token, String social_type, String social_open_id, String social_access_token, String social_extra, BaseCallHandler callHandler){
        UserCenterService.refreshSocialAccessToken(refresh_token, social_type, social_open_id, social_access_token, social_extra, callHandler);
    }

    /**
     * U+获取用户信息
     * @param callHandler
     */
    public static void  getUUserInfo(UUserInfoCallHandler callHandler){
        UserCenterService.getUUserInfo(callHandler);
    }

    /**
     * U+更新用户信息
     * @param info
     * @param callHandler
     */
    public static void modifyUUserInfo(HaierStandardUserInfo info, BaseCallHandler callHandler){
        UserCenterService.modifyUUserInfo(info, callHandler);
    }

    /**
     * 通过邮箱绑定手机
     * @param mobile    手机号
     * @param code       验证码
     * @param email      邮箱
     * @param callHandler
     */
    public static void bindPhoneByMail(String mobile, String code, String email, BaseCallHandler callHandler){
        UserCenterService.bindPhoneByMail(mobile, code, email, callHandler);
    }

    /**
     * 获取登录二维码
     * @param width 二维码宽度
     * @param height 二维码高度
     * @param callHandler
     */
    public static void getQrcode(int width, int height, BaseCallHandler callHandler){
        UserCenterService.getQrcode(width, height, callHandler);
    }

    /**
     * 二维码扫码登录轮询
     * @param token 扫描二维码后的token
     * @param callHandler
     */
    public static void qrLoginPoll(String token, BaseCallHandler callHandler){
        UserCenterService.qrLoginPoll(token, callHandler);
    }

    /***
     * 获取验证码
     * @param handler
     */
    public static void uhomeCaptch(BaseCallHandler handler) {
        UserCenterService.uhomeCaptch(handler);
    }

    /***
     * 查询用户修改密码次数限制。
     *
     * @param handler
     */
    public static void queryPwdLimit(BaseCallHandler handler) {
        UserCenterService.queryPwdLimit(handler);
    }

    /**
     * 获取短信验证码
     *
     * @param uhomeCaptchaToken
     * @param uhomeCaptchaAnswer
     * @param phoneNumber
     * @param handler
     */
    public static void uhomeSendSmsCode(String uhomeCaptchaToken, String uhomeCaptchaAnswer, String phoneNumber, BaseCallHandler handler) {
        UserCenterService.uhomeSendSmsCode(uhomeCaptchaToken, uhomeCaptchaAnswer, phoneNumber, handler);
    }

    /**
     * 通过短信修改密码，或设置初始密码
     *
     * @param password
     * @param requirePassword
     * @param phoneNumber 手机
     * @param verificationCode 验证码
     * @param handler
     */
    public static void uhomeModifyPwd(String password, String requirePassword, String phoneNumber, String verificationCode, BaseCallHandler handler) {
        UserCenterService.uhomeModifyPwd(password, requirePassword, phoneNumber, verificationCode, handler);
    }

    /**
     * 创建用户地址
     * @param userAddress
     * @param callHandler
     */
    public static void createUserAddress(OpenAddressDto userAddress, BaseCallHandler callHandler){
        UserCenterService.createUserAddress(userAddress, callHandler);
    }

    /**
     * 修改用户地址
     * @param userAddress
     * @param baseCallHandler
     */
    public static void editUserAddress(OpenAddressDto userAddress, BaseCallHandler baseCallHandler){
        UserCenterService.editUserAddress(userAddress, baseCallHandler);
    }

    /**
     * 获取全部用户地址
     * @param baseCallHandler
     */
    public static void userAddress(BaseCallHandler baseCallHandler){
        UserCenterService.userAddress(baseCallHandler);
    }

    /**
     * 指定获取id的用户地址
     * @param id
     * @param baseCallHandler
     */
    public static void userAddress(long id, BaseCallHandler baseCallHandler){
        UserCenterService.userAddress(id, baseCallHandler);
    }

    /**
     * 删除用户地址
     * @param id
     * @param baseCallHandler
     */
    public static void deleteUserAddress(long id, BaseCallHandler baseCallHandler){
        UserCenterService.deleteUserAddress(id, baseCallHandler);
    }

    /**
     * Client Token
     * @param token Social Token
     */
    public static void exchangeToken(String token, ClientTokenCallHandler clientTokenCallHandler){
        UserCenterService.exchangeToken(token, clientTokenCallHandler);
    }

    /**
     *  Get Wechat Access Token
     * @param code
     * @param baseCallHandler
     */
    public static void getWxAccessToken(String code, BaseCallHandler baseCallHandler){
        UserCenterService.getWxAccessToken(code, baseCallHandler);
    }

    /**
     * Last Use User Info
     * @param token
     * @param baseCallHandler
     */
    public static void lastUserLogs(String token, BaseCallHandler baseCallHandler){
        UserCenterService.lastUserLogs(token, baseCallHandler);
    }


}
