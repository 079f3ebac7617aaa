/*
 * Sends a profile change to the user data source and, on a successful response, copies the sent
 * fields onto the current user's info object, then gives it to the store. The arguments are kept
 * by createOperation and read later in onSuccess, so the two must run in that order. The info
 * object is taken from the user domain rather than the store and is changed in place. After the
 * update two events follow, and the base class decides the returned flag.
 */
package com.galdarix.uhome.uplus.foundation.operator.user;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserInfoArgs;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.foundation.user.impl.UserInfoImpl;

import io.reactivex.Observable;

import java.util.Map;

public class ModifyUserInfoOp extends UserCenterOp<String> {

    /**
     * Written by createOperation and read by createUserInfoByArg; null before any operation is
     * created.
     */
    private UserInfoArgs userInfoArgs;
    public static final String OP_KEY = "op-modify_use_info";

    public ModifyUserInfoOp(UpUserDomainProvider upUserDomainProvider) {
        super(OP_KEY, upUserDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs args) {
        // A wrong argument type fails here with ClassCastException before the request starts.
        userInfoArgs = (UserInfoArgs) args;
        return userDomainProvider.provideUserDataSource().modifyUserInfo(userInfoArgs);
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> result) {

        if (result.isSuccessful()) {
            UserInfo userInfo = createUserInfoByArg();
            // Runs even when createUserInfoByArg returned null, for example when the arguments are
            // missing or reading the user throws before result is set; null is passed on in that
            // case.
            userDomainProvider.provideUpUserDomainStore().updateUserInfo(userInfo);
            // Sent first, then the general refresh-success event on the next line.
            userDomainProvider.provideEventManager().sendEvent(Event.OPERATE_UHOME_USER_INFO);
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_USER_SUCCESS);
        }

        return super.onSuccess(result);
    }

    @Override
    protected String getKey() {
        return OP_KEY;
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    /**
     * 将参数中的用户信息更新到当前用户信息中，修改后返回
     */
    UserInfo createUserInfoByArg() {
        // Returns null for calls made before createOperation has stored the arguments.
        if (userInfoArgs == null) {
            return null;
        }
        UserInfo result = null;
        try {
            Map params = userInfoArgs.getArgMap();
            // This object is edited directly, so its fields change even if the store update
            // afterwards does nothing with it.
            UserInfo userInfo = userDomainProvider.provideUpUseDomain().getUser().getInfo();
            // 取到的用户信息即使后续更新出错也会返回
            result = userInfo;
            // Needs the Impl type; any other UserInfo throws, which the catch logs.
            UserInfoImpl userInfoImpl = (UserInfoImpl) userInfo;
            paramReplace((String) params.get("arg-nickname"), userInfoImpl::setNickname);
            paramReplace((String) params.get("arg-gender"), userInfoImpl::setGender);
            paramReplace((String) params.get("arg-given-name"), userInfoImpl::setGivenName);
            paramReplace((String) params.get("arg-birthday"), userInfoImpl::setBirthday);
            paramReplace((String) params.get("arg-avatar-url"), userInfoImpl::setAvatarUrl);
            paramReplace((String) params.get("arg-marriage"), userInfoImpl::setMarriage);
            paramReplace((String) params.get("arg-education"), userInfoImpl::setEducation);
            paramReplace((String) params.get("arg-extra-phone"), userInfoImpl::setExtraPhone);
            paramReplace((String) params.get("arg-income"), userInfoImpl::setIncome);
            paramReplace((String) params.get("arg-height"), userInfoImpl::setHeight);
            paramReplace((String) params.get("arg-weight"), userInfoImpl::setWeight);
            paramReplace((String) params.get("arg-family-num"), userInfoImpl::setFamilyNum);
        } catch (Throwable e) {
            // All Throwables end here, so the caller never sees a failure, only a possibly null or
            // partial result.
            UpUserDomainLog.logger().error("createUserInfoByArg error", e);
        }
        return result;
    }
}
