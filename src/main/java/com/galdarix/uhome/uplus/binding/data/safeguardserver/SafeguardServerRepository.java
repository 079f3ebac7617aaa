/*
 * Implements the safeguard data source on a Retrofit API built through UpCloud against the gateway
 * base URL. getGatewayToken stores the token that the other three calls send, so it has to
 * complete successfully before they are built.
 */
package com.galdarix.uhome.uplus.binding.data.safeguardserver;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.wisdomapi.WisdomApiServer;
import com.galdarix.uhome.uplus.binding.data.safeguardserver.request.BindRequest;
import com.galdarix.uhome.uplus.binding.data.safeguardserver.response.BindResponse;
import com.galdarix.uhome.uplus.binding.data.safeguardserver.response.DeviceListResponse;
import com.galdarix.uhome.uplus.binding.data.safeguardserver.response.TokenResponse;

import io.reactivex.Observable;

/**
 * The gateway token of the last successful getGatewayToken is kept for every later call (of every
 * repository, since each use case makes its own).
 */
public class SafeguardServerRepository implements SafeguardServerDataSource {

    /**
     * Static and volatile, so a token stored through one instance on one thread is seen by every
     * instance on any thread.
     */
    private static volatile String accessToken = "";

    private final SafeguardServerApi api;

    public SafeguardServerRepository() {
        api = UpCloud.getInstance()
                .createRetrofit(WisdomApiServer.class, "https://gateway.example/api-gw/")
                .create(SafeguardServerApi.class);
    }

    @Override
    public Observable<TokenResponse> getGatewayToken(String appKey, String appSecret) {
        // doOnNext stores the token as the response passes, before subscribers get it, and only
        // when success comes with data; otherwise the earlier token stays.
        return api.getGatewayToken(appKey, appSecret).doOnNext(response -> {
            if (response.isSuccess() && response.getData() != null) {
                accessToken = response.getData().getToken();
            }
        });
    }

    @Override
    public Observable<TokenResponse> getConfigurableToken(String userId) {
        // accessToken is read when this method is called, not at subscription, so the token must
        // already be stored.
        return api.getConfigurableToken(accessToken, userId);
    }

    @Override
    public Observable<DeviceListResponse> getDeviceList(String token, String productNo) {
        return api.getDeviceList(accessToken, token, productNo);
    }

    @Override
    public Observable<BindResponse> bindDevice(BindRequest request) {
        return api.bindDevice(accessToken, request);
    }
}
