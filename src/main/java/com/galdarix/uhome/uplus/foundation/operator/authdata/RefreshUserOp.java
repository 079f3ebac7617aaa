/*
 * Refreshes user info, family list and device list together and reports one combined result.
 * createOperation builds an Observable whose subscription starts the sub-operations by key and
 * hands their callbacks to an UpUserUpdateCallback. That callback object emits once all three have
 * answered. onSuccess then sends NOTIFY_REFRESH_COMPLETED or NOTIFY_REFRESH_FAILED by that result
 * before handing it to the base class.
 */
package com.galdarix.uhome.uplus.foundation.operator.authdata;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.operator.OperatorManager;

import io.reactivex.Observable;

/**
 * 刷新用户数据
 */
@SuppressWarnings("WeakerAccess")
public class RefreshUserOp extends Operator<User> {

    public static final String OP_KEY = "op-refresh_user";

    public RefreshUserOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<User>> createOperation(OperatorArgs args) {

        return Observable.create(e -> {
            UpUserDomainLog.logger().info("RefreshUserOp createOperation------" + Thread.currentThread().getName());
            // The emitter is shared with the callback object, which emits and completes it; this
            // lambda never calls onNext itself, so the Observable ends only when all three
            // callbacks have reported.
            final UpUserUpdateCallback callback = new UpUserUpdateCallback(userDomainProvider.provideUpUseDomain(), e);

            // 刷新用户
            OperatorManager.operate(userDomainProvider.provideOperatorManager(), "op-search_user_info", null, callback.userCallback);
            // 刷新家庭列表
            OperatorManager.operate(userDomainProvider.provideOperatorManager(), "op-refresh_family_list", null, callback.familyListCallback);

            // 是否处于预刷新设备列表中
            if (userDomainProvider.provideUpUserDomainStore().isInPreRefreshDeviceList()) {
                // With a device-list pre-refresh pending, the flag is cleared and the device-list
                // slot gets an immediate SUCCESS instead of running op-refresh_device_list;
                // NOTIFY_REFRESH_DEVICE_LIST_SUCCESS is sent only if that pre-refresh has already
                // completed.
                userDomainProvider.provideUpUserDomainStore().setIsInPreRefreshDeviceList(false);
                callback.deviceListCallback.onResult(new UpBaseResult<>(UpBaseCode.SUCCESS, null, null, null));

                if (userDomainProvider.provideUpUserDomainStore().isPreRefreshDeviceListComplete()) {
                    userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_DEVICE_LIST_SUCCESS);
                }
            } else {
                OperatorManager.operate(userDomainProvider.provideOperatorManager(), "op-refresh_device_list", null, callback.deviceListCallback);
            }
        });
    }

    @Override
    protected boolean onSuccess(UpBaseResult<User> result) {
        UpUserDomainLog.logger().debug("tryUpdateData end <-- {}", result);

        // For a result emitted by UpUserUpdateCallback this is true only when the user, family
        // list and device list refreshes all succeeded.
        boolean success = result.isSuccessful();

        UpUserDomainLog.logger().debug("tryUpdateData: notify update data refreshed. {}", success);

        if (success) {
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_COMPLETED);
        } else {
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_FAILED);
        }

        return super.onSuccess(result);
    }

    @Override
    protected boolean supportMultiCallback() {
        return true;
    }

}
