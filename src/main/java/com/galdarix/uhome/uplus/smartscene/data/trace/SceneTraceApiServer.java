/*
 * Retrofit interface for the trace collector. Each call POSTs one SceneTraceDataRequest as the
 * JSON body and sends the business id in the bId header.
 */
package com.galdarix.uhome.uplus.smartscene.data.trace;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface SceneTraceApiServer {

    String BASE_URL = "https://trace.example/";

    @POST(BASE_URL + "utracelog/v2/collectorJSON")
    Observable<CommonDataResponse> traceData(@Body SceneTraceDataRequest request, @Header("bId") String bId);
}
