/*
 * Starts the push module during kit initialization after connecting its event tracing to the app's
 * tracing. configParamAndExecute installs a TraceDelegate on the push Settings singleton. Its two
 * callbacks pass an event name to UpEventTrace, either alone or with a variable map, and only then
 * is initUpPush called.
 */
package com.galdarix.uhome.uplus.baseInit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.uppush.Settings;
import com.galdarix.uhome.uppush.trace.TraceDelegate;

import java.util.Map;

public class UPPushConfig extends UPBaseConfig{

    public static final String CONFIG_KEY = "config_push";

    public UPPushConfig(Application application, UPlusKit uPlusKit){
        super(application,uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initKitParam) {
        Settings.getInstance().setTraceDelegate(new TraceDelegate(){
            @Override
            public void traceEvent(String s) {
                UpEventTrace.trace(s);
            }

            @Override
            public void traceEventWithVariable(String s, Map map) {
                UpEventTrace.trace(s, map);
            }
        });
        // Init runs after the delegate is set, so the push module already has a target for its
        // events when it starts.
        uPlusKit.initUpPush();
    }
}
