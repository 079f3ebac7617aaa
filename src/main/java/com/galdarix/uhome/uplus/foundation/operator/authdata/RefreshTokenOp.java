/*
 * Refreshes the user's token and decides, from the refresh outcome and the stored AuthData,
 * whether the session carries on or is torn down. createOperation may mark the store LOGGING_IN,
 * then calls the data source. onSuccess and onFailure then either continue the session or call
 * tokenError, which logs the user out. Continuing means updating the login state, sending the
 * refresh-success event, reloading the cache, and requesting the next scheduled refresh and a user
 * refresh. The success and failed events come from two protected hooks, while the token-invalid
 * paths always send NOTIFY_TOKEN_INVALID.
 */
package com.galdarix.uhome.uplus.foundation.operator.authdata;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.UpUserDomainStore;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.event.EventHandlerManager;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.source.UserDataException;
import com.galdarix.uhome.uplus.foundation.user.AuthData;

import io.reactivex.Observable;

/**
 * 刷新用户令牌
 */
@SuppressWarnings("WeakerAccess")
public class RefreshTokenOp extends Operator<AuthData> {

    public static final String EXTRA_INFO_TOKEN_NOT_EXISTS = "访问令牌不存在！";
    public static final String EXTRA_INFO_ACCESS_TOKEN_CHECK_FAILED = "服务器返回AccessToken非法或失效！";
    public static final String EXTRA_INFO_REFRESH_TOKEN_CHECK_FAILED = "服务器返回RefreshToken非法！";

    public static final String EXTRA_CODE_TOKEN_NOT_EXISTS = "AT0001";
    public static final String EXTRA_CODE_ACCESS_TOKEN_CHECK_FAILED = "AT0003";
    public static final String EXTRA_CODE_REFRESH_TOKEN_CHECK_FAILED = "AT0004";

    public static final String OP_KEY = "op-refresh_token";

    public RefreshTokenOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<AuthData>> createOperation(OperatorArgs args) {
        // args must be a RefreshTokenOp.Args; a planned refresh (isPlanned true) leaves the
        // current login state untouched.
        Args refreshArgs = (Args) args;

        // 非计划任务，需设置token登录流程
        if (!refreshArgs.isPlanned) {
            userDomainProvider.provideUpUserDomainStore().setLoginState(UpUserLoginState.LOGGING_IN);
        }

        return userDomainProvider.provideUserDataSource().refreshToken(refreshArgs.authData);
    }

    @Override
    protected boolean onSuccess(UpBaseResult<AuthData> result) {

        // Unsuccessful server results restore the login state from the stored AuthData and go to
        // the base class, with no logout.
        if (!result.isSuccessful()){
            final UpUserDomainStore store = userDomainProvider.provideUpUserDomainStore();
            store.updateLoginStateByAuthData(store.getAuthData());
            return super.onSuccess(result);
        }

        UpUserDomainLog.logger().debug("RefreshToken.refreshAuthData: {}", result);

        final UpUserDomainStore domainStore = userDomainProvider.provideUpUserDomainStore();
        final EventHandlerManager eventManager = userDomainProvider.provideEventManager();

        // Example: a successful response whose AuthData the store judges invalid, or which fails
        // the helper's remaining-time check called with 0L, goes to tokenError and returns true
        // without reaching the base onSuccess.
        final AuthData newAuthData = result.getExtraData();

        // 先检查AuthData的有效性, 如果token不正确, 按照token错误执行
        if (domainStore.isAuthDataInvalid(newAuthData) || !UpUserDomainHelper.checkRemainingTime(newAuthData, 0L,
            userDomainProvider.provideTimeDelegate())) { //新的token也不正确

            tokenError(result,Event.NOTIFY_TOKEN_INVALID);

        } else { // 有效,更新有效使用的缓存和发送通知

            // 将AuthData设置进去
            userDomainProvider.provideUpUserDomainStore().updateLoginStateByAuthData(newAuthData);
            // The login state is derived from the new AuthData before the cached copy is written;
            // the success event, cache load, scheduled-refresh event and user-refresh event then
            // follow in that order.
            domainStore.updateCachedAuthData(newAuthData);
            // 发送token刷新成功通知
            UpUserDomainLog.logger().debug("RefreshToken: notify AuthData refreshed. {}", newAuthData);
            eventManager.sendEvent(getRefreshTokenSuccessEvent());

            // 加载缓存数据
            userDomainProvider.provideUpUserDomainStore().loadCache();
            //发送定时任务操作
            userDomainProvider.provideEventManager().sendEvent(Event.OPERATE_REFRESH_TOKEN_SCHEDULED_TASK);
            //发送刷新用户操作
            userDomainProvider.provideEventManager().sendEvent(Event.OPERATE_REFRESH_USER);
            return super.onSuccess(result);
        }
        return true;
    }

    @Override
    protected boolean onFailure(Throwable error) {

        // Carries no data or code, only the exception message as extra info; tokenError copies
        // these into its own FAILURE result.
        UpBaseResult<AuthData> upBaseResult = new UpBaseResult<>(UpBaseCode.FAILURE, null, null, error.getMessage());

        // 其他错误
        if (!(error instanceof UserDataException.RefreshTokenException)
            && !(error instanceof UserDataException.AccessTokenException)) {

            UpUserDomainLog.logger().debug("RefreshToken UserDataException");
            AuthData ad = userDomainProvider.provideUpUserDomainStore().getAuthData();
            // For errors other than the two token exceptions, the stored AuthData decides: if it
            // fails the remaining-time check the session ends with the overridable failed event,
            // otherwise the refresh error is tolerated.
            if (!UpUserDomainHelper.checkRemainingTime(ad, 0L, userDomainProvider.provideTimeDelegate())) {

                tokenError(upBaseResult, getRefreshTokenFailedEvent());

            } else {

                String errMsg = error.getMessage();
                UpUserDomainLog.logger().debug("RefreshToken onFailure token not expired errMsg is {}", errMsg);

                // 未登录时不允许操作，直接返回失败结果
                if (null != errMsg && errMsg.equals("只有已登录时才可以操作")) {
                    notifyResult(upBaseResult);
                    return true;
                }

                // token未过期，沿用当前AuthData
                final EventHandlerManager eventManager = userDomainProvider.provideEventManager();
                // Mirrors the success path of onSuccess with the current AuthData, but skips
                // updateCachedAuthData and the base onSuccess, and reports SUCCESS with null data,
                // code and info.
                userDomainProvider.provideUpUserDomainStore().updateLoginStateByAuthData(ad);
                // 发送token刷新成功通知
                eventManager.sendEvent(getRefreshTokenSuccessEvent());

                userDomainProvider.provideUpUserDomainStore().loadCache();
                //发送定时任务操作
                userDomainProvider.provideEventManager().sendEvent(Event.OPERATE_REFRESH_TOKEN_SCHEDULED_TASK);
                //发送刷新用户操作
                userDomainProvider.provideEventManager().sendEvent(Event.OPERATE_REFRESH_USER);
                upBaseResult = new UpBaseResult<>(UpBaseCode.SUCCESS, null, null, null);
                notifyResult(upBaseResult);
            }
        } else {

            UpUserDomainLog.logger().debug("RefreshToken UserDataException.RefreshTokenException");

            // Both token exceptions end the session whatever the remaining time of the stored
            // AuthData.
            tokenError(upBaseResult, Event.NOTIFY_TOKEN_INVALID);
        }

        return true;
    }

    /**
     * Order: NOTIFY_LOG_OUT, end the other running operators, clear user data, set LOGGED_OUT, send the
     * given event, then a FAILURE result copying the data, code and info of the passed result.
     */
    private void tokenError(final UpBaseResult<AuthData> result,final Event event) {

        final UpUserDomainStore domainStore = userDomainProvider.provideUpUserDomainStore();

        UpUserDomainLog.logger().debug("RefreshToken: AuthData is valid. {}", result.getExtraData());
        userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_LOG_OUT);

        // 清除所有缓存
        userDomainProvider.provideOperatorManager().disposeAll(this);
        domainStore.clearUserData();

        UpUserDomainLog.logger().debug("RefreshToken: set login state to LOGGED_OUT.");
        // 更新内存状态
        domainStore.setLoginState(UpUserLoginState.LOGGED_OUT);

        UpUserDomainLog.logger().debug("RefreshToken: notify token refresh failed.");
        userDomainProvider.provideEventManager().sendEvent(event);

        // Always FAILURE whatever the passed code; from onSuccess it keeps the server's data, code
        // and info, from onFailure only the exception message.
        notifyResult(new UpBaseResult<>(UpBaseCode.FAILURE, result.getExtraData(), result.getExtraCode(), result.getExtraInfo()));

    }

    /**
     * Overridable event sent both when a refresh succeeds and when onFailure tolerates an error.
     */
    protected Event getRefreshTokenSuccessEvent() {
        return Event.NOTIFY_AUTH_DATA_REFRESHED_SUCCESS;
    }

    /**
     * Overridable event sent only when a non-token error meets stored AuthData that fails the
     * remaining-time check.
     */
    protected Event getRefreshTokenFailedEvent() {
        return Event.NOTIFY_AUTH_DATA_REFRESHED_FAILED;
    }

    @Override
    protected boolean supportMultiCallback() {
        return true;
    }

    public static class Args implements OperatorArgs {

        public final AuthDataArgs authData;
        public final boolean isPlanned;

        public Args(final AuthDataArgs authDataArgs, final boolean isPlanned) {
            this.authData = authDataArgs;
            this.isPlanned = isPlanned;
        }

    }

}
