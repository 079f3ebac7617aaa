/*
 * Retrofit interface with a single call: grayMode and accessToken travel as HTTP headers, the
 * request as the body, and the answer is parsed into the same envelope the OMS source uses.
 */
package com.galdarix.uhome.uplus.resource.source.upm;

import com.galdarix.uhome.uplus.resource.source.oms.UpOmsResRespBody;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 应用管理(UPM)资源接口: 按名称(及本地已安装版本)查询资源的最新版本。
 */
public interface UpUpmResApi {

    @POST("api-gw/upm/v1/resList")
    Observable<UpOmsResRespBody> getNormalResList(@Header("grayMode") boolean grayMode,
                                                  @Header("accessToken") String accessToken,
                                                  @Body UpUpmResReqBody body);
}
