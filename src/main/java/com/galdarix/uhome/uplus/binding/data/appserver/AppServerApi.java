/*
 * Declares the app-server calls used during binding as Retrofit endpoints. Each call POSTs its
 * request object as the body and returns an RxJava Observable of the typed response, which the
 * repository hands back to its callers unchanged.
 */
package com.galdarix.uhome.uplus.binding.data.appserver;

import com.galdarix.uhome.uplus.binding.data.appserver.request.SaveProductInfoNonNetDeviceRequest;
import com.galdarix.uhome.uplus.binding.data.appserver.request.SwicthRequest;
import com.galdarix.uhome.uplus.binding.data.appserver.request.VoiceCorpusRequest;
import com.galdarix.uhome.uplus.binding.data.appserver.response.SaveProductInfoNonNetDeviceResponse;
import com.galdarix.uhome.uplus.binding.data.appserver.response.SwitchResponse;
import com.galdarix.uhome.uplus.binding.data.appserver.response.VoiceCorpusResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AppServerApi {

    String BASE_URL = "https://appserver.example/emuplus/";

    /**
     * 开关信息获取
     */
    @POST(BASE_URL + "common/v2.0/switch")
    Observable<SwitchResponse> getSwitch(@Body SwicthRequest switchRequest);

    /**
     * 获取厂家播报语的接口：
     */
    @POST(BASE_URL + "device/v1/corpus")
    Observable<VoiceCorpusResponse> getVoiceCorpus(@Body VoiceCorpusRequest corpusRequest);

    /**
     * 保存非联网设备的产品信息
     * */
    @POST(BASE_URL + "device/v1/save/nonnetdevice")
    Observable<SaveProductInfoNonNetDeviceResponse> saveProInfoNonNetDevice(@Body SaveProductInfoNonNetDeviceRequest saveProductInfoNonNetDeviceRequest);

}
