/*
 * Implements the user data source against the cloud through ZjUserApi and maps each answer to an
 * UpBaseResult whose code follows the answer's success flag. Most calls read the current auth data
 * from the user domain store to fill in the user id or tokens, so with no auth data they send a
 * null user id, while logout returns a failure instead. Login and token refresh share
 * toAuthResult, which stamps the new auth data with the time delegate's clock. searchUserInfo
 * chains a second request for the address list and still reports success when only that part
 * fails. Request maps come from userBody, toBody and addressBody.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserAddrArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserInfoArgs;
import com.galdarix.uhome.uplus.foundation.source.CancelDeviceSharingResult;
import com.galdarix.uhome.uplus.foundation.source.UserDataSource;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.foundation.user.UserLoginLog;
import com.galdarix.uhome.uplus.foundation.user.UserTerm;
import com.galdarix.uhome.uplus.foundation.user.WorkOrder;
import com.galdarix.uhome.uplus.foundation.user.impl.UserInfoImpl;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 用户数据源的云端实现: 经 ZjUserApi 登录, 登出, 刷新令牌, 查询与修改用户信息, 地址, 终端, 扫码登录, 工单,
 * 密码, 登录记录与设备分享关系; 答复失败时结果带云端的错误码与说明.
 */
public class RemoteUserDataSource implements UserDataSource {

    /**
     * Address fields that addressBody nests under addrInfo; every other converted field stays at
     * the top level of the body.
     */
    private static final List<String> ADDR_INFO_KEYS = Arrays.asList("countryCode", "province", "provinceId", "city",
            "cityId", "district", "districtId", "town", "townId", "line1", "line2", "postcode");

    private final ZjUserApi userApi;
    private final UpUserDomainProvider provider;

    public RemoteUserDataSource(ZjUserApi userApi, UpUserDomainProvider provider) {
        this.userApi = userApi;
        this.provider = provider;
    }

    @Override
    public Observable<UpBaseResult<AuthData>> login(String account, String password) {
        // login and refreshToken share toAuthResult, so both return auth data stamped with the
        // current time.
        return userApi.login(new ZjLoginReqBody(account, password)).map(this::toAuthResult);
    }

    @Override
    public Observable<UpBaseResult<String>> logout() {
        AuthData authData = provider.provideUpUserDomainStore().getAuthData();
        // With no auth data, no request is made: the result is a local failure with a null code
        // and the text "no auth data".
        if (authData == null) {
            return Observable.just(new UpBaseResult<String>(UpBaseCode.FAILURE, null, null, "no auth data"));
        }
        // Unlike toResult, this passes the answer's data on even when the answer failed.
        return userApi.logout(CONTENT_TYPE_JSON, authData.getAccessToken(), authData.getUHomeToken())
                .map(body -> new UpBaseResult<>(body.isSuccess() ? UpBaseCode.SUCCESS : UpBaseCode.FAILURE,
                        body.getData(), body.getRetCode(), body.getRetInfo()));
    }

    @Override
    public Observable<UpBaseResult<AuthData>> refreshToken(AuthDataArgs authDataArgs) {
        // A null args still makes the request, with a null refresh token.
        String refreshToken = authDataArgs == null ? null : authDataArgs.getRefreshToken();
        return userApi.refreshToken(new ZjRefreshTokenReqBody(refreshToken)).map(this::toAuthResult);
    }

    private UpBaseResult<AuthData> toAuthResult(CommonDataResponse<ZjRefreshTokenRespBody> body) {
        // A success with no data counts as a failure, since there is nothing to build auth data
        // from.
        if (!body.isSuccess() || body.getData() == null) {
            return new UpBaseResult<>(UpBaseCode.FAILURE, null, body.getRetCode(), body.getRetInfo());
        }
        // The time is taken when the answer is mapped, not when the request was sent.
        AuthData authData = body.getData().toAuthData(provider.provideTimeDelegate().currentTimeMillis());
        return new UpBaseResult<>(UpBaseCode.SUCCESS, authData, body.getRetCode(), body.getRetInfo());
    }

    @Override
    public Observable<UpBaseResult<UserInfo>> searchUserInfo() {
        AuthData authData = provider.provideUpUserDomainStore().getAuthData();
        String userId = authData == null ? null : authData.getUcUserId();
        return userApi.queryUserInfo(CONTENT_TYPE_JSON, new QueryUserInfoReqBody(userId)).flatMap(body -> {
            if (!body.isSuccess() || body.getData() == null) {
                return Observable.just(new UpBaseResult<UserInfo>(UpBaseCode.FAILURE, null, body.getRetCode(), body.getRetInfo()));
            }
            // 用户信息带上收货地址; 地址没取到时仍算成功, 保留已知的地址, 错误码为 EXTRA_CODE_GET_ADDRESS_LIST_FAILURE.
            UserInfoImpl info = body.getData().toUserInfo();
            // Read before the address request, so a failed address fetch falls back to the
            // addresses known at this point.
            UserInfo known = provider.provideUpUserDomainStore().getUserInfo();
            // Errors from the address request become a failure result, so they can't fail the
            // whole call. flatMap starts the address request only after a successful user info
            // answer.
            return searchAddressList().onErrorReturn(e -> new UpBaseResult<>(UpBaseCode.FAILURE, null, null, String.valueOf(e)))
                    .map(addresses -> {
                        if (addresses.isSuccessful()) {
                            info.setAddrList(addresses.getExtraData());
                            return new UpBaseResult<UserInfo>(UpBaseCode.SUCCESS, info, body.getRetCode(), body.getRetInfo());
                        }
                        // The code and info here describe the address failure; the info holds the
                        // error's text when the address request threw.
                        info.setAddrList(known == null ? null : known.getAddrList());
                        return new UpBaseResult<UserInfo>(UpBaseCode.SUCCESS, info, EXTRA_CODE_GET_ADDRESS_LIST_FAILURE, addresses.getExtraInfo());
                    });
        });
    }

    @Override
    public Observable<UpBaseResult<UserInfo>> uHomeSearchUserInfo() {
        // Same call and result as searchUserInfo.
        return searchUserInfo();
    }

    @Override
    public Observable<UpBaseResult<String>> modifyUserInfo(UserInfoArgs userInfoArgs) {
        Map<String, Object> body = userBody();
        // Arguments are added after userId, so one that converts to the key userId replaces it.
        body.putAll(toBody(userInfoArgs.getArgMap(), "arg-"));
        return userApi.modifyUserInfo(body).map(RemoteUserDataSource::toResult);
    }

    @Override
    public Observable<UpBaseResult<String>> uploadAvatar(File file) {
        return userApi.uploadAvatar(MultipartBody.Part.createFormData("avatar", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file))).map(RemoteUserDataSource::toResult);
    }

    @Override
    public Observable<UpBaseResult<List<UserTerm>>> searchTerminalList() {
        return userApi.getTerminalList(userBody())
                .map(body -> toResult(body, body.getData() == null ? null : new ArrayList<UserTerm>(body.getData())));
    }

    @Override
    public Observable<UpBaseResult<List<UserAddr>>> searchAddressList() {
        return userApi.getAddressList(userBody()).map(body -> {
            // Null data gives a null list. Otherwise each item is converted through toUserAddr,
            // keeping the server's order.
            List<UserAddr> addresses = body.getData() == null ? null : new ArrayList<>();
            if (addresses != null) {
                for (UserAddrData addr : body.getData()) {
                    addresses.add(addr.toUserAddr());
                }
            }
            return toResult(body, addresses);
        });
    }

    @Override
    public Observable<UpBaseResult<UserAddr>> searchAddressById(String addrId) {
        Map<String, Object> body = userBody();
        body.put("addrId", addrId);
        // The single address is converted through toUserAddr; null data stays null.
        return userApi.getAddress(body).map(answer -> toResult(answer, answer.getData() == null ? null : answer.getData().toUserAddr()));
    }

    @Override
    public Observable<UpBaseResult<String>> createAddress(UserAddrArgs userAddrArgs) {
        return userApi.createAddress(addressBody(userAddrArgs)).map(RemoteUserDataSource::toResult);
    }

    @Override
    public Observable<UpBaseResult<String>> modifyAddress(UserAddrArgs userAddrArgs) {
        return userApi.modifyAddress(addressBody(userAddrArgs)).map(RemoteUserDataSource::toResult);
    }

    @Override
    public Observable<UpBaseResult<String>> deleteAddressById(String addrId) {
        Map<String, Object> body = userBody();
        body.put("addrId", addrId);
        return userApi.deleteAddress(body).map(RemoteUserDataSource::toResult);
    }

    @Override
    public Observable<UpBaseResult<String>> confirmQrScan(String qrCode) {
        // All four QR calls go to the same endpoint and differ only in the step name passed here.
        return qrCode("confirmScan", qrCode);
    }

    @Override
    public Observable<UpBaseResult<String>> qrLogin(String qrCode) {
        return qrCode("login", qrCode);
    }

    @Override
    public Observable<UpBaseResult<String>> cancelQrLogin(String qrCode) {
        return qrCode("cancel", qrCode);
    }

    @Override
    public Observable<UpBaseResult<String>> confirmQrLogin(String qrCode) {
        return qrCode("confirm", qrCode);
    }

    private Observable<UpBaseResult<String>> qrCode(String step, String qrCode) {
        Map<String, Object> body = userBody();
        body.put("qrCode", qrCode);
        return userApi.qrCode(step, body).map(RemoteUserDataSource::toResult);
    }

    @Override
    public Observable<UpBaseResult<List<WorkOrder>>> queryWorkOrders(String extraData) {
        Map<String, Object> body = userBody();
        body.put("extraData", extraData);
        return userApi.getWorkOrderList(body)
                .map(answer -> toResult(answer, answer.getData() == null ? null : new ArrayList<WorkOrder>(answer.getData())));
    }

    @Override
    public Observable<UpBaseResult<String>> changePassword(String userId, String password) {
        // Unlike the other calls, the user id comes from the caller, not from the stored auth
        // data.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("userId", userId);
        body.put("password", password);
        return userApi.changePassword(body).map(RemoteUserDataSource::toResult);
    }

    @Override
    public Observable<UpBaseResult<List<UserLoginLog>>> queryLoginLogs(int lastUse, int queryCount) {
        Map<String, Object> body = userBody();
        body.put("lastUse", lastUse);
        // Both paging values go in as ints alongside the stored user id.
        body.put("queryCount", queryCount);
        return userApi.getLoginLogs(body)
                .map(answer -> toResult(answer, answer.getData() == null ? null : new ArrayList<UserLoginLog>(answer.getData())));
    }

    @Override
    public Observable<UpBaseResult<CancelDeviceSharingResult.Data>> cancelDeviceSharingRelation(List<String> shareUuids) {
        // The gray-mode flag is read at call time and passed along with the body.
        return userApi.cancelDeviceSharingRelation(UpUserDomainInjection.isGrayMode(), new CancelDeviceShareReqBody(shareUuids))
                .map(RemoteUserDataSource::toResult);
    }

    @Override
    public Observable<UpBaseResult<String>> confirmDeviceSharingRelation(String shareUuid) {
        return userApi.confirmDeviceSharingRelation(UpUserDomainInjection.isGrayMode(), new ConfirmDeviceShareReqBody(shareUuid))
                .map(RemoteUserDataSource::toResult);
    }

    /**
     * A request body holding the signed-in user's id, as queryUserInfo sends it.
     */
    private Map<String, Object> userBody() {
        AuthData authData = provider.provideUpUserDomainStore().getAuthData();
        Map<String, Object> body = new LinkedHashMap<>();
        // The key is present even without auth data, holding a null value.
        body.put("userId", authData == null ? null : authData.getUcUserId());
        return body;
    }

    /**
     * The user domain's arguments as request keys: "arg-given-name" becomes "givenName".
     */
    private static Map<String, Object> toBody(Map<String, Object> args, String prefix) {
        Map<String, Object> body = new LinkedHashMap<>();
        for (Map.Entry<String, Object> arg : args.entrySet()) {
            // The prefix is removed only when present; keys without it are still converted.
            String key = arg.getKey().startsWith(prefix) ? arg.getKey().substring(prefix.length()) : arg.getKey();
            StringBuilder name = new StringBuilder();
            for (String word : key.split("-")) {
                // The first word is kept as is and each later non-empty word is capitalized, so
                // "arg-given-name" becomes "given-name", then given + Name. Empty words from
                // leading or doubled dashes add nothing, and a leading one doesn't count as the
                // first word.
                name.append(name.length() == 0 || word.isEmpty() ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1));
            }
            // Two arguments that convert to the same name leave the later one's value.
            body.put(name.toString(), arg.getValue());
        }
        return body;
    }

    /**
     * An address in the shape the address list answers it: the place under "addrInfo", the flags
     * ("1" / "0" in the arguments) as booleans.
     */
    private Map<String, Object> addressBody(UserAddrArgs args) {
        Map<String, Object> body = userBody();
        Map<String, Object> addrInfo = new LinkedHashMap<>();
        // addrId is set before the loop, so a converted field named addrId replaces it.
        body.put("addrId", args.getAddrId());
        for (Map.Entry<String, Object> field : toBody(args.getArgMap(), "arg-addr-").entrySet()) {
            String key = field.getKey();
            // The flags become true only for the string "1"; "0", null or any other value gives
            // false. For example, "arg-addr-is-default" with "1" becomes isDefault = true.
            boolean flag = key.equals("isDefault") || key.equals("isService");
            (ADDR_INFO_KEYS.contains(key) ? addrInfo : body).put(key, flag ? "1".equals(field.getValue()) : field.getValue());
        }
        // Added after the loop, so addrInfo is sent even when empty.
        body.put("addrInfo", addrInfo);
        return body;
    }

    /**
     * A success answer's data, or a failure with the cloud's code and text.
     */
    private static <T> UpBaseResult<T> toResult(CommonDataResponse<T> body) {
        // Passes the answer's own data to the two-argument form, which drops it on failure.
        return toResult(body, body.getData());
    }

    private static <T> UpBaseResult<T> toResult(CommonResponse body, T data) {
        return new UpBaseResult<>(body.isSuccess() ? UpBaseCode.SUCCESS : UpBaseCode.FAILURE, body.isSuccess() ? data : null,
                body.getRetCode(), body.getRetInfo());
    }
}
