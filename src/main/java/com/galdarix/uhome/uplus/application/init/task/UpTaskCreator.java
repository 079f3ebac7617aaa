/*
 * Maps the task names requested by the component-init framework to new Task instances. Each call
 * builds a fresh object, with no caching. Most tasks receive the context given to this creator,
 * but MainModulePreInit and PluginApiInit take no arguments. Four labels use the classes'
 * TASK_NAME constants and the rest are string literals. A name that matches no case gets a no-op
 * task called "emptyTask" instead of null, so the caller always has something to run.
 */
package com.galdarix.uhome.uplus.application.init.task;

import android.content.Context;

import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.componentinit.lite.task.TaskCreator;
import com.galdarix.uhome.uplus.application.init.BindModuleInit;
import com.galdarix.uhome.uplus.application.init.HainerModuleInit;
import com.galdarix.uhome.uplus.application.init.MainModuleInit;
import com.galdarix.uhome.uplus.application.init.MessageModuleInit;
import com.galdarix.uhome.uplus.application.init.OpenInstallInit;
import com.galdarix.uhome.uplus.application.init.PluginApiInit;
import com.galdarix.uhome.uplus.application.init.SceneModuleInit;
import com.galdarix.uhome.uplus.application.init.SecurityModuleBeforeInit;
import com.galdarix.uhome.uplus.application.init.SecurityModuleInit;
import com.galdarix.uhome.uplus.application.init.UpComponentInit;
import com.galdarix.uhome.uplus.application.init.UpPluginsInit;
import com.galdarix.uhome.uplus.application.init.UpPrivacyAgreeInit;
import com.galdarix.uhome.uplus.application.init.UpScanInit;
import com.galdarix.uhome.uplus.application.init.UpShadowInit;
import com.galdarix.uhome.uplus.application.init.UpVerificationInit;
import com.galdarix.uhome.uplus.application.init.pre.FlutterPreInit;
import com.galdarix.uhome.uplus.application.init.pre.HainerModulePreInit;
import com.galdarix.uhome.uplus.application.init.pre.MainModulePreInit;
import com.galdarix.uhome.uplus.application.init.pre.NebulaVdnPreInit;
import com.galdarix.uhome.uplus.application.init.pre.UpBasePreInit;
import com.galdarix.uhome.uplus.application.init.pre.UpCloudPreInit;
import com.galdarix.uhome.uplus.application.init.pre.UpCommonPreInit;
import com.galdarix.uhome.uplus.application.init.pre.UpComponentPreInit;
import com.galdarix.uhome.uplus.application.init.pre.UpDevicePreInit;
import com.galdarix.uhome.uplus.application.init.pre.UpEventTracePreInit;
import com.galdarix.uhome.uplus.application.init.pre.UpFinishPreInit;
import com.galdarix.uhome.uplus.application.init.pre.UpKitMixPreInit;
import com.galdarix.uhome.uplus.application.init.pre.UpLogPreInit;
import com.galdarix.uhome.uplus.application.init.pre.UpPageTracePreInit;
import com.galdarix.uhome.uplus.application.init.pre.UpPluginsPreInit;
import com.galdarix.uhome.uplus.application.init.pre.UpResourcePreInit;
import com.galdarix.uhome.uplus.application.init.pre.UpUpgradePreInit;
import com.galdarix.uhome.uplus.application.init.pre.UpUserDomainPreInit;
import com.galdarix.uhome.uplus.application.init.pre.UpVdnPreInit;

public class UpTaskCreator implements TaskCreator {

    /**
     * Passed unchanged to the task constructors. Several of them cast it to Application, so it
     * must be the Application instance.
     */
    private final Context context;

    public UpTaskCreator(Context context) {
        this.context = context;
    }

    @Override
    public Task createTask(String taskName) {
        // A String switch matches by equals and is case-sensitive. A null taskName throws
        // NullPointerException here rather than reaching the fallback.
        switch (taskName){
            case "MainModulePreInit":
                return new MainModulePreInit();
            case "UpBasePreInit":
                return new UpBasePreInit(context);
            case "UpLogPreInit":
                return new UpLogPreInit(context);
            case "UpCommonPreInit":
                return new UpCommonPreInit(context);
            case "UpComponentPreInit":
                return new UpComponentPreInit(context);
            // The constant keeps this label equal to the class's own name. Duplicate labels fail
            // to compile, so no two cases can share a name.
            case UpUserDomainPreInit.TASK_NAME:
                // Building this task also overwrites the static UpUserDomainPreInit.param.
                return new UpUserDomainPreInit(context);
            case UpVdnPreInit.TASK_NAME:
                return new UpVdnPreInit(context);
            case "UpCloudPreInit":
                return new UpCloudPreInit(context);
            case "UpVerificationInit":
                return new UpVerificationInit(context);
            case "FlutterPreInit":
                return new FlutterPreInit(context);
            case "NebulaVdnPreInit":
                return new NebulaVdnPreInit(context);
            case "HainerModulePreInit":
                return new HainerModulePreInit(context);
            case "UpFinishPreInit":
                return new UpFinishPreInit(context);
            case "UpKitMixPreInit":
                return new UpKitMixPreInit(context);
            case "UpPageTracePreInit":
                return new UpPageTracePreInit(context);
            case UpResourcePreInit.TASK_NAME:
                // Like the other pre-init tasks here, this one receives the context unchanged.
                return new UpResourcePreInit(context);
            case "MainModuleInit":
                return new MainModuleInit(context);
            case "BindModuleInit":
                return new BindModuleInit(context);
            case "MessageModuleInit":
                return new MessageModuleInit(context);
            case "UpComponentInit":
                return new UpComponentInit(context);
            case "SecurityModuleBeforeInit":
                return new SecurityModuleBeforeInit(context);
            case "SecurityModuleInit":
                return new SecurityModuleInit(context);
            case "SceneModuleInit":
                return new SceneModuleInit(context);
            case "OpenInstallInit":
                return new OpenInstallInit(context);
            case "UpScanInit":
                return new UpScanInit(context);
            case "UpPluginsInit":
                return new UpPluginsInit(context);
            // A label's position in the switch has no effect on lookup or on when the task runs.
            case UpUpgradePreInit.TASK_NAME:
                return new UpUpgradePreInit(context);
            case "PluginApiInit":
                // Takes no context, like MainModulePreInit.
                return new PluginApiInit();
            case "UpPrivacyAgreeInit":
                return new UpPrivacyAgreeInit(context);
            case "UpDevicePreInit":
                return new UpDevicePreInit(context);
            case "UpEventTracePreInit":
                return new UpEventTracePreInit(context);
            case "UpPluginsPreInit":
                return new UpPluginsPreInit(context);
            case "HainerModuleInit":
                return new HainerModuleInit(context);
            case "UpShadowInit":
                return new UpShadowInit(context);
        }
        // Its run does nothing, so an unknown or misspelled name quietly yields a task that does
        // no work instead of an error.
        return new Task("emptyTask", true) {
            @Override
            protected void run(String name) {
                //empty task
            }
        };
    }
}
