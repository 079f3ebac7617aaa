/*
 * Process-wide singleton that connects the fabric engine to the device center and the user
 * session. init runs its body once and starts FabricManager. Only when that start succeeds is the
 * device adapter created, handed to FabricPlugin, and the listeners for user and device events
 * registered. It also maps nine plugin action names to their action constructors. Token, logout,
 * family and device-list events all lead to updateFamilyDeviceListChange on the scheduler's io
 * thread. That method keeps the current family's devices, pushes them to the adapter, and swaps
 * the per-device listeners held in deviceListenerMap.
 */
package com.galdarix.uhome.fabricengineplugin;

import com.galdarix.uhome.fabricengineplugin.action.CreateFabricAction;
import com.galdarix.uhome.fabricengineplugin.action.DestroyFabricAction;
import com.galdarix.uhome.fabricengineplugin.action.ExecuteCommandAction;
import com.galdarix.uhome.fabricengineplugin.action.ExecuteCommandsAction;
import com.galdarix.uhome.fabricengineplugin.action.GetDeviceInFabricByIdAction;
import com.galdarix.uhome.fabricengineplugin.action.GetDevicesByFabricAction;
import com.galdarix.uhome.fabricengineplugin.action.QueryFabricStateAction;
import com.galdarix.uhome.fabricengineplugin.action.SubscribeFabricStateAction;
import com.galdarix.uhome.fabricengineplugin.action.UnsubscribeFabricStateAction;
import com.galdarix.uhome.fabricengineplugin.impl.FabricPlugin;
import com.galdarix.uhome.fabricengineplugin.utils.Log;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.UpDeviceInjection;
import com.galdarix.uhome.updevice.UpDeviceManager;
import com.galdarix.uhome.updevice.common.UpDeviceScheduler;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceListener;
import com.galdarix.uhome.uplus.fabricengine.FabricManager;
import com.galdarix.uhome.uplus.fabricengine.adapter.DeviceAdapterFactory;
import com.galdarix.uhome.uplus.fabricengineadapterapp.FabricEngineAdapterAPP;
import com.galdarix.uhome.uplus.fabricengineadapterapp.WashConfigLoaderApp;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainListener;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpPluginFabricManager implements ManagerInitInterface {
    /**
     * Makes init's body run once. Log.initialize sits before the check, so it runs on every call.
     */
    private final AtomicBoolean isInit = new AtomicBoolean(false);
    private FabricEngineAdapterAPP deviceAdapter;
    private UpDeviceManager upDeviceManager;
    private UpUserDomain userDomain;
    private static UpPluginFabricManager INSTANCE;
    /**
     * Holds the exact listener attached to each device, so it can later be detached by identity.
     */
    private final Map<UpDevice, UpDeviceListener> deviceListenerMap = new ConcurrentHashMap<>();
    private final FabricManager fabricManager = FabricManager.getInstance();

    private UpPluginFabricManager() {
    }

    /**
     * Creates the single instance lazily, rechecking under the class lock before constructing it.
     */
    public static UpPluginFabricManager getInstance() {
        if (INSTANCE == null) {
            synchronized (UpPluginFabricManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UpPluginFabricManager();
                }
            }
        }

        return INSTANCE;
    }

    @Override
    public void init() {
        Log.initialize();
        if (!this.isInit.compareAndSet(false, true)) {
            return;
        }
        // isInit is already true here, so if this start fails, a later init call returns early
        // rather than retrying. The adapter and event subscriptions exist only after onSuccess.
        this.fabricManager.init(new WashConfigLoaderApp(), new FabricManager.Callback() {
            @Override
            public void onSuccess() {
                Log.logger().info("[FE_UpPluginFabricManager] FabricManager --> init success.");
                if (deviceAdapter == null) {
                    deviceAdapter = createDeviceAdapter();
                }
                FabricPlugin.getInstance().setDeviceAdapter(deviceAdapter);
                subscribeFamilyChange();
            }

            @Override
            public void onFailure(int fe) {
                Log.logger().error("[FE_UpPluginFabricManager] FabricManager --> init failure, errorCode is {}.", fe);
            }
        });
        // These registrations do not wait for the FabricManager callback and happen whatever its
        // outcome.
        PluginActionManager.getInstance().appendAction("createFabric", CreateFabricAction::new);
        PluginActionManager.getInstance().appendAction("getDevicesByFabricName", GetDevicesByFabricAction::new);
        PluginActionManager.getInstance().appendAction("getDeviceInFabricById", GetDeviceInFabricByIdAction::new);
        PluginActionManager.getInstance().appendAction("destroyByFabricName", DestroyFabricAction::new);
        PluginActionManager.getInstance().appendAction("queryFabricStateByFabricName", QueryFabricStateAction::new);
        PluginActionManager.getInstance().appendAction("subscribeFabricStateByFabricName", SubscribeFabricStateAction::new);
        PluginActionManager.getInstance().appendAction("unsubscribeFabricStateByFabricName", UnsubscribeFabricStateAction::new);
        PluginActionManager.getInstance().appendAction("executeCommandByFabricName", ExecuteCommandAction::new);
        PluginActionManager.getInstance().appendAction("executeCommandsByFabricName", ExecuteCommandsAction::new);
    }

    /**
     * Runs after init succeeds and again on every token load or refresh. The null checks only
     * avoid fetching the domain and manager again; registerListener and attach still run on every
     * call.
     */
    private void subscribeFamilyChange() {
        if (this.upDeviceManager == null) {
            this.upDeviceManager = UpDeviceInjection.getInstance().getManager();
        }

        if (this.userDomain == null) {
            this.userDomain = UpUserDomainInjection.provideUserDomain();
        }

        if (this.userDomain != null) {
            Log.logger().info("[FE_UpPluginFabricManager] userDomain --> registerListener()");
            this.userDomain.registerListener(this.userDomainListener);
        }

        if (this.upDeviceManager != null) {
            Log.logger().info("[FE_UpPluginFabricManager] upDeviceManager --> attach()");
            this.upDeviceManager.attach(this.upDevicesListener, true);
        }
    }

    private final UpUserDomainListener userDomainListener = new UpUserDomainListener() {
        @Override
        public void onReceived(String event, UpUserDomain domain) {
            // Token events rebuild the subscriptions, logout-style events drop the device
            // listeners, and refresh or family-change events recompute the device list.
            switch (event) {
                case "onLoadCachedToken":
                case "onRefreshTokenSuccess":
                    Log.logger().info("[FE_UpPluginFabricManager] ON_REFRESH_TOKEN_SUCCESS.");
                    subscribeFamilyChange();
                    break;
                case "onLogInElsewhere":
                case "onLogOut":
                    Log.logger().info("[FE_UpPluginFabricManager] ON_LOG_OUT.");
                    // Only the per-device listeners are removed here; the domain and device-center
                    // subscriptions stay registered.
                    detachAllDeviceListener();
                    break;
                // A failed refresh resubscribes only if the user is still logged in; otherwise it
                // is ignored.
                case "onRefreshTokenFailure":
                    if (isLogin()) {
                        Log.logger().info("[FE_UpPluginFabricManager] ON_REFRESH_TOKEN_FAILURE.");
                        subscribeFamilyChange();
                    }
                    break;
                case "onRefreshCompleted":
                    Log.logger().info("[FE_UpPluginFabricManager] ON_REFRESH_COMPLETED.");
                    updateFabricDeviceList();
                    break;
                case "onCurrentFamilyChanged":
                    Log.logger().info("[FE_UpPluginFabricManager] userDomainListener --> onCurrentFamilyChanged.");
                    updateFabricDeviceList();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Reloads the device list from local storage, then recomputes the family list on the io
     * scheduler. A failure is only logged and leaves the current listeners as they are.
     */
    private void updateFabricDeviceList() {
        if (upDeviceManager != null) {
            UpDeviceScheduler scheduler = upDeviceManager.getScheduler();
            upDeviceManager.updateDeviceListFromLocal()
                    .observeOn(scheduler.io())
                    .subscribe(scheduleGroup -> updateFamilyDeviceListChange(), throwable -> Log
                            .logger().info("[FE_UpPluginFabricManager] userDomainListener --> ON_REFRESH_COMPLETED error."));
        } else {
            Log.logger().info("[FE_UpPluginFabricManager] upDeviceManager is null");
        }
    }

    /**
     * The changed list is used only for the logged count. The family filtering reads the manager's
     * own list again.
     */
    private final UpDeviceCenter.Listener upDevicesListener = list -> {
        if (upDeviceManager == null) {
            Log.logger().info("[FE_UpPluginFabricManager] upDeviceManager return null");
            return;
        }
        final UpDeviceScheduler scheduler = upDeviceManager.getScheduler();
        // Moves the work onto the io scheduler so that filtering and reattaching do not run on the
        // notifying thread.
        Observable.just(1).observeOn(scheduler.io()).subscribe(integer -> {
            Log.logger().info("[FE_UpPluginFabricManager] upDeviceManager --> device list change"
                    + (list == null ? 0 : list.size()));
            updateFamilyDeviceListChange();
        });
    };

    private void attachAllDeviceListener(List<UpDevice> latestDevList) {
        for (UpDevice device : latestDevList) {
            // Each device gets its own lambda, which ignores the change type and forwards the
            // changed device whenever an adapter exists.
            UpDeviceListener api = (changeType, changedDevice) -> {
                if (deviceAdapter != null) {
                    deviceAdapter.updateDeviceAsync(changedDevice);
                }
            };
            device.attach(api);
            deviceListenerMap.put(device, api);
        }
    }

    /**
     * Detaches each stored listener from its own device and then empties the map. It is
     * synchronized with updateFamilyDeviceListChange so the two cannot interleave.
     */
    private synchronized void detachAllDeviceListener() {
        for (Map.Entry<UpDevice, UpDeviceListener> device : deviceListenerMap.entrySet()) {
            device.getKey().detach(device.getValue());
        }
        deviceListenerMap.clear();
    }

    private FabricEngineAdapterAPP createDeviceAdapter() {
        return DeviceAdapterFactory.createDeviceAdapter(FabricEngineAdapterAPP.class);
    }

    /**
     * Reads the family id from the device's extras. It returns null when the device, its info, its
     * extras or a String value is missing, and null never equals a real family id.
     */
    private static String getDeviceFamilyId(UpDevice device) {
        if (device != null && device.getInfo() != null && device.getInfo().getExtras() != null) {
            Object o = device.getInfo().getExtras().get("DI-Relation.familyId");
            if (o instanceof String) {
                return (String) o;
            }
        }
        return null;

    }

    /**
     * Logged in means a user domain exists and reports LOGGED_IN.
     */
    private boolean isLogin() {
        return UpUserDomainInjection.provideUserDomain() != null &&
                UpUserDomainInjection.provideUserDomain().getLoginState() == UpUserLoginState.LOGGED_IN;
    }

    /**
     * Synchronized because it can be triggered at the same time by io-thread device events and by
     * user-domain callbacks.
     */
    private synchronized void updateFamilyDeviceListChange() {
        Log.logger().error("[FE_UpPluginFabricManager] current device list need update");
        // If the current family, the device manager or the adapter is missing, it returns early
        // and leaves the previous listeners attached.
        if (userDomain == null || userDomain.getUser() == null || userDomain.getUser().getCurrentFamily() == null) {
            Log.logger().error("[FE_UpPluginFabricManager] updateFamilyDeviceListChange userDomain = null.");
            return;
        }
        if (upDeviceManager == null) {
            Log.logger().error("[FE_UpPluginFabricManager] updateFamilyDeviceListChange upDeviceManager = null.");
            return;
        }

        if (deviceAdapter == null) {
            Log.logger().error("[FE_UpPluginFabricManager] updateFamilyDeviceListChange deviceAdapter = null.");
            return;
        }
        final String familyId = userDomain.getUser().getCurrentFamily().familyId();
        // Keep only the devices that belong to the current family
        List<UpDevice> latestDevList = upDeviceManager.getDeviceList(upDevice -> {
            // An empty or null family id rejects every device. The adapter then receives an empty
            // list, and all device listeners are detached.
            if (familyId == null || familyId.length() == 0) {
                Log.logger().error("[FE_UpPluginFabricManager] updateFamilyDeviceListChange familyId = null.");
                return false;
            }
            // For example, with current family "f1" and devices tagged "f1", "f2" and untagged,
            // only the "f1" device is kept.
            return familyId.equals(getDeviceFamilyId(upDevice));
        });
        // The adapter receives the new list before the listeners are swapped, so device updates
        // forwarded afterwards refer to devices it already knows.
        deviceAdapter.updateDeviceListAsync(latestDevList, null);

        // Detaching first means a device that stays in the family ends up with exactly one
        // listener, not one from each update.
        detachAllDeviceListener();
        attachAllDeviceListener(latestDevList);
    }
}
