package com.galdarix.uhome.uplus.binding.data.safeguardserver;

import com.galdarix.uhome.uplus.binding.data.safeguardserver.request.BindRequest;
import com.galdarix.uhome.uplus.binding.data.safeguardserver.response.BindResponse;
import com.galdarix.uhome.uplus.binding.data.safeguardserver.response.DeviceListResponse;
import com.galdarix.uhome.uplus.binding.data.safeguardserver.response.TokenResponse;

import io.reactivex.Observable;

/**
 * The safeguard (security device) server: gateway token, configuration token, the devices
 * configured with a token and the bind of those devices.
 */
public interface SafeguardServerDataSource {

    Observable<TokenResponse> getGatewayToken(String appKey, String appSecret);

    Observable<TokenResponse> getConfigurableToken(String userId);

    Observable<DeviceListResponse> getDeviceList(String token, String productNo);

    Observable<BindResponse> bindDevice(BindRequest request);
}
