/*
 * Looks up voice corpus data for the given string and emits its isJoin value. It emits an empty
 * string when the response is not successful, when data is null, or when isJoin is null, so these
 * cases never reach the subscriber as errors. Errors raised by the repository call itself still
 * pass through.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.binding.data.appserver.AppServerRepository;
import com.galdarix.uhome.uplus.binding.util.Log;

import io.reactivex.Observable;

public class GetVoiceSupportStatus extends RxUseCase<String, String> {
    @Override
    protected Observable<String> buildUseCaseObservable(String requestValues) {
        Log.logger().debug("BindingDevice getVoiceSupportStatus parameter={} ", requestValues);
        // A new AppServerRepository is created on every build.
        return new AppServerRepository().getVoiceCorpus(requestValues).flatMap(voiceCorpusResponse -> {
            Log.logger().debug("BindingDevice getVoiceSupportStatus result={} ", voiceCorpusResponse);
            if (voiceCorpusResponse.isSuccess()) {
                return Observable.just(voiceCorpusResponse.getData() != null &&
                        voiceCorpusResponse.getData().getIsJoin() != null ?
                        voiceCorpusResponse.getData().getIsJoin() : "");
            }
            Log.logger().debug("BindingDevice getVoiceSupportStatus error={}",
                    voiceCorpusResponse.toString());
            // An unsuccessful response is logged and turned into an empty string rather than an
            // error.
            return Observable.just("");
        });
    }
}
