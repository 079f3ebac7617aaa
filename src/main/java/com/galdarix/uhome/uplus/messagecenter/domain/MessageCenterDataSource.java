/*
 * Reactive storage contract for push messages that the use cases call to query a page, mark one
 * read and delete one.
 */
package com.galdarix.uhome.uplus.messagecenter.domain;

import com.galdarix.uhome.uplus.messagecenter.domain.model.PushInfo;
import com.galdarix.uhome.uplus.messagecenter.domain.usecase.QueryPushInfo;

import io.reactivex.Observable;

import java.util.List;

/**
 * MessageCenter data source.
 */

public interface MessageCenterDataSource {

    Observable<List<PushInfo>> queryPushInfo(QueryPushInfo.RequestValue requestValues);

    /**
     * Emits a count; SetPushInfoHaveRead maps any value above zero to true.
     */
    Observable<Integer> setPushInfoHaveRead(String id);

    Observable<Boolean> deletePushInfo(String userId, String id);
    
}
