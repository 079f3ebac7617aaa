package com.galdarix.uhome.uplus.foundation.source.remote.user;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.galdarix.uhome.uplus.foundation.source.CancelDeviceSharingResult;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ZjUserApi {

    String BASE_URL_SC = "https://api.example/";

    String BASE_URL_YS = "https://api-staging.example/";

    String INVALID_REFRESH_TOKEN = "43005";

    /**
     * Paths starting with "/" resolve from the host root and drop any path in the base URL. The
     * paths below without a leading slash are appended to the base URL instead.
     */
    @POST("/api-gw/wisdomdevice/device/share/relation/cancel")
    Observable<CommonDataResponse<CancelDeviceSharingResult.Data>> cancelDeviceSharingRelation(@Header("grayMode") boolean grayMode,
                                                                                               @Body CancelDeviceShareReqBody reqBody);

    @POST("/api-gw/wisdomdevice/device/share/relation/confirm")
    Observable<CommonDataResponse<String>> confirmDeviceSharingRelation(@Header("grayMode") boolean grayMode,
                                                                        @Body ConfirmDeviceShareReqBody reqBody);

    /**
     * Unlike logout and refreshToken, login has no "api-gw/" prefix.
     */
    @POST("oauthserver/account/v1/login")
    Observable<CommonDataResponse<ZjRefreshTokenRespBody>> login(@Body ZjLoginReqBody reqBody);

    @POST("api-gw/oauthserver/account/v1/logout")
    Observable<CommonDataResponse<String>> logout(@Header("Content-Type") String contentType, @Header("accountToken") String accountToken, @Header("accessToken") String accessToken);

    @POST("api-gw/oauthserver/account/v1/refreshToken")
    Observable<CommonDataResponse<ZjRefreshTokenRespBody>> refreshToken(@Body ZjRefreshTokenReqBody reqBody);

    @POST("scs/account/v1/getUserInfo")
    Observable<CommonDataResponse<UserData>> queryUserInfo(@Header("Content-Type") String contentType, @Body QueryUserInfoReqBody reqBody);
}
