/*
 * Logs a user in to the cloud side by passing a user id and access token to the device manager. It
 * turns the manager's synchronous error reply into one success or failure result, followed by
 * completion. The execute lambda reads and checks the parameters, builds a UpuSDKUserInfo and
 * calls setUserInfo; on a non-zero error code it also records a trace node through
 * connectRemoteFailTrace. appVersion is an instance field written by execute and read later by
 * connectRemoteFailTrace, so the trace carries the version from the latest run on this instance.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.common.UpStringResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpDeviceDITraceNode;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpuSDKUserInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 登陆，连接云端服务。这个方法是一个异步方法。
 */
public class ConnectRemoteDevices extends WifiDeviceAction {
    /**
     * 动作名称（用于跟其他动作区分）
     */
    public static final String NAME = "connectRemoteDevices";

    /**
     * 用户id
     */
    public static final String KEY_USERID = "usdk-user-id";

    /**
     * 用户token
     */
    public static final String KEY_ACCESS_TOKEN = "usdk-access-token";

    /**
     * Overwritten on each execute whose params map is non-null, and left unchanged when params is
     * null, so it is shared by every run on the same instance.
     */
    private String appVersion;

    /**
     * 构造器
     *
     * @param uSDKDeviceManager  U SDK设备管理
     * @param deviceManagerDelegate 设备管理代理
     */
    public ConnectRemoteDevices(UsdkManagerDelegate uSDKDeviceManager,
                                final UsdkDeviceManagerDelegate deviceManagerDelegate) {
        super(NAME, uSDKDeviceManager, deviceManagerDelegate);
    }

    /**
     * 创建Observable对象
     *
     * @param params 参数表
     * @return Observable对象
     */
    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(final Map<String, ?> params) {
        // The body runs only on subscription, and each normal path emits one result before
        // completing; exceptions thrown inside this lambda are passed by Observable.create to the
        // subscriber's onError.
        return Observable.create(emitter -> {
            String userId = null;
            String accessToken = null;
            if (params != null) {
                userId = getParam(params, KEY_USERID, String.class);
                accessToken = getParam(params, KEY_ACCESS_TOKEN, String.class);
                appVersion = getParam(params, "app-version", String.class);
            }
            // token 不写入日志，仅标记是否存在
            WifiDeviceToolkitLog.logger().info("ConnectRemoteDevices.execute start, userId = {},accessToken = {}", userId, accessToken == null ? null : "***");

            // Both values are required, and the exception names both keys whichever one is blank;
            // it reaches the subscriber as onError, so no result item is emitted.
            if (UpDeviceHelper.isBlank(accessToken) || UpDeviceHelper.isBlank(userId)) {
                throw new UpDeviceException.MissingParamsException(KEY_ACCESS_TOKEN, KEY_USERID);
            }

            UpuSDKUserInfo uSDKUserInfo = new UpuSDKUserInfo();
            uSDKUserInfo.setUserId(userId);
            uSDKUserInfo.setAccessToken(accessToken);
            WifiDeviceToolkitLog.logger().info("######开始远程连接######");
            // setUserInfo answers synchronously, and a null reply is treated the same as an error
            // whose code is 0, that is, as success.
            UsdkErrorDelegate uSDKErrorDelegate = getDeviceManager().setUserInfo(uSDKUserInfo);
            if (uSDKErrorDelegate == null || uSDKErrorDelegate.getCode() == 0) {
                WifiDeviceToolkitLog.logger().info("远程连接成功");
                // The double cast through the raw UpDeviceResult type lets a string result travel
                // on a stream typed with the caller's ExtraData; the cast is unchecked.
                emitter.onNext((UpDeviceResult<ExtraData>) (UpDeviceResult) new UpStringResult.UpSuccessResult("远程连接成功"));
            } else {
                WifiDeviceToolkitLog.logger().info("远程连接失败，uSDKError={}", uSDKErrorDelegate.toString());

                // The failure message joins description and failure reason with a comma, so
                // description "timeout" and reason "no network" give "timeout,no network".
                UpStringResult.UpFailureResult failureResult = new UpStringResult.UpFailureResult(uSDKErrorDelegate.getDescription() + "," + uSDKErrorDelegate.getFailureReason());

                // The trace is recorded before the failure result is emitted, so it already exists
                // by the time a subscriber sees the failure.
                connectRemoteFailTrace(String.valueOf(uSDKErrorDelegate.getCode()), userId, accessToken);

                emitter.onNext((UpDeviceResult<ExtraData>) (UpDeviceResult) failureResult);
            }
            emitter.onComplete();
        });
    }

    /**
     * Builds a connectCloudErr trace node from the error code and the stored appVersion, and tags
     * it with subsystem, user id and a masked token marker. It then hands the node to the device
     * manager and logs it.
     */
    private void connectRemoteFailTrace(String errorCode, String userId, String token) {
        UpDeviceDITraceNode traceNode = new UpDeviceDITraceNode("common", "connectCloudErr", "", errorCode, appVersion);
        traceNode.add("subSys", "device");
        traceNode.add("uId", userId);
        // token 不写入埋点，仅标记是否存在
        traceNode.add("userToken", token == null ? null : "***");

        getDeviceManager().addDITraceNode(traceNode);
        WifiDeviceToolkitLog.logger().info("connectRemoteFailTrace traceNode:" + traceNode.toString());
    }
}
