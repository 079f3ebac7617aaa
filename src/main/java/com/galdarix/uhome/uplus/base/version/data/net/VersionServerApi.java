/*
 * Retrofit interface for the version check: checkVersion POSTs a VersionRequest as the body to
 * secuag/common/appversion under the base URL.
 */
package com.galdarix.uhome.uplus.base.version.data.net;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 升级相关接口
 */

public interface VersionServerApi {

    String BASE_URL = "https://appserver.example:7503/emuplus/";

    @POST("secuag/common/appversion")
    Observable<VersionResponse> checkVersion(@Body VersionRequest versionRequest);

}
