/*
 * Registers the logic engine plugin's actions with the shared PluginActionManager and holds the
 * services those actions read: a UpDeviceManager, a UpDeviceScheduler and a single-thread RxJava
 * scheduler for operate calls. The lone instance is created lazily by the holder class, and its
 * constructor hands itself to PluginActionManager as the init callback. init picks one of two
 * registration styles from the optimize-plugins toggle, either factory lambdas or class-name
 * strings. An AtomicBoolean lets only the first call of either style register anything.
 */
package com.galdarix.uhome.uplus.plugin.logicengine;

import com.galdarix.uhome.updevice.UpDeviceInjection;
import com.galdarix.uhome.updevice.UpDeviceManager;
import com.galdarix.uhome.updevice.common.UpDeviceScheduler;
import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.logicengine.action.AttachLazyLogicEngineAction;
import com.galdarix.uhome.uplus.plugin.logicengine.action.AttachLogicEngineAction;
import com.galdarix.uhome.uplus.plugin.logicengine.action.CalculateAction;
import com.galdarix.uhome.uplus.plugin.logicengine.action.CalculateAllAction;
import com.galdarix.uhome.uplus.plugin.logicengine.action.CleanOperateSerialQueueAction;
import com.galdarix.uhome.uplus.plugin.logicengine.action.DetachLogicEngineAction;
import com.galdarix.uhome.uplus.plugin.logicengine.action.ExecuteBusinessFunctionAction;
import com.galdarix.uhome.uplus.plugin.logicengine.action.GetAttributeByNameAction;
import com.galdarix.uhome.uplus.plugin.logicengine.action.GetAttributeListAction;
import com.galdarix.uhome.uplus.plugin.logicengine.action.GetAttributeListWithIconAction;
import com.galdarix.uhome.uplus.plugin.logicengine.action.GetBaseInfoAction;
import com.galdarix.uhome.uplus.plugin.logicengine.action.GetBusinessFuncCachedAttrsAction;
import com.galdarix.uhome.uplus.plugin.logicengine.action.GetCautionListAction;
import com.galdarix.uhome.uplus.plugin.logicengine.action.GetConfigModifiersAction;
import com.galdarix.uhome.uplus.plugin.logicengine.action.GetDeviceBusinessFunctionListAction;
import com.galdarix.uhome.uplus.plugin.logicengine.action.GetInitialAttributeListAction;
import com.galdarix.uhome.uplus.plugin.logicengine.action.ModifyBusinessFunctionAction;
import com.galdarix.uhome.uplus.plugin.logicengine.action.OperateAction;
import com.galdarix.uhome.uplus.plugin.logicengine.action.OperateSerialQueueAction;
import com.galdarix.uhome.uplus.plugin.logicengine.action.StartDeviceBusinessFunctionAction;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginLogger;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class LogicEnginePluginManager implements ManagerInitInterface {
    /**
     * Shared by init and optInit, so once either path has run, a later call does nothing even if
     * the toggle has changed since.
     */
    private final AtomicBoolean hasInit = new AtomicBoolean(false);

    /**
     * Null until setUpDeviceManager is called or the first getUpDeviceManager call fills it.
     */
    private UpDeviceManager manager;

    public void setUpDeviceManager(UpDeviceManager manager) {
        this.manager = manager;
    }

    /**
     * Falls back to UpDeviceInjection's manager only when none was injected, and keeps that value
     * for later calls.
     */
    public UpDeviceManager getUpDeviceManager() {
        if (manager == null) {
            manager = UpDeviceInjection.getInstance().getManager();
        }
        return manager;
    }

    /**
     * Defaults to a new LogicEngineScheduler at construction; setScheduler replaces it for every
     * later getScheduler caller.
     */
    private UpDeviceScheduler mScheduler;

    /**
     * Private, so the Singleton holder is the only creator. Registering this as the
     * ManagerInitInterface here gives PluginActionManager the callback as soon as getInstance
     * first runs.
     */
    private LogicEnginePluginManager() {
        mScheduler = new LogicEngineScheduler();
        PluginActionManager.getInstance().setManagerInitInterface(this);
    }

    public void setScheduler(UpDeviceScheduler scheduler) {
        mScheduler = scheduler;
    }

    public UpDeviceScheduler getScheduler() {
        return mScheduler;
    }

    /**
     * The holder idiom defers construction, and with it the registration with PluginActionManager,
     * until this first runs; JVM class initialization makes that happen once.
     */
    public static LogicEnginePluginManager getInstance() {
        return Singleton.INSTANCE;
    }

    @Override
    public void init() {
        // With the toggle on, optInit registers actions by class name. Otherwise each key gets a
        // constructor reference here, behind the same run-once guard.
        if (PluginActionManager.getInstance().getOptimizePluginsToggle()) {
            optInit();
        } else {
            // getAndSet returns the old value, so the first call sees false and proceeds, and
            // every later call sees true and returns.
            if (hasInit.getAndSet(true)) {
                return;
            }
            // Logging is set up before any action is registered, and only on the first successful
            // init.
            LEPluginLogger.initLog();
            // Each key is the action name callers use. optInit repeats the same keys so both paths
            // expose identical names, and changing one side alone would make an action unreachable
            // under one toggle value.
            PluginActionManager.getInstance().appendAction("executeBusinessFunctionForLogicEngine", ExecuteBusinessFunctionAction::new);
            PluginActionManager.getInstance().appendAction("getDeviceBusinessFunctionListForLogicEngine", GetDeviceBusinessFunctionListAction::new);
            PluginActionManager.getInstance().appendAction("modifyBusinessFunctionForLogicEngine", ModifyBusinessFunctionAction::new);
            PluginActionManager.getInstance().appendAction("startDeviceBusinessFunctionForLogicEngine", StartDeviceBusinessFunctionAction::new);
            PluginActionManager.getInstance().appendAction("getBusinessFunctionCachedAttributesForLogicEngine", GetBusinessFuncCachedAttrsAction::new);
            PluginActionManager.getInstance().appendAction("getInitialAttributeListForLogicEngine", GetInitialAttributeListAction::new);
            PluginActionManager.getInstance().appendAction("getAttributeListForLogicEngine", GetAttributeListAction::new);
            PluginActionManager.getInstance().appendAction("getAttributeByNameForLogicEngine", GetAttributeByNameAction::new);
            PluginActionManager.getInstance().appendAction("getAttributeListWithIcon", GetAttributeListWithIconAction::new);
            PluginActionManager.getInstance().appendAction("getBaseInfoForLogicEngine", GetBaseInfoAction::new);
            PluginActionManager.getInstance().appendAction("getCautionListForLogicEngine", GetCautionListAction::new);
            PluginActionManager.getInstance().appendAction("getConfigModifiersForLogicEngine", GetConfigModifiersAction::new);
            PluginActionManager.getInstance().appendAction("calculateForLogicEngine", CalculateAction::new);
            PluginActionManager.getInstance().appendAction("calculateAllForLogicEngine", CalculateAllAction::new);
            // These two actions use lambdas rather than constructor references because they also
            // take mSingleThreadScheduler. The lambda reads the field when an action is created,
            // so all operate actions share one scheduler.
            PluginActionManager.getInstance().appendAction("operateForLogicEngine", platform -> new OperateAction(platform, mSingleThreadScheduler));
            PluginActionManager.getInstance().appendAction("operateSerialQueueForLogicEngine", platform -> new OperateSerialQueueAction(platform, mSingleThreadScheduler));
            PluginActionManager.getInstance().appendAction("cleanOperateSerialQueueForLogicEngine", CleanOperateSerialQueueAction::new);
            PluginActionManager.getInstance().appendAction("attachForLogicEngine", AttachLogicEngineAction::new);
            PluginActionManager.getInstance().appendAction("attachLazyForLogicEngine", AttachLazyLogicEngineAction::new);
            PluginActionManager.getInstance().appendAction("detachForLogicEngine", DetachLogicEngineAction::new);
        }
    }

    /**
     * Same registrations as the else branch of init but by fully qualified class name, so each
     * string must change if an action class is moved or renamed.
     */
    private void optInit() {
        if (hasInit.getAndSet(true)) {
            return;
        }
        LEPluginLogger.initLog();
        PluginActionManager.getInstance().appendActionClassString("executeBusinessFunctionForLogicEngine", "com.galdarix.uhome.uplus.plugin.logicengine.action.ExecuteBusinessFunctionAction");
        PluginActionManager.getInstance().appendActionClassString("getDeviceBusinessFunctionListForLogicEngine", "com.galdarix.uhome.uplus.plugin.logicengine.action.GetDeviceBusinessFunctionListAction");
        PluginActionManager.getInstance().appendActionClassString("modifyBusinessFunctionForLogicEngine", "com.galdarix.uhome.uplus.plugin.logicengine.action.ModifyBusinessFunctionAction");
        PluginActionManager.getInstance().appendActionClassString("startDeviceBusinessFunctionForLogicEngine", "com.galdarix.uhome.uplus.plugin.logicengine.action.StartDeviceBusinessFunctionAction");
        PluginActionManager.getInstance().appendActionClassString("getBusinessFunctionCachedAttributesForLogicEngine", "com.galdarix.uhome.uplus.plugin.logicengine.action.GetBusinessFuncCachedAttrsAction");
        PluginActionManager.getInstance().appendActionClassString("getInitialAttributeListForLogicEngine", "com.galdarix.uhome.uplus.plugin.logicengine.action.GetInitialAttributeListAction");
        PluginActionManager.getInstance().appendActionClassString("getAttributeListForLogicEngine", "com.galdarix.uhome.uplus.plugin.logicengine.action.GetAttributeListAction");
        PluginActionManager.getInstance().appendActionClassString("getAttributeByNameForLogicEngine", "com.galdarix.uhome.uplus.plugin.logicengine.action.GetAttributeByNameAction");
        PluginActionManager.getInstance().appendActionClassString("getAttributeListWithIcon", "com.galdarix.uhome.uplus.plugin.logicengine.action.GetAttributeListWithIconAction");
        PluginActionManager.getInstance().appendActionClassString("getBaseInfoForLogicEngine", "com.galdarix.uhome.uplus.plugin.logicengine.action.GetBaseInfoAction");
        PluginActionManager.getInstance().appendActionClassString("getCautionListForLogicEngine", "com.galdarix.uhome.uplus.plugin.logicengine.action.GetCautionListAction");
        PluginActionManager.getInstance().appendActionClassString("getConfigModifiersForLogicEngine", "com.galdarix.uhome.uplus.plugin.logicengine.action.GetConfigModifiersAction");
        PluginActionManager.getInstance().appendActionClassString("calculateForLogicEngine", "com.galdarix.uhome.uplus.plugin.logicengine.action.CalculateAction");
        PluginActionManager.getInstance().appendActionClassString("calculateAllForLogicEngine", "com.galdarix.uhome.uplus.plugin.logicengine.action.CalculateAllAction");
        // The two operate actions stay as factories here too, since a class name alone carries no
        // scheduler argument.
        PluginActionManager.getInstance().appendAction("operateForLogicEngine", platform -> new OperateAction(platform, mSingleThreadScheduler));
        PluginActionManager.getInstance().appendAction("operateSerialQueueForLogicEngine", platform -> new OperateSerialQueueAction(platform, mSingleThreadScheduler));
        PluginActionManager.getInstance().appendActionClassString("cleanOperateSerialQueueForLogicEngine", "com.galdarix.uhome.uplus.plugin.logicengine.action.CleanOperateSerialQueueAction");
        PluginActionManager.getInstance().appendActionClassString("attachForLogicEngine", "com.galdarix.uhome.uplus.plugin.logicengine.action.AttachLogicEngineAction");
        PluginActionManager.getInstance().appendActionClassString("attachLazyForLogicEngine", "com.galdarix.uhome.uplus.plugin.logicengine.action.AttachLazyLogicEngineAction");
        PluginActionManager.getInstance().appendActionClassString("detachForLogicEngine", "com.galdarix.uhome.uplus.plugin.logicengine.action.DetachLogicEngineAction");
    }

    /**
     * One thread named operateThread backs this scheduler, so work scheduled on it runs one task
     * at a time in submission order. As an instance field initializer, it is set before the
     * constructor body runs.
     */
    private final Scheduler mSingleThreadScheduler = Schedulers.from(
            Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, "operateThread")));

    /**
     * Loaded only when getInstance first reads INSTANCE, which runs the private constructor.
     */
    private static final class Singleton {
        private static final LogicEnginePluginManager INSTANCE = new LogicEnginePluginManager();
    }
}
