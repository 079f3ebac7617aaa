/*
 * Retrofit interface for one POST call that sends a map of string arrays as the body and returns
 * an RxJava stream of the parsed response.
 */
package com.galdarix.uhome.uplus.device.data.net;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AllDeviceWashMachineCmdApi {

    String COMMON_WASH_URL = "https://appliance-api.example:7643/wash-adapter-rest/";

    @POST("washingMachine/detail/1/0")
    Observable<AllDeviceWashMachineCmdResponse> getWashMachineCmd(@Body Map<String, String[]> body);

}
