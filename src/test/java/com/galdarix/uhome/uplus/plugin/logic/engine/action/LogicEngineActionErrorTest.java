/*
 * Runs the Operate and AttachLogicEngine actions against a LogicEngine whose device and config
 * source are do-nothing proxies, and checks each still sends an error reply carrying the failure
 * code. setUp makes RxJava's io scheduler and Android's main-thread scheduler run work on the
 * calling thread, so the reply has arrived by the time execute returns. tearDown resets both so
 * later tests get the default schedulers. The callback context records only error replies.
 */
package com.galdarix.uhome.uplus.plugin.logic.engine.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.device.DeviceInterface;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.engine.LogicEngineEventListener;
import com.galdarix.uhome.uplus.logic.engine.LogicEngineListener;
import com.galdarix.uhome.uplus.logic.source.ConfigDataSource;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineAction;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineActionCallback;
import com.galdarix.uhome.uplus.plugin.logic.engine.LogicEngineListenerHolder;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Proxy;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The logic engine's plugin actions over an engine whose device gives no base info, so it cannot
 * be prepared: the caller still gets a reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogicEngineActionErrorTest {

    /**
     * The message from the latest error() call; it stays null when no error reply is sent, which
     * the asserts report.
     */
    private JSONObject errorReply;
    private LogicEngine engine;
    private LogicEngineActionCallback callback;

    @Before
    public void setUp() {
        // The logic library's Log is initialised before any engine code runs.
        Log.initialize();
        // Trampoline runs each scheduled task on the calling thread, so work the actions schedule
        // finishes inside execute.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The device proxy answers null to every call, base info included, which is why the engine
        // cannot be prepared.
        engine = new LogicEngine("DEV0001", nothing(DeviceInterface.class), nothing(ConfigDataSource.class));
        // A CallbackContext with a null web view; only error(JSONObject) is overridden, so other
        // reply methods keep the base behaviour.
        callback = new LogicEngineActionCallback(new CallbackContext("cb", null) {
            @Override
            public void error(JSONObject message) {
                errorReply = message;
            }
        });
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void operateOnAnEngineNotPreparedRepliesWithAFailure() throws Exception {
        new Operate().execute(new JSONArray(), engine, callback);

        assertNotNull("no reply for operate", errorReply);
        assertEquals(LogicEngineAction.CODE_FAILURE, errorReply.getString("retCode"));
    }

    @Test
    public void attachWhenPrepareFailsRepliesWithAFailure() throws Exception {
        // The holder hands out do-nothing listeners, so attaching has listeners to register while
        // the engine's prepare still fails.
        new AttachLogicEngine(new LogicEngineListenerHolder() {
            @Override
            public LogicEngineListener getLogicEngineListener() {
                return nothing(LogicEngineListener.class);
            }

            @Override
            public LogicEngineEventListener getLogicEngineEventListener() {
                return nothing(LogicEngineEventListener.class);
            }
        }).execute(new JSONArray(), engine, callback);

        assertNotNull("no reply for attach", errorReply);
        assertEquals(LogicEngineAction.CODE_FAILURE, errorReply.getString("retCode"));
    }

    /**
     * Makes a proxy of an interface whose methods all return null, except the Object methods,
     * which work by identity so the proxy can be compared, hashed and printed by its type's simple
     * name.
     */
    @SuppressWarnings("unchecked")
    private static <T> T nothing(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        // hashCode and equals return primitives, so answering null for them would
                        // throw when the result is unboxed.
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        case "toString": return type.getSimpleName();
                        default: return null;
                    }
                });
    }
}
