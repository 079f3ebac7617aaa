/*
 * Holds the Bluetooth plugin's process-wide setup and its replaceable providers. init() and
 * optInit() each start logging and the status and classic managers with the application context,
 * then register the same BLE and classic action names with PluginActionManager. init() registers
 * them as constructor factories and optInit() as class-name strings. Each method runs at most
 * once, guarded by its own flag. The permission, system-API and adapter providers are created
 * lazily with default implementations unless the host app sets its own first.
 */
package com.galdarix.uhome.uplus.plugin.upbluetoothplugin;

import android.content.Context;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.AddDeviceListChangeListenerAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.AddStateListenerAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.CleanBleAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.ConnectBleAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.DisConnectBleAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.GetPeripheralAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.GetPeripheralCharacteristicsAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.GetPeripheralCharacteristicsValueAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.GetPeripheralServicesAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.InitManagerAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.IsConnectBleAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.IsScanningAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.RemoveDeviceListChangeListenerAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.RemoveStateListenerAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.ScanBleAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.SetNotifyAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.SetPeripheralCharacteristicsValueAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.StopNotifyAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.StopScanBleAction;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic.AddDiscoveryListener;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic.CancelDiscovery;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic.ClassicRelease;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic.CloseSocketConnect;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic.ConnectClassicDevice;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic.CreateBond;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic.GetBondedDevices;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic.IsDiscovering;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic.IsSocketConnected;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic.RemoveDiscoveryListener;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic.SendMessageToDevice;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic.StartDiscovery;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothClassicManager;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.manager.BluetoothStatusManager;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.BluetoothAdapterProvider;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.PermissionProvider;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.SystemApiProvider;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.impl.BluetoothAdapterProviderImpl;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.impl.PermissionProviderImpl;
import com.galdarix.uhome.uplus.plugin.upbluetoothplugin.provider.impl.SystemApiProviderImpl;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpBluetoothPluginManager {

    /**
     * The private constructor forces all access through getInstance().
     */
    private UpBluetoothPluginManager() {
    }

    /**
     * Returns the single instance, built when the holder class is first loaded.
     */
    public static UpBluetoothPluginManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * A holder class defers creation until getInstance() is first called, and the JVM's
     * class-initialization guarantees make that creation happen once even under concurrent calls.
     */
    private static final class Singleton {
        private static final UpBluetoothPluginManager INSTANCE = new UpBluetoothPluginManager();
    }

    /**
     * Has its own flag, separate from hasOptInit, so calling init() then optInit() runs the
     * logging and manager setup a second time and registers every action name in both forms.
     */
    private AtomicBoolean hasInit = new AtomicBoolean(false);
    /**
     * Guards optInit() independently of hasInit.
     */
    private AtomicBoolean hasOptInit = new AtomicBoolean(false);

    /**
     * 初始化并以工厂方式注册 action
     */
    public void init(Context context) {
        // getAndSet returns the old value, so only the first caller sees false and continues. A
        // second caller returns at once, even if the first is still registering. The flag is set
        // before any work, so if the steps below throw (for example on a null context), later
        // calls still return without initializing.
        if (hasInit.getAndSet(true)) {
            // 已经初始化直接返回
            return;
        }
        // The log is started before the managers, so their setup can already write log output.
        Log.initialize();
        // Passing the application context rather than the given context keeps the managers from
        // holding onto a shorter-lived context such as an activity.
        BluetoothStatusManager.getInstance().init(context.getApplicationContext());
        BluetoothClassicManager.getInstance().init(context.getApplicationContext());

        // Each entry maps an action name that callers send to a constructor reference, so a new
        // action object can be built from the name. Keys are matched exactly as written, so
        // changing a string changes the name callers must use.
        PluginActionManager.getInstance().appendAction("initManagerAction", InitManagerAction::new);
        PluginActionManager.getInstance().appendAction("scanBleAction", ScanBleAction::new);
        PluginActionManager.getInstance().appendAction("isScanningAction", IsScanningAction::new);
        PluginActionManager.getInstance().appendAction("stopScanAction", StopScanBleAction::new);
        PluginActionManager.getInstance().appendAction("getPeripheralAction", GetPeripheralAction::new);
        PluginActionManager.getInstance().appendAction("connectAction", ConnectBleAction::new);
        PluginActionManager.getInstance().appendAction("disconnectAction", DisConnectBleAction::new);
        PluginActionManager.getInstance().appendAction("isConnectedAction", IsConnectBleAction::new);
        PluginActionManager.getInstance().appendAction("discoverServiceAction", GetPeripheralServicesAction::new);
        PluginActionManager.getInstance().appendAction("discoverCharacteristicsAction", GetPeripheralCharacteristicsAction::new);
        PluginActionManager.getInstance().appendAction("getCharacteristicsValueAction", GetPeripheralCharacteristicsValueAction::new);
        PluginActionManager.getInstance().appendAction("writeValueForCharacteristicAction", SetPeripheralCharacteristicsValueAction::new);
        PluginActionManager.getInstance().appendAction("setNotifyAction", SetNotifyAction::new);
        PluginActionManager.getInstance().appendAction("stopNotifyAction", StopNotifyAction::new);
        PluginActionManager.getInstance().appendAction("attachBleStatusListenerAction", AddStateListenerAction::new);
        PluginActionManager.getInstance().appendAction("detchBluetoothStatusListenerAction", RemoveStateListenerAction::new);
        PluginActionManager.getInstance().appendAction("attachBleDeviceListChangedListenerAction", AddDeviceListChangeListenerAction::new);
        PluginActionManager.getInstance().appendAction("detchBleDeviceListChangedListenerAction", RemoveDeviceListChangeListenerAction::new);
        PluginActionManager.getInstance().appendAction("cleanAction", CleanBleAction::new);

        // The classic (non-BLE) Bluetooth actions follow, using the same factory registration as
        // the BLE group above.
        PluginActionManager.getInstance().appendAction("classicAddDeviceSearchListener", AddDiscoveryListener::new);
        PluginActionManager.getInstance().appendAction("classicCancelSearching", CancelDiscovery::new);
        PluginActionManager.getInstance().appendAction("classicRelease", ClassicRelease::new);
        PluginActionManager.getInstance().appendAction("classicCloseConnection", CloseSocketConnect::new);
        PluginActionManager.getInstance().appendAction("classicConnectDevice", ConnectClassicDevice::new);
        PluginActionManager.getInstance().appendAction("classicStartPairingByMac", CreateBond::new);
        PluginActionManager.getInstance().appendAction("classicGetPairedDevices", GetBondedDevices::new);
        PluginActionManager.getInstance().appendAction("classicIsSearching", IsDiscovering::new);
        PluginActionManager.getInstance().appendAction("classicIsConnected", IsSocketConnected::new);
        PluginActionManager.getInstance().appendAction("classicCancelDeviceSearchListener", RemoveDiscoveryListener::new);
        PluginActionManager.getInstance().appendAction("classicSendDataToDevice", SendMessageToDevice::new);
        PluginActionManager.getInstance().appendAction("classicStartSearchingDevice", StartDiscovery::new);
    }

    /**
     * 初始化并以类名方式注册 action
     */
    public void optInit(Context context) {
        // Same run-once guard as init(), but on hasOptInit, so this method runs at most once
        // regardless of whether init() has run.
        if (hasOptInit.getAndSet(true)) {
            // 已经初始化直接返回
            return;
        }
        // The same setup sequence as init(), in the same order: log first, then the status and
        // classic managers with the application context.
        Log.initialize();
        BluetoothStatusManager.getInstance().init(context.getApplicationContext());
        BluetoothClassicManager.getInstance().init(context.getApplicationContext());

        // Registers the same action names as init(), but by fully qualified class name. The
        // compiler does not check these strings, so renaming or moving an action class means
        // updating its string here, or the name will no longer resolve to that class.
        PluginActionManager.getInstance().appendActionClassString("initManagerAction", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.InitManagerAction");
        PluginActionManager.getInstance().appendActionClassString("scanBleAction", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.ScanBleAction");
        PluginActionManager.getInstance().appendActionClassString("isScanningAction", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.IsScanningAction");
        PluginActionManager.getInstance().appendActionClassString("stopScanAction", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.StopScanBleAction");
        PluginActionManager.getInstance().appendActionClassString("getPeripheralAction", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.GetPeripheralAction");
        PluginActionManager.getInstance().appendActionClassString("connectAction", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.ConnectBleAction");
        PluginActionManager.getInstance().appendActionClassString("disconnectAction", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.DisConnectBleAction");
        PluginActionManager.getInstance().appendActionClassString("isConnectedAction", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.IsConnectBleAction");
        PluginActionManager.getInstance().appendActionClassString("discoverServiceAction", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.GetPeripheralServicesAction");
        PluginActionManager.getInstance().appendActionClassString("discoverCharacteristicsAction", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.GetPeripheralCharacteristicsAction");
        PluginActionManager.getInstance().appendActionClassString("getCharacteristicsValueAction", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.GetPeripheralCharacteristicsValueAction");
        PluginActionManager.getInstance().appendActionClassString("writeValueForCharacteristicAction", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.SetPeripheralCharacteristicsValueAction");
        PluginActionManager.getInstance().appendActionClassString("setNotifyAction", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.SetNotifyAction");
        PluginActionManager.getInstance().appendActionClassString("stopNotifyAction", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.StopNotifyAction");
        PluginActionManager.getInstance().appendActionClassString("attachBleStatusListenerAction", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.AddStateListenerAction");
        PluginActionManager.getInstance().appendActionClassString("detchBluetoothStatusListenerAction", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.RemoveStateListenerAction");
        PluginActionManager.getInstance().appendActionClassString("attachBleDeviceListChangedListenerAction", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.AddDeviceListChangeListenerAction");
        PluginActionManager.getInstance().appendActionClassString("detchBleDeviceListChangedListenerAction", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.RemoveDeviceListChangeListenerAction");
        PluginActionManager.getInstance().appendActionClassString("cleanAction", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.CleanBleAction");

        // The classic actions are registered by class name and must stay in step with the classic
        // action package and with the factory list in init().
        PluginActionManager.getInstance().appendActionClassString("classicAddDeviceSearchListener", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic.AddDiscoveryListener");
        PluginActionManager.getInstance().appendActionClassString("classicCancelSearching", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic.CancelDiscovery");
        PluginActionManager.getInstance().appendActionClassString("classicRelease", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic.ClassicRelease");
        PluginActionManager.getInstance().appendActionClassString("classicCloseConnection", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic.CloseSocketConnect");
        PluginActionManager.getInstance().appendActionClassString("classicConnectDevice", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic.ConnectClassicDevice");
        PluginActionManager.getInstance().appendActionClassString("classicStartPairingByMac", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic.CreateBond");
        PluginActionManager.getInstance().appendActionClassString("classicGetPairedDevices", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic.GetBondedDevices");
        PluginActionManager.getInstance().appendActionClassString("classicIsSearching", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic.IsDiscovering");
        PluginActionManager.getInstance().appendActionClassString("classicIsConnected", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic.IsSocketConnected");
        PluginActionManager.getInstance().appendActionClassString("classicCancelDeviceSearchListener", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic.RemoveDiscoveryListener");
        PluginActionManager.getInstance().appendActionClassString("classicSendDataToDevice", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic.SendMessageToDevice");
        PluginActionManager.getInstance().appendActionClassString("classicStartSearchingDevice", "com.galdarix.uhome.uplus.plugin.upbluetoothplugin.action.classic.StartDiscovery");
    }

    // App替换插件内部权限使用和反射调用方法接口
    private PermissionProvider permissionProvider;
    /**
     * Null until the getter creates a default or a setter supplies one.
     */
    private SystemApiProvider systemApiProvider;
    private BluetoothAdapterProvider adapterProvider;

    /**
     * Creates a PermissionProviderImpl on the first call if none was set, then returns the same
     * object on later calls. A setter call made before this one means the default is never built.
     */
    public PermissionProvider getPermissionProvider() {
        if (null == permissionProvider) {
            permissionProvider = new PermissionProviderImpl();
        }
        return permissionProvider;
    }

    /**
     * Replaces the provider for all later getter calls. Passing null makes the next get create a
     * fresh default.
     */
    public void setPermissionProvider(PermissionProvider permissionProvider) {
        this.permissionProvider = permissionProvider;
    }

    /**
     * Lazily creates a SystemApiProviderImpl the same way getPermissionProvider() does, and keeps
     * returning it until it is replaced.
     */
    public SystemApiProvider getSystemApiProvider() {
        if (null == systemApiProvider) {
            systemApiProvider = new SystemApiProviderImpl();
        }
        return systemApiProvider;
    }

    /**
     * Overrides the system API provider. Null restores the lazy default on the next get.
     */
    public void setSystemApiProvider(SystemApiProvider systemApiProvider) {
        this.systemApiProvider = systemApiProvider;
    }

    /**
     * Lazily creates a BluetoothAdapterProviderImpl on the first call when none was set, and
     * caches it in adapterProvider.
     */
    public BluetoothAdapterProvider getAdapterProvider() {
        if (null == adapterProvider) {
            adapterProvider = new BluetoothAdapterProviderImpl();
        }
        return adapterProvider;
    }

    /**
     * Overrides the adapter provider used by later getAdapterProvider() calls. Null restores the
     * lazy default on the next get.
     */
    public void setAdapterProvider(BluetoothAdapterProvider adapterProvider) {
        this.adapterProvider = adapterProvider;
    }
}
