/*
 * Singleton mesh-gateway module service, named "mesh_gateway", that reaches a mesh device through
 * an online agent gateway instead of addressing it directly. Requests filled by fillBaseRequest
 * and by the two cache fetches take their element address from the target's getDeviceType3 and
 * carry the id of the device returned by fetchOnlineDevices. When no such device is online they
 * fail or are skipped. The cache fetches only log their outcome and return nothing to a caller.
 */
package com.galdarix.uhome.control.local.ble;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.NetworkQualityInfo;
import com.galdarix.uhome.control.base.json.req.BasicOpReq;
import com.galdarix.uhome.control.base.json.req.GetCacheAlarmReq;
import com.galdarix.uhome.control.base.json.req.GetCachePropertyReq;
import com.galdarix.uhome.control.local.api.LocalDevice;
import com.galdarix.uhome.control.local.api.LocalGatewayDevice;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.thread.BusinessCenter;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

public class MeshGatewayService extends BleMeshDeviceBase {

    public static MeshGatewayService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    protected MeshGatewayService() {
    }

    private static class InstanceHolder {
        private static final MeshGatewayService INSTANCE = new MeshGatewayService();
    }


    @Override
    public String getModuleName() {
        return "mesh_gateway";
    }

    @Override
    protected boolean isModuleStarted() {
        return true;
    }

    @Override
    protected void getDeviceState(String devId, ISimpleCallback callback) {
    }

    @Override
    protected boolean shouldGetExtInfo(AbsControlDevice device) {
        return false;
    }

    @Override
    protected uSDKError fillBaseRequest(AbsControlDevice device, BasicOpReq req) {
        uSDKError error = super.fillBaseRequest(device, req);

        if (!error.sameAs(ErrorConst.RET_USDK_OK)) {
            return error;
        }

        LocalGatewayDevice parent = (LocalGatewayDevice) device;
        req.setElementAddr(parent.getDeviceType3());

        LocalDevice agentGateway = parent.fetchOnlineDevices();

        if (agentGateway == null) {
            return ErrorConst.ERR_USDK_DEVICE_IS_OFFLINE.toError();

        } else {
            req.setDevId(agentGateway.getDevId());
        }

        return ErrorConst.RET_USDK_OK.toError();
    }

    @Override
    public void fetchAllAlarm(AbsControlDevice device) {
        if (!isModuleStarted()) {
            return;
        }

        if (device == null) {
            return;
        }

        if (!ConfigFileMonitor.getInstance().isReady(device.getUplusId())) {
            uSDKLogger.i("device<%s-%s> getAllAlarm but uplusId<%s> is not ready!!", device.getDevId(),
                    device.getDeviceType2(), device.getUplusId());
            return;
        }

        LocalGatewayDevice proxy = (LocalGatewayDevice) device;
        AbsControlDevice gateway = proxy.fetchOnlineDevices();

        if (gateway == null) {
            return;
        }

        GetCacheAlarmReq req = new GetCacheAlarmReq();
        final int timeout = 15;
        req.setTimeout(timeout);
        req.setTraceId("");
        req.setNativeSender(mSDKBaseNativeService);
        req.setModule(getModuleName());
        req.setElementAddr(proxy.getDeviceType3());
        req.setDevId(gateway.getDevId());

        // The callback captures this builder, so the completion log repeats the start text with
        // "-fail:" plus the error number, or "-success", appended.
        final StringBuilder logBuilder = new StringBuilder(String
                .format("GetCacheAlarmReq type %s devId<%s> gateway<%s> start", getModuleName(), device.getDevId(),
                        gateway.getDevId()));
        uSDKLogger.d(logBuilder.toString());

        BusinessCenter.newInstance().sendRequest(req, timeout, resp -> {
            if (!ErrorUtil.resp2Error(resp).sameAs(ErrorConst.RET_USDK_OK)) {
                logBuilder.append("-fail:" + resp.getErrNo());

            } else {
                logBuilder.append("-success");
            }

            uSDKLogger.d(logBuilder.toString());
        });
    }

    @Override
    public void fetchAllProperty(AbsControlDevice device) {
        if (!isModuleStarted()) {
            return;
        }

        if (device == null) {
            return;
        }

        if (device.isGroup()) {
            return;
        }

        if (!ConfigFileMonitor.getInstance().isReady(device.getUplusId())) {
            uSDKLogger.i("device<%s-%s> getAllProperty but uplusId<%s> is not ready!!", device.getDevId(),
                    device.getDeviceType2(), device.getUplusId());
            return;
        }

        LocalGatewayDevice parent = (LocalGatewayDevice) device;
        LocalDevice agentGateway = parent.fetchOnlineDevices();

        if (agentGateway == null) {
            uSDKLogger.w("getAllProperty from gateway, but device not found!");
            return;
        }

        GetCachePropertyReq req = new GetCachePropertyReq();
        final int timeout = 15;
        req.setTimeout(timeout);
        req.setTraceId("");
        req.setNativeSender(mSDKBaseNativeService);
        req.setModule(getModuleName());
        req.setElementAddr(parent.getDeviceType3());
        req.setDevId(agentGateway.getDevId());

        // As in fetchAllAlarm, the final log line is the start text followed by "-fail:" and the
        // error number, or "-success".
        final StringBuilder logBuilder = new StringBuilder(String
                .format("GetCachePropertyReq type %s devId<%s> gateway<%s> start", getModuleName(), device.getDevId(),
                        agentGateway.getDevId()));
        uSDKLogger.d(logBuilder.toString());
        BusinessCenter.newInstance().sendRequest(req, timeout, resp -> {
            if (!ErrorUtil.resp2Error(resp).sameAs(ErrorConst.RET_USDK_OK)) {
                logBuilder.append("-fail:" + resp.getErrNo());

            } else {
                logBuilder.append("-success");
            }

            uSDKLogger.d(logBuilder.toString());
        });
    }

    @Override
    public void sendRequest4(String devId, int timeout, Trace parentTrace, ICallback<NetworkQualityInfo> callback) {

    }
}
