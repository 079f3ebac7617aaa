/*
 * Performs one-time startup of the plugin modules. initialize and optInitialize share one flag, so
 * only the first call of either one runs and every later call just logs. initialize wires the
 * core, bluetooth, album picker and system plugins, while optInitialize only registers the picker
 * app with PictureAppMaster. The instance setters forward configuration and delegates to the
 * speech, live and shortcut plugins, and none of them checks the flag.
 */
package com.galdarix.uhome.uplus.plugins.injection;

import android.app.Application;

import com.galdarix.uhome.uplus.plugins.UpSystemPluginsInitInjection;
import com.galdarix.uhome.uplus.plugins.album.LuckIAppimpl;
import com.galdarix.uhome.uplus.plugins.bluetooth.UpBlueToothPlugin;
import com.galdarix.uhome.uplus.plugins.core.UpPluginInjection;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.live.UpLivePlugin;
import com.galdarix.uhome.uplus.plugins.live.UpLivePluginDelegate;
import com.galdarix.uhome.uplus.plugins.speech.recognition.UpSpeechRecognitionConfig;
import com.galdarix.uhome.uplus.plugins.system.business.CreateShortCutDelegate;
import com.luck.picture.lib.app.PictureAppMaster;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpPluginsInitInjection {
    public static final String VERSION = "2.6.1";
    /**
     * Static and shared by both entry points, so calling optInitialize first prevents the full
     * initialize from ever running, and the other way round.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    private Application context;

    public static void initialize(final Application context) {
        if (initialized.compareAndSet(false, true)) {
            getInstance().onInit(context);
            UpPluginLog.logger().info("UpPluginsInitInjection@{} is initialized.", VERSION);
        } else {
            UpPluginLog.logger().info("UpPluginsInitInjection@{} has already been initialized.", VERSION);
        }
    }

    public static void optInitialize(final Application context) {
        if (initialized.compareAndSet(false, true)) {
            getInstance().optOnInit(context);
            UpPluginLog.logger().info("UpPluginsInitInjection@{} opt is initialized.", VERSION);
        } else {
            UpPluginLog.logger().info("UpPluginsInitInjection@{} opt has already been initialized.", VERSION);
        }
    }

    public static UpPluginsInitInjection getInstance() {
        return UpPluginsInitInjection.Singleton.INSTANCE;
    }

    private void onInit(Application context) {
        this.context = context;
        UpPluginInjection.initialize(context);
        UpBlueToothPlugin.initialize(context);
        // LuckIAppimpl is initialized before its instance is handed to PictureAppMaster on the
        // next line.
        LuckIAppimpl.initialize(context);
        PictureAppMaster.getInstance().setApp(LuckIAppimpl.getInstance());
        UpSystemPluginsInitInjection.initialize(context);
    }

    private void optOnInit(Application context) {
        this.context = context;
        // Unlike onInit, this path neither initializes LuckIAppimpl nor any other plugin before
        // registering it.
        PictureAppMaster.getInstance().setApp(LuckIAppimpl.getInstance());
    }

    /**
     * Holder class, so the instance is created on the first getInstance() call.
     */
    private static class Singleton {
        private static final UpPluginsInitInjection INSTANCE = new UpPluginsInitInjection();
    }

    /**
     * 短语音识别配置编码
     */
    public void setUbicAiConfig(String config) {
        // The config string is logged as given, then stored through UpSpeechRecognitionConfig.
        UpPluginLog.logger().info("UpSpeechRecognitionConfig config:{}", config);
        UpSpeechRecognitionConfig.setUbicAiConfig(config);
    }

    /**
     * 实时视频、视频回放插件代理
     */
    public void setLivePluginDelegate(UpLivePluginDelegate livePluginDelegate) {
        UpLivePlugin.getInstance().setLivePluginDelegate(livePluginDelegate);
    }

    /**
     * 创建快捷方式插件代理
     */
    public void setShortCutDelegate(CreateShortCutDelegate createShortCutDelegate) {
        UpSystemPluginsInitInjection.getInstance().setDelegate(createShortCutDelegate);
    }
}
