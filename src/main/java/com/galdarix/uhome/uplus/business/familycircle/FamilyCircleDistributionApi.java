/*
 * Declares the single Retrofit endpoint that creates a family-circle post from a body map and
 * returns the server's AppServerResponse as an RxJava Observable.
 */
package com.galdarix.uhome.uplus.business.familycircle;

import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.business.familycircle.bean.Empty;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface FamilyCircleDistributionApi {

    @POST("homegroups/create")
    Observable<AppServerResponse<Empty>> distributionFamilyCircle(
            @Body Map<String, Object> searchorshowrequestTransferModel
    );
}
