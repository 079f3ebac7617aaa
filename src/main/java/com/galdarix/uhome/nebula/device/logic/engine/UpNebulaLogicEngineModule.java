/*
 * Connects a web page running in the H5 container to per-device logic engines. onPrepare registers
 * the action names, and handleEvent and handleCalculateEvent route each incoming event to a new
 * action object built around one shared LogicEngineProxy. Engine reports come back through
 * engineEventListener, which turns them into data that runJavaScript pushes to the page captured
 * by getLogicEngineEventListener. Device ids from attach calls are collected so that onRelease can
 * unregister the listener and detach each engine when the plugin is released.
 */
package com.galdarix.uhome.nebula.device.logic.engine;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.logic.engine.action.AttachLazyLogicEngine;
import com.galdarix.uhome.nebula.device.logic.engine.action.AttachLogicEngine;
import com.galdarix.uhome.nebula.device.logic.engine.action.Calculate;
import com.galdarix.uhome.nebula.device.logic.engine.action.CalculateAll;
import com.galdarix.uhome.nebula.device.logic.engine.action.DetachLogicEngine;
import com.galdarix.uhome.nebula.device.logic.engine.action.ExecuteBusinessFunction;
import com.galdarix.uhome.nebula.device.logic.engine.action.GetAttributeByName;
import com.galdarix.uhome.nebula.device.logic.engine.action.GetAttributeList;
import com.galdarix.uhome.nebula.device.logic.engine.action.GetBaseInfo;
import com.galdarix.uhome.nebula.device.logic.engine.action.GetBusinessFunctionCachedAttributes;
import com.galdarix.uhome.nebula.device.logic.engine.action.GetCautionList;
import com.galdarix.uhome.nebula.device.logic.engine.action.GetDeviceBusinessFunctionList;
import com.galdarix.uhome.nebula.device.logic.engine.action.GetInitialAttributeList;
import com.galdarix.uhome.nebula.device.logic.engine.action.ModifyBusinessFunction;
import com.galdarix.uhome.nebula.device.logic.engine.action.Operate;
import com.galdarix.uhome.nebula.device.logic.engine.action.RefreshDeviceAttribute;
import com.galdarix.uhome.nebula.device.logic.engine.action.StartDeviceBusinessFunction;
import com.galdarix.uhome.nebula.device.logic.engine.report.NotifyAttributesChange;
import com.galdarix.uhome.nebula.device.logic.engine.report.NotifyDeviceBleState;
import com.galdarix.uhome.nebula.device.logic.engine.report.NotifyDeviceCaution;
import com.galdarix.uhome.nebula.device.logic.engine.report.NotifyDeviceOfflineCause;
import com.galdarix.uhome.nebula.device.logic.engine.report.NotifyDeviceOnlineStatusV2;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.uplus.logic.common.CommonHelper;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.engine.LogicEngineEventListener;
import com.galdarix.uhome.uplus.logic.engine.LogicEngineListener;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Caution;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设备逻辑引擎H5插件的功能集合
 */
public class UpNebulaLogicEngineModule extends H5SimplePlugin implements LogicEngineListenerHolder {

    /**
     * Action names the web side sends; each one works only if it is both added in onPrepare and
     * matched in one of the two dispatch switches.
     */
    public static final String GET_BASE_INFO = "getBaseInfo";
    public static final String GET_ENGINE_INIT_ATTR_LIST = "getInitialAttributeList";
    public static final String GET_ENGINE_ATTR_LIST = "getAttributeList";
    public static final String GET_ATTR_BY_NAME = "getAttributeByName";
    public static final String GET_ENGINE_REFRESH_DEVICE_ATTRIBUTES = "refreshAttributes";
    public static final String GET_CAUTION_LIST = "getCautionList";
    public static final String ATTACH = "attach";
    public static final String ATTACH_LAZY = "attachLazy";
    public static final String DETACH = "detach";
    public static final String CALCULATE = "calculate";
    public static final String CALCULATE_ALL = "calculateAll";
    public static final String OPERATE = "operate";
    public static final String EXECUTE_BUSINESS_FUNCTION = "executeBusinessFunction";
    public static final String GET_DEVICE_BUSINESS_FUNCTION_LIST = "getDeviceBusinessFunctionList";
    public static final String START_DEVICE_BUSINESS_FUNCTION = "startDeviceBusinessFunction";
    public static final String MODIFY_BUSINESS_FUNCTION = "modifyBusinessFunction";
    public static final String GET_BUSINESS_FUNCTION_CACHED_ATTRIBUTES = "getBusinessFunctionCachedAttributes";

    /**
     * Page that receives engine reports; it stays null until getLogicEngineEventListener is first
     * called, and until then runJavaScript drops every report.
     */
    private H5Page h5Page;

    /**
     * Single proxy handed to every action object and used again in onRelease, so all actions reach
     * engines through the same instance.
     */
    private LogicEngineProxy proxy = new LogicEngineProxyImpl();

    /**
     * Ids recorded by attach and attachLazy for cleanup in onRelease; detach does not remove
     * entries, and attaching the same id twice stores it twice.
     */
    private List<String> deviceIdList = new ArrayList<>();

    // 操作命令所搜使用的线程
    private ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor(runnable -> {
        NebulaLog.logger().info("Operate, Create single thread to operate cmd.");
        return new Thread(runnable, "subscribeOnCustomThread");
    });
    /**
     * Scheduler that wraps the one-thread executor, given only to Operate, so work it schedules
     * here is serialized; once onRelease shuts the executor down, the scheduler can no longer take
     * new work.
     */
    private Scheduler mSingleThreadScheduler = Schedulers.from(mSingleThreadExecutor);

    /**
     * Maps an engine's numeric report code to the creator that builds the page notification; codes
     * are read from the engine at the moment of the report, not passed in.
     */
    private LogicEngineEventListener engineEventListener = new LogicEngineEventListener() {
        @Override
        public void onReport(LogicEngine engine, int what) {
            // Reports without an engine are ignored, since the device id and every payload are
            // read from it.
            if (engine == null) {
                return;
            }
            String deviceId = engine.getDeviceId();
            JavascriptCreator creator = null;
            switch (what) {
                // State changes are only logged; creator stays null, so nothing is sent to the
                // page for this code.
                case 4096:
                    NebulaLog.logger().info("Receive state for '{}', state={}", deviceId, engine.getState());
                    break;
                // A connection report is sent with the same creator that code 4099 uses for
                // cautions.
                case 4097:
                    NebulaLog.logger().info("Receive connection for '{}', conn={}", deviceId, engine.getConnection());
                    creator = new NotifyDeviceCaution(engine);
                    break;
                case 4098:
                    NebulaLog.logger().info("Receive attributes for '{}', list={}", deviceId, engine.getAttributeList());
                    creator = new NotifyAttributesChange(engine);
                    break;
                case 4099:
                    NebulaLog.logger().info("Receive cautions for '{}', list={}", deviceId, engine.getCautionList());
                    creator = new NotifyDeviceCaution(engine);
                    break;
                case 4100:
                    NebulaLog.logger().info("Receive onlineV2 for '{}', onlineV2={}", deviceId, engine.getOnlineStatusV2());
                    creator = new NotifyDeviceOnlineStatusV2(engine);
                    break;
                case 4101:
                    NebulaLog.logger().info("Receive bleState for '{}', getBleState={}", deviceId, engine.getBleState());
                    creator = new NotifyDeviceBleState(engine);
                    break;
                case 4102:
                    NebulaLog.logger().info("Receive offlinecause for '{}', getOfflineCause={}", deviceId, engine.getUpDeviceOfflineCause());
                    creator = new NotifyDeviceOfflineCause(engine);
                    break;
                // Unknown codes fall through with a null creator and send nothing.
                default:
                    break;
            }
            if (creator != null) {
                // Qualified call to the enclosing module's runJavaScript, which sends to the page
                // most recently captured.
                UpNebulaLogicEngineModule.this.runJavaScript(creator);
            }
        }
    };

    /**
     * Listener whose callbacks all do nothing; it is handed out through getLogicEngineListener and
     * passed to detach in onRelease, while page updates come only from engineEventListener.
     */
    private LogicEngineListener logicEngineListener = new LogicEngineListener() {
        @Override
        public void onAttributesChange(List<Attribute> list) {
        }

        @Override
        public void onDeviceCaution(List<Caution> list) {
        }

        @Override
        public void onConnectionChange(UpDeviceConnection conn) {
        }

        @Override
        public void onOnlineStatusV2Change(UpDeviceRealOnlineV2 onlineV2) {
        }

        @Override
        public void onBleState(UpDeviceConnection connection) {
        }

        @Override
        public void onDeviceOfflineCauseChanged(UpDeviceOfflineCause cause) {
        }
    };

    @Override
    public void onPrepare(H5EventFilter filter) {
        // The parent registers its own actions first; any name not added below never reaches
        // handleEvent.
        super.onPrepare(filter);
        filter.addAction(GET_BASE_INFO);
        filter.addAction(GET_ENGINE_INIT_ATTR_LIST);
        filter.addAction(GET_ENGINE_ATTR_LIST);
        filter.addAction(GET_ATTR_BY_NAME);
        filter.addAction(GET_ENGINE_REFRESH_DEVICE_ATTRIBUTES);
        filter.addAction(GET_CAUTION_LIST);

        filter.addAction(ATTACH);
        filter.addAction(ATTACH_LAZY);
        filter.addAction(DETACH);
        filter.addAction(CALCULATE);
        filter.addAction(CALCULATE_ALL);
        filter.addAction(OPERATE);
        filter.addAction(EXECUTE_BUSINESS_FUNCTION);
        filter.addAction(GET_DEVICE_BUSINESS_FUNCTION_LIST);
        filter.addAction(START_DEVICE_BUSINESS_FUNCTION);
        filter.addAction(MODIFY_BUSINESS_FUNCTION);
        filter.addAction(GET_BUSINESS_FUNCTION_CACHED_ATTRIBUTES);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        // Logs every event with its raw parameters before dispatch.
        NebulaLog.logger().info("module: {}, action: {}, param: {}",
                getClass().getSimpleName(), event.getAction(), event.getParam());

        // The first switch covers queries, attach, detach and operate; any other action goes to
        // handleCalculateEvent, whose return value becomes this method's result.
        switch (event.getAction()) {
            case GET_BASE_INFO:
                getBaseInfo(event, bridgeContext);
                return true;

            case GET_ENGINE_INIT_ATTR_LIST:
                getEngineInitAttrList(event, bridgeContext);
                return true;

            case GET_ENGINE_ATTR_LIST:
                getEngineAttrList(event, bridgeContext);
                return true;

            case GET_ENGINE_REFRESH_DEVICE_ATTRIBUTES:
                getEngineRefreshDeviceAttributes(event, bridgeContext);
                return true;

            case GET_ATTR_BY_NAME:
                getAttributeByName(event, bridgeContext);
                return true;

            case GET_CAUTION_LIST:
                getCautionList(event, bridgeContext);
                return true;

            case ATTACH:
                attach(event, bridgeContext);
                return true;

            case ATTACH_LAZY:
                attachLazy(event, bridgeContext);
                return true;

            case DETACH:
                detach(event, bridgeContext);
                return true;

            case OPERATE:
                operate(event, bridgeContext);
                return true;
            default:
                return handleCalculateEvent(event, bridgeContext);
        }
    }

    /**
     * Second dispatch table; it returns false for an unregistered action so the container knows
     * the event was not handled here, and true after any matched handler runs.
     */
    private boolean handleCalculateEvent(H5Event event, H5BridgeContext bridgeContext) {

        switch (event.getAction()) {
            case CALCULATE:
                calculate(event, bridgeContext);
                break;

            case CALCULATE_ALL:
                calculateAll(event, bridgeContext);
                break;

            case EXECUTE_BUSINESS_FUNCTION:
                executeBusinessFunction(event, bridgeContext);
                break;

            case GET_DEVICE_BUSINESS_FUNCTION_LIST:
                getDeviceBusinessFunctionList(event, bridgeContext);
                break;

            case START_DEVICE_BUSINESS_FUNCTION:
                startDeviceBusinessFunction(event, bridgeContext);
                break;

            case MODIFY_BUSINESS_FUNCTION:
                modifyBusinessFunction(event, bridgeContext);
                break;

            case GET_BUSINESS_FUNCTION_CACHED_ATTRIBUTES:
                getBusinessFunctionCachedAttributes(event, bridgeContext);
                break;

            default:
                return false;
        }

        return true;
    }

    /**
     * Each handler builds a new action object per event, so no action state survives between calls
     * except what the proxy holds.
     */
    private void getBaseInfo(H5Event event, H5BridgeContext context) {
        new GetBaseInfo(proxy).execute(event, context);
    }

    private void getEngineInitAttrList(H5Event event, H5BridgeContext bridgeContext) {
        new GetInitialAttributeList(proxy).execute(event, bridgeContext);
    }

    private void getEngineAttrList(H5Event event, H5BridgeContext bridgeContext) {
        new GetAttributeList(proxy).execute(event, bridgeContext);
    }

    private void getAttributeByName(H5Event event, H5BridgeContext bridgeContext) {
        new GetAttributeByName(proxy).execute(event, bridgeContext);
    }

    private void getEngineRefreshDeviceAttributes(H5Event event, H5BridgeContext bridgeContext) {
        new RefreshDeviceAttribute(proxy).execute(event, bridgeContext);
    }

    private void getCautionList(H5Event event, H5BridgeContext bridgeContext) {
        new GetCautionList(proxy).execute(event, bridgeContext);
    }

    /**
     * The action gets this module so it can obtain the listeners; the device id is recorded after
     * execute returns, whether or not the attach succeeds.
     */
    private void attach(H5Event event, H5BridgeContext bridgeContext) {
        new AttachLogicEngine(proxy, this).execute(event, bridgeContext);
        addDeviceId(event);
    }

    private void attachLazy(H5Event event, H5BridgeContext bridgeContext) {
        new AttachLazyLogicEngine(proxy, this).execute(event, bridgeContext);
        addDeviceId(event);
    }

    /**
     * Example: param {"deviceId":"abc"} adds "abc"; a blank id, as judged by CommonHelper.isBlank,
     * adds nothing and leaves that device out of onRelease cleanup.
     */
    private void addDeviceId(H5Event event) {
        String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
        if (!CommonHelper.isBlank(deviceId)) {
            deviceIdList.add(deviceId);
        }
    }

    /**
     * Like attach, it receives this module so it can reach the same listener instances.
     */
    private void detach(H5Event event, H5BridgeContext bridgeContext) {
        new DetachLogicEngine(proxy, this).execute(event, bridgeContext);
    }

    private void calculate(H5Event event, H5BridgeContext bridgeContext) {
        new Calculate(proxy).execute(event, bridgeContext);
    }

    private void calculateAll(H5Event event, H5BridgeContext bridgeContext) {
        new CalculateAll(proxy).execute(event, bridgeContext);
    }

    /**
     * The only action given the single-thread scheduler, so operate commands share one worker
     * thread.
     */
    private void operate(H5Event event, H5BridgeContext bridgeContext) {
        new Operate(proxy, mSingleThreadScheduler).execute(event, bridgeContext);
    }

    private void modifyBusinessFunction(H5Event event, H5BridgeContext bridgeContext) {
        new ModifyBusinessFunction(proxy).execute(event, bridgeContext);
    }

    private void getDeviceBusinessFunctionList(H5Event event, H5BridgeContext bridgeContext) {
        new GetDeviceBusinessFunctionList(proxy).execute(event, bridgeContext);
    }

    private void startDeviceBusinessFunction(H5Event event, H5BridgeContext bridgeContext) {
        new StartDeviceBusinessFunction(proxy).execute(event, bridgeContext);
    }

    private void executeBusinessFunction(H5Event event, H5BridgeContext bridgeContext) {
        new ExecuteBusinessFunction(proxy).execute(event, bridgeContext);
    }

    private void getBusinessFunctionCachedAttributes(H5Event event, H5BridgeContext bridgeContext) {
        new GetBusinessFunctionCachedAttributes(proxy).execute(event, bridgeContext);
    }


    /**
     * Side effect: stores the event's page as the report target; each later call replaces it, so
     * reports from every engine go to the page of the most recent caller.
     */
    @Override
    public LogicEngineEventListener getLogicEngineEventListener(H5Event event) {
        h5Page = event.getH5page();
        return engineEventListener;
    }

    @Override
    public LogicEngineListener getLogicEngineListener() {
        return logicEngineListener;
    }

    /**
     * The payload is built before the page check, so a creator runs even when the result is then
     * dropped.
     */
    private void runJavaScript(JavascriptCreator creator) {
        JavascriptCreator.JsonData js = creator.createJavaScript();
        if ((h5Page == null) || (h5Page.getWebView() == null)) {
            NebulaLog.logger().error("The LogicEngineModule is not running. Abort.");
            return;
        }

        NebulaLog.logger().info("JavascriptRunner.run() : js = {}", js.toString());
        // Sends the creator's name and JSON object to the web side with no response callback.
        h5Page.getBridge().sendDataWarpToWeb(js.name, js.jsonObject, null);
    }

    /**
     * Shuts the executor first (already queued tasks still run, new ones are refused), then
     * releases each recorded engine.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        mSingleThreadExecutor.shutdown();

        // With no recorded ids or no proxy there is nothing to detach.
        if ((deviceIdList == null) || deviceIdList.isEmpty() || proxy == null) {
            return;
        }

        for (String deviceId : deviceIdList) {
            // Lookups run asynchronously on the io scheduler, so the unregister and detach calls
            // happen after onRelease has returned; a failed lookup is only logged.
            proxy.getEngineById(deviceId).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    .subscribe(engine -> {
                        // The event listener is removed before detaching, so reports from this
                        // engine no longer call back into this module's runJavaScript.
                        engine.unregisterEventListener(engineEventListener);
                        // The detach result is subscribed but ignored, and only the lookup's error
                        // handler logs failures.
                        engine.detach(logicEngineListener).subscribe(result -> {
                        });
                    }, e -> NebulaLog.logger().error("getEngineById failed", e));
        }
    }

}
