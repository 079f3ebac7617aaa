/*
 * Base for operators that call the user center. On failure, an AccessTokenException or
 * RefreshTokenException logs a warning, calls the operator manager's disposeAll with this
 * operator, clears stored user data and sends the token-invalid event. Any other failure calls the
 * notUserCenterTokenError hook instead. In both cases the base onFailure runs afterwards, and its
 * result is returned.
 */
package com.galdarix.uhome.uplus.foundation.operator.user;

import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.source.UserDataException;

/**
 * 调用用户中心的算子: 用户中心答令牌非法或失效时清空用户数据并通知令牌失效; 其他失败交给
 * notUserCenterTokenError.
 */
public abstract class UserCenterOp<Data> extends Operator<Data> {

    protected UserCenterOp(String operatorKey, UpUserDomainProvider userDomainProvider) {
        super(operatorKey, userDomainProvider);
    }

    /**
     * @return 算子的 key
     */
    protected abstract String getKey();

    @Override
    protected boolean onFailure(Throwable throwable) {
        // The instanceof checks also match subclasses of the two token exceptions.
        if (throwable instanceof UserDataException.AccessTokenException
                || throwable instanceof UserDataException.RefreshTokenException) {
            UpUserDomainLog.logger().warn("{}: user center token error {}", getKey(), throwable);
            userDomainProvider.provideOperatorManager().disposeAll(this);
            userDomainProvider.provideUpUserDomainStore().clearUserData();
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_TOKEN_INVALID);
        } else {
            // Empty by default. Subclasses override it for their own non-token failure handling.
            notUserCenterTokenError();
        }
        // Runs after either branch, so subclasses still get the base failure handling.
        return super.onFailure(throwable);
    }

    /**
     * 失败不是令牌错误时调用.
     */
    protected void notUserCenterTokenError() {
    }
}
