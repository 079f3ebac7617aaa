/*
 * Retrofit interface for one POST whose body is a map of string arrays and whose reply arrives as
 * an RxJava Observable of the command response.
 */
package com.galdarix.uhome.updevice.net;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 所有洗衣机设备命令、协议 APi
 */

public interface AllDeviceWashMachineCmdApi {

    String COMMON_WASH_URL = "https://washer-api.example/wash-adapter-rest/";

    /**
     * 查询洗衣机类设备的命令、协议
     * @param request 请求体
     * @return 设备的命令、协议
     */
    @POST("washingMachine/detail/1/0")
    Observable<AllDeviceWashMachineCmdResponse> getWashMachineCmd(@Body Map<String, String[]> request);
}
