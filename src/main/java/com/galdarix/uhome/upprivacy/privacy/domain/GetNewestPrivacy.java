/*
 * Use case that queries the server for the newest privacy policy. It only forwards the request to
 * PrivacyApi, and the returned Observable performs the call when subscribed.
 */
package com.galdarix.uhome.upprivacy.privacy.domain;

import com.galdarix.uhome.upprivacy.privacy.data.net.GetNewestPrivacyRequest;
import com.galdarix.uhome.upprivacy.privacy.data.net.GetNewestPrivacyResponse;
import com.galdarix.uhome.upprivacy.privacy.data.net.PrivacyApi;

import io.reactivex.Observable;

/**
 * 查询服务端的最新隐私政策
 */
public class GetNewestPrivacy {
    private final PrivacyApi api;

    public GetNewestPrivacy(PrivacyApi api) {
        this.api = api;
    }

    public Observable<GetNewestPrivacyResponse> executeUseCase(GetNewestPrivacyRequest request) {
        return api.getNewestPrivacy(request);
    }
}
