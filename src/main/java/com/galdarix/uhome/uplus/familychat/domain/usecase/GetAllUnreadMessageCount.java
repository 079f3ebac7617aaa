package com.galdarix.uhome.uplus.familychat.domain.usecase;

import android.content.Context;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.familychat.data.MessageDataHelper;

import java.util.Map;

import io.reactivex.Observable;

/**
 * Unread family-chat messages per family id, from the local message store; families without
 * unread messages have no key.
 */
public class GetAllUnreadMessageCount extends RxUseCase<Void, Map<String, Integer>> {

    private final Context context;

    public GetAllUnreadMessageCount(Context context) {
        this.context = context;
    }

    @Override
    protected Observable<Map<String, Integer>> buildUseCaseObservable(Void requestValues) {
        return Observable.fromCallable(() -> new MessageDataHelper(context).getUnreadMessageCount());
    }
}
