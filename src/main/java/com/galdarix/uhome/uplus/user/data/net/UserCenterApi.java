/*
 * Declares the account service endpoints for Retrofit. Each returns an RxJava Observable of a full
 * retrofit Response, so the caller gets the HTTP status and error body of every reply, while only
 * transport failures reach onError. Sign-in and the app token fetch share POST oauth/token as form
 * fields and carry no Authorization header. Every other call sets an Authorization header holding
 * the literal marker APP_ACCESS_TOKEN or USER_ACCESS_TOKEN, and passes a JSON body or a
 * URL-encoded path id where it takes parameters.
 */
package com.galdarix.uhome.uplus.user.data.net;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface UserCenterApi {
    /**
     * Three base URLs, one per environment; each ends with "/", so the relative paths below append
     * directly.
     */
    String BASE_URL_联调环境 = "https://taccount.example/";

    String BASE_URL_验收环境 = "https://testaccount.example/";

    String BASE_URL_生产环境 = "https://account-api.example/";

    //用户登录
    @FormUrlEncoded
    @POST("oauth/token")
    Observable<Response<OauthTokenResponse>> login(
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("grant_type") String grantType,
            @Field("connection") String connection,
            @Field("username") String userName,
            @Field("password") String password,
            @Field("type_uhome") String typeUhome,
            @Field("uhome_client_id") String uHomeClientId,
            @Field("uhome_app_id") String uHomeAppId,
            @Field("uhome_sign") String uHomeSign,
            @Field("captcha_token") String captchaToken,
            @Field("captcha_answer") String captchaAnswer);

    /**
     * 获取 App access token 和 refresh token
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Observable<Response<OauthTokenResponse>> getAppToken(@Field("client_id") String clientId,
                                                         @Field("client_secret") String clientSecret,
                                                         @Field("grant_type") String grantType);

    /**
     * 获取图形验证码
     */
    @Headers({"Authorization:APP_ACCESS_TOKEN"})
    @POST("v1/captcha")
    Observable<Response<GetCaptchaResponse>> getCaptcha();

    /**
     * Uses the APP_ACCESS_TOKEN marker, like getCaptcha, register, sendSmsCode and loginByQrCode;
     * every other call with a header here uses USER_ACCESS_TOKEN.
     */
    @Headers({"Authorization:APP_ACCESS_TOKEN"})
    @PUT("v2/users/getback-sms")
    Observable<Response<ResetPasswordResponse>> resetPassword(@Body ResetPasswordRequest request);

    /**
     * Reads the profile that updateUser writes through a different path; both carry the
     * USER_ACCESS_TOKEN marker.
     */
    @GET("v2/haier/userinfo")
    @Headers({"Authorization:USER_ACCESS_TOKEN"})
    Observable<Response<GetUserInfoResponse>> loadUser();

    /**
     * 更新用户信息
     */
    @POST("v2/haier/md/userinfo")
    @Headers({"Authorization:USER_ACCESS_TOKEN"})
    Observable<Response<UpdateUserResponse>> updateUser(@Body UpdateUserRequest updateUserRequest);

    /**
     * 手机动态码注册账号
     */
    @Headers({"Authorization:APP_ACCESS_TOKEN"})
    @POST("v1/signup")
    Observable<Response<RegisterResponse>> register(@Body RegisterRequest request);


    /**
     * 绑定手机号
     */
    @Headers({"Authorization:USER_ACCESS_TOKEN"})
    @POST("v2/haier/mobile/bind")
    Observable<Response<BindPhoneResponse>> bindPhone(@Body BindPhoneRequest bindPhoneRequest);

    /**
     * 发送SMS验证码
     */
    @Headers({"Authorization:APP_ACCESS_TOKEN"})
    @POST("v2/sms-verification-code/send")
    Observable<Response<SendSmsCodeResponse>> sendSmsCode(@Body SendSmsCodeRequest request);

    /**
     * 修改用户的密码
     */
    @Headers({"Authorization:USER_ACCESS_TOKEN"})
    @PUT("haier/v2/users/change-password")
    Observable<Response<UpdatePasswordResponse>> updatePassword(@Body UpdatePasswordRequest request);

    /**
     * Sign-out goes through the same Response wrapper, so a failed HTTP status still arrives as an
     * emitted value rather than an error.
     */
    @Headers({"Authorization:USER_ACCESS_TOKEN"})
    @POST("haier/v2/uhome/signout")
    Observable<Response<LogoutResponse>> logout(@Body LogoutRequest request);

    /**
     * 插入收货地址
     */
    @POST("haier/v2/userAddress")
    @Headers({"Authorization:USER_ACCESS_TOKEN"})
    Observable<Response<AddAddressResponse>> addAddress(@Body AddAddressRequest addAddressRequest);


    /**
     * 查询收货地址列表
     */
    @GET("haier/v2/userAddresses")
    @Headers({"Authorization:USER_ACCESS_TOKEN"})
    Observable<Response<GetAddressListResponse>> getAddressList();

    /**
     * 修改收货地址
     */
    @PUT("haier/v2/userAddress/{id}")
    @Headers({"Authorization:USER_ACCESS_TOKEN"})
    Observable<Response<UpdateAddressResponse>> updateAddress(@Path("id") String id, @Body UpdateAddressRequest updateAddressRequest);
    
    /**
     * 删除收货地址
     */
    @DELETE("haier/v2/userAddress/{id}")
    @Headers({"Authorization:USER_ACCESS_TOKEN"})
    Observable<Response<RemoveAddressResponse>> removeAddress(@Path("id") String id);


    /**
     * Takes no parameters, so nothing beyond the USER_ACCESS_TOKEN header selects whose terminal
     * entries are returned.
     */
    @GET("haier/v1/statistic/newest-user-logs")
    @Headers({"Authorization:USER_ACCESS_TOKEN"})
    Observable<Response<UserTerminalResponse>> getUserTerminals();

    /**
     * 二维码扫码登录接口
     */
    @Headers({"Authorization:APP_ACCESS_TOKEN"})
    @POST("haier/v2/qr-login/confirm")
    Observable<Response<LoginByQrCodeResponse>> loginByQrCode(@Body LoginByQrCodeRequest loginByQrCodeRequest);
}
