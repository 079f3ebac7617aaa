/*
 * Contract for uploading step counts and fetching remote step history; StepRepository is the
 * network-backed implementation.
 */
package com.galdarix.uhome.uplus.step.domain;

import com.galdarix.uhome.uplus.step.data.net.StepRequest;
import com.galdarix.uhome.uplus.step.data.net.StepResponse;

import io.reactivex.Observable;

public interface StepDataSource {
    Observable<StepResponse> upLoadStep(StepRequest request);

    Observable<StepResponse> getStep(StepRequest request);
}
