/*
 * Contract between the use cases and the data layer for the three feedback operations, each
 * returning an RxJava Observable; FeedbackRepository is the network-backed implementation.
 */
package com.galdarix.uhome.uplus.feedback.domain;

import com.galdarix.uhome.uplus.feedback.domain.model.FeedbackInfo;
import com.galdarix.uhome.uplus.feedback.domain.usecase.GetGeneralCopywriter;

import io.reactivex.Observable;

import java.util.List;

public interface FeedbackDataSource {

    Observable<GetGeneralCopywriter.ResponseValue> getGeneralCopywriter();

    Observable<List<FeedbackInfo>> getFeedbackList(String userId, int pageNum, int pageSize);

    Observable<Void> sendFeedback(String appId, String content, String userId);

}
