package com.galdarix.uhome.control.cloud.api;

import android.text.TextUtils;

import com.galdarix.uhome.control.base.CloudBindResult;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.cloud.service.CloudControlService;
import com.galdarix.uhome.search.api.BleSearchBackend;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.SimpleCallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.exception.CommonException;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

/**
 * <h3>云端控制模块API</h3>
 */
public class CloudControlApi {

    private CloudControlService cloudService;

    /**
     * Any result other than RET_USDK_OK from createService is thrown as CommonException, so a
     * returned instance always had its service created with these settings.
     */
    public static CloudControlApi create(
            int env, String appId, String tenantId,
            int offset) throws CommonException {
        return new CloudControlApi(env, appId, tenantId, offset);
    }

    /**
     * 云端控制模块的控制句柄构造器。
     *
     * @param env      环境
     * @param appId    appId
     * @param tenantId tenantId
     * @param offset   offset
     * @throws CommonException 创建服务返回错误时抛出此异常
     */
    private CloudControlApi(int env, String appId, String tenantId,
                            int offset) throws CommonException {

        // The service is fetched first so that this same instance receives the environment
        // settings and is kept for every later call on this handle.
        cloudService = CloudControlService.getInstance();

        ErrorConst errorConst = cloudService.createService(
                env, appId, tenantId, offset);

        // Only RET_USDK_OK counts as success. Any other code becomes a uSDKError inside the thrown
        // exception.
        if (errorConst != ErrorConst.RET_USDK_OK) {
            throw new CommonException(errorConst.toError());
        }
    }

    protected CloudControlService getService() {
        return cloudService;
    }

    /**
     * 通过设备标记(device id)创建 {@link CloudDevice}的实例 <br/>
     *
     * @param devId        设备的devId
     * @param did          设备的did
     * @param deviceTmpId  设备的临时deviceId
     * @param device_token 设备的token
     * @param backend      搜索后端
     * @return 新建的 <code>CloudDevice</code> 实例
     */
    public CloudDevice createControl(
            String devId, String did, String deviceTmpId, String device_token,
            BleSearchBackend backend) {
        // The device is registered with the service under devId as soon as it is built, so the
        // service can find it without a later step.
        CloudDevice device = new CloudDevice(this, devId, did, deviceTmpId, device_token, backend);
        cloudService.register(devId, device);
        return device;
    }

    public void startService() {

        // With no service, this returns quietly instead of throwing.
        if (isServiceNull()) {
            return;
        }
        cloudService.tryStop();
    }

    public void stopService() {
        if (isServiceNull()) {
            return;
        }
        cloudService.tryDelete();
    }


    /**
     * 删除设备。
     *
     * @param devId
     */
    public uSDKError deleteDevice(String devId) {
        // With no service, the result is ERR_USDK_INVALID_PARAM rather than an exception.
        if (isServiceNull()) {
            return ErrorConst.ERR_USDK_INVALID_PARAM.toError();
        }
        uSDKError error = cloudService.setToken(devId);
        return error;
    }

    /**
     * With no service the callback is never invoked, so callers must not block waiting for it.
     */
    public void connect(ISimpleCallback callback) {
        if (isServiceNull()) {
            return;
        }
        cloudService.startService(callback);
    }

    public void disconnect(ISimpleCallback callback) {
        if (isServiceNull()) {
            return;
        }
        cloudService.stopService(callback);
    }

    public void reconnect(ISimpleCallback callback) {
        if (isServiceNull()) {
            return;
        }
        cloudService.deleteService(callback);
    }


    /**
     * 下发指令
     *
     * @param devId
     * @param did
     * @param serNo
     * @param cmdFrom
     * @param cmdId
     * @param data    //cmd data
     * @param callback
     */
    public void sendCommand(String devId, String did, long serNo, int cmdFrom, int cmdId, String data, ICallback<String> callback) {
        // This passes an empty tag. sendCommandWithTag makes the same service call but passes the
        // caller's deviceID.
        cloudService.bindDevice(devId, did, serNo, cmdFrom, cmdId, data, "", callback);
    }

    /**
     * 下发指令
     *
     * @param devId
     * @param did
     * @param serNo
     * @param cmdFrom
     * @param cmdId
     * @param data     //cmd data
     * @param deviceID
     * @param callback
     */
    public void sendCommandWithTag(String devId, String did, long serNo, int cmdFrom, int cmdId, String data, String deviceID, SimpleCallback callback) {
        // The SimpleCallback is adapted through CallbackCaller.convert into the ICallback form the
        // service call takes.
        cloudService.bindDevice(devId, did, serNo, cmdFrom, cmdId, data, deviceID,
                CallbackCaller.convert(callback));
    }

    public void reset() {
        cloudService.getDeviceList();
    }

    /**
     * Asks the cloud for the device's info; the result comes back through the callback.
     */
    public void queryDeviceInfo(String devId, ISimpleCallback callback) {
        cloudService.getDeviceInfo(devId, callback);
    }

    /**
     * @param token
     * @param did
     * @param data
     * @param msgLen
     * @param deviceVersion
     * @param upType
     * @param deviceID
     * @param upDeviceVersionlistener
     */
    public void sendRawCommand(String token, String did, String data, int msgLen, String deviceVersion, int upType, String deviceID, ISimpleCallback upDeviceVersionlistener) {
        cloudService.saveDeviceVersion(token, did, data, msgLen, deviceVersion, upType, deviceID, upDeviceVersionlistener);
    }

    /**
     * 解绑设备
     *
     * @param token
     * @param callback
     */
    public void unregisterDevice(String token, ISimpleCallback callback) {
        cloudService.getDeviceInfo(token, callback);
    }

    /**
     * 请求查询设备的状态
     *
     * @param devId
     * @param seq
     * @param type
     * @param method
     * @param operand
     * @param callback
     */
    public void queryStatus(String devId, long seq, int type, int method, String operand, ICallback<CloudBindResult> callback) {
        // Delegates with startTime and endTime set to 0, and then with healthHistory 0.
        queryStatus(devId, seq, type, method, operand, 0L, 0L, callback);
    }


    /**
     * 请求查询设备的状态，带上时间戳(毫秒)的起止范围
     *
     * @param devId
     * @param seq
     * @param type
     * @param method
     * @param operand
     * @param startTime
     * @param endTime
     * @param callback
     */
    public void queryStatus(String devId, long seq, int type, int method, String operand, long startTime, long endTime, ICallback<CloudBindResult> callback) {
        // Delegates with healthHistory 0. Call queryStatusWithRange directly to pass another
        // value.
        queryStatusWithRange(devId, seq, type, method, operand, startTime, endTime, 0, callback);
    }


    public void queryStatusWithRange(String devId, long seq, int type, int method, String operand, long startTime, long endTime, int healthHistory, ICallback<CloudBindResult> callback) {
        cloudService.getBindResult(devId, seq, type, method, operand, startTime, endTime, healthHistory, callback);
    }

    /**
     * 设备升级
     *
     * @param firmwareType 升级类型
     * @param devId 设备devId
     * @param info  设备版本信息
     * @param callback 升级返回结果回调
     */
    public void updateVersion(int firmwareType, String devId, DeviceVersionInfo info, ISimpleCallback callback) {
        // The service result is mapped back to an ErrorConst by its code. A null callback is
        // allowed, and the result is then dropped.
        cloudService.upDeviceVersion(firmwareType, devId, info, e -> {
            if (callback != null) {
                callback.onCallback(ErrorConst.getErrorConstById(e.getCode()));
            }
        });
    }


    /**
     * @param deviceId  设备id
     * @param ownerId   用户id
     * @param videoType 视频的格式
     * @param callback  结果回调
     */
    public void bindDevice(String deviceId, String ownerId, int videoType, ICallback<String> callback) {
        cloudService.sendVideoTransferMsg(deviceId, ownerId, videoType, callback);
    }


    private boolean isServiceNull() {
        if (cloudService == null) {
            return true;
        }
        return false;
    }

    /**
     * 全局监听器
     *
     * @param listener listener
     */
    public void setListener(CloudEventListener listener) {
        cloudService.setStateListener(listener);
    }

    public long getTimestamp() {
        return getService().getSdkHandle();
    }

    /**
     * 根据token查询设备
     * <p/>
     * @param token
     * @return 查到的 <code>CloudDevice</code>，没有时返回null
     */
    public CloudDevice findControl(String token) {

        // A null or empty token skips the service lookup and returns null. A match that is not a
        // CloudDevice also returns null.
        AbsControlDevice control =
                TextUtils.isEmpty(token) ?
                        null : cloudService.getDevice(token);
        if (control instanceof CloudDevice) {
            return (CloudDevice) control;
        }
        return null;
    }

    public CloudConnectionState getCacheManager() {
        return getService().getConnectState();
    }

}
