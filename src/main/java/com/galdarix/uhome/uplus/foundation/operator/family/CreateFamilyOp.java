/*
 * Creates a family through the family data source. The result data is the new family's id. On a
 * successful answer it sends the event that asks for the family list to be refreshed. Base
 * Operator handling then runs on every result.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.CreateFamilyArgs;

import io.reactivex.Observable;

/**
 * 创建家庭; 成功时数据为新家庭的ID, 随后重新取家庭列表, 新家庭随之出现.
 */
public class CreateFamilyOp extends Operator<String> {
    public static final String OP_KEY = "op-create_family";

    public CreateFamilyOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs args) {
        // The cast means any OperatorArgs other than CreateFamilyArgs throws ClassCastException
        // here, before any request is made.
        return userDomainProvider.provideFamilyDataSource().createFamily((CreateFamilyArgs) args);
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> baseResult) {
        // The refresh event is sent only for a successful result. A failed answer goes straight to
        // the base handling.
        if (baseResult.isSuccessful()) {
            userDomainProvider.provideEventManager().sendEvent(Event.OPERATE_REFRESH_FAMILY_LIST);
        }
        return super.onSuccess(baseResult);
    }

    @Override
    protected boolean supportMultiCallback() {
        // Returns false, opting out of the base Operator's multi-callback support.
        return false;
    }
}
