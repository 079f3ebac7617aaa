/*
 * Posts a fixed request to a remote rule endpoint and reports the reply as an UpStringResult for
 * the device data layer. getInstance lazily builds a single repository, and its constructor
 * creates the Retrofit service once. ruleDealScore sends the request and turns any non-success
 * reply into a DataSourceException error. getRuleDealScore then wraps each reply that gets
 * through, with its retInfo text, in a result that accordRuleDealScore returns.
 */
package com.galdarix.uhome.uplus.updeviceinit.devicelist.source;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.common.UpStringResult;
import com.galdarix.uhome.updevice.data.source.RuleDealScoreDataSource;
import com.galdarix.uhome.uplus.updeviceinit.devicelist.source.remote.AccordRuleDealScoreRequestBody;
import com.galdarix.uhome.uplus.updeviceinit.devicelist.source.remote.AccordRuleDealScoreService;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class AccordRuleDealScoreRepository implements RuleDealScoreDataSource {

    private static AccordRuleDealScoreRepository instance;

    private AccordRuleDealScoreService service;

    private AccordRuleDealScoreRepository() {
        // ruleDealScore reads the service field directly, so it must be set here before any
        // request is made.
        getService();
    }

    /**
     * Synchronized so that concurrent first calls still create only one repository and one
     * service.
     */
    public static  synchronized AccordRuleDealScoreRepository getInstance() {
        if (instance == null) {
            instance = new AccordRuleDealScoreRepository();
        }

        return instance;
    }

    private synchronized AccordRuleDealScoreService getService() {
        if (null == service) {
            service = UpCloud.getInstance().createRetrofitApi(
                    UplusAppServer.class, AccordRuleDealScoreService.BASE_URL, AccordRuleDealScoreService.class);
        }
        return service;
    }

    private Observable<CommonResponse> ruleDealScore() {
        // Each call builds a new body carrying the same fixed value.
        AccordRuleDealScoreRequestBody requestBody = new AccordRuleDealScoreRequestBody("controlDev2");

        return this.service.accordRuleDealScore(requestBody)
                .map(new Function<CommonResponse, CommonResponse>() {
                    @Override
                    public CommonResponse apply(CommonResponse response) throws Exception {
                        // A failed reply is turned into an error carrying retCode and retInfo, so
                        // subscribers get it through onError rather than as a result.
                        if (!response.isSuccess()) {
                            throw new DataSourceException(response.getRetCode(), response.getRetInfo());
                        }
                        return response;
                    }
                });
    }

    private Observable<UpStringResult> getRuleDealScore() {
        return ruleDealScore().flatMap(new Function<CommonResponse, ObservableSource<UpStringResult>>() {
            @Override
            public ObservableSource<UpStringResult> apply(CommonResponse response) throws Exception {
                // Only success replies reach this point after the earlier map, so they come out as
                // SUCCESS results holding retInfo.
                return Observable.just(response.isSuccess()
                        ? new UpStringResult(UpDeviceResult.ErrorCode.SUCCESS, response.getRetInfo())
                        : new UpStringResult(UpDeviceResult.ErrorCode.FAILURE, response.getRetInfo()));
            }
        });
    }

    @Override
    public Observable<UpStringResult> accordRuleDealScore() {
        return getRuleDealScore();
    }
}
