/*
 * Loads and holds the shared rule and engine objects: a device filter rule map, an attribute
 * filter, a formatter, a device engine and a fabric engine, each built by a provider. init loads
 * them on an executor and reports through a Callback, while initManager loads them on the calling
 * thread. Both start with reset, which nulls every result and bumps a generation counter, so
 * results from an earlier init that is still running are discarded instead of overwriting newer
 * ones. The getters return the stored objects directly, while the provide methods hand out clones
 * of the engines.
 */
package com.galdarix.uhome.uplus.fabricengine;

import com.galdarix.uhome.uplus.fabricengine.adapter.DeviceAttributeFilter;
import com.galdarix.uhome.uplus.fabricengine.adapter.DeviceFormatter;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.FabricBaseEngine;
import com.galdarix.uhome.uplus.fabricengine.fabric.engine.FabricDeviceEngine;
import com.galdarix.uhome.uplus.fabricengine.provider.DeviceAttributeFilterProvider;
import com.galdarix.uhome.uplus.fabricengine.provider.DeviceFilterProvider;
import com.galdarix.uhome.uplus.fabricengine.provider.DeviceFilterRule;
import com.galdarix.uhome.uplus.fabricengine.provider.DeviceFormatterProvider;
import com.galdarix.uhome.uplus.fabricengine.provider.FabricEngineProvider;
import com.galdarix.uhome.uplus.fabricengine.provider.loader.dynamicloader.FabricDynamicRuleLoader;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 引擎管理类
 * 管理器获取引擎、规则等
 */
public class FabricManager {
    private static FabricManager INSTANCE;
    /**
     * Each provider's load is wrapped as a Callable once, when the singleton is built, so every
     * init reuses the same provider instances.
     */
    private final Callable<Map<String, DeviceFilterRule>> deviceFilterCallable = new DeviceFilterProvider()::load;
    private final Callable<DeviceAttributeFilter> attrFilterCallable = new DeviceAttributeFilterProvider()::load;
    private final Callable<DeviceFormatter> deviceFormatterCallable = new DeviceFormatterProvider()::load;
    private final Callable< FabricEngineProvider.FabricEngineGroup> engineCallable = new FabricEngineProvider()::load;

    /**
     * Size of the pool created when no executor was set. One of these threads is held by the
     * coordinating task in init while it waits for the loads.
     */
    private static final int THREADS_COUNT = 3;

    private FabricManager() {
    }

    private ExecutorService pool;

    private FabricDynamicRuleLoader mFabricDynamicRuleLoader = null;

    /**
     * An executor set here is used instead of the default fixed pool; init and initManager create
     * a pool only while this field is null.
     */
    public void setExecutor(ExecutorService executor) {
        pool = executor;
    }


    /**
     * Creates the single instance lazily, taking the class lock only while INSTANCE is null and
     * checking again inside the lock so two racing threads build just one.
     */
    public static FabricManager getInstance() {
        if (INSTANCE == null) {
            synchronized (FabricManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FabricManager();
                }
            }
        }
        return INSTANCE;
    }

    public FabricDynamicRuleLoader getFabricDynamicRuleLoader() {
        return mFabricDynamicRuleLoader;
    }

    /**
     * Reports the overall outcome of a load; every failure in this class passes ERROR_CODE to
     * onFailure.
     */
    public interface Callback {
        void onSuccess();

        void onFailure(int code);
    }

    public static final int ERROR_CODE = 101;


    /**
     * Returns at once. The loading runs on the pool, and the callback, if there is one, is called
     * from a pool thread; success needs all five results to be non-null.
     */
    public void init(FabricDynamicRuleLoader fabricDynamicRuleLoader, Callback callback) {
        final int gen;
        // Captures the generation under the lock that reset uses, so the stores below can tell
        // whether another reset has happened since.
        synchronized (this) {
            reset();
            gen = generation;
        }
        mFabricDynamicRuleLoader = fabricDynamicRuleLoader;
        if (pool == null) {
            pool = Executors.newFixedThreadPool(THREADS_COUNT);
        }
        // The outer task submits the four loads and then blocks on them in a fixed order, so with
        // the default three threads the loads share the two threads this task leaves free.
        pool.execute(() -> {
            Future<Map<String, DeviceFilterRule>> deviceFilterFuture = pool.submit(deviceFilterCallable);
            Future<DeviceAttributeFilter> attrFilterFuture = pool.submit(attrFilterCallable);
            Future<DeviceFormatter> deviceFormatterFuture = pool.submit(deviceFormatterCallable);
            Future<FabricEngineProvider.FabricEngineGroup> engineFuture = pool.submit(engineCallable);

            try {
                Map<String, DeviceFilterRule> filterRuleMap = deviceFilterFuture.get();
                // Inside the lambda, this is the FabricManager, so these blocks share reset's
                // lock. Example: init A captures generation 1 and init B then resets to 2; when
                // A's results arrive the check fails, and only B's values are stored.
                synchronized (this) { if (gen == generation) deviceFilterRuleMap = filterRuleMap; }
                DeviceAttributeFilter attrFilter = attrFilterFuture.get();
                synchronized (this) { if (gen == generation) deviceAttrFilter = attrFilter; }
                DeviceFormatter formatter = deviceFormatterFuture.get();
                synchronized (this) { if (gen == generation) deviceFormatter = formatter; }
                FabricEngineProvider.FabricEngineGroup fabricEngine =  engineFuture.get();
                FabricBaseEngine devEngine = null;
                FabricBaseEngine fabEngine = null;
                // A null group leaves both engines null, which makes the callback report failure.
                if (fabricEngine != null) {
                    devEngine = fabricEngine.getDeviceEngine();
                    // Registers the device engine with the loader passed to this call before the
                    // generation check below.
                    if (fabricDynamicRuleLoader != null && devEngine instanceof FabricDeviceEngine) {
                        fabricDynamicRuleLoader.addDynamicPropertyListener((FabricDeviceEngine) devEngine);
                    }
                    fabEngine = fabricEngine.getFabricEngine();
                    synchronized (this) {
                        if (gen == generation) {
                            deviceEngine = devEngine;
                            this.fabricEngine = fabEngine;
                        }
                    }
                }
                if (callback == null) {
                    return;
                }
                // Tests the local results, not the fields, so the outcome reflects this load
                // alone.
                if (filterRuleMap != null && attrFilter != null && formatter != null && devEngine != null && fabEngine != null) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(ERROR_CODE);
                }
            } catch (InterruptedException | ExecutionException e) {
                if (callback != null) {
                    callback.onFailure(ERROR_CODE);
                }
            }

        });
    }


    /**
     * Volatile, so readers on other threads see a result as soon as a pool thread stores it,
     * without taking the lock.
     */
    private volatile FabricBaseEngine deviceEngine;

    private volatile FabricBaseEngine fabricEngine;

    private volatile Map<String, DeviceFilterRule> deviceFilterRuleMap;

    private volatile DeviceAttributeFilter deviceAttrFilter;

    private volatile DeviceFormatter deviceFormatter;

    /**
     * Incremented by every reset; a load stores its results only while its value is current.
     */
    private int generation;

    /**
     * Synchronized with the stores in init, so a load either finishes its store before the bump or
     * sees the new generation and skips the store.
     */
    private synchronized void reset() {
        generation++;
        deviceFilterRuleMap = null;
        deviceAttrFilter = null;
        deviceFormatter = null;
        deviceEngine = null;
        fabricEngine = null;
    }

    public Map<String, DeviceFilterRule> getDeviceFilterRuleMap() {
        return deviceFilterRuleMap;
    }

    public DeviceAttributeFilter getDeviceAttrFilter() {
        return deviceAttrFilter;
    }

    public DeviceFormatter getDeviceFormatter() {
        return deviceFormatter;
    }

    public FabricBaseEngine provideDeviceEngine() {
        // Reads the volatile field once, so the null check and the clone act on the same engine
        // even if reset runs in between; callers get their own copy rather than the stored
        // instance.
        FabricBaseEngine engine = deviceEngine;
        return engine != null ? engine.clone() : null;
    }

    public FabricBaseEngine provideFabricEngine() {
        FabricBaseEngine engine = fabricEngine;
        return engine != null ? engine.clone() : null;
    }


    /**
     * Runs every provider on the calling thread and calls the callback before returning. It stores
     * results without a generation check, but its reset bumps the generation, so an init still in
     * flight cannot overwrite them.
     */
    public void initManager(FabricDynamicRuleLoader fabricDynamicRuleLoader, Callback callback) {
        reset();
        mFabricDynamicRuleLoader = fabricDynamicRuleLoader;
        // The pool is created here even though this method runs nothing on it, so a later init can
        // use it.
        if (pool == null) {
            pool = Executors.newFixedThreadPool(THREADS_COUNT);
        }
        try {
            deviceFilterRuleMap = new DeviceFilterProvider().load();
            deviceAttrFilter = new DeviceAttributeFilterProvider().load();
            deviceFormatter = new DeviceFormatterProvider().load();
            FabricEngineProvider.FabricEngineGroup fabricEngine = new FabricEngineProvider().load();
            if (fabricEngine != null) {
                deviceEngine = fabricEngine.getDeviceEngine();
                if (mFabricDynamicRuleLoader != null && deviceEngine instanceof FabricDeviceEngine) {
                    mFabricDynamicRuleLoader.addDynamicPropertyListener((FabricDeviceEngine) deviceEngine);
                }
                this.fabricEngine = fabricEngine.getFabricEngine();
            }
            if (callback == null) {
                return;
            }
            // Success needs all five fields to be set; a null engine group leaves both engines
            // null and is reported as a failure.
            if (deviceFilterRuleMap != null && deviceAttrFilter != null && deviceFormatter != null && deviceEngine != null && this.fabricEngine != null) {
                callback.onSuccess();
            } else {
                callback.onFailure(ERROR_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(ERROR_CODE);
            }
        }
    }


}
