/*
 * Retrofit interface for the version service. Both calls POST a JSON body to a path relative to
 * the Retrofit base URL and return a VersionResponse Observable.
 */
package com.galdarix.uhome.uplus.upgradeui.http.entity;

import com.galdarix.uhome.uplus.upgrade.model.UpVersionRequest;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 版本服务的接口: 版本检测与升级弹窗上报.
 */
public interface UpVersionServerApi {

    @POST("v1/version/check")
    Observable<VersionResponse> checkVersion(@Body UpVersionRequest versionRequest);

    @POST("v1/version/popup/report")
    Observable<VersionResponse> popupReport(@Body ReportRequest reportRequest);
}
