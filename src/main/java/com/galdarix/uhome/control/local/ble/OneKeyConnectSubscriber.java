/*
 * Tracks devices found during one-key-connect binding and forwards their changes to listeners. The
 * subscribe and unsubscribe methods start and stop the native configurable-device list with module
 * "local". Add and delete notifications then update the devices map keyed by MAC, using sn to drop
 * stale events, and report added, updated and removed nodes to deviceListener. Progress
 * notifications go to progressListener. Each step also records a bind trace node, either in a
 * lazily created shared trace or in a per-call trace attached under traceId.
 */
package com.galdarix.uhome.control.local.ble;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.control.local.api.BleBindProgressListener;
import com.galdarix.uhome.control.local.api.BleMeshNodeListener;
import com.galdarix.uhome.control.local.json.notify.OneKeyConnectDeviceAddNotify;
import com.galdarix.uhome.control.local.json.notify.OneKeyConnectDeviceDeleteNotify;
import com.galdarix.uhome.control.local.json.notify.OneKeyConnectProgressNotify;
import com.galdarix.uhome.control.local.json.req.SubscribeConfigrableDeviceListReq;
import com.galdarix.uhome.control.local.json.req.UnsubscribeConfigrableDeviceListReq;
import com.galdarix.uhome.control.local.json.resp.SubscribeConfigrableDeviceListResp;
import com.galdarix.uhome.control.local.json.resp.UnsubscribeConfigrableDeviceListResp;
import com.galdarix.uhome.control.local.model.OneKeyConnectDto;
import com.galdarix.uhome.trace.api.DITraceNode;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.service.SDKBaseNativeService;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.BusinessCenter;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

import java.util.concurrent.ConcurrentHashMap;

public class OneKeyConnectSubscriber {

    /**
     * Keyed by MAC; entries are either full records or delete placeholders holding only MAC and
     * sn.
     */
    private ConcurrentHashMap<String, OneKeyConnectDto> devices;
    private BleMeshNodeListener deviceListener;
    private BleBindProgressListener progressListener;
    /**
     * Set on each subscribe and not cleared by unsubscribe; onProgress reports it as the gateway
     * id.
     */
    private String subscribedDeviceId;
    /**
     * Created on the first reportDiBindTrace call and reused afterwards.
     */
    private Trace diTrace;
    /**
     * reportRouterBind nodes are attached to a trace only while this is set.
     */
    private String traceId;

    public static OneKeyConnectSubscriber getInstance() {
        return OneKeyConnectSubscriber.InstanceHolder.instance;
    }

    /**
     * The constructor is public, so an instance made directly keeps its own map, separate from the
     * one behind getInstance().
     */
    public OneKeyConnectSubscriber() {
        this.devices = new ConcurrentHashMap<>();
    }

    private static class InstanceHolder {
        private static final OneKeyConnectSubscriber instance = new OneKeyConnectSubscriber();
    }

    public void subscribeConfigrableDeviceList(String devId, ICallback<Void> callback) {

        // Recorded before the request is sent, so it holds this id even if subscribing fails.
        subscribedDeviceId = devId;

        SubscribeConfigrableDeviceListReq subscribeConfigrableDeviceListReq = new SubscribeConfigrableDeviceListReq();
        subscribeConfigrableDeviceListReq.setNativeSender(SDKBaseNativeService.getInstance());
        subscribeConfigrableDeviceListReq.setDeviceID(devId);
        subscribeConfigrableDeviceListReq.setActiveSearch(true);
        subscribeConfigrableDeviceListReq.setModule("local");

        // Traced once before sending, and once on the response with its errNo as the error code.
        reportDiBindTrace("subscribeReqOneKeyConnect", devId, "");

        BusinessCenter.newInstance().sendRequest(subscribeConfigrableDeviceListReq, resp -> {
            SubscribeConfigrableDeviceListResp subscribeConfigrableDeviceListResp = (SubscribeConfigrableDeviceListResp) resp;

            reportDiBindTrace("subscribeRespOneKeyConnect", devId, String.valueOf(subscribeConfigrableDeviceListResp.getErrNo()));

            if (subscribeConfigrableDeviceListResp.getErrNo() != 0) {
                CallbackCaller.failure(callback, ErrorUtil.resp2Error(subscribeConfigrableDeviceListResp));
                return;
            }

            CallbackCaller.success(callback, null);
        });
    }

    /**
     * There is no callback: the cached devices are cleared only when the reply's errNo is 0, and
     * kept otherwise.
     */
    public void unsubscribeConfigrableDeviceList(String devId) {
        UnsubscribeConfigrableDeviceListReq unsubscribeConfigrableDeviceListReq = new UnsubscribeConfigrableDeviceListReq();
        unsubscribeConfigrableDeviceListReq.setNativeSender(SDKBaseNativeService.getInstance());
        unsubscribeConfigrableDeviceListReq.setDeviceID(devId);
        unsubscribeConfigrableDeviceListReq.setModule("local");

        reportDiBindTrace("unsubscribeReqOneKeyConnect", devId, "");

        BusinessCenter.newInstance().sendRequest(unsubscribeConfigrableDeviceListReq, resp -> {
            UnsubscribeConfigrableDeviceListResp unsubscribeConfigrableDeviceListResp = (UnsubscribeConfigrableDeviceListResp) resp;

            reportDiBindTrace("unsubscribeRespOneKeyConnect", devId, String.valueOf(unsubscribeConfigrableDeviceListResp.getErrNo()));

            if (unsubscribeConfigrableDeviceListResp.getErrNo() == 0) {
                devices.clear();
            }
        });
    }

    public void setDeviceListener(BleMeshNodeListener bleMeshNodeListener) {
        this.deviceListener = bleMeshNodeListener;
    }

    /**
     * Each notice carries either a configurable or a configured record; the configured one is read
     * whenever configurable is null.
     */
    public void onDeviceAdd(OneKeyConnectDeviceAddNotify oneKeyConnectDeviceAddNotify) {
        int sn;
        String mac;
        if (oneKeyConnectDeviceAddNotify.getConfigurable() != null) {
            sn = oneKeyConnectDeviceAddNotify.getConfigurable().getSn();
            mac = oneKeyConnectDeviceAddNotify.getConfigurable().getMAC();
        } else {
            sn = oneKeyConnectDeviceAddNotify.getConfigured().getSn();
            mac = oneKeyConnectDeviceAddNotify.getConfigured().getMac();
        }

        reportDiBindTrace("deviceAddOneKeyConnect", mac, "");

        // The lookup uses the notice's MAC, the same key every entry is stored under.
        OneKeyConnectDto deviceDto = devices.get(mac);
        // A new MAC is stored and announced with onMeshNodeAdded; deviceListener must already be
        // set.
        if (deviceDto == null) {
            OneKeyConnectDto oneKeyConnectDto = new OneKeyConnectDto();

            if (oneKeyConnectDeviceAddNotify.getConfigurable() != null) {
                oneKeyConnectDto.setSn(oneKeyConnectDeviceAddNotify.getConfigurable().getSn());
                oneKeyConnectDto.setHostpotName(oneKeyConnectDeviceAddNotify.getConfigurable().getHotspotName());
                oneKeyConnectDto.setHostname(oneKeyConnectDeviceAddNotify.getConfigurable().getHostname());
                oneKeyConnectDto.setMAC(oneKeyConnectDeviceAddNotify.getConfigurable().getMAC());
                oneKeyConnectDto.setConfigVer(oneKeyConnectDeviceAddNotify.getConfigurable().getConfigVer());
                oneKeyConnectDto.setProductId(oneKeyConnectDeviceAddNotify.getConfigurable().getProductID());
                oneKeyConnectDto.setFromDevice(oneKeyConnectDeviceAddNotify.getConfigurable().getFromDevice());
            } else {
                oneKeyConnectDto.setSn(oneKeyConnectDeviceAddNotify.getConfigured().getSn());
                oneKeyConnectDto.setMAC(oneKeyConnectDeviceAddNotify.getConfigured().getMac());
                oneKeyConnectDto.setHostpotName(oneKeyConnectDeviceAddNotify.getConfigured().getHostname());
                oneKeyConnectDto.setUplusId(oneKeyConnectDeviceAddNotify.getConfigured().getUplusId());
                oneKeyConnectDto.setFromDevice(oneKeyConnectDeviceAddNotify.getConfigured().getFromDevice());
            }

            devices.put(oneKeyConnectDto.getMAC(), oneKeyConnectDto);
            deviceListener.onMeshNodeAdded(oneKeyConnectDto);
            return;
        }

        // Since the entry was found under this MAC, sn decides in practice: with sn 7 stored, a
        // notice with sn 5 is dropped as stale, while sn 7 or 9 overwrites the entry.
        if (deviceDto.getMAC().equals(mac) && sn < deviceDto.getSn()) {
            return;
        }

        // Fields a configured notice does not set (hostname, config version, product id) keep
        // whatever an earlier configurable notice stored.
        if (oneKeyConnectDeviceAddNotify.getConfigurable() != null) {
            deviceDto.setSn(oneKeyConnectDeviceAddNotify.getConfigurable().getSn());
            deviceDto.setHostpotName(oneKeyConnectDeviceAddNotify.getConfigurable().getHotspotName());
            deviceDto.setHostname(oneKeyConnectDeviceAddNotify.getConfigurable().getHostname());
            deviceDto.setMAC(oneKeyConnectDeviceAddNotify.getConfigurable().getMAC());
            deviceDto.setConfigVer(oneKeyConnectDeviceAddNotify.getConfigurable().getConfigVer());
            deviceDto.setProductId(oneKeyConnectDeviceAddNotify.getConfigurable().getProductID());
            deviceDto.setFromDevice(oneKeyConnectDeviceAddNotify.getConfigurable().getFromDevice());
        } else {
            deviceDto.setSn(oneKeyConnectDeviceAddNotify.getConfigured().getSn());
            deviceDto.setMAC(oneKeyConnectDeviceAddNotify.getConfigured().getMac());
            deviceDto.setHostpotName(oneKeyConnectDeviceAddNotify.getConfigured().getHostname());
            deviceDto.setUplusId(oneKeyConnectDeviceAddNotify.getConfigured().getUplusId());
            deviceDto.setFromDevice(oneKeyConnectDeviceAddNotify.getConfigured().getFromDevice());
        }

        // The entry is stored again under the same MAC, and the listener gets onMeshNodeUpdated
        // even when the entry was a delete placeholder.
        devices.put(deviceDto.getMAC(), deviceDto);
        deviceListener.onMeshNodeUpdated(deviceDto);
    }

    public void onDeviceDelete(OneKeyConnectDeviceDeleteNotify oneKeyConnectDeviceDeleteNotify) {
        reportDiBindTrace("deviceDeleteOneKeyConnect", oneKeyConnectDeviceDeleteNotify.getMAC(), "");

        OneKeyConnectDto deviceDto = devices.get(oneKeyConnectDeviceDeleteNotify.getMAC());
        if (deviceDto != null) {
            // A delete whose sn is below the stored one is ignored; an equal or higher sn removes
            // the entry and notifies onMeshNodeRemoved.
            if (deviceDto.getMAC().equals(oneKeyConnectDeviceDeleteNotify.getMAC())
                    && oneKeyConnectDeviceDeleteNotify.getSn() < deviceDto.getSn()) {
                return;
            }

            devices.remove(oneKeyConnectDeviceDeleteNotify.getMAC());
            deviceListener.onMeshNodeRemoved(deviceDto);
        } else {
            // For an unknown MAC, a placeholder with only MAC and sn is kept and no listener is
            // told. For example, after a delete with sn 4, a later add with sn 3 is dropped, while
            // one with sn 5 fills the placeholder and fires onMeshNodeUpdated, not
            // onMeshNodeAdded.
            OneKeyConnectDto oneKeyConnectDto = new OneKeyConnectDto();
            oneKeyConnectDto.setSn(oneKeyConnectDeviceDeleteNotify.getSn());
            oneKeyConnectDto.setMAC(oneKeyConnectDeviceDeleteNotify.getMAC());

            devices.put(oneKeyConnectDto.getMAC(), oneKeyConnectDto);
        }
    }

    public void setProgressListener(BleBindProgressListener bleBindProgressListener) {
        this.progressListener = bleBindProgressListener;
    }

    public void onProgress(OneKeyConnectProgressNotify oneKeyConnectProgressNotify) {
        // Progress is traced with subscribedDeviceId as the gateway before progressListener, which
        // must already be set, is told.
        reportRouterBind(subscribedDeviceId, oneKeyConnectProgressNotify.getDevId(), oneKeyConnectProgressNotify.getProgress());
        progressListener.bindProgress(oneKeyConnectProgressNotify.getDevId(), oneKeyConnectProgressNotify.getProgress());
    }

    /**
     * The map is keyed by MAC, so the argument must be a MAC whatever its name says.
     */
    public OneKeyConnectDto getDevice(String devId) {
        return devices.get(devId);
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * Notification handlers pass a MAC as devId; each node records app id, token, the current time
     * in milliseconds and protocol "local".
     */
    public void reportDiBindTrace(String name, String devId, String errorCode) {
        // A missing trace is logged and then created here, so reporting continues with the new
        // trace.
        if (null == diTrace) {
            uSDKLogger.w("diRespCloudDeviceBindResult:diTrace is empty,so return");
            diTrace = Trace.createDITrace();
        }

        DITraceNode node = new DITraceNode("bind", name, devId, errorCode, VersionManager.getInstance().getSDKVersion());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        node.add("dId", devId);
        node.add("bName", name);
        node.add("prot", "local");
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("sys", TraceNodeSystem.USDK.name());

        diTrace.addDITraceNode(node);
    }

    private void reportRouterBind(String gwId, String subDevId, int progress) {
        // A new trace is created on every call instead of reusing diTrace, and a null one ends the
        // report.
        Trace diTrace = Trace.createDITrace();
        if (null == diTrace) {
            uSDKLogger.w("diRespCloudDeviceBindResult:diTrace is empty,so return");
            return;
        }

        DITraceNode node = new DITraceNode("bind", "routerBindReport", subDevId, "", VersionManager.getInstance().getSDKVersion());
        node.add("aId", SDKRuntime.getInstance().getAppId());
        // dId holds the gateway id, while the node's device id and the ipm JSON hold the
        // sub-device and its progress.
        node.add("dId", gwId);
        node.add("bName", "routerBindReport");
        node.add("tk", SDKRuntime.getInstance().getToken());
        node.add("ts", String.valueOf(System.currentTimeMillis()));
        node.add("sys", TraceNodeSystem.USDK.name());

        JSONObject ipm = new JSONObject();
        ipm.put("deviceid", subDevId);
        ipm.put("progress", progress);
        node.add("ipm", ipm.toJSONString());

        // Without a traceId set through setTraceId, the node is built but never added.
        if (traceId != null) {
            diTrace.addDITraceNode(traceId, node);
        }
    }
}
