/*
 * Sets up the Wi-Fi plugin once per process. A lazily created singleton registers the plugin's
 * actions with the shared PluginActionManager and installs the default Wi-Fi provider, which the
 * actions later fetch through getWifiPluginProvider. init registers constructor references, while
 * optInit registers class names as strings and also calls UpWifiPluginRegister. Both guard on the
 * same isInit flag, so whichever runs first does the work and every later call of either one does
 * nothing.
 */
package com.galdarix.uhome.uplus.plugin.upwifiplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.action.UpGetConnectWifiInfo;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.action.UpGetConnectWifiInfoNotCheckWifi;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.action.UpJumpWifiSettingPage;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.action.UpScanWifiList;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.impl.DefaultWifiUtilProvider;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.log.UpWifiPluginLog;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.provider.WifiPluginProvider;
import com.galdarix.uhome.uplus.plugin.upwifiplugin.provider.trace.UpWifiPluginTraceProvider;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpWifiPluginManager implements ManagerInitInterface {

    /**
     * Flipped once by compareAndSet, so concurrent calls to init and optInit cannot both register
     * actions.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    /**
     * Null until init or optInit runs; the action classes read it through getInstance each time
     * they execute.
     */
    private WifiPluginProvider wifiPluginProvider;

    private UpWifiPluginTraceProvider traceProvider;

    private UpWifiPluginManager() {

    }

    public static UpWifiPluginManager getInstance() {
        return Singleton.instance;
    }

    public WifiPluginProvider getWifiPluginProvider() {
        return wifiPluginProvider;
    }

    /**
     * A provider set before initialisation is replaced, because init and optInit both install
     * DefaultWifiUtilProvider at the end of their first run. Set a custom provider afterwards to
     * keep it.
     */
    public void setWifiPluginProvider(WifiPluginProvider wifiPluginProvider) {
        this.wifiPluginProvider = wifiPluginProvider;
    }

    public UpWifiPluginTraceProvider getTraceProvider() {
        return traceProvider;
    }

    /**
     * Nothing in this class sets it, so it stays null until a caller supplies one.
     */
    public void setTraceProvider(UpWifiPluginTraceProvider traceProvider) {
        this.traceProvider = traceProvider;
    }

    /**
     * Holder class: the instance is built when getInstance first touches it, and JVM class
     * initialisation makes that creation happen once even across threads.
     */
    private static final class Singleton {
        private static final UpWifiPluginManager instance = new UpWifiPluginManager();
    }

    @Override
    public void init() {
        if (isInit.compareAndSet(false, true)) {
            UpWifiPluginLog.initialize();
            UpWifiPluginLog.logger().info("UpWifiPluginManager init");
            PluginActionManager.getInstance().appendAction(UpGetConnectWifiInfo.ACTION_NAME, UpGetConnectWifiInfo::new);
            PluginActionManager.getInstance().appendAction(UpGetConnectWifiInfoNotCheckWifi.ACTION_NAME, UpGetConnectWifiInfoNotCheckWifi::new);
            //不检查wifi链接时，获取wifi信息
            PluginActionManager.getInstance().appendAction(UpGetConnectWifiInfoNotCheckWifi.ACTION_NAME_TWO, UpGetConnectWifiInfoNotCheckWifi::new);
            PluginActionManager.getInstance().appendAction(UpJumpWifiSettingPage.ACTION_NAME, UpJumpWifiSettingPage::new);
            // This action name is a literal rather than a constant on UpScanWifiList.
            PluginActionManager.getInstance().appendAction("scanWifiInfoForWifiPlugin", UpScanWifiList::new);
            setWifiPluginProvider(new DefaultWifiUtilProvider());
        }
    }

    public void optInit() {
        // Registers the same five action names as init, mapped to class names instead of
        // constructor references; two of them map to UpGetConnectWifiInfoNotCheckWifi.
        if (isInit.compareAndSet(false, true)) {
            UpWifiPluginLog.initialize();
            UpWifiPluginLog.logger().info("UpWifiPluginManager optInit");
            PluginActionManager.getInstance().appendActionClassString(UpGetConnectWifiInfo.ACTION_NAME, "com.galdarix.uhome.uplus.plugin.upwifiplugin.action.UpGetConnectWifiInfo");
            PluginActionManager.getInstance().appendActionClassString(UpGetConnectWifiInfoNotCheckWifi.ACTION_NAME, "com.galdarix.uhome.uplus.plugin.upwifiplugin.action.UpGetConnectWifiInfoNotCheckWifi");
            //不检查wifi链接时，获取wifi信息
            PluginActionManager.getInstance().appendActionClassString(UpGetConnectWifiInfoNotCheckWifi.ACTION_NAME_TWO, "com.galdarix.uhome.uplus.plugin.upwifiplugin.action.UpGetConnectWifiInfoNotCheckWifi");
            PluginActionManager.getInstance().appendActionClassString(UpJumpWifiSettingPage.ACTION_NAME, "com.galdarix.uhome.uplus.plugin.upwifiplugin.action.UpJumpWifiSettingPage");
            PluginActionManager.getInstance().appendActionClassString("scanWifiInfoForWifiPlugin", "com.galdarix.uhome.uplus.plugin.upwifiplugin.action.UpScanWifiList");
            // The register also names the connect, switch and captive-portal actions.
            UpWifiPluginRegister.registerAction();
            setWifiPluginProvider(new DefaultWifiUtilProvider());
        }
    }


}
