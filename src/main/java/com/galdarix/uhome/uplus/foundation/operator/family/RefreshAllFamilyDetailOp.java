/*
 * Requests details for each family in the store, one at a time, and folds the answers into one
 * result. If any family failed, the result carries the codes of the first failure in store order.
 * Otherwise it is a success whose data is the family list read from the store after all requests.
 * A success with a non-empty list sends the family-list-refreshed notification before base
 * handling.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

import java.util.List;

/**
 * 家庭列表刷新后逐个取家庭的详情(Family.requestFamilyInfo), 各家庭的信息换成取到的; 有家庭失败时以第一个失败的结果结束,
 * 全部成功时数据为存储中的家庭列表, 并通知家庭列表已刷新.
 */
public class RefreshAllFamilyDetailOp extends Operator<List<Family>> {
    public static final String OP_KEY = "op-refresh_all_family_detail";

    public RefreshAllFamilyDetailOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<List<Family>>> createOperation(OperatorArgs args) {
        // concatMap subscribes to a family's request only after the previous one completes, so
        // requests run in store order and not in parallel.
        return Observable.fromIterable(userDomainProvider.provideUpUserDomainStore().getFamilyList())
                .concatMap(family -> Observable.<UpBaseResult<Family>>create(emitter -> family.requestFamilyInfo(result -> {
                    emitter.onNext(result);
                    emitter.onComplete();
                })))
                .toList().toObservable().map(results -> {
                    for (UpBaseResult<Family> result : results) {
                        // For example, if families A and B both fail, A's error code, extra code
                        // and info are returned with null data.
                        if (!result.isSuccessful()) {
                            return new UpBaseResult<List<Family>>(result.getErrorCode(), null, result.getExtraCode(), result.getExtraInfo());
                        }
                    }
                    // The list is read from the store again here, not built from the per-family
                    // results.
                    return new UpBaseResult<>(UpBaseCode.SUCCESS, userDomainProvider.provideUpUserDomainStore().getFamilyList(),
                            EXTRA_CODE_SUCCESS, EXTRA_INFO_SUCCESS);
                });
    }

    @Override
    protected boolean onSuccess(UpBaseResult<List<Family>> result) {
        // isSuccessful is tested first, so a failed result with null data is never dereferenced.
        // An empty list sends no event.
        if (result.isSuccessful() && !result.getExtraData().isEmpty()) {
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_FAMILY_LIST_SUCCESS);
        }
        return super.onSuccess(result);
    }

    @Override
    protected boolean supportMultiCallback() {
        // Returns true, opting in to the base Operator's multi-callback support.
        return true;
    }
}
