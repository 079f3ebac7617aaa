package com.galdarix.uhome.uplus.foundation.source.remote.user;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserAddrArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserInfoArgs;
import com.galdarix.uhome.uplus.foundation.source.UserDataSource;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.foundation.user.UserLoginLog;
import com.galdarix.uhome.uplus.foundation.user.UserTerm;
import com.galdarix.uhome.uplus.foundation.user.WorkOrder;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

/**
 * 用户数据源的云端实现: 经 ZjUserApi 登录, 登出, 刷新令牌, 查询用户信息; 账号服务没有给出接口的操作回复失败.
 */
public class RemoteUserDataSource implements UserDataSource {

    private final ZjUserApi userApi;
    private final UpUserDomainProvider provider;

    public RemoteUserDataSource(ZjUserApi userApi, UpUserDomainProvider provider) {
        this.userApi = userApi;
        this.provider = provider;
    }

    @Override
    public Observable<UpBaseResult<AuthData>> login(String account, String password) {
        return userApi.login(new ZjLoginReqBody(account, password)).map(this::toAuthResult);
    }

    @Override
    public Observable<UpBaseResult<String>> logout() {
        AuthData authData = provider.provideUpUserDomainStore().getAuthData();
        if (authData == null) {
            return Observable.just(new UpBaseResult<String>(UpBaseCode.FAILURE, null, null, "no auth data"));
        }
        return userApi.logout(CONTENT_TYPE_JSON, authData.getAccessToken(), authData.getUHomeToken())
                .map(body -> new UpBaseResult<>(body.isSuccess() ? UpBaseCode.SUCCESS : UpBaseCode.FAILURE,
                        body.getData(), body.getRetCode(), body.getRetInfo()));
    }

    @Override
    public Observable<UpBaseResult<AuthData>> refreshToken(AuthDataArgs authDataArgs) {
        String refreshToken = authDataArgs == null ? null : authDataArgs.getRefreshToken();
        return userApi.refreshToken(new ZjRefreshTokenReqBody(refreshToken)).map(this::toAuthResult);
    }

    private UpBaseResult<AuthData> toAuthResult(CommonDataResponse<ZjRefreshTokenRespBody> body) {
        if (!body.isSuccess() || body.getData() == null) {
            return new UpBaseResult<>(UpBaseCode.FAILURE, null, body.getRetCode(), body.getRetInfo());
        }
        AuthData authData = body.getData().toAuthData(provider.provideTimeDelegate().currentTimeMillis());
        return new UpBaseResult<>(UpBaseCode.SUCCESS, authData, body.getRetCode(), body.getRetInfo());
    }

    @Override
    public Observable<UpBaseResult<UserInfo>> searchUserInfo() {
        AuthData authData = provider.provideUpUserDomainStore().getAuthData();
        String userId = authData == null ? null : authData.getUcUserId();
        return userApi.queryUserInfo(CONTENT_TYPE_JSON, new QueryUserInfoReqBody(userId)).map(body -> {
            if (!body.isSuccess() || body.getData() == null) {
                return new UpBaseResult<UserInfo>(UpBaseCode.FAILURE, null, body.getRetCode(), body.getRetInfo());
            }
            return new UpBaseResult<>(UpBaseCode.SUCCESS, body.getData().toUserInfo(), body.getRetCode(), body.getRetInfo());
        });
    }

    @Override
    public Observable<UpBaseResult<UserInfo>> uHomeSearchUserInfo() {
        return searchUserInfo();
    }

    @Override
    public Observable<UpBaseResult<String>> modifyUserInfo(UserInfoArgs userInfoArgs) {
        return unsupported("modifyUserInfo");
    }

    @Override
    public Observable<UpBaseResult<String>> uploadAvatar(File file) {
        return unsupported("uploadAvatar");
    }

    @Override
    public Observable<UpBaseResult<List<UserTerm>>> searchTerminalList() {
        return unsupported("searchTerminalList");
    }

    @Override
    public Observable<UpBaseResult<List<UserAddr>>> searchAddressList() {
        return unsupported("searchAddressList");
    }

    @Override
    public Observable<UpBaseResult<UserAddr>> searchAddressById(String addrId) {
        return unsupported("searchAddressById");
    }

    @Override
    public Observable<UpBaseResult<String>> createAddress(UserAddrArgs userAddrArgs) {
        return unsupported("createAddress");
    }

    @Override
    public Observable<UpBaseResult<String>> modifyAddress(UserAddrArgs userAddrArgs) {
        return unsupported("modifyAddress");
    }

    @Override
    public Observable<UpBaseResult<String>> deleteAddressById(String addrId) {
        return unsupported("deleteAddressById");
    }

    @Override
    public Observable<UpBaseResult<String>> confirmQrScan(String qrCode) {
        return unsupported("confirmQrScan");
    }

    @Override
    public Observable<UpBaseResult<String>> qrLogin(String qrCode) {
        return unsupported("qrLogin");
    }

    @Override
    public Observable<UpBaseResult<String>> cancelQrLogin(String qrCode) {
        return unsupported("cancelQrLogin");
    }

    @Override
    public Observable<UpBaseResult<String>> confirmQrLogin(String qrCode) {
        return unsupported("confirmQrLogin");
    }

    @Override
    public Observable<UpBaseResult<List<WorkOrder>>> queryWorkOrders(String extraData) {
        return unsupported("queryWorkOrders");
    }

    @Override
    public Observable<UpBaseResult<String>> changePassword(String userId, String password) {
        return unsupported("changePassword");
    }

    @Override
    public Observable<UpBaseResult<List<UserLoginLog>>> queryLoginLogs(int lastUse, int queryCount) {
        return unsupported("queryLoginLogs");
    }

    private static <T> Observable<UpBaseResult<T>> unsupported(String name) {
        return Observable.just(new UpBaseResult<T>(UpBaseCode.FAILURE, null, "999999", "不支持的操作: " + name));
    }
}
