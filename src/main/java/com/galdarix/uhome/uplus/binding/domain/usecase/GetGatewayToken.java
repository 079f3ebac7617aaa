/*
 * Wraps the safeguard server's gateway-token request. buildUseCaseObservable sends the request's
 * app key and secret, logs the response's return code and info, and emits only the token string
 * from the data. An unsuccessful response, or one with no data, fails the stream.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.safeguardserver.SafeguardServerDataSource;
import com.galdarix.uhome.uplus.binding.data.safeguardserver.SafeguardServerRepository;
import com.galdarix.uhome.uplus.binding.util.Log;

import io.reactivex.Observable;

/**
 * Signs the app in at the safeguard server with its app key and secret and emits the gateway's
 * access token, which the repository keeps for the later calls.
 */
public class GetGatewayToken extends RxUseCase<GetGatewayToken.RequestValue, String> {

    private final SafeguardServerDataSource dataSource = new SafeguardServerRepository();

    @Override
    protected Observable<String> buildUseCaseObservable(RequestValue requestValues) {
        return dataSource.getGatewayToken(requestValues.appKey, requestValues.appSecret).map(response -> {
            Log.logger().debug("BindingDevice GetGatewayToken result={},{}", response.getRetCode(), response.getRetInfo());
            // Both checks run before getData().getToken(), so a missing data block raises this
            // exception rather than a NullPointerException.
            if (!response.isSuccess() || response.getData() == null) {
                throw new Exception("GetGatewayToken is error code " + response.getRetCode());
            }
            return response.getData().getToken();
        });
    }

    public static class RequestValue implements RxUseCase.RequestValues {
        /**
         * Both credentials stay null unless their setters run; they are forwarded as is.
         */
        private String appKey;
        private String appSecret;

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setAppSecret(String appSecret) {
            this.appSecret = appSecret;
        }
    }
}
