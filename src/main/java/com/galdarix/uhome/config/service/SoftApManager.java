/*
 * Handles SoftAP device configuration through the SoftApSender singleton. It starts and stops the
 * native SoftAP module, sends a configuration to a device, reads a device's configuration info,
 * and queries the SmartLink error number. The started flag gates every operation. Each public
 * entry point first calls startService when the module is not started, and then runs its do-method
 * from that callback. Requests are request objects carrying softApSender as their native sender,
 * passed to BusinessCenter. Their responses are cast to the matching response type and turned into
 * ConfigResult, DeviceConfigInfo or an ErrorConst. The configuring flag lets only one
 * configuration-info query run at a time.
 */
package com.galdarix.uhome.config.service;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.json.JSON;
import com.galdarix.uhome.config.core.ApConfigInfo;
import com.galdarix.uhome.config.core.DeviceConfigInfo;
import com.galdarix.uhome.config.core.EncryptionTypeConverter;
import com.galdarix.uhome.config.entity.ConfigResult;
import com.galdarix.uhome.config.exception.ConfigErrorException;
import com.galdarix.uhome.config.json.ApInfo;
import com.galdarix.uhome.config.json.ConfigProtocol;
import com.galdarix.uhome.config.json.req.ConfigGetSmartlinkErrNoReq;
import com.galdarix.uhome.config.json.req.SoftapConfigReq;
import com.galdarix.uhome.config.json.req.SoftapGetConfigInfoReq;
import com.galdarix.uhome.config.json.resp.ConfigGetSmartlinkErrNoResp;
import com.galdarix.uhome.config.json.resp.SoftapConfigResp;
import com.galdarix.uhome.config.json.resp.SoftapGetConfigInfoResp;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.base.api.CommonResult;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.thread.BusinessCenter;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SoftApManager {
    private SoftApSender softApSender;
    /**
     * Set true only after softApInit reports OK and false only after softApUninit reports OK.
     * Every operation reads it before doing any work.
     */
    private AtomicBoolean started;

    /**
     * Becomes true through a successful compareAndSet in doGetSoftApDeviceConfigInfo and is
     * cleared when that request's response arrives, so a second query in the meantime fails.
     */
    private AtomicBoolean configuring;

    private static class InstanceHolder {
        private static SoftApManager instance = new SoftApManager();
    }

    public static SoftApManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The first getInstance call also registers the SoftAP protocol.
     */
    private SoftApManager() {
        this.softApSender = SoftApSender.getInstance();
        ConfigProtocol.registerSoftAP();
        started = new AtomicBoolean(false);
        configuring = new AtomicBoolean(false);
    }

    /**
     * When already started, the callback gets OK at once on the caller's thread. Otherwise init
     * runs on the MessageCommunication handler and the callback is invoked there, not through
     * UIPoster. The callback receives the init result whether or not it is OK.
     */
    public void startService(final ISimpleCallback callback) {

        if (started.get()) {
            if (callback != null) {
                callback.onCallback(ErrorConst.RET_USDK_OK);
            } else {
                uSDKLogger.w("CFG&BD", "SFAP",
                        "startService callback is null,so give up callback");
            }
            return;
        }

        MessageCommunication.newInstance().getHandler().post(() -> {
            uSDKLogger.d("CFG&BD", "SFAP", "startService");

            int errorId = softApSender.softApInit();
            uSDKLogger.d("CFG&BD", "SFAP", "startService ret %d.", errorId);
            ErrorConst error = ErrorConst.getErrorConstById(errorId);

            if (error == ErrorConst.RET_USDK_OK) {
                started.set(true);
            }

            if (callback != null) {
                callback.onCallback(error);
            } else {
                uSDKLogger.w("CFG&BD", "SFAP",
                        "startService callback is null,so give up callback");
            }
        });
    }

    /**
     * When not started, OK is posted to the UI thread and uninit is not called. Otherwise uninit
     * runs on the handler, and its mapped result is posted to the UI thread.
     */
    public void stopService(final ISimpleCallback callback) {
        if (!started.get()) {
            UIPoster.getInstance().post(() -> {
                if (callback != null) {
                    callback.onCallback(ErrorConst.RET_USDK_OK);
                } else {
                    uSDKLogger.w("CFG&BD", "SFAP",
                            "stopService callback is null,so give up callback");
                }
            });
            return;
        }

        MessageCommunication.newInstance().getHandler().post(() -> {
            uSDKLogger.d("CFG&BD", "SFAP", "stopService");
            int errorId = softApSender.softApUninit();
            uSDKLogger.d("CFG&BD", "SFAP", "stopService ret %d.", errorId);
            ErrorConst error = ErrorConst.getErrorConstById(errorId);
            if (error == ErrorConst.RET_USDK_OK) {
                started.set(false);
            }
            UIPoster.getInstance().post(() -> {
                if (callback != null) {
                    callback.onCallback(error);
                } else {
                    uSDKLogger.w("CFG&BD", "SFAP",
                            "stopService callback is null,so give up callback");
                }
            });
        });
    }

    /**
     * On the start path the start result is ignored. doConfigDeviceBySoftAp checks started again,
     * so a failed start ends in ERR_MODULE_UNSTARTED.
     */
    public void configDeviceBySoftAp(DeviceConfigInfo deviceConfigInfo, boolean secure, boolean traceEnabled,
                                     TraceNode curNode, ICallback<ConfigResult> callback) {

        if (started.get()) {
            doConfigDeviceBySoftAp(deviceConfigInfo, secure, traceEnabled, curNode, callback);
        } else {
            startService(callResult -> doConfigDeviceBySoftAp(deviceConfigInfo, secure, traceEnabled, curNode, callback));
        }
    }

    /**
     * Every outcome of this method reaches the callback through UIPoster, whether it is not
     * started, a null info, a failed build or a response.
     */
    public void doConfigDeviceBySoftAp(DeviceConfigInfo deviceConfigInfo, boolean secure, boolean traceEnabled,
                                     TraceNode curNode, ICallback<ConfigResult> callback) {


        if (!started.get()) {
            UIPoster.getInstance().post(
                () -> {
                    if (callback != null) {
                        callback.onFailure(ErrorConst.ERR_MODULE_UNSTARTED.toError());
                    } else {
                        uSDKLogger.w("CFG&BD", "SFAP",
                            "configDeviceBySoftAp callback is null,so give up callback");
                    }
                });
            return;
        }

        if (deviceConfigInfo == null) {
            uSDKLogger.w("CFG&BD", "SFAP",
                    "configDeviceBySoftAp deviceConfigInfo is null.");
            UIPoster.getInstance().post(
                () -> {
                    if (callback != null) {
                        uSDKError invalidParamError = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
                        invalidParamError.setFailureReason("deviceConfigInfo is null");
                        callback.onFailure(invalidParamError);
                    } else {
                        uSDKLogger.w("CFG&BD", "SFAP",
                            "configDeviceBySoftAp callback is null,so give up callback");
                    }
                });
            return;
        }

        // The CS trace node is created only when tracing is on. It is then handed to the response
        // handler as finalCsNode for the CR record.
        TraceNode csNode = null;
        if (traceEnabled) {
            csNode = TraceFactory.getSingleInstance().configDeviceBySoftApCS(deviceConfigInfo.getDeviceTmpId(), secure,
                curNode);
        }

        uSDKError configError = ErrorConst.RET_USDK_OK.toError();
        SoftapConfigReq softapConfigReq = new SoftapConfigReq();

        // A ConfigErrorException thrown by a setter supplies its own error. Any other exception
        // becomes ERR_USDK_INVALID_PARAM, and in both cases the message is the failure reason. A
        // null uplusId or token is sent as "".
        try {
            softapConfigReq.setNativeSender(softApSender);
            softapConfigReq.setUplusId(deviceConfigInfo.getUplusId() == null ? "" : deviceConfigInfo.getUplusId());
            softapConfigReq.setPassword(deviceConfigInfo.getPassword());
            softapConfigReq.setSsid(deviceConfigInfo.getSsid());
            softapConfigReq.setSecurity(secure ? 1 : 0);
            softapConfigReq.setMainGatewayDomain(deviceConfigInfo.getMainGatewayDomain());
            softapConfigReq.setMainGatewayPort(deviceConfigInfo.getMainGatewayPort());
            softapConfigReq.setCountry(deviceConfigInfo.getCountry());
            softapConfigReq.setBssid(deviceConfigInfo.getBssid());
            softapConfigReq.setToken(deviceConfigInfo.getToken() == null ? "" : deviceConfigInfo.getToken());
            softapConfigReq.setMainGatewayIP(deviceConfigInfo.getMainGatewayIP());
            softapConfigReq.setDnsSwitch(deviceConfigInfo.getRetryCount());
            softapConfigReq.setBleSwitch(deviceConfigInfo.getMaxRetry());
            softapConfigReq.setTraceId(curNode != null ? curNode.getTraceId() : "");

            // These two fields are set only when the device info reports the capability flag as
            // true.
            if (deviceConfigInfo.isCapability()) {
                softapConfigReq.setBindCode(deviceConfigInfo.getTokenTimeout());
                softapConfigReq.setTs(deviceConfigInfo.getTimeoutMillis());
            }
        } catch (ConfigErrorException e) {
            uSDKLogger.e("CFG&BD", "SFAP",
                    "configDeviceBySoftAp Error" + e.getMessage());
            configError = e.getError();
            configError.setFailureReason(e.getMessage());
        } catch (Exception e) {
            uSDKLogger.e("CFG&BD", "SFAP",
                    "configDeviceBySoftAp Error" + e.getMessage());
            configError = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            configError.setFailureReason(e.getMessage());
        }

        // Any error from building the request stops here with onFailure, and the request is never
        // sent.
        if (!configError.sameAs(ErrorConst.RET_USDK_OK)) {
            uSDKError finalError = configError;
            UIPoster.getInstance().post(
                () -> {
                    if (callback != null) {
                        callback.onFailure(finalError);
                    } else {
                        uSDKLogger.w("CFG&BD", "SFAP",
                            "configDeviceBySoftAp callback is null,so give up callback");
                    }
                });
            return;
        }

        TraceNode finalCsNode = csNode;
        // Sent with a timeout argument of 15, against 30 for the configuration-info query.
        BusinessCenter.newInstance().sendRequest(softapConfigReq, 15, resp -> {
            SoftapConfigResp softapConfigResp = (SoftapConfigResp) resp;

            if (traceEnabled) {
                TraceFactory.getSingleInstance().configDeviceBySoftApCR(resp.getErrNo(),
                        deviceConfigInfo.getDeviceTmpId(), softapConfigResp.getSoftapConfigMode(), finalCsNode);
            }

            // The result object is built whatever errNo says, so it can be attached to a failure
            // as well.
            ConfigResult configResult = new ConfigResult(softapConfigResp.getSoftapConfigMode(),
                    softapConfigResp.getLastMatch(), softapConfigResp.getLastErr());

            UIPoster.getInstance().post(
                () -> {
                    if (callback != null) {
                        // An errNo of 0 gives onSuccess. Any other value maps errNo to an error
                        // and attaches the ConfigResult as JSON under "config_result", so the
                        // caller still sees the mode, last match and last error.
                        if (softapConfigResp.getErrNo() == 0) {
                            callback.onSuccess(configResult);
                        } else {
                            uSDKError error = ErrorConst.getErrorConstById(resp.getErrNo()).toError();
                            error.put("config_result", JSON.toJSONString(configResult));
                            callback.onFailure(error);
                        }
                    } else {
                        uSDKLogger.w("CFG&BD", "SFAP",
                            "configDeviceBySoftAp callback is null,so give up callback");
                    }
                });
        });
    }

    /**
     * The callbacks here are invoked directly, not through UIPoster. The not-started and repeat
     * failures run on the caller's thread, and the result runs on the thread that delivers the
     * BusinessCenter response.
     */
    private void doGetSoftApDeviceConfigInfo(boolean traceEnabled, TraceNode node,
                                           ICallback<CommonResult<DeviceConfigInfo>> callback) {
        if (!started.get()) {
            if (callback != null) {
                callback.onFailure(ErrorConst.ERR_MODULE_UNSTARTED.toError());
            } else {
                uSDKLogger.w("CFG&BD", "SFAP",
                    "doGetSoftApDeviceConfigInfo callback is null,so give up callback");
            }
            return;
        }

        // Only the caller that flips the flag from false to true proceeds. A concurrent caller
        // gets ERR_INTERNAL with the description "repeat getSoftApDeviceConfigInfo" through
        // CallbackCaller.
        if (!configuring.compareAndSet(false, true)) {
            uSDKError error = ErrorConst.ERR_INTERNAL.toError();
            error.setDescription("repeat getSoftApDeviceConfigInfo");
            CallbackCaller.onFailure(callback, error);
            return;
        }

        TraceNode csNode = traceEnabled ? TraceFactory.getSingleInstance().getSoftApDeviceConfigInfoCS(node) : null;

        SoftapGetConfigInfoReq reqData = new SoftapGetConfigInfoReq();
        reqData.setTraceId(node == null ? "" : node.getTraceId());
        reqData.setNativeSender(softApSender);

        TraceNode crNode = csNode;
        BusinessCenter.newInstance().sendRequest(reqData, 30, response -> {
            // The flag is cleared before anything else, so the next query is allowed whether this
            // response succeeds or fails.
            configuring.set(false);

            SoftapGetConfigInfoResp respData = (SoftapGetConfigInfoResp) response;
            DeviceConfigInfo deviceConfigInfo = new DeviceConfigInfo();
            // The info is filled before the error check so that the trace record gets the device's
            // temporary id, but it is handed to the callback only on success.
            fillDeviceConfigInfo(respData, deviceConfigInfo);

            if (traceEnabled) {
                TraceFactory.getSingleInstance().getSoftApDeviceConfigInfoCR(response.getErrNo(),
                    deviceConfigInfo.getDeviceTmpId(), null, respData.getSoftapConfigMode(), crNode);
            }

            ErrorConst error = ErrorConst.getErrorConstById(response.getErrNo());

            if (error != ErrorConst.RET_USDK_OK) {
                if (callback != null) {
                    callback.onFailure(error.toError());
                } else {
                    uSDKLogger.w("CFG&BD", "SFAP",
                        "getSoftApDeviceConfigInfo callback is null,so give up callback");
                }
                return;
            }

            if (callback != null) {
                CommonResult<DeviceConfigInfo> result = new CommonResult<>();
                result.setData(deviceConfigInfo);
                result.setError(ErrorConst.RET_USDK_OK.toError());
                // The SoftAP config mode from the response is carried as the extra "scm" beside
                // the device info.
                result.putExtra("scm", respData.getSoftapConfigMode());
                callback.onSuccess(result);
            } else {
                uSDKLogger.w("CFG&BD", "SFAP",
                    "getSoftApDeviceConfigInfo callback is null,so give up callback");
            }
        });
    }

    public void getSoftApDeviceConfigInfo(boolean traceEnabled, TraceNode node,
                                          ICallback<CommonResult<DeviceConfigInfo>> callback) {
        if (started.get()) {
            doGetSoftApDeviceConfigInfo(traceEnabled, node, callback);
        } else {
            startService(callResult -> doGetSoftApDeviceConfigInfo(traceEnabled, node, callback));
        }
    }

    /**
     * Copies each AP entry into an ApConfigInfo, with its encryption type converted by
     * EncryptionTypeConverter. It then sets the base fields from the response. Capability is true
     * only when the response value equals 1, so for example 2 gives false.
     */
    private void fillDeviceConfigInfo(SoftapGetConfigInfoResp softapConfigReq, DeviceConfigInfo deviceConfigInfo) {
        List<ApConfigInfo> apConfigInfoList = new ArrayList<>(softapConfigReq.getApList().size());
        for (ApInfo apInfo : softapConfigReq.getApList()) {
            apConfigInfoList.add(new ApConfigInfo(apInfo.getSsid(), apInfo.getPower(),
                    EncryptionTypeConverter.convert(apInfo.getEncryptionType())));
        }
        deviceConfigInfo.setBaseInfo(softapConfigReq.geteProtocolVer(), softapConfigReq.getUplusId(),
            softapConfigReq.getDevId(), softapConfigReq.getIp(),
            apConfigInfoList, softapConfigReq.getMode());
        deviceConfigInfo.setCapability(softapConfigReq.getCapability() == 1);
    }

    /**
     * The not-started failure is posted to the UI thread, unlike doGetSoftApDeviceConfigInfo,
     * which calls back directly.
     */
    private void doGetSmartLinkErrorInfo(final ISimpleCallback callback) {
        if (!started.get()) {
            UIPoster.getInstance().post(
                () -> {
                    if (callback != null) {
                        callback.onCallback(ErrorConst.ERR_MODULE_UNSTARTED);
                    } else {
                        uSDKLogger.w("CFG&BD", "SFAP",
                            "getSmartLinkConfigErrorInfo callback is null,so give up callback");
                    }
                });
            return;
        }
        ConfigGetSmartlinkErrNoReq reqData = new ConfigGetSmartlinkErrNoReq();
        reqData.setNativeSender(softApSender);

        // This request uses the BusinessCenter overload that takes no explicit timeout.
        BusinessCenter.newInstance().sendRequest(reqData, response -> {
            ConfigGetSmartlinkErrNoResp respData = (ConfigGetSmartlinkErrNoResp) response;
            uSDKLogger.i("CFG&BD", "SFAP",
                    "getSmartLinkConfigErrorInfo done,result is " + respData.getSmartlinkErrNo());

            UIPoster.getInstance().post(
                () -> {
                    if (callback != null) {
                        // The reported ErrorConst is looked up from both the response errNo and
                        // the SmartLink error number.
                        callback.onCallback(ErrorConst.getErrorConstById(respData.getErrNo(),
                                respData.getSmartlinkErrNo()));
                    } else {
                        uSDKLogger.w("CFG&BD", "SFAP",
                            "getSmartLinkConfigErrorInfo callback is null,so give up callback");
                    }
                });
        });
    }

    /**
     * Like the other entry points, this starts the service first when needed, and the do-method
     * checks started again.
     */
    public void getSmartLinkConfigErrorInfo(final ISimpleCallback callback) {
        if (started.get()) {
            doGetSmartLinkErrorInfo(callback);
        } else {
            startService(callResult -> doGetSmartLinkErrorInfo(callback));
        }
    }

}
