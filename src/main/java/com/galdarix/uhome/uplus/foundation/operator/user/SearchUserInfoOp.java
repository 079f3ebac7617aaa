/*
 * Fetches the current user's info from the data source and keeps the store's refresh-completed
 * flag and the refresh events in step with the outcome. A successful result is compared with the
 * stored user, written to the store, and may send a refresh-success event. An unsuccessful result,
 * a thrown failure and a user-center token error each send the refresh-failed event. Unlike the
 * modify operations it takes no arguments and allows more than one callback.
 */
package com.galdarix.uhome.uplus.foundation.operator.user;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.UpUserDomainStore;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;

import io.reactivex.Observable;

import java.io.IOException;

/**
 * 查询用户信息
 */

public class SearchUserInfoOp extends UserCenterOp<UserInfo> {

    public static final String OP_KEY = "op-search_user_info";

    public SearchUserInfoOp(UpUserDomainProvider upUserDomainProvider) {
        super(OP_KEY, upUserDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<UserInfo>> createOperation(OperatorArgs args) {
        return userDomainProvider.provideUserDataSource().searchUserInfo();
    }

    @Override
    protected boolean onSuccess(UpBaseResult<UserInfo> result) {
        UpUserDomainStore store = userDomainProvider.provideUpUserDomainStore();
        // The flag is set here only while it is still false, so a later unsuccessful result cannot
        // reset a completed refresh; onFailure can still set it to false.
        if (!store.isRefreshUserCompleted()) {
            store.setRefreshUserCompleted(result.isSuccessful());
        }
        if (result.isSuccessful()) {
            // Compared before the update on the next line, so the check sees the previous user
            // info, not the new one.
            boolean userLogicChange = userDomainProvider.provideUpUserDomainStore().checkUserEqual(result.getExtraData());
            userDomainProvider.provideUpUserDomainStore().updateUserInfo(result.getExtraData());
            boolean isNotified = userDomainProvider.provideEventManager().isNotified(Event.NOTIFY_REFRESH_USER_SUCCESS);
            // Sent when the event was never sent before, or when checkUserEqual returned false;
            // only an already-sent event combined with a true check skips it.
            if (!isNotified || !userLogicChange) {
                userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_USER_SUCCESS);
            }
        } else {
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_USER_FAILED);
        }
        return super.onSuccess(result);
    }

    @Override
    protected boolean onFailure(Throwable throwable) {
        UpUserDomainLog.logger().warn("SearchUserInfoOp onFailure " + throwable);
        //这里要过滤一个API请求返回的网络异常，因为这类型错误可能因为网络不稳定，造成的请求失败，不能作为是否获取用户信息
        //失败的标识
        if (!(throwable instanceof IOException)) {
            // IOException failures leave the flag unchanged, while any other failure clears it.
            userDomainProvider.provideUpUserDomainStore().setRefreshUserCompleted(false);
        }
        // Sent for every failure type, whether or not the flag was changed.
        userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_USER_FAILED);
        return super.onFailure(throwable);
    }

    @Override
    protected void notUserCenterTokenError() {
        // A token error also counts as a failed refresh for listeners.
        userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_USER_FAILED);
    }

    @Override
    protected String getKey() {
        return OP_KEY;
    }

    @Override
    protected boolean supportMultiCallback() {
        // True here, while both modify operations return false.
        return true;
    }

}
