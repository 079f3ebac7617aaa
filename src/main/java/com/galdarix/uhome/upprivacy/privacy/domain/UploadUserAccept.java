/*
 * Use case that uploads the user's privacy-agreement records in one POST. It passes the list
 * unchanged to PrivacyApi, and the request is sent when the returned Observable is subscribed.
 */
package com.galdarix.uhome.upprivacy.privacy.domain;

import com.galdarix.uhome.upprivacy.privacy.data.net.PrivacyApi;
import com.galdarix.uhome.upprivacy.privacy.data.net.UploadUserAgreePrivacyResponse;
import com.galdarix.uhome.upprivacy.privacy.model.AgreePrivacyData;

import java.util.List;

import io.reactivex.Observable;

/**
 * 上报用户同意隐私政策的记录
 */
public class UploadUserAccept {
    private final PrivacyApi api;

    public UploadUserAccept(PrivacyApi api) {
        this.api = api;
    }

    public Observable<UploadUserAgreePrivacyResponse> executeUseCase(List<AgreePrivacyData> agreeList) {
        return api.uploadUserAgree(agreeList);
    }
}
