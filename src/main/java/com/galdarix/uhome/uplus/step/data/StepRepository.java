/*
 * Implements the step data source by handing each call straight to a Retrofit client of StepApi.
 * The network request runs only when the caller subscribes to the returned Observable.
 */
package com.galdarix.uhome.uplus.step.data;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.step.UpStepProxyConfig;
import com.galdarix.uhome.uplus.step.data.net.StepApi;
import com.galdarix.uhome.uplus.step.data.net.StepRequest;
import com.galdarix.uhome.uplus.step.data.net.StepResponse;
import com.galdarix.uhome.uplus.step.domain.StepDataSource;

import io.reactivex.Observable;

public class StepRepository implements StepDataSource {

    private final StepApi retrofitApi;

    public StepRepository() {
        // The proxy's production flag picks the base URL once, at construction, so a later change
        // of the flag does not affect an existing repository.
        final boolean isProduct = UpStepProxyConfig.getUpStepProxy().isProduce();
        retrofitApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class,
                isProduct ? StepApi.YS_BASE_URL : StepApi.SC_BASE_URL, StepApi.class);
    }

    @Override
    public Observable<StepResponse> upLoadStep(StepRequest stepRequest) {
        return retrofitApi.upLoadStep(stepRequest);
    }

    @Override
    public Observable<StepResponse> getStep(StepRequest stepRequest) {
        return retrofitApi.getStep(stepRequest);
    }

}
