/*
 * Retrofit interface for an air conditioner's timing settings on the scene service, with each call
 * keyed by a device type id and MAC in the path. The GET wraps the stored TimingSetting list in a
 * data response. The PUT sends a whole list as the JSON body and returns a plain status response.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.aircondition.detail;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.galdarix.uhome.upcloud.common.CommonResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface AirConditinonIfttApi {
     String BASE_URL = "https://api.example:9063/SmartScene/ifttt/";

     @GET("time/get/{typeId}/{mac}")
     Observable<CommonDataResponse<List<TimingSetting>>> queryTimmingSetting(@Path("typeId") String typeId, @Path("mac") String mac);


     @PUT("time/modify/{typeId}/{mac}")
     Observable<CommonResponse> modifyTimmingSetting(@Path("typeId") String typeId, @Path("mac") String mac, @Body List<TimingSetting> timingSettings);
}
