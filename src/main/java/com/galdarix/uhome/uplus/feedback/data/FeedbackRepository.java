/*
 * Implements the feedback data source with three remote calls wrapped as RxJava streams: fetching
 * the feedback page's copywriting and links, paging through a user's past feedback, and submitting
 * new feedback. The private constructor builds two Retrofit service proxies through UpCloud, each
 * against its own base URL. Each method checks the response's success flag and turns a failed
 * result into an error signal carrying the message "fail!". Callers therefore receive either
 * converted domain values or an error. One lazily created instance is shared through getInstance.
 */
package com.galdarix.uhome.uplus.feedback.data;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.upcloud.openapi.UplusOpenApi;
import com.galdarix.uhome.uplus.feedback.data.net.AppServerApi;
import com.galdarix.uhome.uplus.feedback.data.net.OpenApi;
import com.galdarix.uhome.uplus.feedback.data.net.bean.FeedbackListRequest;
import com.galdarix.uhome.uplus.feedback.data.net.bean.FeedbackListResponse;
import com.galdarix.uhome.uplus.feedback.data.net.bean.FeedbackRequest;
import com.galdarix.uhome.uplus.feedback.data.net.bean.GeneralCopywriterRequest;
import com.galdarix.uhome.uplus.feedback.data.net.bean.GeneralCopywriterResponse;
import com.galdarix.uhome.uplus.feedback.domain.FeedbackDataSource;
import com.galdarix.uhome.uplus.feedback.domain.model.FeedbackInfo;
import com.galdarix.uhome.uplus.feedback.domain.usecase.GetGeneralCopywriter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;

public class FeedbackRepository implements FeedbackDataSource {

    private AppServerApi appServerApi;
    private OpenApi openApi;

    /**
     * The nested holder class defers construction until the first call, and JVM class
     * initialization runs that construction once without explicit locking.
     */
    public static FeedbackDataSource getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        static FeedbackRepository instance = new FeedbackRepository();
    }

    /**
     * An exception thrown while building either proxy surfaces as an ExceptionInInitializerError
     * on the first getInstance call.
     */
    private FeedbackRepository() {
        appServerApi = UpCloud.getInstance().createRetrofitApi(
                UplusAppServer.class,
                AppServerApi.BASE_URL,
                AppServerApi.class);
        openApi = UpCloud.getInstance().createRetrofitApi(
                UplusOpenApi.class,
                OpenApi.BASE_URL,
                OpenApi.class);
    }

    @Override
    public Observable<GetGeneralCopywriter.ResponseValue> getGeneralCopywriter() {
        // The "feedback" key selects which copywriting the server returns. On success, convert()
        // runs twice to read the text and the links, building two separate domain objects.
        return appServerApi.getGeneralCopywriter(new GeneralCopywriterRequest("feedback"))
                .map((GeneralCopywriterResponse response) -> {
                    if (response.isSuccess()) {
                        return new GetGeneralCopywriter.ResponseValue(
                                response.convert().getCopywriting(),
                                response.convert().getCopywriters());
                    } else {
                        // Throwing inside map ends the stream with onError instead of emitting a
                        // value.
                        throw new Exception("fail!");
                    }
                });
    }

    @Override
    public Observable<List<FeedbackInfo>> getFeedbackList(String userId, int pageNum, int pageSize) {
        return appServerApi.getFeedbackList(userId, new FeedbackListRequest(pageNum, pageSize))
                .map((FeedbackListResponse response) -> {
                    if (response.isSuccess()) {
                        return response.convert();
                    } else {
                        throw new Exception("fail!");
                    }
                });
    }

    @Override
    public Observable<Void> sendFeedback(String appId, String question, String userId) {
        return openApi
                .sendFeedback(appId, new FeedbackRequest(appId, question, userId))
                .flatMap(new Function<CommonResponse, ObservableSource<? extends Void>>() {
                    @Override
                    public ObservableSource<? extends Void> apply(@NonNull CommonResponse commonResponse) throws Exception {
                        // A Void stream can carry no item, so success is signalled only by
                        // onComplete and failure by onError.
                        return commonResponse.isSuccess()
                                ? Observable.empty()
                                : Observable.error(new Exception("fail!"));
                    }
                });
    }

}
