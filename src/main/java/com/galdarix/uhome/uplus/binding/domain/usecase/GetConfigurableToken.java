/*
 * Wraps the safeguard server's configurable-token request as a use case. buildUseCaseObservable
 * passes the request's user id to the data source and maps each response to its data, turning a
 * failed or empty response into an error on the stream.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.safeguardserver.SafeguardServerDataSource;
import com.galdarix.uhome.uplus.binding.data.safeguardserver.SafeguardServerRepository;
import com.galdarix.uhome.uplus.binding.data.safeguardserver.response.TokenResponse;
import com.galdarix.uhome.uplus.binding.util.Log;

import io.reactivex.Observable;

/**
 * Asks the safeguard server for the user's configuration token (token, region and secret).
 */
public class GetConfigurableToken extends RxUseCase<GetConfigurableToken.RequestValue, TokenResponse.Data> {

    /**
     * Created with the use case rather than passed in, so the constructor cannot swap the data
     * source.
     */
    private final SafeguardServerDataSource dataSource = new SafeguardServerRepository();

    @Override
    protected Observable<TokenResponse.Data> buildUseCaseObservable(RequestValue requestValues) {
        return dataSource.getConfigurableToken(requestValues.userId).map(response -> {
            Log.logger().debug("BindingDevice GetConfigurableToken result={},{}", response.getRetCode(), response.getRetInfo());
            // A response is usable only if it reports success and carries data. Otherwise the map
            // throws, and the stream ends with onError carrying the return code in its message.
            if (!response.isSuccess() || response.getData() == null) {
                throw new Exception("GetConfigurableToken is error code " + response.getRetCode());
            }
            return response.getData();
        });
    }

    public static class RequestValue implements RxUseCase.RequestValues {
        /**
         * Null unless setUserId is called; it is forwarded as is.
         */
        private String userId;

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
