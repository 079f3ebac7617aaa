/*
 * Logs a user in with a username and password and keeps the domain store's login state in step
 * with the outcome. createOperation marks the store LOGGING_IN and returns the data source's login
 * observable. onSuccess turns a successful result with valid AuthData into LOGGED_IN plus stored
 * AuthData, and turns every other result into LOGGED_OUT with a FAILURE result. onFailure also
 * sets LOGGED_OUT before handing the error to the base class.
 */
package com.galdarix.uhome.uplus.foundation.operator.authdata;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.user.AuthData;

import io.reactivex.Observable;

/**
 * 登录Op
 */
@SuppressWarnings("WeakerAccess")
public class LogInOp extends Operator<AuthData> {

    public static final String OP_KEY = "op-log_in";

    public LogInOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<AuthData>> createOperation(OperatorArgs args) {
        // args must be a LogInOp.Args; any other OperatorArgs type fails this cast with a
        // ClassCastException.
        Args logInArgs = (Args) args;
        // 设置登录中状态
        userDomainProvider.provideUpUserDomainStore().setLoginState(UpUserLoginState.LOGGING_IN);
        // 执行登录流程
        return userDomainProvider.provideUserDataSource().login(logInArgs.username, logInArgs.password);
    }

    @Override
    protected boolean onSuccess(UpBaseResult<AuthData> result) {
        // A successful server response is not enough: the returned AuthData must also pass the
        // store's validity check, or the login ends as LOGGED_OUT.
        if (result.isSuccessful()) {
            // 设置token和设置登录状态
            if (!userDomainProvider.provideUpUserDomainStore().isAuthDataInvalid(result.getExtraData())){
                userDomainProvider.provideUpUserDomainStore().setLoginState(UpUserLoginState.LOGGED_IN);
                userDomainProvider.provideUpUserDomainStore().setAuthData(result.getExtraData());
                return super.onSuccess(result);
            }
        }
        // 设置登录状态
        userDomainProvider.provideUpUserDomainStore().setLoginState(UpUserLoginState.LOGGED_OUT);
        // Rebuilds the result as FAILURE but keeps the response's data, code and info, so a
        // successful response with invalid AuthData is reported as a failure with its own code and
        // info; it goes out through notifyResult rather than the base onSuccess.
        notifyResult(new UpBaseResult<>(UpBaseCode.FAILURE, result.getExtraData(),result.getExtraCode(),result.getExtraInfo()));
        return true;
    }

    @Override
    protected boolean onFailure(Throwable error) {
        // 设置登录状态
        userDomainProvider.provideUpUserDomainStore().setLoginState(UpUserLoginState.LOGGED_OUT);
        return super.onFailure(error);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    public static class Args implements OperatorArgs {

        public final String username;
        public final String password;

        public Args(final String username, final String password) {
            this.username = username;
            this.password = password;
        }

    }

}
