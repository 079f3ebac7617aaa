/*
 * Connects an H5 web page to the device layer in both directions. Each action name the page sends
 * passes down a chain of switch methods to a short-lived action object, built with the shared JSON
 * adapter and device center. Device callbacks come back through onDeviceListChange, onDeviceReport
 * and the receiver methods as notification objects, which runJavaScript serializes and sends to
 * the page. The first handled event attaches the module to the device center and builds a
 * debounced RxJava pipeline. From then on, every non-empty device list passes through
 * autoBatchSubscribe, which attaches one batch listener to each newly seen device and keeps a
 * cache of attached ids. The page reference, the single-device and resource subscriptions, and the
 * batch flags persist across calls until onRelease tears them down.
 */
package com.galdarix.uhome.nebula.device;

import android.text.TextUtils;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.action.ActionSuccessCallback;
import com.galdarix.uhome.nebula.device.action.AddDevicesToGroup;
import com.galdarix.uhome.nebula.device.action.BatchAttachWitchSimplifyData;
import com.galdarix.uhome.nebula.device.action.BatchDetachWitchDeviceIds;
import com.galdarix.uhome.nebula.device.action.BatchSubscribeDeviceChange;
import com.galdarix.uhome.nebula.device.action.BatchUnsubscribeDeviceChange;
import com.galdarix.uhome.nebula.device.action.BindDeviceWithoutWifi;
import com.galdarix.uhome.nebula.device.action.CancelFetchBleHistoryData;
import com.galdarix.uhome.nebula.device.action.CheckBoardFotaInfo;
import com.galdarix.uhome.nebula.device.action.ConnectDevice;
import com.galdarix.uhome.nebula.device.action.CreateGroup;
import com.galdarix.uhome.nebula.device.action.DeleteGroup;
import com.galdarix.uhome.nebula.device.action.DisconnectDevice;
import com.galdarix.uhome.nebula.device.action.ExecuteOperation;
import com.galdarix.uhome.nebula.device.action.FetchBleHistoryData;
import com.galdarix.uhome.nebula.device.action.FetchBoardFotaStatus;
import com.galdarix.uhome.nebula.device.action.FetchGroupableDeviceList;
import com.galdarix.uhome.nebula.device.action.GetConfigRouterInfo;
import com.galdarix.uhome.nebula.device.action.GetDevice;
import com.galdarix.uhome.nebula.device.action.GetDeviceAlarmList;
import com.galdarix.uhome.nebula.device.action.GetDeviceBindInfo;
import com.galdarix.uhome.nebula.device.action.GetDeviceConnection;
import com.galdarix.uhome.nebula.device.action.GetDeviceList;
import com.galdarix.uhome.nebula.device.action.GetDeviceNetType;
import com.galdarix.uhome.nebula.device.action.GetDeviceNetworkQuality;
import com.galdarix.uhome.nebula.device.action.GetGroupMemberList;
import com.galdarix.uhome.nebula.device.action.GetLocalState;
import com.galdarix.uhome.nebula.device.action.GetSleepState;
import com.galdarix.uhome.nebula.device.action.GetSubDevice;
import com.galdarix.uhome.nebula.device.action.GetSubDeviceList;
import com.galdarix.uhome.nebula.device.action.GetSubDeviceListBySubDev;
import com.galdarix.uhome.nebula.device.action.InFocus;
import com.galdarix.uhome.nebula.device.action.IsBound;
import com.galdarix.uhome.nebula.device.action.IsGroup;
import com.galdarix.uhome.nebula.device.action.OutFocus;
import com.galdarix.uhome.nebula.device.action.QcConnectDevice;
import com.galdarix.uhome.nebula.device.action.QcDisConnectDevice;
import com.galdarix.uhome.nebula.device.action.RemoveDevicesFromGroup;
import com.galdarix.uhome.nebula.device.action.StartBoardFotaWithFotaInfo;
import com.galdarix.uhome.nebula.device.action.StartWashFotaWithFotaInfo;
import com.galdarix.uhome.nebula.device.action.SubscribeDeviceChange;
import com.galdarix.uhome.nebula.device.action.SubscribeResource;
import com.galdarix.uhome.nebula.device.action.SubscribeResourceWithDecode;
import com.galdarix.uhome.nebula.device.action.SubscribeSubDeviceChange;
import com.galdarix.uhome.nebula.device.action.UnsubscribeDeviceChange;
import com.galdarix.uhome.nebula.device.action.UnsubscribeResource;
import com.galdarix.uhome.nebula.device.action.UnsubscribeSubDeviceChange;
import com.galdarix.uhome.nebula.device.action.UpdateDeviceList;
import com.galdarix.uhome.nebula.device.action.UpdateRouterInfo;
import com.galdarix.uhome.nebula.device.action.WakeUpDevice;
import com.galdarix.uhome.nebula.device.report.NotifyBleHistoryDataChange;
import com.galdarix.uhome.nebula.device.report.NotifyBleRealTimeDataChange;
import com.galdarix.uhome.nebula.device.report.NotifyBoardFotaStatus;
import com.galdarix.uhome.nebula.device.report.NotifyDecodeResourceReceive;
import com.galdarix.uhome.nebula.device.report.NotifyDeviceAlarmChange;
import com.galdarix.uhome.nebula.device.report.NotifyDeviceChange;
import com.galdarix.uhome.nebula.device.report.NotifyDeviceListChange;
import com.galdarix.uhome.nebula.device.report.NotifyDeviceQcConnectDeviceTimeout;
import com.galdarix.uhome.nebula.device.report.NotifyDeviceResourceReceive;
import com.galdarix.uhome.nebula.device.report.NotifySubDeviceAlarmChange;
import com.galdarix.uhome.nebula.device.report.NotifySubDeviceChange;
import com.galdarix.uhome.nebula.device.report.NotifySubDeviceListChange;
import com.galdarix.uhome.nebula.device.report.UpDeviceBleSetter;
import com.galdarix.uhome.nebula.device.report.UpDeviceQcConnectDeviceTimeoutSetter;
import com.galdarix.uhome.nebula.device.report.UpDeviceSubDevListSetter;
import com.galdarix.uhome.nebula.device.util.DeviceHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.UpDeviceInjection;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceListener;
import com.galdarix.uhome.updevice.device.UpDeviceReceiver;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkit;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * nebula module
 */
public class UpDeviceModule extends H5SimplePlugin implements UpDeviceCenter.Listener, UpDeviceListener, JavascriptRunner, UpDeviceReceiver {
    /**
     * Replaced on every handled event, so notifications go to the page that sent the most recent
     * event; runJavaScript drops output while this or its web view is null.
     */
    private H5Page h5Page;
    /**
     * Stays null until the first handled event runs registerDeviceEvent, or until
     * batchSubscribeDeviceChange fetches it itself; handleEvent registers before dispatching, so
     * every action wrapper below receives a non-null center.
     */
    private UpDeviceCenter deviceCenter;
    /**
     * Created in onPrepare and shared by every action and notification, so device-to-JSON
     * conversion happens in one place.
     */
    private UpDeviceJsonAdapter deviceJsonAdapter;
    /**
     * Points to this module while the page subscribes to list changes, and is null otherwise;
     * onDeviceListChange pushes the list to the page only when it is non-null, but it feeds the
     * batch pipeline either way.
     */
    private UpDeviceCenter.Listener deviceListSubscriber;
    /**
     * Maps a report code to one reusable notifier, filled once in onPrepare; getCreatorFromMap
     * fills and returns the same instance on every report with that code.
     */
    private Map<Integer, JavascriptCreator> map = new HashMap<>();
    /**
     * Devices that got this module as a listener through the single-device subscribe handlers;
     * entries are only added here, and onRelease detaches this module from each one.
     */
    private List<UpDevice> subsribedDeviceList = new ArrayList<>();
    /**
     * Device id mapped to the subscribed resource name for cleanup in onRelease; a HashMap keeps
     * one name per device, so a later subscription for the same device replaces the earlier name.
     */
    private Map<String, String> subscribedResMap = new HashMap<>();

    /**
     * Created on the first non-empty autoBatchSubscribe pass and handed to the batch listener;
     * released and nulled in batchRelease.
     */
    private DeviceMessageBatchManager messageBatchManager;
    /**
     * One listener attached to every device in the batch pass; the dispatch flag and family id are
     * copied onto it each time they change and on every pass.
     */
    private BatchUpDeviceListener batchUpDeviceListener;
    //新的解决方案的管理类
    private BatchDeviceStatuesManager newBatchManager;
    /**
     * Receives each non-empty device list from doOnNext; the pipeline built in registerDeviceEvent
     * debounces it before autoBatchSubscribe runs.
     */
    private PublishSubject<List<UpDevice>> subject;
    /**
     * Kept so batchRelease can dispose the pipeline before it completes the subject.
     */
    private Disposable subjectDisposable;

    /**
     * Ids attached to the batch listener in the latest pass; volatile because the pipeline thread
     * writes it and other threads read it. autoBatchSubscribe refills it in place after each pass.
     */
    private volatile ArrayList<String> batchAttachDeviceIds;
    /**
     * Toggled by the batch subscribe and unsubscribe actions and copied onto the batch listener as
     * its dispatch flag.
     */
    private boolean isBatchSubscribe = false;
    /**
     * Family id from the last batch subscribe request; batch unsubscribe leaves it unchanged.
     */
    private String familyId;
    /**
     * compareAndSet on this flag lets only one event run registerDeviceEvent, even if two events
     * arrive at the same time.
     */
    private AtomicBoolean isRegisterDevice = new AtomicBoolean(false);

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // The adapter must exist before any event arrives, because handleEvent dispatches straight
        // to wrappers that pass it to actions.
        deviceJsonAdapter = new NebulaDeviceJsonAdapter();
        // Only these five report codes are served from the map; getDeviceReportCreatorPart and its
        // second part route the alarm and change codes before the map is consulted.
        map.put(16387, new NotifySubDeviceListChange());
        map.put(16391, new NotifyBoardFotaStatus());
        map.put(16393, new NotifyBleHistoryDataChange());
        map.put(16392, new NotifyBleRealTimeDataChange());
        map.put(16400, new NotifyDeviceQcConnectDeviceTimeout());
        // Action names are registered last, after the adapter and notifier map are ready.
        initH5EventAction(filter);
    }

    /**
     * Each name registered here has a matching case in the switch chain that starts at
     * handleDeviceList, so adding an action means adding both the name and a case.
     */
    private void initH5EventAction(H5EventFilter filter) {
        filter.addAction("updateDeviceList");
        filter.addAction("getDeviceList");
        filter.addAction("getNewDeviceList");
        filter.addAction("getDeviceInfoById");
        filter.addAction("getSubDevList");
        filter.addAction("getNewSubDevList");
        filter.addAction("getSubDevInfoById");
        filter.addAction("getSubDevListBySubDevId");
        filter.addAction("getConnection");
        filter.addAction("getAlarmList");
        filter.addAction("executeOperation");
        filter.addAction("subscribeNewDeviceListChange");
        filter.addAction("unsubscribeNewDeviceListChange");
        filter.addAction("subscribeNewDeviceChange");
        filter.addAction("batchSubscribeNewDeviceChange");
        filter.addAction("batchUnsubscribeNewDeviceChange");
        filter.addAction("unsubscribeNewDeviceChange");
        filter.addAction("subscribeNewSubDevChange");
        filter.addAction("unsubscribeNewSubDevChange");
        filter.addAction("subscribeResource");
        filter.addAction("subscribeResourceWithDecode");
        filter.addAction("unsubscribeResource");
        filter.addAction("checkBoardFotaInfo");
        filter.addAction("startBoardFotaWithFotaInfo");
        filter.addAction("fetchBoardFotaStatus");
        filter.addAction("getDeviceBindInfo");
        filter.addAction("isBound");
        filter.addAction("fetchBleHistoryData");
        filter.addAction("cancelFetchBleHistoryData");
        filter.addAction("inFocus");
        filter.addAction("outFocus");
        filter.addAction("getDeviceNetworkQuality");
        filter.addAction("getNetType");
        filter.addAction("batchDetachWitchDeviceIds");
        filter.addAction("batchAttachWitchSimplifyData");
        filter.addAction("fetchGroupableDeviceList");
        filter.addAction("createDeviceGroup");
        filter.addAction("deleteDeviceGroup");
        filter.addAction("getGroupMemberList");
        filter.addAction("addDevicesToGroup");
        filter.addAction("removeDevicesFromGroup");
        filter.addAction("isGroup");
        filter.addAction("startFOTAWithDeviceFOTA");
        filter.addAction("bindDeviceWithoutWifi");
        filter.addAction("getConfigRouterInfo");
        filter.addAction("updateRouterInfo");
        filter.addAction("connectDevice");
        filter.addAction("disconnectDevice");
        filter.addAction("qcConnectDevice");
        filter.addAction("qcDisconnectDevice");
        filter.addAction("wakeUp");
        filter.addAction("getSleepState");
        filter.addAction("getLocalState");

    }

    private void registerDeviceEvent() {
        // The subject and its subscription are set up before deviceCenter.attach, so a list
        // delivered during or after attaching already finds a live subject; doOnNext drops lists
        // while subject is null.
        subject = PublishSubject.create();
        deviceCenter = UpDeviceInjection.getInstance().getManager();
        NebulaLog.logger().info("DeviceMessageBatchManager registerDeviceEvent subject");
        // Debounce passes only the last list of a burst. For example, lists arriving at 0, 50 and
        // 120 ms each restart the 100 ms window, so only the 120 ms list goes on, at about 220 ms.
        // Debounce emits on a background scheduler, so autoBatchSubscribe runs off the main thread
        // here.
        subjectDisposable = subject.debounce(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .map(new Function<List<UpDevice>, ArrayList<String>>() {
                    @Override
                    public ArrayList<String> apply(List<UpDevice> deviceList) throws Exception {
                        NebulaLog.logger().info("DeviceMessageBatchManager onDeviceListChange subject");
                        try {
                            // Exceptions are caught inside map and turned into an empty list. An
                            // error reaching the subscriber would end the subscription, and every
                            // later device list would be ignored.
                            return autoBatchSubscribe(deviceList);
                        } catch (Exception e) {
                            NebulaLog.logger().info("DeviceMessageBatchManager auto batch error={}", e);
                            return new ArrayList<>();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<String>>() {
                               @Override
                               public void accept(ArrayList<String> strings) throws Exception {
                                   NebulaLog.logger().info("DeviceMessageBatchManager auto batch attach finished cache={}", strings);
                               }
                           },
                        e -> {
                            // Reached only for errors raised outside map, because map turns its
                            // own failures into an empty list.
                            e.printStackTrace();
                            NebulaLog.logger().info("DeviceMessageBatchManager auto batch error={}", e);
                        });
        // Attaching registers this module for list changes, which drive both the page notification
        // and the batch pipeline.
        deviceCenter.attach(this, true);
    }


    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        // Logs every call with its action and parameters before the page reference is replaced.
        NebulaLog.logger().info("module: {}, action: {}, param: {}", getClass().getSimpleName(), event.getAction(), event.getParam());
        // Taken from each event, so later notifications and new actions use the page of the most
        // recent call.
        h5Page = event.getH5page();
        if (isRegisterDevice.compareAndSet(false, true)) {
            NebulaLog.logger().info("DeviceMessageBatchManager registerDeviceEvent action: {}", event.getAction());
            registerDeviceEvent();
        }
        // The boolean tells the H5 container whether this plugin handled the event; it is false
        // only when the action matches no case in the chain.
        return handleDeviceList(event, context);
    }

    /**
     * Head of the dispatch chain: each switch handles one group of actions, and its default
     * delegates to the next switch until handleLocalStateEvent.
     */
    private boolean handleDeviceList(H5Event event, H5BridgeContext context) {
        switch (event.getAction()) {
            case "getSubDevInfoById":
                getSubDevInfoById(event, context);
                return true;
            case "getAlarmList":
                getAlarmList(event, context);
                return true;
            case "updateDeviceList":
                updateDeviceList(event, context);
                return true;
            case "getDeviceInfoById":
                getDeviceInfoById(event, context);
                return true;
            case "getSubDevList":
                getSubDevList(event, context);
                return true;
            case "getNewSubDevList":
                getNewSubDevList(event, context);
                return true;
            case "getDeviceList":
                getDeviceList(event, context);
                return true;
            case "getNewDeviceList":
                getNewDeviceList(event, context);
                return true;
            case "getSubDevListBySubDevId":
                getSubDevListBySubDevId(event, context);
                return true;
            default:
                // Unmatched actions fall through to the subscription group.
                return handleSubscribe(event, context);
        }
    }

    private boolean handleSubscribe(H5Event event, H5BridgeContext context) {
        switch (event.getAction()) {
            case "subscribeNewDeviceListChange":
                subscribeNewDeviceListChange(event, context);
                return true;
            case "unsubscribeNewDeviceListChange":
                unsubscribeNewDeviceListChange(event, context);
                return true;
            case "subscribeNewDeviceChange":
                subscribeNewDeviceChange(event, context);
                return true;
            case "unsubscribeNewDeviceChange":
                unsubscribeNewDeviceChange(event, context);
                return true;
            case "subscribeNewSubDevChange":
                subscribeNewSubDevChange(event, context);
                return true;
            case "unsubscribeNewSubDevChange":
                unsubscribeNewSubDevChange(event, context);
                return true;
            case "subscribeResource":
                subscribeResource(event, context);
                return true;
            case "subscribeResourceWithDecode":
                subscribeResourceWithDecode(event, context);
                return true;
            case "unsubscribeResource":
                unsubscribeResource(event, context);
                return true;
            default:
                // Actions not about subscriptions continue to operation, FOTA, bind and BLE
                // handling.
                return handleElseEvent(event, context);
        }
    }

    private boolean handleElseEvent(H5Event event, H5BridgeContext context) {
        switch (event.getAction()) {
            case "executeOperation":
                executeOperation(event, context);
                return true;
            case "getConnection":
                getConnection(event, context);
                return true;
            case "checkBoardFotaInfo":
                checkBoardFotaInfo(event, context);
                return true;
            case "startBoardFotaWithFotaInfo":
                startBoardFotaWithFotaInfo(event, context);
                return true;
            case "fetchBoardFotaStatus":
                fetchBoardFotaStatus(event, context);
                return true;
            case "getDeviceBindInfo":
                getDeviceBindInfo(event, context);
                return true;
            case "isBound":
                isBound(event, context);
                return true;
            case "fetchBleHistoryData":
                fetchBleHistoryData(event, context);
                return true;
            case "cancelFetchBleHistoryData":
                cancelFetchBleHistoryData(event, context);
                return true;
            default:
                // The next group covers batch subscription, focus, network queries and batch
                // attach/detach.
                return handleFoucsEvent(event, context);
        }
    }

    private boolean handleFoucsEvent(H5Event event, H5BridgeContext context) {
        switch (event.getAction()) {
            case "batchSubscribeNewDeviceChange":
                batchSubscribeDeviceChange(event, context);
                return true;
            case "batchUnsubscribeNewDeviceChange":
                batchUnsubscribeDeviceChange(event, context);
                return true;
            case "inFocus":
                inFocus(event, context);
                return true;
            case "outFocus":
                outFocus(event, context);
                return true;
            case "getDeviceNetworkQuality":
                getDeviceNetworkQuality(event, context);
                return true;
            case "getNetType":
                getDeviceNetworkType(event, context);
                return true;
            case "batchDetachWitchDeviceIds":
                batchDetachWitchDeviceIds(event, context);
                return true;
            case "batchAttachWitchSimplifyData":
                batchAttachWitchSimplifyData(event, context);
                return true;
            default:
                // Group management and the wash FOTA start come next.
                return handleGroupEvent(event, context);
        }
    }

    private boolean handleGroupEvent(H5Event event, H5BridgeContext context) {
        switch (event.getAction()) {
            case "fetchGroupableDeviceList":
                fetchGroupAbleDeviceList(event, context);
                return true;
            case "addDevicesToGroup":
                addDevicesToGroup(event, context);
                return true;
            case "removeDevicesFromGroup":
                removeDevicesFromGroup(event, context);
                return true;
            case "isGroup":
                isGroup(event, context);
                return true;
            case "createDeviceGroup":
                createGroup(event, context);
                return true;
            case "deleteDeviceGroup":
                deleteGroup(event, context);
                return true;
            case "getGroupMemberList":
                getGroupMemberList(event, context);
                return true;
            case "startFOTAWithDeviceFOTA":
                startWashFotaWithFotaInfo(event, context);
                return true;
            default:
                // Quick-bind, router and connection actions come next.
                return handleQuickBindEvent(event, context);
        }
    }

    private boolean handleQuickBindEvent(H5Event event, H5BridgeContext context) {
        switch (event.getAction()) {
            case "bindDeviceWithoutWifi":
                bindDeviceWithoutWifi(event, context);
                return true;
            case "getConfigRouterInfo":
                getConfigRouterInfo(event, context);
                return true;
            case "updateRouterInfo":
                updateRouterInfo(event, context);
                return true;
            case "connectDevice":
                connectDevice(event, context);
                return true;
            case "disconnectDevice":
                disconnectDevice(event, context);
                return true;
            case "qcConnectDevice":
                qcConnectDevice(event, context);
                return true;
            case "qcDisconnectDevice":
                qcDisconnectDevice(event, context);
                return true;
            default:
                // Wake-up and sleep-state actions come next.
                return handleWakeUpEvent(event, context);
        }
    }

    private boolean handleWakeUpEvent(H5Event event, H5BridgeContext context) {
        switch (event.getAction()) {
            case "wakeUp":
                wakeUpDevice(event, context);
                return true;
            case "getSleepState":
                getSleepState(event, context);
                return true;
            default:
                // getLocalState is the last action checked before the chain ends.
                return handleLocalStateEvent(event, context);
        }
    }

    private boolean handleLocalStateEvent(H5Event event, H5BridgeContext context) {
        switch (event.getAction()) {
            case "getLocalState":
                getLocalState(event, context);
                return true;
            default:
                // End of the chain: returning false reports the action as not handled by this
                // module.
                return false;
        }
    }

    /**
     * Each wrapper builds a fresh action for every call, so actions keep no state between calls;
     * only this module's fields persist.
     */
    private void wakeUpDevice(H5Event event, H5BridgeContext context) {
        WakeUpDevice action = new WakeUpDevice(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }


    private void getLocalState(H5Event event, H5BridgeContext context) {
        GetLocalState action = new GetLocalState(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void getSleepState(H5Event event, H5BridgeContext context) {
        GetSleepState action = new GetSleepState(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void bindDeviceWithoutWifi(H5Event event, H5BridgeContext context) {
        // This action also receives the page current at this call, alongside the adapter and
        // center that most actions get.
        BindDeviceWithoutWifi action = new BindDeviceWithoutWifi(deviceJsonAdapter, deviceCenter, h5Page);
        action.execute(event, context);
    }

    private void getConfigRouterInfo(H5Event event, H5BridgeContext context) {
        GetConfigRouterInfo action = new GetConfigRouterInfo(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void updateRouterInfo(H5Event event, H5BridgeContext context) {
        // Like bindDeviceWithoutWifi, this action gets the current page reference.
        UpdateRouterInfo action = new UpdateRouterInfo(deviceJsonAdapter, deviceCenter, h5Page);
        action.execute(event, context);
    }

    private void connectDevice(H5Event event, H5BridgeContext context) {
        ConnectDevice action = new ConnectDevice(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void disconnectDevice(H5Event event, H5BridgeContext context) {
        DisconnectDevice action = new DisconnectDevice(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void qcConnectDevice(H5Event event, H5BridgeContext context) {
        // QC connect gets the page as well; its timeout comes back later as a report served by the
        // map entry registered in onPrepare.
        QcConnectDevice action = new QcConnectDevice(deviceJsonAdapter, deviceCenter, h5Page);
        action.execute(event, context);
    }

    private void qcDisconnectDevice(H5Event event, H5BridgeContext context) {
        QcDisConnectDevice action = new QcDisConnectDevice(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void batchAttachWitchSimplifyData(H5Event event, H5BridgeContext context) {
        // The manager is created once, bound to the page current at the first attach, and reused
        // by later attaches even after h5Page changes.
        if (newBatchManager == null) {
            newBatchManager = new BatchDeviceStatuesManager(h5Page);
        }
        BatchAttachWitchSimplifyData action = new BatchAttachWitchSimplifyData(deviceJsonAdapter, deviceCenter);
        action.setBatchDeviceStatuesManager(newBatchManager);
        action.execute(event, context);
    }

    private void batchDetachWitchDeviceIds(H5Event event, H5BridgeContext context) {
        // Passes whatever newBatchManager holds; only batchAttachWitchSimplifyData creates it, and
        // batchRelease clears it.
        BatchDetachWitchDeviceIds action = new BatchDetachWitchDeviceIds(deviceJsonAdapter, deviceCenter);
        action.setBatchDeviceStatuesManager(newBatchManager);
        action.execute(event, context);
    }

    private void getSubDevListBySubDevId(H5Event event, H5BridgeContext context) {
        GetSubDeviceListBySubDev action = new GetSubDeviceListBySubDev(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void updateDeviceList(H5Event event, H5BridgeContext context) {
        UpdateDeviceList action = new UpdateDeviceList(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void getDeviceList(H5Event event, H5BridgeContext context) {
        GetDeviceList action = new GetDeviceList(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void getNewDeviceList(H5Event event, H5BridgeContext context) {
        // getNewDeviceList runs the same action as getDeviceList; both action names give the same
        // result.
        GetDeviceList action = new GetDeviceList(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void getDeviceInfoById(H5Event event, H5BridgeContext context) {
        GetDevice action = new GetDevice(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void getSubDevList(H5Event event, H5BridgeContext context) {
        GetSubDeviceList action = new GetSubDeviceList(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void getNewSubDevList(H5Event event, H5BridgeContext context) {
        // getNewSubDevList runs the same action as getSubDevList.
        GetSubDeviceList action = new GetSubDeviceList(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void getSubDevInfoById(H5Event event, H5BridgeContext context) {
        GetSubDevice action = new GetSubDevice(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void getConnection(H5Event event, H5BridgeContext context) {
        GetDeviceConnection action = new GetDeviceConnection(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void getAlarmList(H5Event event, H5BridgeContext context) {
        GetDeviceAlarmList action = new GetDeviceAlarmList(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void executeOperation(H5Event event, H5BridgeContext context) {
        ExecuteOperation action = new ExecuteOperation(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void subscribeNewDeviceListChange(H5Event event, H5BridgeContext context) {
        // Subscribing only sets the gate checked in onDeviceListChange; the listener on the device
        // center was already attached in registerDeviceEvent. ActionSuccessCallback just answers
        // the page.
        this.deviceListSubscriber = this;
        ActionSuccessCallback action = new ActionSuccessCallback(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void unsubscribeNewDeviceListChange(H5Event event, H5BridgeContext context) {
        // Clearing the gate stops list pushes to the page but leaves the batch pipeline running.
        this.deviceListSubscriber = null;
        ActionSuccessCallback action = new ActionSuccessCallback(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void subscribeNewDeviceChange(H5Event event, H5BridgeContext context) {
        // The action receives this module as the device listener; the device is recorded
        // afterwards so onRelease can detach it.
        SubscribeDeviceChange action = new SubscribeDeviceChange(deviceJsonAdapter, deviceCenter);
        action.setUpDeviceListener(this);
        action.execute(event, context);
        String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
        // A device is recorded only when the id is non-empty and the device center returns a
        // device for it; subscribing twice to the same device adds it twice.
        if (!TextUtils.isEmpty(deviceId)) {
            UpDevice device = DeviceHelper.getDeviceWithoutProtocol(deviceCenter, deviceId);
            if (device != null) {
                this.subsribedDeviceList.add(device);
            }
        }
    }


    /**
     * 批量订阅。
     * 此函数中，参数 isDispatchMessage 用于标记是否开启处理消息。批量订阅时，设置为true，批量解除时，设置为false ;
     * 此函数中， 参数familyId：用于标记 家庭ID。
     */
    private void batchSubscribeDeviceChange(H5Event event, H5BridgeContext context) {
        //设备中心尚未获取时，此处重新获取
        if (deviceCenter == null) {
            // Batch subscribe may arrive before any device list was delivered, so the center is
            // fetched here if it is still missing.
            deviceCenter = UpDeviceInjection.getInstance().getManager();
        }
        //立即执行。
        autoBatchSubscribe(deviceCenter.getDeviceList());
        isBatchSubscribe = true;
        // Stored so that every later autoBatchSubscribe pass sets the same family id on the
        // listener.
        familyId = NebulaHelper.optString(event.getParam(), "familyId");
        NebulaLog.logger().info("DeviceMessageBatchManager batchSubscribeDeviceChange isBatchSubscribe=true,familyId={}", familyId);
        // On the first batch subscribe the listener was just created by the pass above, so this is
        // where it first gets dispatch true.
        if (batchUpDeviceListener != null) {
            batchUpDeviceListener.setDispatchMessage(isBatchSubscribe);
            batchUpDeviceListener.setFamilyId(familyId);
        }
        BatchSubscribeDeviceChange action = new BatchSubscribeDeviceChange(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    /**
     * 解除。
     */
    private void batchUnsubscribeDeviceChange(H5Event event, H5BridgeContext context) {
        // The family id and the attached-id cache are kept, so a later batch subscribe only
        // attaches devices not already in the cache.
        isBatchSubscribe = false;
        NebulaLog.logger().info("DeviceMessageBatchManager batchUnsubscribeDeviceChange,isBatchSubscribe=false");
        if (batchUpDeviceListener != null) {
            batchUpDeviceListener.setDispatchMessage(isBatchSubscribe);
        }
        //移除 家庭订阅监听
        BatchUnsubscribeDeviceChange action = new BatchUnsubscribeDeviceChange(deviceJsonAdapter, deviceCenter);
        // The action gets the shared batch listener, which is null if no non-empty pass has run
        // yet.
        action.setUpDeviceListener(batchUpDeviceListener);
        action.execute(event, context);
    }

    private void unsubscribeNewDeviceChange(H5Event event, H5BridgeContext context) {
        UnsubscribeDeviceChange action = new UnsubscribeDeviceChange(deviceJsonAdapter, deviceCenter);
        // The listener passed must be this module, the same object used by
        // subscribeNewDeviceChange; the device also stays in subsribedDeviceList.
        action.setUpDeviceListener(this);
        action.execute(event, context);
    }

    private void subscribeNewSubDevChange(H5Event event, H5BridgeContext context) {
        // Sub-device subscription also uses this module as listener; sub-device reports then
        // arrive through onDeviceReport with a non-null parent.
        SubscribeSubDeviceChange action = new SubscribeSubDeviceChange(deviceJsonAdapter, deviceCenter);
        action.setUpDeviceListener(this);
        action.execute(event, context);
        String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
        if (!TextUtils.isEmpty(deviceId)) {
            // The lookup is given a null parent and only the sub-device id; a device found here is
            // recorded for detachment in onRelease.
            UpDevice device = DeviceHelper.getSubDevWithoutProtocol(deviceCenter, null, deviceId);
            if (device != null) {
                this.subsribedDeviceList.add(device);
            }
        }
    }

    private void unsubscribeNewSubDevChange(H5Event event, H5BridgeContext context) {
        UnsubscribeSubDeviceChange action = new UnsubscribeSubDeviceChange(deviceJsonAdapter, deviceCenter);
        action.setUpDeviceListener(this);
        action.execute(event, context);
    }

    private void subscribeResource(H5Event event, H5BridgeContext context) {
        SubscribeResource action = new SubscribeResource(deviceJsonAdapter, deviceCenter);
        action.setUpDeviceReceiver(this);
        // The action gets this module as receiver, so resource data arrives in onDataReceived. For
        // example, subscribing (d1, "a") then (d1, "b") leaves d1 mapped to "b", and only "b" is
        // detached in onRelease.
        action.execute(event, context);
        String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
        String resName = NebulaHelper.optString(event.getParam(), "resName");
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(resName)) {
            subscribedResMap.put(deviceId, resName);
        }
    }

    private void subscribeResourceWithDecode(H5Event event, H5BridgeContext context) {
        SubscribeResourceWithDecode action = new SubscribeResourceWithDecode(deviceJsonAdapter, deviceCenter);
        action.setUpDeviceReceiver(this);
        // Decoded resource data arrives through onDecodeResourceReceived; the entry is recorded in
        // the same map as plain resource subscriptions.
        action.execute(event, context);
        String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
        String resName = NebulaHelper.optString(event.getParam(), "resName");
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(resName)) {
            subscribedResMap.put(deviceId, resName);
        }
    }

    private void unsubscribeResource(H5Event event, H5BridgeContext context) {
        UnsubscribeResource action = new UnsubscribeResource(deviceJsonAdapter, deviceCenter);
        // The receiver passed is this module; subscribedResMap is left unchanged, so onRelease
        // still processes the entry.
        action.setUpDeviceReceiver(this);
        action.execute(event, context);
    }

    /**
     * 检查FOTA固件包更新信息
     */
    private void checkBoardFotaInfo(H5Event event, H5BridgeContext context) {
        CheckBoardFotaInfo action = new CheckBoardFotaInfo(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    /**
     * 启动FOTA升级
     */
    private void startBoardFotaWithFotaInfo(H5Event event, H5BridgeContext context) {
        StartBoardFotaWithFotaInfo action = new StartBoardFotaWithFotaInfo(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    /**
     * 启动FOTA升级
     */
    private void startWashFotaWithFotaInfo(H5Event event, H5BridgeContext context) {
        // Reached through the startFOTAWithDeviceFOTA action name, not through a name matching
        // this method.
        StartWashFotaWithFotaInfo action = new StartWashFotaWithFotaInfo(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    /**
     * 获取Fota升级状态
     */
    private void fetchBoardFotaStatus(H5Event event, H5BridgeContext context) {
        FetchBoardFotaStatus action = new FetchBoardFotaStatus(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void getDeviceBindInfo(H5Event event, H5BridgeContext context) {
        GetDeviceBindInfo action = new GetDeviceBindInfo(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void isBound(H5Event event, H5BridgeContext context) {
        IsBound action = new IsBound(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    /**
     * 获取蓝牙设备历史数据
     */
    private void fetchBleHistoryData(H5Event event, H5BridgeContext context) {
        FetchBleHistoryData action = new FetchBleHistoryData(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    /**
     * 取消获取蓝牙历史数据
     */
    private void cancelFetchBleHistoryData(H5Event event, H5BridgeContext context) {
        CancelFetchBleHistoryData action = new CancelFetchBleHistoryData(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    /**
     * 获取设备的网络质量
     */
    private void getDeviceNetworkQuality(H5Event event, H5BridgeContext context) {
        GetDeviceNetworkQuality action = new GetDeviceNetworkQuality(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void getDeviceNetworkType(H5Event event, H5BridgeContext context) {
        GetDeviceNetType action = new GetDeviceNetType(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void inFocus(H5Event event, H5BridgeContext context) {
        // Focus actions only forward to the device center through their action objects; this
        // module keeps no focus state.
        InFocus action = new InFocus(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void outFocus(H5Event event, H5BridgeContext context) {
        OutFocus action = new OutFocus(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void fetchGroupAbleDeviceList(H5Event event, H5BridgeContext context) {
        // Group actions hold no state in this module; each call builds its action with the shared
        // adapter and center.
        FetchGroupableDeviceList action = new FetchGroupableDeviceList(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void addDevicesToGroup(H5Event event, H5BridgeContext context) {
        AddDevicesToGroup action = new AddDevicesToGroup(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void removeDevicesFromGroup(H5Event event, H5BridgeContext context) {
        RemoveDevicesFromGroup action = new RemoveDevicesFromGroup(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void isGroup(H5Event event, H5BridgeContext context) {
        IsGroup action = new IsGroup(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void createGroup(H5Event event, H5BridgeContext context) {
        CreateGroup action = new CreateGroup(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void deleteGroup(H5Event event, H5BridgeContext context) {
        DeleteGroup action = new DeleteGroup(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    private void getGroupMemberList(H5Event event, H5BridgeContext context) {
        GetGroupMemberList action = new GetGroupMemberList(deviceJsonAdapter, deviceCenter);
        action.execute(event, context);
    }

    @Override
    public void onDeviceListChange(final List<UpDevice> list) {
        // The device center calls this on each list change once registerDeviceEvent has attached
        // the module.
        NebulaLog.logger().info("DeviceMessageBatchManager,url={}, onDeviceListChange={}", h5Page == null ? "" : h5Page.getUrl(), list);
        // The batch pipeline is fed first and without checking the subscriber gate, so batch
        // attachment follows the list even when the page has not subscribed to list changes.
        doOnNext(list);
        if (this.deviceListSubscriber == null) {
            NebulaLog.logger().error("DeviceMessageBatchManager deviceListSubscriber=null\uff0curl={}", h5Page == null ? "" : h5Page.getUrl());
            return;
        }
        NotifyDeviceListChange jsBridge = new NotifyDeviceListChange();
        List<NebulaDeviceInfo> jsonDeviceList = null;
        // A null list is sent as a null device list, not an empty one; devices the adapter cannot
        // convert are skipped. For example, three devices with one returning null send two
        // entries.
        if (list != null) {
            jsonDeviceList = new ArrayList<>();
            for (UpDevice device : list) {
                NebulaDeviceInfo info = deviceJsonAdapter.deviceToJsonInfo(device);
                if (info == null) continue;
                jsonDeviceList.add(info);
            }
        }
        jsBridge.setDeviceList(jsonDeviceList);

        // The page is read when the call is made, so the list goes to whichever page sent the
        // latest event.
        runJavaScript(jsBridge);
    }

    private void doOnNext(List<UpDevice> list) {
        // A null subject means registerDeviceEvent has not run yet or batchRelease has already
        // cleared it.
        if (subject != null) {
            // Null and empty lists stop here, so the pipeline never passes an empty list to
            // autoBatchSubscribe; only batchSubscribeDeviceChange can reach its empty-list branch.
            if (list == null || list.isEmpty()) {
                NebulaLog.logger().error("DeviceMessageBatchManager subject list.isEmpty()");
                return;
            }
            NebulaLog.logger().info("DeviceMessageBatchManager onDeviceListChange list.size={}", list.size());
            // A completed or failed subject would ignore onNext anyway; the check adds a log entry
            // that explains why the list was dropped.
            if (subject.hasComplete() || subject.hasThrowable()) {
                NebulaLog.logger().error("DeviceMessageBatchManager subject is terminated");
                return;
            }
            NebulaLog.logger().info("DeviceMessageBatchManager onNext subject");
            subject.onNext(list);
        } else {
            NebulaLog.logger().error("DeviceMessageBatchManager subject=null");
        }
    }

    /**
     * Unlike map entries, alarm and change notifiers are new objects on every report, so they
     * share no state between reports.
     */
    private JavascriptCreator onDeviceAlarm(UpDevice parent) {
        NotifyDeviceAlarmChange jsbridge = new NotifyDeviceAlarmChange();
        jsbridge.setDeviceJsonInfo(deviceJsonAdapter.deviceToJsonInfo(parent));
        return jsbridge;
    }

    private JavascriptCreator onDeviceChange(UpDevice parent) {
        NotifyDeviceChange jsbridge = new NotifyDeviceChange();
        jsbridge.setDeviceJsonInfo(deviceJsonAdapter.deviceToJsonInfo(parent));
        return jsbridge;
    }

    /**
     * The parent argument is not used; only the sub-device itself is serialized.
     */
    private JavascriptCreator onSubDevAlarm(UpDevice parent, UpDevice device) {
        NotifySubDeviceAlarmChange jsbridge = new NotifySubDeviceAlarmChange();
        jsbridge.setDeviceJsonInfo(deviceJsonAdapter.deviceToJsonInfo(device));
        return jsbridge;
    }

    private JavascriptCreator onSubDevChange(UpDevice parent, UpDevice device) {
        NotifySubDeviceChange jsbridge = new NotifySubDeviceChange();
        jsbridge.setDeviceJsonInfo(deviceJsonAdapter.deviceToJsonInfo(device));
        return jsbridge;
    }

    @Override
    public void onDeviceReport(int i, UpDevice device) {
        NebulaLog.logger().info("onDeviceReport, action: {}, device: {}", i, device.deviceId());
        UpDevice parent = device.getParent();
        JavascriptCreator create = null;
        switch (i) {
            case 16389:
                // Both alarm notifiers are built before the choice is made; getDeviceAlarmCreator
                // keeps the sub-device version when the device has a parent and the top-level one
                // otherwise.
                create = getDeviceAlarmCreator(parent, onDeviceAlarm(device), onSubDevAlarm(parent, device));
                break;
            default:
                create = getDeviceReportCreatorPart(i, device);
                break;
        }

        // A null creator means the code matched no case and no map entry, so nothing is sent to
        // the page.
        if (null != create) {
            runJavaScript(create);
        }

    }

    private JavascriptCreator getDeviceReportCreatorPart(int i, UpDevice device) {
        JavascriptCreator create;
        UpDevice parent = device.getParent();
        switch (i) {
            //都是一样的操作
            case 16384:
            case 16385:
            case 16386:
            case 16388:
            case 16390:
            case 16394:
            case 16395:
            case 16396:
            case 16397:
            case 16401:
            case 16402:
                // All these codes produce a change notification; whether it is the top-level or
                // the sub-device kind depends only on whether the device has a parent.
                create = getDeviceChangeCreator(device, parent);
                break;
            default:
                create = getDeviceReportCreatorPart2(i, device);
                break;
        }
        return create;
    }

    private JavascriptCreator getDeviceReportCreatorPart2(int i, UpDevice device) {
        UpDevice parent = device.getParent();
        switch (i) { //根据发送的三个action反馈消息。
            case 16398:
            case 16399:
            case 16405:
                return getDeviceChangeCreator(device, parent);
            default:
        }
        // Any other code is looked up in the map. For example, 16387 gets the sub-device list
        // notifier, and a code with no entry returns null.
        return getCreatorFromMap(i, device);
    }

    private JavascriptCreator getCreatorFromMap(int i, UpDevice upDevice) {
        // The returned instance is shared across reports with the same code and gets overwritten
        // on each call.
        JavascriptCreator javascriptCreator = map.get(i);
        if (null == javascriptCreator) {
            return null;
        }
        // The setter checks are independent ifs, so a notifier that implements several setter
        // interfaces gets all of the matching data.
        if (javascriptCreator instanceof UpDeviceSubDevListSetter) {
            List<UpDevice> devices = upDevice.getSubDevList();
            List<NebulaDeviceInfo> jsonSubList = null;
            if (devices != null) {
                // A device without a sub-device list sends null, not an empty list; sub-devices
                // the adapter cannot convert are skipped.
                jsonSubList = new ArrayList<>();
                for (UpDevice device : devices) {
                    NebulaDeviceInfo info = deviceJsonAdapter.deviceToJsonInfo(device);
                    if (info == null) continue;
                    jsonSubList.add(info);
                }
            }
            ((UpDeviceSubDevListSetter) javascriptCreator).setSubDevList(jsonSubList);
        }
        //蓝牙业务使用
        if (javascriptCreator instanceof UpDeviceBleSetter) {
            UpDeviceBleSetter bleSetter = (UpDeviceBleSetter) javascriptCreator;
            // History info and realtime data are both set on every report to a BLE notifier,
            // whichever kind of report this is.
            bleSetter.setDeviceBleHistoryInfo(upDevice.getBleHistoryInfo());
            bleSetter.setData(upDevice.getBleRealtimeData());
        }

        //蓝牙wifi配网业务使用, 告知JS超时
        if (javascriptCreator instanceof UpDeviceQcConnectDeviceTimeoutSetter) {
            // getInfo() must return non-null here; the id comes from the device info, not from
            // deviceId().
            String deviceId = upDevice.getInfo().deviceId();
            NebulaLog.logger().info("getCreatorFromMap, deviceId: {}, QCConnectTimeoutType: {}", deviceId, upDevice.getQCConnectTimeout());
            ((UpDeviceQcConnectDeviceTimeoutSetter) javascriptCreator).setQcConnectDeviceTimeout(deviceId, upDevice.getQCConnectTimeout());
        }
        // The device JSON is set last and on every path, so a reused notifier always carries the
        // device of the current report.
        javascriptCreator.setDeviceJsonInfo(deviceJsonAdapter.deviceToJsonInfo(upDevice));
        return javascriptCreator;
    }

    private JavascriptCreator getDeviceChangeCreator(UpDevice upDevice, UpDevice parent) {
        // A null parent marks a top-level device; otherwise the sub-device change notifier is
        // used, serializing only the sub-device.
        return null == parent ? onDeviceChange(upDevice) : onSubDevChange(parent, upDevice);
    }

    @Override
    public void runJavaScript(JavascriptCreator jsbridge) {
        // The payload is built before the page check, so it is created even when the page is gone
        // and the send is dropped.
        JavascriptCreator.JsonData json = jsbridge.createJavaScript();
        if (this.h5Page == null || this.h5Page.getWebView() == null) {
            NebulaLog.logger().error("The UpDeviceModule is not running. Abort.");
            return;
        }
        NebulaLog.logger().info("JavascriptRunner.run(),url={} ,: js = {}", h5Page.getUrl(), json.toString());
        // Sends the event name and JSON object through the page bridge without a response
        // callback, so delivery results are not observed.
        this.h5Page.getBridge().sendDataWarpToWeb(json.name, json.jsonObject, null);
    }

    @Override
    public void onDataReceived(UpDevice deviceId, String resourceName, byte[] data) {
        NotifyDeviceResourceReceive jsbridge = new NotifyDeviceResourceReceive();
        jsbridge.setDeviceJsonInfo(deviceJsonAdapter.deviceToJsonInfo(deviceId));
        jsbridge.setName(resourceName);
        jsbridge.setData(data);
        runJavaScript(jsbridge);
    }

    @Override
    public void onDecodeResourceReceived(UpDevice deviceId, String resourceName, String data) {
        NotifyDecodeResourceReceive jsbridge = new NotifyDecodeResourceReceive();
        jsbridge.setDeviceJsonInfo(deviceJsonAdapter.deviceToJsonInfo(deviceId));
        jsbridge.setResource(resourceName);
        jsbridge.setData(data);
        runJavaScript(jsbridge);
    }

    /**
     * synchronized because the debounced pipeline and batchSubscribeDeviceChange both call it, and
     * batchRelease clears the same fields. New devices are found by comparing against the cache of
     * ids attached in the previous pass.
     */
    private synchronized ArrayList<String> autoBatchSubscribe(List<UpDevice> deviceList) {
        if (deviceList == null || deviceList.isEmpty()) {
            // An empty list clears the cache without detaching anything, so the next non-empty
            // pass treats every device as not yet attached and attaches the listener again.
            if (batchAttachDeviceIds != null) {
                batchAttachDeviceIds.clear();
            }
            NebulaLog.logger().info("DeviceMessageBatchManager deviceList is null,isBatchSubscribe={}", isBatchSubscribe);
            // Even with no devices, an existing listener still gets the current dispatch flag and
            // family id.
            if (batchUpDeviceListener != null) {
                batchUpDeviceListener.setDispatchMessage(isBatchSubscribe);
                batchUpDeviceListener.setFamilyId(familyId);
            }
            return new ArrayList<>();
        }
        if (messageBatchManager == null) {
            messageBatchManager = new DeviceMessageBatchManager();
        }
        NebulaLog.logger().info("DeviceMessageBatchManager deviceList.size={}，isBatchSubscribe={},auto attach familyId={}, current cache, batchAttachDeviceIds={}", deviceList.size(), isBatchSubscribe, familyId, batchAttachDeviceIds);
        if (batchUpDeviceListener == null) {
            // The listener captures the manager, adapter and page current at its first creation
            // and is reused until batchRelease.
            batchUpDeviceListener = new BatchUpDeviceListener(messageBatchManager, deviceJsonAdapter, h5Page);
        }
        // Flags are reapplied every pass, so the listener always reflects the latest batch
        // subscribe or unsubscribe.
        batchUpDeviceListener.setDispatchMessage(isBatchSubscribe);
        batchUpDeviceListener.setFamilyId(familyId);
        if (batchAttachDeviceIds == null) {
            batchAttachDeviceIds = new ArrayList<>();
        }
        // Collects the ids of this pass, which become the new cache. For example, a cache of [A,
        // B] and a list of [B, C] attach only C, and the cache becomes [B, C]; A leaves the cache
        // without a detach here.
        ArrayList<String> temp = new ArrayList<>();
        for (UpDevice device : deviceList) {
            String deviceId = device.deviceId();
            temp.add(deviceId);
            boolean attached = batchAttachDeviceIds.contains(deviceId);
            if (!attached) {
                device.attach(batchUpDeviceListener);
                NebulaLog.logger().info("DeviceMessageBatchManager attach, deviceId={}", deviceId);
                // Right after attaching, each new device gets an immediate report with code 10000
                // sent directly to the listener.
                batchUpDeviceListener.onDeviceReport(10000, device);
            } else {
                NebulaLog.logger().info("DeviceMessageBatchManager already attach, deviceId={}", deviceId);
            }
        }
        // The cache is cleared and refilled in place, not replaced, so other readers keep the same
        // list object.
        batchAttachDeviceIds.clear();
        batchAttachDeviceIds.addAll(temp);
        NebulaLog.logger().info("DeviceMessageBatchManager new cache, batchAttachDeviceIds.size={}, batchAttachDeviceIds={}", batchAttachDeviceIds.size(), batchAttachDeviceIds);
        // Returns the live cache, not a copy; the pipeline consumer only logs it.
        return batchAttachDeviceIds;
    }

    private synchronized void batchRelease() {
        NebulaLog.logger().error("DeviceMessageBatchManager batchRelease, url={}", h5Page == null ? "" : h5Page.getUrl());
        if (deviceCenter != null) {
            // Detaching from the device center first stops new list changes from reaching doOnNext
            // while the rest is torn down.
            deviceCenter.detach(this);
        }
        // Each manager and listener is released and then nulled, so a later autoBatchSubscribe or
        // batch attach would build new ones.
        if (newBatchManager != null) {
            newBatchManager.release();
            newBatchManager = null;
        }
        if (messageBatchManager != null) {
            messageBatchManager.release();
            messageBatchManager = null;
        }
        if (batchUpDeviceListener != null) {
            batchUpDeviceListener.release();
            batchUpDeviceListener = null;
        }
        if (batchAttachDeviceIds != null) {
            batchAttachDeviceIds.clear();
            batchAttachDeviceIds = null;
        }
        // The pipeline is disposed before the subject completes, so completion reaches no
        // subscriber and a pending debounced list is dropped.
        if (subjectDisposable != null) {
            subjectDisposable.dispose();
            subjectDisposable = null;
        }
        if (subject != null) {
            // Completing the subject makes doOnNext's terminated check reject any list still
            // arriving before the reference is cleared.
            subject.onComplete();
            subject = null;
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Batch teardown runs first, detaching from the device center before individual
        // subscriptions are undone.
        batchRelease();
        //clean subscriber
        this.deviceListSubscriber = null;
        if (this.subsribedDeviceList != null && !this.subsribedDeviceList.isEmpty()) {
            for (UpDevice device : this.subsribedDeviceList) {
                // Each recorded device is detached from this module once per entry; devices
                // subscribed more than once appear more than once in the list.
                device.detach(this);
            }
        }
        if (this.subscribedResMap != null && !this.subscribedResMap.isEmpty()) {
            Set<String> deviceIds = this.subscribedResMap.keySet();
            for (String deviceId : deviceIds) {
                String resName = this.subscribedResMap.get(deviceId);
                // Devices are looked up by id again here; a device the center no longer returns is
                // skipped.
                UpDevice device = DeviceHelper.getDeviceWithoutProtocol(deviceCenter, deviceId);
                if (device == null) {
                    continue;
                }
                UpDeviceToolkit toolkit = device.getBroker().getToolkit();
                // Only devices whose broker toolkit is the Wi-Fi toolkit get their receiver and
                // resource detached; other toolkits are left as they are.
                if (toolkit instanceof WifiDeviceToolkit) {
                    WifiDeviceToolkit wifiDeviceToolkit = (WifiDeviceToolkit) toolkit;
                    device.detachReceiver(this);
                    // The resource detach runs on the io scheduler, and its result is ignored by
                    // the empty consumer.
                    wifiDeviceToolkit.detachResource(deviceId, resName).subscribeOn(Schedulers.io()).subscribe(new Consumer<UpDeviceResult<String>>() {
                        @Override
                        public void accept(UpDeviceResult<String> objectUpDeviceResult) throws Exception {

                        }
                    });
                }

            }
        }
    }

    private JavascriptCreator getDeviceAlarmCreator(UpDevice parent, JavascriptCreator create, JavascriptCreator create1) {
        // A non-null parent selects the second creator, the sub-device alarm, and a null parent
        // the first; both were built by the caller beforehand.
        return parent != null ? create1 : create;
    }
}
