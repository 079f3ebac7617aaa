/*
 * Singleton controller for BLE mesh devices under the module name "ble_mesh", refining the request
 * handling of BleMeshDeviceBase. It always reports the module as started and adds each mesh
 * device's element address to base requests. Only READY or CONNECTED devices are accepted for
 * operations. Extra entry points query online mesh nodes, fetch cached alarms and properties, and
 * read hardware and software version info, each through BusinessCenter with a lambda that maps the
 * native response to an error. Features it does not support are empty overrides whose callbacks
 * are never invoked.
 */
package com.galdarix.uhome.control.local.ble;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.base.api.NetworkQualityInfo;
import com.galdarix.uhome.control.base.json.req.BasicOpReq;
import com.galdarix.uhome.control.base.json.req.GetCacheAlarmReq;
import com.galdarix.uhome.control.base.json.req.GetCachePropertyReq;
import com.galdarix.uhome.control.cloud.api.DeviceVersionInfo;
import com.galdarix.uhome.control.local.api.BleMeshDevice;
import com.galdarix.uhome.control.local.json.req.GetDeviceVersionInfoReq;
import com.galdarix.uhome.control.local.json.req.OnlineMeshDeviceListReq;
import com.galdarix.uhome.control.local.json.resp.GetDeviceVersionInfoResp;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.BusinessCenter;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

public class BleMeshDeviceManager extends BleMeshDeviceBase {
    /**
     * The holder class is loaded on the first call, so JVM class initialization creates the
     * instance lazily and only once.
     */
    public static BleMeshDeviceManager getInstance() {
        return BleMeshDeviceManager.InstanceHolder.instance;
    }


    private static class InstanceHolder {
        private static final BleMeshDeviceManager instance = new BleMeshDeviceManager();
    }

    private BleMeshDeviceManager() {
        super();

        // do nothing
    }

    @Override
    public String getModuleName() {
        // Written into the module field of every request built here and in the base class.
        return "ble_mesh";
    }

    @Override
    protected boolean isModuleStarted() {
        // Always true, so the unstarted branches in the base class and in fetchAllAlarm and
        // fetchAllProperty never run for this manager.
        return true;
    }

    /**
     * Left empty: the callback is never called, so a caller waiting on it gets no result.
     */
    @Override
    public void sendRequest4(final String devId, int cmd, Trace diTrace, final ICallback<NetworkQualityInfo> callback) {
        // not support
    }

    @Override
    protected boolean shouldGetExtInfo(AbsControlDevice device) {
        // Reports, for every device, that no extended info is wanted.
        return false;
    }

    @Override
    protected void getDeviceState(String devId, final ISimpleCallback callback) {
        // not support
    }

    @Override
    protected uSDKError fillBaseRequest(AbsControlDevice device, BasicOpReq req) {
        // The base fields are filled first, and any error from that step is returned as is before
        // the element address is added.
        uSDKError ret = super.fillBaseRequest(device, req);
        if (!ret.sameAs(ErrorConst.RET_USDK_OK)) {
            return ret;
        }

        // 填充elementAddr
        req.setElementAddr(((BleMeshDevice) device).getDeviceType3());

        return ErrorConst.RET_USDK_OK.toError();
    }

    public BleMeshDevice findDevice(String devId) {
        // A null or empty id returns null without a map lookup; any entry found is cast to
        // BleMeshDevice.
        return TextUtils.isEmpty(devId) ? null : (BleMeshDevice) deviceMap.get(devId);
    }

    @Override
    protected uSDKError checkDeviceAvailable(AbsControlDevice device) {
        // A null device counts as an internal error rather than not-found; of the statuses, only
        // STATUS_READY and STATUS_CONNECTED pass.
        if (device == null) {
            return ErrorConst.ERR_INTERNAL.toError();
        } else if (device.getDeviceStatus() != DeviceStatus.STATUS_READY
                && device.getDeviceStatus() != DeviceStatus.STATUS_CONNECTED) {
            // 未连接
            return ErrorConst.ERR_USDK_DEVICE_NOT_CONNECTED.toError();
        }

        return ErrorConst.RET_USDK_OK.toError();
    }


    /**
     * 查询mesh设备
     */
    public void queryOnlineMeshDevices(String devId, int elementAddr, final ICallback<Void> callback) {
        // The request timeout and the transport wait are both fixed at 5, independent of
        // defaultTimeout.
        OnlineMeshDeviceListReq req = new OnlineMeshDeviceListReq();
        req.setModule(getModuleName());
        req.setDevId(devId);
        req.setNativeSender(mSDKBaseNativeService);
        req.setTimeout(5);
        req.setElementAddr(elementAddr);
        req.setToken(SDKRuntime.getInstance().getToken());

        BusinessCenter.newInstance().sendRequest(req, 5, resp -> {
            uSDKLogger.d("OnlineMeshDeviceListResp = " + resp);
            // With a null callback the response is still logged, then ignored.
            if (callback == null) {
                return;
            }

            uSDKError error = ErrorUtil.resp2Error(resp);
            if (error.sameAs(ErrorConst.RET_USDK_OK)) {
                // Success carries no data; the response content is only logged above.
                callback.onSuccess(null);
            } else {
                callback.onFailure(error);
            }
        });
    }


    @Override
    public void fetchAllAlarm(AbsControlDevice device) {
        // Groups, and devices whose uplusId ConfigFileMonitor does not report ready, are skipped
        // with at most a log line.
        if (!isModuleStarted()) return;
        if (device == null) {
            return;
        }
        if (device.isGroup()) {
            return;
        }

        if (!ConfigFileMonitor.getInstance().isReady(device.getUplusId())) {
            uSDKLogger.i(device.getDeviceType2() + " getAllAlarm but uplusId is not ready!!");
            return;
        }

        // The cast assumes every non-group device passed here is a BleMeshDevice; getSearchType()
        // is sent as the proxy address.
        BleMeshDevice bleMeshDevice = (BleMeshDevice) device;

        GetCacheAlarmReq req = new GetCacheAlarmReq();
        req.setTimeout(defaultTimeout);
        req.setTraceId("");
        req.setNativeSender(mSDKBaseNativeService);
        req.setModule(getModuleName());
        req.setDevId(device.getDevId());
        req.setElementAddr(bleMeshDevice.getDeviceType3());
        req.setProxyAddr(bleMeshDevice.getSearchType());

        // The builder is shared with the response lambda, so the result is appended to the start
        // text and logged as one line after the first start-only log.
        StringBuilder logSB = new StringBuilder(String.format("GetCacheAlarmReq type %s start proxy<%s> devId<%s>",
                getModuleName(), bleMeshDevice.getSearchType(), device.getDevId()));
        uSDKLogger.d(logSB.toString());

        // There is no callback: the outcome is only logged.
        BusinessCenter.newInstance().sendRequest(req, defaultTimeout, resp -> {
            uSDKError err = ErrorUtil.resp2Error(resp);
            if (!err.sameAs(ErrorConst.RET_USDK_OK)) {
                logSB.append("-fail:" + resp.getErrNo());

            } else {
                logSB.append("-success");
            }
            uSDKLogger.d(logSB.toString());
        });
    }


    @Override
    public void fetchAllProperty(AbsControlDevice device) {
        if (!isModuleStarted()) return;
        if (device == null) {
            return;
        }
        if (device.isGroup()) {
            return;
        }

        if (!ConfigFileMonitor.getInstance().isReady(device.getUplusId())) {
            uSDKLogger.i(device.getDeviceType2() + " getAllProperty but uplusId is not ready!!");
            return;
        }

        BleMeshDevice bleMeshDevice = (BleMeshDevice) device;

        GetCachePropertyReq req = new GetCachePropertyReq();
        req.setTimeout(defaultTimeout);
        req.setTraceId("");
        req.setNativeSender(mSDKBaseNativeService);
        req.setModule(getModuleName());
        req.setDevId(device.getDevId());
        req.setElementAddr(bleMeshDevice.getDeviceType3());
        req.setProxyAddr(bleMeshDevice.getSearchType());

        StringBuilder logSB = new StringBuilder(String.format("GetCachePropertyReq type %s start proxy<%s> devId<%s>",
                getModuleName(), bleMeshDevice.getSearchType(), device.getDevId()));
        uSDKLogger.d(logSB.toString());

        BusinessCenter.newInstance().sendRequest(req, defaultTimeout, resp -> {
            // Unlike fetchAllAlarm, this uses resp2ErrorNew with an identity check against
            // uSDKError.RET_USDK_OK.
            uSDKError err = ErrorUtil.resp2ErrorNew(resp);
            if (uSDKError.RET_USDK_OK == err) {
                logSB.append("-success");
            } else if (err.getCode() == -23208) {
                logSB.append("-fail: " + err.getCode());
                device.stopSync();
            } else {
                logSB.append("-fail: " + err.getCode());
            }

            uSDKLogger.d(logSB.toString());
        });
    }

    /**
     * timeOut serves as both the request's timeout and BusinessCenter's wait, so the two always
     * match.
     */
    public void queryDeviceVersionInfo(int timeOut, String devId, int elementAddr, final ICallback<DeviceVersionInfo> callback) {
        GetDeviceVersionInfoReq req = new GetDeviceVersionInfoReq();
        req.setModule(getModuleName());
        req.setDevId(devId);
        req.setTimeout(timeOut);
        req.setElementAddr(elementAddr);
        req.setNativeSender(mSDKBaseNativeService);

        BusinessCenter.newInstance().sendRequest(req, timeOut, resp -> {
            // With no callback the response is dropped.
            if (callback == null) {
                return;
            }

            GetDeviceVersionInfoResp deviceVersionInfoResp = (GetDeviceVersionInfoResp) resp;
            // Any nonzero errNo is a failure; errNo 0 copies the hard and soft type and version
            // fields into a new DeviceVersionInfo.
            if (deviceVersionInfoResp.getErrNo() != 0) {
                CallbackCaller.failure(callback, ErrorUtil.resp2Error(deviceVersionInfoResp));
                return;
            }

            DeviceVersionInfo deviceVersionInfo = new DeviceVersionInfo();
            deviceVersionInfo.setHardType(deviceVersionInfoResp.getHardType());
            deviceVersionInfo.setHardVersion(deviceVersionInfoResp.getHardVer());
            deviceVersionInfo.setSoftType(deviceVersionInfoResp.getSoftType());
            deviceVersionInfo.setSoftVersion(deviceVersionInfoResp.getSoftVer());

            CallbackCaller.success(callback, deviceVersionInfo);
        });
    }
}
