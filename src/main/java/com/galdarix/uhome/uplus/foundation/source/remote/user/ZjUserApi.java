/*
 * Declares the Retrofit HTTP endpoints for sign-in, sign-out, token refresh, user profile, avatar
 * upload, addresses, QR-code sign-in steps, record lists and device-sharing relations. Each call
 * returns an RxJava Observable wrapping a CommonDataResponse, so no request is sent until
 * something subscribes. Most paths have no leading slash and resolve under the base URL's path,
 * while the two sharing paths start with "/" and resolve from the host root.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.galdarix.uhome.uplus.foundation.source.CancelDeviceSharingResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface ZjUserApi {

    /**
     * Retrofit requires a base URL to end in "/", which both of these do.
     */
    String BASE_URL_SC = "https://api.example/";

    String BASE_URL_YS = "https://api-staging.example/";

    /**
     * Kept as a String, so any check against a response code must use equals, not numeric
     * comparison.
     */
    String INVALID_REFRESH_TOKEN = "43005";

    /**
     * The boolean grayMode travels as the header text "true" or "false"; the leading slash means
     * any path segment in the base URL is dropped for this call.
     */
    @POST("/api-gw/wisdomdevice/device/share/relation/cancel")
    Observable<CommonDataResponse<CancelDeviceSharingResult.Data>> cancelDeviceSharingRelation(@Header("grayMode") boolean grayMode,
                                                                                               @Body CancelDeviceShareReqBody reqBody);

    @POST("/api-gw/wisdomdevice/device/share/relation/confirm")
    Observable<CommonDataResponse<String>> confirmDeviceSharingRelation(@Header("grayMode") boolean grayMode,
                                                                        @Body ConfirmDeviceShareReqBody reqBody);

    /**
     * Unlike logout and refreshToken, this path has no "api-gw/" prefix; it returns the same
     * ZjRefreshTokenRespBody type as refreshToken.
     */
    @POST("oauthserver/account/v1/login")
    Observable<CommonDataResponse<ZjRefreshTokenRespBody>> login(@Body ZjLoginReqBody reqBody);

    /**
     * Sends no body; the caller supplies Content-Type and both tokens as headers.
     */
    @POST("api-gw/oauthserver/account/v1/logout")
    Observable<CommonDataResponse<String>> logout(@Header("Content-Type") String contentType, @Header("accountToken") String accountToken, @Header("accessToken") String accessToken);

    @POST("api-gw/oauthserver/account/v1/refreshToken")
    Observable<CommonDataResponse<ZjRefreshTokenRespBody>> refreshToken(@Body ZjRefreshTokenReqBody reqBody);

    /**
     * The Content-Type header is passed by the caller here rather than fixed by an annotation.
     */
    @POST("scs/account/v1/getUserInfo")
    Observable<CommonDataResponse<UserData>> queryUserInfo(@Header("Content-Type") String contentType, @Body QueryUserInfoReqBody reqBody);

    /**
     * The user's own data on the user center: the body keys are those of the user domain's
     * arguments (UserInfoArgs, UserAddrArgs) without their "arg-" prefix, in camel case.
     */
    @POST("scs/account/v1/modifyUserInfo")
    Observable<CommonDataResponse<String>> modifyUserInfo(@Body Map<String, Object> reqBody);

    /**
     * The picture goes as the form part "avatar"; the answer's data is its address.
     */
    @Multipart
    @POST("scs/account/v1/uploadAvatar")
    Observable<CommonDataResponse<String>> uploadAvatar(@Part MultipartBody.Part avatar);

    /**
     * The Map bodies below are turned into JSON by the Retrofit converter, so their keys are not
     * checked at compile time; this list, work orders and login logs all decode into
     * UserRecordData.
     */
    @POST("scs/account/v1/getTerminalList")
    Observable<CommonDataResponse<List<UserRecordData>>> getTerminalList(@Body Map<String, Object> reqBody);

    @POST("scs/address/v1/getAddressList")
    Observable<CommonDataResponse<List<UserAddrData>>> getAddressList(@Body Map<String, Object> reqBody);

    /**
     * Same body style as getAddressList but returns one UserAddrData instead of a list.
     */
    @POST("scs/address/v1/getAddress")
    Observable<CommonDataResponse<UserAddrData>> getAddress(@Body Map<String, Object> reqBody);

    /**
     * The answer's data is the new address's id.
     */
    @POST("scs/address/v1/createAddress")
    Observable<CommonDataResponse<String>> createAddress(@Body Map<String, Object> reqBody);

    @POST("scs/address/v1/modifyAddress")
    Observable<CommonDataResponse<String>> modifyAddress(@Body Map<String, Object> reqBody);

    @POST("scs/address/v1/deleteAddress")
    Observable<CommonDataResponse<String>> deleteAddress(@Body Map<String, Object> reqBody);

    /**
     * The QR code sign-in steps ("confirmScan", "login", "cancel", "confirm"), each with the scanned code.
     */
    @POST("scs/account/v1/qrcode/{step}")
    Observable<CommonDataResponse<String>> qrCode(@Path("step") String step, @Body Map<String, Object> reqBody);

    @POST("scs/workorder/v1/getWorkOrderList")
    Observable<CommonDataResponse<List<UserRecordData>>> getWorkOrderList(@Body Map<String, Object> reqBody);

    @POST("scs/account/v1/changePassword")
    Observable<CommonDataResponse<String>> changePassword(@Body Map<String, Object> reqBody);

    @POST("scs/account/v1/getLoginLogs")
    Observable<CommonDataResponse<List<UserRecordData>>> getLoginLogs(@Body Map<String, Object> reqBody);
}
