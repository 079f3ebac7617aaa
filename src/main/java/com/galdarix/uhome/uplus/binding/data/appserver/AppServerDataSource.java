/*
 * Describes the app-server operations the binding code depends on, taking plain values where the
 * repository builds the request object itself and a ready-made request where it does not.
 */
package com.galdarix.uhome.uplus.binding.data.appserver;

import com.galdarix.uhome.uplus.binding.data.appserver.request.SaveProductInfoNonNetDeviceRequest;
import com.galdarix.uhome.uplus.binding.data.appserver.response.SaveProductInfoNonNetDeviceResponse;
import com.galdarix.uhome.uplus.binding.data.appserver.response.SwitchResponse;
import com.galdarix.uhome.uplus.binding.data.appserver.response.VoiceCorpusResponse;

import io.reactivex.Observable;

public interface AppServerDataSource {

    Observable<SwitchResponse> getSwitch(String switchType);

    /**
     * Takes only the product number; the implementation wraps it into the request body.
     */
    Observable<VoiceCorpusResponse> getVoiceCorpus(String prodNo);

    Observable<SaveProductInfoNonNetDeviceResponse> saveProductInfoNonNetDevice(SaveProductInfoNonNetDeviceRequest saveProductInfoNonNetDeviceRequest);

}
