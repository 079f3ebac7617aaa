/*
 * Declares the safeguard server's four HTTP calls for Retrofit, each returning an RxJava
 * Observable of the parsed response. They are a gateway token from app key and secret, a
 * configuration token for a user, the device list for a configuration token and product number,
 * and a bind sent as the request body.
 */
package com.galdarix.uhome.uplus.binding.data.safeguardserver;

import com.galdarix.uhome.uplus.binding.data.safeguardserver.request.BindRequest;
import com.galdarix.uhome.uplus.binding.data.safeguardserver.response.BindResponse;
import com.galdarix.uhome.uplus.binding.data.safeguardserver.response.DeviceListResponse;
import com.galdarix.uhome.uplus.binding.data.safeguardserver.response.TokenResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit service of the safeguard server; every call but the gateway token carries the gateway's
 * access token.
 */
public interface SafeguardServerApi {

    @GET("safeguard/v1/token")
    Observable<TokenResponse> getGatewayToken(@Query("appKey") String appKey, @Query("appSecret") String appSecret);

    @GET("safeguard/v1/device/token")
    Observable<TokenResponse> getConfigurableToken(@Header("accessToken") String accessToken, @Query("uid") String userId);

    /**
     * Two tokens travel here: the gateway's accessToken as a header and the configuration token as
     * the token query parameter.
     */
    @GET("safeguard/v1/device/list")
    Observable<DeviceListResponse> getDeviceList(@Header("accessToken") String accessToken, @Query("token") String token, @Query("productNo") String productNo);

    @POST("safeguard/v1/device/bind")
    Observable<BindResponse> bindDevice(@Header("accessToken") String accessToken, @Body BindRequest request);
}
