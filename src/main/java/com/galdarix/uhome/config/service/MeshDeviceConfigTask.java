/*
 * Configures one BLE mesh device as a timed sequence: request device info through a native
 * request, provision the device by OOB invite, set an app key on the node, then bind that key to a
 * vendor model. Each asynchronous result first checks isTimeout from BaseTimer and stops quietly
 * if the overall timer has expired. The stage field records the current step so that timeout() can
 * report which step failed. Results go to the ConfigIdCallback through onProcess at step changes,
 * then onSuccess with the hex mesh key or onFailure; both ending paths cancel the timer.
 */
package com.galdarix.uhome.config.service;

import android.util.Base64;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.BaseTimer;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.config.core.ConfigIdCallback;
import com.galdarix.uhome.config.entity.mesh.MeshConfigVo;
import com.galdarix.uhome.config.entity.mesh.MeshNetInfoVo;
import com.galdarix.uhome.config.json.ConfigProtocol;
import com.galdarix.uhome.config.json.req.BleMeshDeviceInfoReq;
import com.galdarix.uhome.config.json.resp.BleMeshDeviceInfoResp;
import com.galdarix.uhome.mesh.api.ConfigClientModel;
import com.galdarix.uhome.mesh.api.model.MeshAppKey;
import com.galdarix.uhome.mesh.api.model.MeshDeviceNode;
import com.galdarix.uhome.mesh.api.model.MeshNetKey;
import com.galdarix.uhome.mesh.util.KeyTools;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.json.BasicResp;
import com.galdarix.uhome.usdk.base.thread.INativeSender;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

import java.util.concurrent.TimeUnit;

/**
 * Config a mesh device.
 */
public class MeshDeviceConfigTask extends BaseTimer {
    /**
     * Progress codes passed to callback.onProcess: 1 when the info request starts, 2 when
     * provisioning starts.
     */
    public static final int PROCESS_REQUEST = 1;
    public static final int PROCESS_PROVISION = 2;

    private static final String CONNECTED_STATE =  "CONNECTED";

    private static final int VENDOR_ID = 0x929;
    private static final int VENDOR_MODEL_ID = 1;

    /**
     * Values of stage, read by timeout() to pick the failure error; stage starts at 0, which
     * timeout() maps to the generic timeout error.
     */
    private static final int STAGE_IDLE = 0;
    private static final int STAGE_REQUEST = 1;
    private static final int STAGE_PROVISION = 2;
    private static final int STAGE_CONFIGURE = 3;

    private final ConfigClientModel client;

    private int stage;

    private MeshConfigVo params;
    private MeshDeviceNode deviceNode;
    private INativeSender sender;
    private ConfigIdCallback<Integer, String> callback;

    static {
        // Runs ConfigProtocol.registerBleMesh once, when the class loads, before this class can
        // send any BleMeshDeviceInfoReq.
        ConfigProtocol.registerBleMesh();
    }
    
    public MeshDeviceConfigTask() {
        this.client = ConfigClientModel.getInstance();
    }

    /**
     * start a mesh device config.
     * @param request params
     * @param traceNode uSDK trace id.
     * @param nativeSender native sender
     * @param  totalTimeout total timeout seconds
     * @param  onDeviceConfigCallback callback for caller
     */
    public void start(MeshConfigVo request, TraceNode traceNode, INativeSender nativeSender, int totalTimeout, ConfigIdCallback<Integer, String> onDeviceConfigCallback) {
        // The running timer serves as the busy flag: a second start while ticking fails with
        // ERR_USDK_DEVICE_CONFIG_IN_PROGRESS on the new callback and leaves the running config's
        // fields untouched.
        if (isTicking()) {
            // already in config
            onDeviceConfigCallback.onFailure(ErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS.toError());
            return;
        }
        this.params = request;
        this.callback = onDeviceConfigCallback;
        this.sender = nativeSender;
        // The timer starts before the first request, so the total timeout covers every step,
        // including the waits for the CONNECTED key.
        this.startTimer(totalTimeout);
        this.requestDeviceInfo(traceNode);
        this.callback.onProcess(PROCESS_REQUEST);
    }

    private void onDeviceInfo(BleMeshDeviceInfoResp resp) {
        this.callback.onProcess(PROCESS_PROVISION);
        this.provisionByOob(resp);
    }

    private void provisionByOob(BleMeshDeviceInfoResp resp) {
        this.stage = STAGE_PROVISION;
        // The OOB value arrives Base64 encoded without line wrapping and is decoded into raw bytes
        // for the invite.
        byte[] oob = Base64.decode(resp.getOob(), Base64.NO_WRAP);
        int element_addr = resp.getElementAddr();
        this.inviteByOob(oob, element_addr);
    }

    private void inviteByOob(byte[] oob, int elementAddr) {
        // No callback here, because timeout() has already reported the failure.
        if (isTimeout()) return;

        client.inviteByOOB(params.getBleDevId(), 0, oob, elementAddr, new ICallback() {

            @Override
            public void onSuccess(Object obj) {
                onInviteSuccess((MeshDeviceNode) obj);
            }
    
            public void onInviteSuccess(MeshDeviceNode device) {
                uSDKLogger.d(describe() + "inviteByOOB success %s", device);
                if (isTimeout()) {
                    uSDKLogger.w(describe() + "inviteByOOB success but already timeout!");
                    return;
                }
                deviceNode = device;
                setAppKey(device);
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKLogger.d(describe() + "inviteByOOB error %s", error);
                if (isTimeout()) {
                    uSDKLogger.w(describe() + "inviteByOOB failure but already timeout!");
                    return;
                }
                // should not retry on these errors
                if (ConfigClientModel.INVITE_OOB_ERRORS_NO_RETRY.contains(error.getCode())) {
                    finishWithError(error);
                    return;
                }
                uSDKAsyncTask.execute(()->{ inviteByOob(oob, elementAddr); });
            }
        });
    }

    private void setAppKey(MeshDeviceNode device) {
        // Stage is set before validation, so a timeout from here on reports a configuration
        // failure. A missing net or app key fails with ERR_USDK_INVALID_PARAM without contacting
        // the node.
        this.stage = STAGE_CONFIGURE;
        MeshNetInfoVo netInfo = params.getNetInfo();
        MeshNetKey netKey = netInfo.getNetKey();
        MeshAppKey appKey = netInfo.getAppKey();
        if (netKey == null) {
            uSDKLogger.w(describe() + "setAppKey netKey is null!");
            failWith(ErrorConst.ERR_USDK_INVALID_PARAM);
            return;
        }
        if (appKey == null) {
            uSDKLogger.w(describe() + "setAppKey appKey is null!");
            failWith(ErrorConst.ERR_USDK_INVALID_PARAM);
            return;
        }
        if (isTimeout()) {
            uSDKLogger.w(describe() + "setAppKey but already timeout!");
            return;
        }
        client.setAppKey(device.getUnicast(), netKey.getIndex(), appKey.getIndex(), this::onSetAppKeyResult);
    }

    private void deleteAppKey() {
        // Only reached from onSetAppKeyResult, after setAppKey passed its null checks, so
        // deviceNode, netKey and appKey are set here.
        MeshDeviceNode device = this.deviceNode;
        MeshNetInfoVo netInfo = params.getNetInfo();
        MeshNetKey netKey = netInfo.getNetKey();
        MeshAppKey appKey = netInfo.getAppKey();
        client.delAppKey(device.getUnicast(), netKey.getIndex(), appKey.getIndex());
    }

    private void onSetAppKeyResult(uSDKError error) {
        uSDKLogger.d(describe() + "setAppKey result error: %s!", error);
        if (isTimeout()) {
            uSDKLogger.w(describe() + "setAppKey result but already timeout!");
            return;
        }
        if (error.sameAs(ErrorConst.RET_USDK_OK)) {
            bindAppKeyToModel();
            return;
        }
        // Result code 0x6 removes the app key from the node and retries setAppKey after 100 ms.
        // Other failures retry at once on an async task. Neither path counts attempts, so only the
        // total timer ends repeated failures.
        if (error.getCode() == 0x6) {
            this.deleteAppKey();
            uSDKAsyncTask.execute(() -> setAppKey(deviceNode), 100L, TimeUnit.MILLISECONDS);
        } else {
            uSDKAsyncTask.execute(()->{ setAppKey(deviceNode); });
        }
    }

    private void bindAppKeyToModel() {
        // Binds the configured app key index, on the node's unicast address, to the vendor model
        // id that KeyTools builds from VENDOR_ID and VENDOR_MODEL_ID.
        client.bindAppKeyToModel(
                deviceNode.getUnicast(),
                0,
                KeyTools.getVendorModelId(VENDOR_ID, VENDOR_MODEL_ID),
                params.getNetInfo().getAppKey().getIndex(),
                this::onBindAppKeyResult);
    }

    private void onBindAppKeyResult(uSDKError error) {
        uSDKLogger.d(describe() + "onBindAppKeyToModel result error: %s!", error);
        if (isTimeout()) {
            uSDKLogger.w(describe() + "onBindAppKeyToModel result but already total timeout!");
            return;
        }
        if (error.sameAs(ErrorConst.RET_USDK_OK)) {
            // On success this reports deviceNode's mesh key as hex, then cancel() stops the timer
            // so that timeout() does not fire afterwards.
            callback.onSuccess(StringUtil.binary2Hex(deviceNode.getMeshKey()));
            cancel();
        } else {
            finishWithError(error);
        }
    }

    private void requestDeviceInfo(TraceNode usdkTrace) {
        // Stage is set before the timeout check, so timeout() reports a device-info failure for
        // this step.
        stage = STAGE_REQUEST;
        if (isTimeout()) return;
        MeshConfigVo pp = this.params;
        // Until callback.getKey() equals CONNECTED, the request is rescheduled with a delay
        // argument of 1 and nothing is sent.
        if (!StringUtil.equals(CONNECTED_STATE, callback.getKey())) {
            uSDKAsyncTask.execute(()->{requestDeviceInfo(usdkTrace);}, 1L);
            return;
        }

        BleMeshDeviceInfoReq req = new BleMeshDeviceInfoReq();
        req.setNativeSender(sender);
        req.setTimeout(3);
        req.setElementNum(1);
        req.setUuid(pp.getUuid());
        req.setNetID(String.valueOf(pp.getNetInfo().getNetId()));
        req.setTraceId(usdkTrace != null ? usdkTrace.getTraceId() : "");
        req.setLongProductCode(pp.getLongProductCode());
        req.setUplusID(pp.getTypeId());

        // The reply comes back through MessageCommunication's callback with a wait of 3, matching
        // the request's own setTimeout(3).
        MessageCommunication.newInstance().sendRequest(req, 3, basicResp -> {
            onDeviceInfoResponse(basicResp, usdkTrace);
        });
    }

    private void onDeviceInfoResponse(BasicResp basicResp, TraceNode usdkTrace) {
        if (isTimeout()) {
            uSDKLogger.w(describe() + "ble_mesh_device_info_resp but already timeout!");
            return;
        }

        BleMeshDeviceInfoResp resp = (BleMeshDeviceInfoResp) basicResp;
        // A timeout response repeats the whole request at once. OK moves on to provisioning. Any
        // other errNo is converted by ErrorUtil and ends the config.
        if (resp.getErrNo() == ErrorConst.ERR_USDK_TIMEOUT.getErrorId()) {
            uSDKAsyncTask.execute(()->{ requestDeviceInfo(usdkTrace); });
            return;
        }
        if (resp.getErrNo() == ErrorConst.RET_USDK_OK.getErrorId()) {
            onDeviceInfo(resp);
        } else {
            finishWithError(ErrorUtil.resp2Error(basicResp));
        }
    }

    private void failWith(ErrorConst errorConst) {
        finishWithError(errorConst.toError());
    }

    private void finishWithError(uSDKError error) {
        // Reports the failure and then cancels the timer, so no later timeout() reports a second
        // failure.
        callback.onFailure(error);
        cancel();
    }

    @Override
    public void timeout() {
        // Maps stage to an error for that step; for example, expiring while stage is 2 yields
        // ERR_USDK_MESH_DEVICE_PROVISION_FAIL.
        int s = stage;
        if (s == STAGE_REQUEST) {
            failWith(ErrorConst.ERR_USDK_MESH_DEVICE_INFO_REQUEST_FAIL);
        } else if (s == STAGE_PROVISION) {
            failWith(ErrorConst.ERR_USDK_MESH_DEVICE_PROVISION_FAIL);
        } else if (s == STAGE_CONFIGURE) {
            failWith(ErrorConst.ERR_USDK_MESH_DEVICE_CONFIGURATION_FAIL);
        } else {
            failWith(ErrorConst.ERR_USDK_TIMEOUT);
        }
    }

    private String describe() {
        // Log prefix that carries the BLE device id, or an empty id before any params are set.
        return "Mesh config<" + (params != null ? params.getBleDevId() : "") + ">: ";
    }
}
