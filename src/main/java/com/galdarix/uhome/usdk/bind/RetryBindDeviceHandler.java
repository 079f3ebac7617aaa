/*
 * Keeps the state of the last device bind that timed out in one process-wide instance, and replays
 * that bind on request. Callers fill the state through the chained setters, where setDeviceId also
 * loads the bind timestamp. They then call retryBindDevice, which sends either a user-bind request
 * or a bind-result query, depending on isUserBind. Results pass through handleSuccess and
 * handleFailure, which emit trace events when a trace node is set and then invoke the caller's
 * callback. Errors raised before a retry is sent go through internalCallback, which stores them as
 * the cached error.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.api.uSDKState;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.utils.NewDeviceFinder;

/**
 * 再次绑定设备
 */
public class RetryBindDeviceHandler {

    /**
     * deviceId doubles as the cache marker: isCaCheNull reports the cache as empty exactly when
     * deviceId is null.
     */
    private String deviceId;
    private String uplusId;
    private String meshDeviceKey;
    private String uid;
    private long bindCode;
    private int bindCodeFrom;
    private long bindTimestamp;
    /**
     * Cached outcome of the earlier bind. retryBindDevice sends a retry only when this matches
     * ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.
     */
    private uSDKError sdkError;
    private boolean userBind;
    /**
     * Callback from the latest retryBindDevice call that passed the SDK-state check.
     * internalCallback reports to it and does nothing while it is null.
     */
    private ICallback<uSDKDevice> callback;
    private TraceNode traceNode;
    private boolean needRetryReq;
    private String bindType;
    private TraceNode srNode;
    private long ts1;


  /**
   * Holder-class idiom: the instance is created once, when getSingleInstance first touches this
   * class, and JVM class initialization runs that creation only once.
   */
  private static class SingletonHolder{
        private static final RetryBindDeviceHandler instance = new RetryBindDeviceHandler();
    }

    public static RetryBindDeviceHandler getSingleInstance(){
      return SingletonHolder.instance;
    }

    /**
     * 超时后去重新添加绑定设备
     * */
    public void retryBindDevice(int timeout, ICallback<uSDKDevice> callback){
        uSDKLogger.d("retryBindDevice info : %s", this.toString());
        // The retry trace node is opened before the SDK-state check, so even a call rejected
        // because the SDK is not started records a start event.
        if(traceNode != null) {
            srNode = TraceFactory.getSingleInstance().retryBindDeviceSR(deviceId, "local" ,timeout ,traceNode);
        }
        //判断sdk启动
        if (uSDKState.STATE_STARTED != uSDKManager.getSingleInstance().getSDKState()) {
            // This failure goes straight to the passed callback; neither this.callback nor the
            // cached error is changed.
            handleFailure(ErrorConst.ERR_USDK_UNSTARTED.toError(), callback);
            return;
        }
        this.callback = callback;
        // 超时时间判断
        if (timeout < 10 || timeout > 180) {
            notifyInvalidParam(internalCallback);
            return;
        } else {
            timeout = timeout * 1000;
        }
        // A retry is sent only when a cached bind exists and its stored error is the need-retry
        // timeout. Anything else, including a cache cleared by an earlier success, ends in
        // ERR_USDK_NO_NEED_RETYR_BIND.
        if(!isCaCheNull() && (sdkError != null && sdkError.sameAs(ErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND))) {
            if (isUserBind()) {
                // User binds are resent as a full bind request using the cached IDs and bind code.
                // Its result bypasses internalCallback, so this path does not itself update or
                // clear the cache.
                BindSessionManager.getInstance().bindUserDevice(deviceId, uid, uplusId, bindCode, bindCodeFrom,timeout, srNode, new ICallback<uSDKDeviceHolder>() {
                    @Override
                    public void onSuccess(uSDKDeviceHolder result) {
                        handleSuccess(result, callback);
                    }

                    @Override
                    public void onFailure(uSDKError uSDKError) {
                        handleFailure(uSDKError, callback);
                    }
                });
            } else {
                // Other binds query the bind result again. bindCode > 0 tells the query whether a
                // bind code is present, and ts1 and bindTimestamp (0 when no device info was
                // found) are passed along with it.
                NewDeviceFinder.getInstance().retryQueryBindResult(deviceId, uid, bindCode, bindCodeFrom, timeout, srNode, bindCode > 0,ts1,bindTimestamp,new ICallback<uSDKDeviceHolder>() {
                    @Override
                    public void onSuccess(uSDKDeviceHolder result) {
                        handleSuccess(result, callback);
                    }

                    @Override
                    public void onFailure(uSDKError uSDKError) {
                        // A local not-exist plus result-timeout error is reported as the
                        // need-retry timeout, so the caller receives a condition it may retry.
                        if(uSDKError != null && uSDKError.sameAs(ErrorConst.ERR_USDK_DEVICE_LOCAL_NOT_EXIST_AND_GET_BIND_RESULT_TIMEOUT)) {
                            uSDKError = ErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.toError();
                        }
                        handleFailure(uSDKError, callback);
                    }
                });
            }
        } else {
          notifyNoRetryNeeded(internalCallback);
        }

    }

    private void notifyNoRetryNeeded(ICallback<uSDKDeviceHolder> callback) {
        if (callback != null) {
            uSDKLogger.d("retryBindError");
            callback.onFailure(ErrorConst.ERR_USDK_NO_NEED_RETYR_BIND.toError());
        }
    }


    private void notifyInvalidParam(ICallback<uSDKDeviceHolder> callback) {
        if (callback != null) {
            uSDKLogger.d("retryBindInvalidParam");
            callback.onFailure(ErrorConst.ERR_USDK_INVALID_PARAM.toError());
        }
    }

    /**
     * 查询/添加设备回调
     */
    private ICallback<uSDKDeviceHolder> internalCallback = new ICallback<uSDKDeviceHolder>() {

        //region --- Override Methods. ---

        @Override
        public void onSuccess(uSDKDeviceHolder result) {
            onDeviceSuccess(result);
        }

        @Override
        public void onFailure(uSDKError error) {
            // Failures reported here are written back as the cached error before being forwarded,
            // so the next retryBindDevice call tests against this new error.
            if (callback != null) {
                // 绑定结果放入缓存
                RetryBindDeviceHandler.getSingleInstance().setErrorConst(error);
                handleFailure(error, callback);
            }
        }

        public void onDeviceSuccess(uSDKDeviceHolder result) {
            if (callback != null) {
                // 清除之前保存的缓存
                RetryBindDeviceHandler.getSingleInstance().clearCache();
                handleSuccess(result, callback);
            }
        }
        //endregion

    };

    private void handleSuccess(uSDKDeviceHolder holder, ICallback<uSDKDevice> callback) {
        if(traceNode != null) {
            String protocol = holder.getDeviceName();
            TraceFactory.getSingleInstance().retryBindDeviceSS(deviceId ,protocol ,ErrorConst.RET_USDK_OK.getErrorId() ,getSrNode() ,"");
        }
        CallbackCaller.success(callback, holder.getDevice());
    }

    private void handleFailure(uSDKError error, ICallback<uSDKDevice> callback) {
        if(traceNode != null) {
            // The protocol for the trace event is taken from the error's extended info under the
            // key prot.
            String protocol = error.getExtendedInfo().get("prot");
            TraceFactory.getSingleInstance().retryBindDeviceSS(deviceId ,protocol ,error.getCode() ,getSrNode() ,error.getExtendedString());
        }
        CallbackCaller.failure(callback, error);
    }


    public RetryBindDeviceHandler setDeviceId(String deviceId ,String uid) {
        this.deviceId = deviceId;
        this.uid = uid;
        UHomeDeviceInfo info = UHomeDeviceManager.getInstance().getInfoById(uid ,deviceId ,"");
        // The timestamp is looked up once here and kept until clearCache; 0 means no device info
        // was found for this uid and device ID.
        bindTimestamp = info != null ? info.getDeviceInfo().getBindTimestamp() : 0;
        return this;
    }

    public RetryBindDeviceHandler setUplusId(String uplusId) {
        this.uplusId = uplusId;
        return this;
    }

    public RetryBindDeviceHandler setMeshDeviceKey(String meshDeviceKey) {
        this.meshDeviceKey = meshDeviceKey;
        return this;
    }

    public RetryBindDeviceHandler setBindCode(long bindCode) {
        this.bindCode = bindCode;
        return this;
    }

    public RetryBindDeviceHandler setBindCodeFrom(int bindCodeFrom) {
        this.bindCodeFrom = bindCodeFrom;
        return this;
    }

    public RetryBindDeviceHandler setErrorConst(uSDKError error) {
        this.sdkError = error;
        return this;
    }

    public RetryBindDeviceHandler setIsUserBind(boolean userBind) {
        this.userBind = userBind;
        return this;
    }

    public RetryBindDeviceHandler setTraceNode(TraceNode parentNode) {
        this.traceNode = parentNode;
        return this;
    }

    public RetryBindDeviceHandler setBindType(String protocol) {
        this.bindType = protocol;
        return this;
    }

    public RetryBindDeviceHandler setNeedRetryReq(boolean retryReq) {
        this.needRetryReq = retryReq;
        return this;
    }

    public String getRetryDeviceId() {
        return deviceId;
    }

    public String getRetryUplusId() {
        return uplusId;
    }

    public String getRetryMeshDeviceKey() {
        return meshDeviceKey;
    }

    public long getRetryBindCode() {
        return bindCode;
    }

    public int getBindCodeFrom() {
        return bindCodeFrom;
    }

    public uSDKError getRetrySdkError() {
        return sdkError;
    }

    public boolean isUserBind() {
        return userBind;
    }

    public TraceNode getRetryTraceNode() {
        return this.traceNode;
    }

    public boolean isNeedRetryReq() {
        return this.needRetryReq;
    }

    public String getBindType() {
        return this.bindType;
    }

    public TraceNode getSrNode() {
        return this.srNode;
    }

    public void setTs1(long ts1) { this.ts1 = ts1;}

    @Override
    public String toString() {
        return "RetryBindDeviceHandler{" +
                "retryDeviceId='" + deviceId + '\'' +
                ", retryUplusId='" + uplusId + '\'' +
                ", retryMeshDeviceKey='" + meshDeviceKey + '\'' +
                ", retryBindCode=" + bindCode +
                ", bindCodeFrom=" + bindCodeFrom +
                ", retrySdkError=" + sdkError +
                ", isUserBind=" + userBind +
                ", retryTraceNode=" + traceNode +
                ", isNeedRetryReq=" + needRetryReq +
                ", retryBindType='" + bindType + '\'' +
                ", ts1=" + ts1 +
                '}';
    }

    /**
     * 清空缓存
     * */
    public void clearCache() {
        this.deviceId = null;
        this.uplusId = null;
        this.meshDeviceKey = null;
        this.bindCode = 0;
        // bindCodeFrom resets to -1, unlike the 0 it holds before any clear, and needRetryReq is
        // not reset at all.
        this.bindCodeFrom = -1;
        this.sdkError = null;
        this.userBind = false;
        this.traceNode = null;
        this.bindType = null;
        this.srNode = null;
        this.bindTimestamp = 0;
        this.ts1 = 0;
    }


    public boolean isCaCheNull() {
        return deviceId != null ? false : true;
    }

}
