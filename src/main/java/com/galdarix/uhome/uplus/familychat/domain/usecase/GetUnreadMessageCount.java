package com.galdarix.uhome.uplus.familychat.domain.usecase;

import android.content.Context;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.familychat.data.MessageDataHelper;

import io.reactivex.Observable;

/**
 * The message count of one family (the request is the family id), from the local message store.
 */
public class GetUnreadMessageCount extends RxUseCase<String, Integer> {

    private final Context context;

    public GetUnreadMessageCount(Context context) {
        this.context = context;
    }

    @Override
    protected Observable<Integer> buildUseCaseObservable(String familyId) {
        return Observable.fromCallable(() -> new MessageDataHelper(context).getUnreadMessageCount(familyId));
    }
}
