/*
 * Declares the asynchronous user-account calls used by the operation classes, each returning an
 * RxJava Observable of UpBaseResult that carries the payload type. Operations call one of these
 * from createOperation, and their onSuccess or onFailure hooks handle the result. Arguments such
 * as the address and user-info args are the same objects the operations later read back to update
 * local state. A few shared string constants give an extra failure code and two HTTP content
 * types.
 */
package com.galdarix.uhome.uplus.foundation.source;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserAddrArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserInfoArgs;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.foundation.user.UserLoginLog;
import com.galdarix.uhome.uplus.foundation.user.UserTerm;
import com.galdarix.uhome.uplus.foundation.user.WorkOrder;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

public interface UserDataSource extends BaseDataSource {

    /**
     * Extra code for a failed address-list lookup; compare it as a string, not a number.
     */
    String EXTRA_CODE_GET_ADDRESS_LIST_FAILURE = "100001";

    /**
     * MIME type for JSON request bodies.
     */
    String CONTENT_TYPE_JSON = "application/json";
    /**
     * MIME type for form-encoded request bodies.
     */
    String CONTENT_TYPE_FORM_URLENCODED = "application/x-www-form-urlencoded";

    /**
     * 登陆
     *
     * @param account  账号
     * @param password 密码
     */
    Observable<UpBaseResult<AuthData>> login(String account, String password);

    /**
     * 登出
     */
    Observable<UpBaseResult<String>> logout();

    /**
     * 刷新token
     */
    Observable<UpBaseResult<AuthData>> refreshToken(AuthDataArgs authDataArgs);

    /**
     * 获取用户
     */
    Observable<UpBaseResult<UserInfo>> searchUserInfo();

    /**
     * uhome调用获取用户信息
     */
    Observable<UpBaseResult<UserInfo>> uHomeSearchUserInfo();

    /**
     * 修改用户信息
     */
    Observable<UpBaseResult<String>> modifyUserInfo(UserInfoArgs userInfoArgs);

    /**
     * Takes the image as a File and returns a String result like the other modify calls; it is not
     * called by the operations in this document.
     */
    Observable<UpBaseResult<String>> uploadAvatar(File file);

    /**
     * 查询终端
     */
    Observable<UpBaseResult<List<UserTerm>>> searchTerminalList();

    /**
     * 查询用户所有的地址
     */
    Observable<UpBaseResult<List<UserAddr>>> searchAddressList();

    /**
     * 查询用户指定的地址
     *
     * @param addrId 地址id
     */
    Observable<UpBaseResult<UserAddr>> searchAddressById(String addrId);

    /**
     * 新增地址
     */
    Observable<UpBaseResult<String>> createAddress(UserAddrArgs userAddrArgs);

    /**
     * 修改地址
     */
    Observable<UpBaseResult<String>> modifyAddress(UserAddrArgs userAddrArgs);

    /**
     * 删除指定地址
     *
     * @param addrId 地址id
     */
    Observable<UpBaseResult<String>> deleteAddressById(String addrId);

    /**
     * 确认扫码
     *
     * @param qrCode 二维码
     */
    Observable<UpBaseResult<String>> confirmQrScan(String qrCode);

    /**
     * 扫码登录
     */
    Observable<UpBaseResult<String>> qrLogin(String qrCode);

    /**
     * 取消扫码登录
     */
    Observable<UpBaseResult<String>> cancelQrLogin(String qrCode);

    /**
     * 确认扫码登录
     */
    Observable<UpBaseResult<String>> confirmQrLogin(String qrCode);

    /**
     * 查询客服工单
     */
    Observable<UpBaseResult<List<WorkOrder>>> queryWorkOrders(String extraData);

    /**
     * 修改密码
     */
    Observable<UpBaseResult<String>> changePassword(String userId, String password);
    /**
     * 获取账户登录记录
     */
    Observable<UpBaseResult<List<UserLoginLog>>> queryLoginLogs(int lastUse, int queryCount);

    /**
     * 取消设备分享关系; 结果列出取消成功与失败的分享.
     */
    Observable<UpBaseResult<CancelDeviceSharingResult.Data>> cancelDeviceSharingRelation(List<String> shareUuids);

    /**
     * 确认设备分享关系
     */
    Observable<UpBaseResult<String>> confirmDeviceSharingRelation(String shareUuid);
}
