/*
 * Sets up the hybrid WebView container singleton. It initializes the container, hides the status
 * bar for two resources, queues the bridge script and route config as config-file resources, and
 * swaps in this app's compat plugin factory. It runs either through IUpInit.initialize or as a
 * task-graph step through run, which casts the stored context. preInit does nothing.
 */
package com.galdarix.uhome.uplus.application.init;

import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.uplus.compat.nebula.CompatPluginImpl;
import com.galdarix.uhome.uplus.hainer.ContainerPluginManager;
import com.galdarix.uhome.uplus.hainer.HainerInjection;
import com.galdarix.uhome.uplus.hainer.browse.WebView;
import com.galdarix.uhome.uplus.hainer.business.compat.CompatPlugin;
import com.galdarix.uhome.uplus.hainer.business.compat.CompatPluginCreator;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

/**
 * 优家相关WebView初始化
 */
public class HainerModuleInit extends Task implements IUpInit {

    public static final String TASK_NAME = "HainerModuleInit";

    /**
     * Set only when built by name for the init task graph (UpTaskCreator), which hands over the
     * Application context.
     */
    private Context taskContext;

    public HainerModuleInit() {
        super(TASK_NAME);
    }

    /**
     * run casts this context to Application, so only this constructor suits task use; the
     * no-argument constructor leaves it null.
     */
    public HainerModuleInit(Context context) {
        super(TASK_NAME);
        this.taskContext = context;
    }

    /**
     * As a task of the init graph this runs the initialize step; the graph's "Pre" tasks do the
     * early part.
     */
    @Override
    protected void run(String id) {
        initialize((Application) taskContext);
    }

    @Override
    public void preInit(Application context) {

    }

    @Override
    public void initialize(Application context) {

        // Resource names whose pages have the status bar hidden.
        String[] configStatusBarHide = new String[]{"usercenter", "feedback"};
        HainerInjection.Companion.getInstance().initialize(context);
        HainerInjection.Companion.getInstance().setConfigForResHideStatusBar(configStatusBarHide);
        System.out.println("初始化成功");

        //设置jsBridge.js文件与RouteConfig.json的云端下载
        HainerInjection.Companion.getInstance().prepareJsFile(UpResourceType.CONFIG_FILE, "androidHainerBridge");
        HainerInjection.Companion.getInstance().prepareConfigRoute(UpResourceType.CONFIG_FILE, "androidHainerRouteConfig");

        //替换原有对 UIKit兼容 插件实现
        HainerInjection.Companion.getInstance().setCreator(new CompatPluginCreator() {
            @Override
            public CompatPlugin createCompatPlugin(WebView container, ContainerPluginManager.MessageSender messageSender) {
                return new CompatPluginImpl(container, messageSender);
            }
        });
    }
}
