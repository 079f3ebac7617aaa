/*
 * Holds the single shared set of device services used by this plugin's actions: a device manager,
 * a resource manager and a scheduler. It also registers every device action name with
 * PluginActionManager. The constructor hands the instance to PluginActionManager as its
 * ManagerInitInterface. init() then registers the names in one of two ways, picked by the
 * optimize-plugins toggle: constructor references, or fully qualified class-name strings. Both
 * ways share one hasInit flag, so only the first run registers anything. Both ways end in
 * initBatch(), which registers two platform-aware factories. The subscribe factory caches one
 * action per platform in fields that getSubscribe() reads and resetSubscribeDeviceChangeAction()
 * clears.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin;

import com.galdarix.uhome.updevice.UpDeviceInjection;
import com.galdarix.uhome.updevice.UpDeviceManager;
import com.galdarix.uhome.updevice.UpDeviceResourceManager;
import com.galdarix.uhome.updevice.UpAndroidScheduler;
import com.galdarix.uhome.updevice.common.UpDeviceScheduler;
import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.ExecuteCommonDeviceOperationAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.GetAppFuncModelByDeviceIdAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.GetDeviceAttributeByDeviceIdAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.GetDeviceAttributeByFamilyIdAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.GetDeviceInfoByFamilyIdAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.SubscribeDeviceChangeByFamilyIdAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.UpdateDeviceListAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.UpdateDeviceListFromLocalAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.UpdateDeviceListFromRemoteAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.flutter.FlutterSubscribeDeviceChangeByFamilyIdAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.flutter.FlutterUnSubscribeDeviceChangeByFamilyIdAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.CheckBoardFotaInfoAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.FetchBoardFotaStatusAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.GetDeviceAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.GetDeviceBindInfo;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.GetDeviceList;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.GetSubDeviceAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.GetSubDeviceListAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.GetSubDeviceListBySubDevAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.NebulaSubscribeDeviceChangeByFamilyIdAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.NebulaUnSubscribeDeviceChangeByFamilyIdAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.StartBoardFotaWithFotaInfoAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.SubscribeDeviceChangeAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.SubscribeNewDeviceListChangeAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.SubscribeResourceAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.SubscribeResourceWithDecodeAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.UnsubscribeDeviceChangeAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.UnsubscribeNewDeviceListChangeAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.UnsubscribeResourceAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.CancelFetchBleHistoryDataAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.FetchBleHistoryDataAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.GetConfigRouterInfo;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.GetDeviceNetType;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.GetDeviceNetworkQualityAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.GetSleepState;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.InFocusAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.IsBoundAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.IsGroupAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.OutFocusAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.StartBleSearch;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.WakeUpForDevice;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.devicegroup.AddDevicesToGroupAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.devicegroup.CreateGroupAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.devicegroup.DeleteGroupAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.devicegroup.FetchGroupableDeviceListAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.devicegroup.GetGroupMemberListAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.devicegroup.RemoveDevicesFromGroupAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.quickbind.BindDeviceWithoutWifi;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.quickbind.ConnectDevice;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.quickbind.DisconnectDevice;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.quickbind.QCConnectDevice;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.quickbind.QCDisconnectDevice;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.quickbind.UpdateRouterInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each getter reads a field that a setter can overwrite at any time, so every action that calls a
 * getter sees the latest value set.
 */
public class UpPluginDeviceManager implements ManagerInitInterface {

    /**
     * Uses the holder idiom: INSTANCE is built when Singleton is first touched, which happens here
     * on the first call. JVM class initialisation runs that exactly once, with no explicit
     * locking.
     */
    public static UpPluginDeviceManager getInstance() {
        return UpPluginDeviceManager.Singleton.INSTANCE;
    }

    /**
     * Only this nested class calls the private constructor, so no second instance can exist.
     */
    private static final class Singleton {
        /**
         * Building the instance runs the constructor, so the first getInstance() call also
         * registers this object with PluginActionManager as a side effect.
         */
        private static final UpPluginDeviceManager INSTANCE = new UpPluginDeviceManager();
    }

    /**
     * Stays null until setDeviceManager() or the first getDeviceManager() call, which fills it
     * from UpDeviceInjection.
     */
    private UpDeviceManager deviceManager;

    /**
     * Stays null until setDeviceResourceManager() or the first getDeviceResourceManager() call,
     * which fills it from UpDeviceResourceManager.getInstance().
     */
    private UpDeviceResourceManager deviceResourceManager;

    /**
     * The constructor gives this field its first value; after that only setScheduler() changes it.
     */
    private UpDeviceScheduler scheduler;





    /**
     * Injecting a manager here bypasses UpDeviceInjection. Passing null clears the field, so the
     * next getDeviceManager() fetches from the injection again.
     */
    public void setDeviceManager(UpDeviceManager deviceManager) {
        this.deviceManager = deviceManager;
    }

    /**
     * Passing null restores the default: the next getDeviceResourceManager() call reloads
     * UpDeviceResourceManager.getInstance().
     */
    public void setDeviceResourceManager(UpDeviceResourceManager deviceResourceManager) {
        this.deviceResourceManager = deviceResourceManager;
    }

    /**
     * Loads the shared resource manager lazily on first use and caches it. After that, the field
     * is returned until a setter replaces it.
     */
    public UpDeviceResourceManager getDeviceResourceManager() {
        if (deviceResourceManager == null) {
            deviceResourceManager = UpDeviceResourceManager.getInstance();
        }
        return deviceResourceManager;
    }

    /**
     * Unlike the two managers, there is no fallback here. After setScheduler(null) this returns
     * null rather than a new UpAndroidScheduler.
     */
    public UpDeviceScheduler getScheduler() {
        return scheduler;
    }

    /**
     * Replaces the UpAndroidScheduler built in the constructor.
     */
    public void setScheduler(UpDeviceScheduler scheduler) {
        this.scheduler = scheduler;
    }


    /**
     * Private, so instances come only through the Singleton holder.
     */
    private UpPluginDeviceManager() {
        // Gives getScheduler() a usable default from the moment the instance exists.
        scheduler = new UpAndroidScheduler();
        // Passes 'this' out from the constructor. This works because Java runs the field
        // initialisers (hasInit and the two subscribe caches, declared further down) before the
        // constructor body. All fields are therefore already set when PluginActionManager receives
        // the object.
        PluginActionManager.getInstance().setManagerInitInterface(this);
    }


    /**
     * Cache for the subscribe action built by the batchSubscribeDeviceChangeForDevice factory for
     * any non-Flutter platform. It is null until that factory first runs.
     */
    private SubscribeDeviceChangeByFamilyIdAction nebulaSubscribe = null;
    /**
     * Cache for the Flutter subscribe action. The batchSubscribeDeviceChangeForDevice factory
     * fills it on its first Flutter call.
     */
    private SubscribeDeviceChangeByFamilyIdAction flutterSubscribe = null;

    /**
     * Returns the cached subscribe action without creating one. The result is null if the batch
     * subscribe factory has not yet run for that platform, or has not run since the last reset.
     */
    public SubscribeDeviceChangeByFamilyIdAction getSubscribe(PluginPlatform platform) {
        // Every platform other than Flutter, null included, falls through to the Nebula cache.
        // This matches the split in the batch factories.
        if (platform == PluginPlatform.Flutter) {
            return flutterSubscribe;
        } else {
            return nebulaSubscribe;
        }
    }

    /**
     * Package-private. It clears both caches, so the next batchSubscribeDeviceChangeForDevice call
     * for each platform builds a new action. It leaves hasInit alone, so action registrations stay
     * in place.
     */
    void resetSubscribeDeviceChangeAction() {
        nebulaSubscribe = null;
        flutterSubscribe = null;
    }

    /**
     * Resolves the manager lazily from UpDeviceInjection on first use, then keeps returning the
     * same object until setDeviceManager() changes it.
     */
    public UpDeviceManager getDeviceManager() {
        if (deviceManager == null) {
            deviceManager = UpDeviceInjection.getInstance().getManager();
        }
        return deviceManager;
    }

    /**
     * Shared by init() and optInit(), so the two registration paths exclude each other: whichever
     * runs first registers, and every later call of either path returns at once. No shown code
     * ever sets it back to false.
     */
    private AtomicBoolean hasInit = new AtomicBoolean(false);

    @Override
    public void init() {
        // The toggle is read on every call, before hasInit is checked. optInit() therefore carries
        // its own hasInit check instead of relying on this method.
        if (PluginActionManager.getInstance().getOptimizePluginsToggle()) {
            optInit();
            return;
        }
        // getAndSet returns the old value and stores true in one atomic step. Only the first
        // caller sees false and goes on to register; concurrent or repeated calls return here.
        if (hasInit.getAndSet(true)) {
            return;
        }
        // 设备组相关接口
        PluginActionManager.getInstance().appendAction("addDevicesToGroupForDevice", AddDevicesToGroupAction::new);
        // Each entry maps a bridge action name to a constructor reference, which
        // PluginActionManager keeps as the factory for that name. Any key added here must also be
        // added to optInit() under the same name, or it exists only for one setting of the toggle.
        PluginActionManager.getInstance().appendAction("createDeviceGroupForDevice", CreateGroupAction::new);
        PluginActionManager.getInstance().appendAction("deleteDeviceGroupForDevice", DeleteGroupAction::new);
        PluginActionManager.getInstance().appendAction("fetchGroupableDeviceListForDevice", FetchGroupableDeviceListAction::new);
        PluginActionManager.getInstance().appendAction("getGroupMemberListForDevice", GetGroupMemberListAction::new);
        PluginActionManager.getInstance().appendAction("removeDevicesFromGroupForDevice", RemoveDevicesFromGroupAction::new);
        //usdk api 蓝牙历史数据同步
        PluginActionManager.getInstance().appendAction("cancelFetchBleHistoryDataForDevice", CancelFetchBleHistoryDataAction::new);
        PluginActionManager.getInstance().appendAction("fetchBleHistoryDataForDevice", FetchBleHistoryDataAction::new);
        PluginActionManager.getInstance().appendAction("getNetTypeForDevice", GetDeviceNetType::new);
        PluginActionManager.getInstance().appendAction("getDeviceNetworkQualityForDevice", GetDeviceNetworkQualityAction::new);
        PluginActionManager.getInstance().appendAction("inFocusForDevice", InFocusAction::new);
        PluginActionManager.getInstance().appendAction("isBoundForDevice", IsBoundAction::new);
        PluginActionManager.getInstance().appendAction("isGroupForDevice", IsGroupAction::new);
        PluginActionManager.getInstance().appendAction("outFocusForDevice", OutFocusAction::new);

        // Board FOTA actions are split across this method: the check and status actions are
        // registered here, and the start action further down.
        PluginActionManager.getInstance().appendAction("checkBoardFotaInfoForDevice", CheckBoardFotaInfoAction::new);
        PluginActionManager.getInstance().appendAction("fetchBoardFotaStatusForDevice", FetchBoardFotaStatusAction::new);
        PluginActionManager.getInstance().appendAction("getDeviceInfoByIdForDevice", GetDeviceAction::new);
        PluginActionManager.getInstance().appendAction("getDeviceBindInfoForDevice", GetDeviceBindInfo::new);
        PluginActionManager.getInstance().appendAction("getDeviceListForDevice", GetDeviceList::new);
        PluginActionManager.getInstance().appendAction("getSubDevInfoByIdForDevice", GetSubDeviceAction::new);
        PluginActionManager.getInstance().appendAction("getSubDevListForDevice", GetSubDeviceListAction::new);
        PluginActionManager.getInstance().appendAction("getSubDevListBySubDevIdForDevice", GetSubDeviceListBySubDevAction::new);
        // These register single-device subscribe and unsubscribe calls. The family-wide batch
        // variants are registered separately in initBatch().
        PluginActionManager.getInstance().appendAction("subscribeDeviceChangeForDevice", SubscribeDeviceChangeAction::new);
        PluginActionManager.getInstance().appendAction("subscribeDeviceListChangeForDevice", SubscribeNewDeviceListChangeAction::new);
        PluginActionManager.getInstance().appendAction("subscribeResourceForDevice", SubscribeResourceAction::new);
        PluginActionManager.getInstance().appendAction("subscribeResourceWithDecodeForDevice", SubscribeResourceWithDecodeAction::new);
        PluginActionManager.getInstance().appendAction("unsubscribeDeviceListChangeForDevice", UnsubscribeNewDeviceListChangeAction::new);
        PluginActionManager.getInstance().appendAction("unsubscribeResourceForDevice", UnsubscribeResourceAction::new);
        PluginActionManager.getInstance().appendAction("unsubscribeDeviceChangeForDevice", UnsubscribeDeviceChangeAction::new);
        //api
        PluginActionManager.getInstance().appendAction("updateDeviceListForDevice", UpdateDeviceListAction::new);
        // The local and remote list updates get their own keys next to the plain
        // updateDeviceListForDevice, so a caller chooses the source by name.
        PluginActionManager.getInstance().appendAction("updateDeviceListFromLocalForDevice", UpdateDeviceListFromLocalAction::new);
        PluginActionManager.getInstance().appendAction("updateDeviceListFromRemoteForDevice", UpdateDeviceListFromRemoteAction::new);
        PluginActionManager.getInstance().appendAction("executeOperationForDevice", ExecuteCommonDeviceOperationAction::new);
        // getDeviceAttributeForDevice is keyed to the by-device-id action, while the "Map" keys
        // below use the by-family-id actions.
        PluginActionManager.getInstance().appendAction("getDeviceAttributeForDevice", GetDeviceAttributeByDeviceIdAction::new);
        PluginActionManager.getInstance().appendAction("getDeviceAttributesMapForDevice", GetDeviceAttributeByFamilyIdAction::new);
        PluginActionManager.getInstance().appendAction("getDeviceInfoMapForDevice", GetDeviceInfoByFamilyIdAction::new);

        // Starting a board FOTA takes fota info as its input and pairs with the check and status
        // entries above.
        PluginActionManager.getInstance().appendAction("startBoardFotaWithFotaInfoForDevice", StartBoardFotaWithFotaInfoAction::new);

        // These quick-bind connection actions all come from the same quickbind package.
        PluginActionManager.getInstance().appendAction("bindDeviceWithoutWifiForDevice", BindDeviceWithoutWifi::new);
        PluginActionManager.getInstance().appendAction("connectDeviceForDevice", ConnectDevice::new);
        PluginActionManager.getInstance().appendAction("disconnectDeviceForDevice", DisconnectDevice::new);
        PluginActionManager.getInstance().appendAction("qcConnectDeviceForDevice", QCConnectDevice::new);
        PluginActionManager.getInstance().appendAction("qcDisconnectDeviceForDevice", QCDisconnectDevice::new);
        PluginActionManager.getInstance().appendAction("updateRouterInfoForDevice", UpdateRouterInfo::new);

        // Wake-up, router-config and sleep-state queries come from the usdk package, like the
        // other entries near the top.
        PluginActionManager.getInstance().appendAction("wakeUpForDevice", WakeUpForDevice::new);
        PluginActionManager.getInstance().appendAction("getConfigRouterInfoForDevice", GetConfigRouterInfo::new);
        PluginActionManager.getInstance().appendAction("getSleepStateForDevice", GetSleepState::new);

        // Maps to the by-device-id app function model action.
        PluginActionManager.getInstance().appendAction("getAppFuncModelForDevice", GetAppFuncModelByDeviceIdAction::new);

        // This is the last per-action entry; the shared batch factories come next.
        PluginActionManager.getInstance().appendAction("startBleSearchForDevice", StartBleSearch::new);

        // Runs only on the first init, after the per-action entries are registered, and adds the
        // two platform-aware batch names.
        initBatch();
    }

    /**
     * Registers the same names as init(), but gives each action's fully qualified class name as a
     * string instead of a constructor reference. The compiler cannot check these strings, so a
     * renamed or moved action class must have its string changed by hand to match.
     */
    private void optInit() {
        // Repeats the guard because init() jumps here before its own hasInit check. Without it, a
        // second init() with the toggle on would register everything again.
        if (hasInit.getAndSet(true)) {
            return;
        }
        // 设备组相关接口
        PluginActionManager.getInstance().appendActionClassString("addDevicesToGroupForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.devicegroup.AddDevicesToGroupAction");
        // Each string must spell out the full package plus the simple class name shown in the
        // matching init() entry. For example, CreateGroupAction lives under
        // action.nebula.usdk.devicegroup.
        PluginActionManager.getInstance().appendActionClassString("createDeviceGroupForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.devicegroup.CreateGroupAction");
        PluginActionManager.getInstance().appendActionClassString("deleteDeviceGroupForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.devicegroup.DeleteGroupAction");
        PluginActionManager.getInstance().appendActionClassString("fetchGroupableDeviceListForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.devicegroup.FetchGroupableDeviceListAction");
        PluginActionManager.getInstance().appendActionClassString("getGroupMemberListForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.devicegroup.GetGroupMemberListAction");
        PluginActionManager.getInstance().appendActionClassString("removeDevicesFromGroupForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.devicegroup.RemoveDevicesFromGroupAction");
        //usdk api 蓝牙历史数据同步
        PluginActionManager.getInstance().appendActionClassString("cancelFetchBleHistoryDataForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.CancelFetchBleHistoryDataAction");
        // Strings for the usdk-package actions, each paired with the same key used in init().
        PluginActionManager.getInstance().appendActionClassString("fetchBleHistoryDataForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.FetchBleHistoryDataAction");
        PluginActionManager.getInstance().appendActionClassString("getNetTypeForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.GetDeviceNetType");
        PluginActionManager.getInstance().appendActionClassString("getDeviceNetworkQualityForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.GetDeviceNetworkQualityAction");
        PluginActionManager.getInstance().appendActionClassString("inFocusForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.InFocusAction");
        PluginActionManager.getInstance().appendActionClassString("isBoundForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.IsBoundAction");
        PluginActionManager.getInstance().appendActionClassString("isGroupForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.IsGroupAction");
        PluginActionManager.getInstance().appendActionClassString("outFocusForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.OutFocusAction");

        // Actions from the action.nebula package; the package part of each string differs from the
        // usdk entries above.
        PluginActionManager.getInstance().appendActionClassString("checkBoardFotaInfoForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.CheckBoardFotaInfoAction");
        PluginActionManager.getInstance().appendActionClassString("fetchBoardFotaStatusForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.FetchBoardFotaStatusAction");
        PluginActionManager.getInstance().appendActionClassString("getDeviceInfoByIdForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.GetDeviceAction");
        PluginActionManager.getInstance().appendActionClassString("getDeviceBindInfoForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.GetDeviceBindInfo");
        PluginActionManager.getInstance().appendActionClassString("getDeviceListForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.GetDeviceList");
        PluginActionManager.getInstance().appendActionClassString("getSubDevInfoByIdForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.GetSubDeviceAction");
        PluginActionManager.getInstance().appendActionClassString("getSubDevListForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.GetSubDeviceListAction");
        PluginActionManager.getInstance().appendActionClassString("getSubDevListBySubDevIdForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.GetSubDeviceListBySubDevAction");
        PluginActionManager.getInstance().appendActionClassString("subscribeDeviceChangeForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.SubscribeDeviceChangeAction");
        PluginActionManager.getInstance().appendActionClassString("subscribeDeviceListChangeForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.SubscribeNewDeviceListChangeAction");
        PluginActionManager.getInstance().appendActionClassString("subscribeResourceForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.SubscribeResourceAction");
        PluginActionManager.getInstance().appendActionClassString("subscribeResourceWithDecodeForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.SubscribeResourceWithDecodeAction");
        PluginActionManager.getInstance().appendActionClassString("unsubscribeDeviceListChangeForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.UnsubscribeNewDeviceListChangeAction");
        PluginActionManager.getInstance().appendActionClassString("unsubscribeResourceForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.UnsubscribeResourceAction");
        PluginActionManager.getInstance().appendActionClassString("unsubscribeDeviceChangeForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.UnsubscribeDeviceChangeAction");
        //api
        PluginActionManager.getInstance().appendActionClassString("updateDeviceListForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.UpdateDeviceListAction");
        // Actions from the top-level action package, without the nebula segment.
        PluginActionManager.getInstance().appendActionClassString("updateDeviceListFromLocalForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.UpdateDeviceListFromLocalAction");
        PluginActionManager.getInstance().appendActionClassString("updateDeviceListFromRemoteForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.UpdateDeviceListFromRemoteAction");
        PluginActionManager.getInstance().appendActionClassString("executeOperationForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.ExecuteCommonDeviceOperationAction");
        PluginActionManager.getInstance().appendActionClassString("getDeviceAttributeForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.GetDeviceAttributeByDeviceIdAction");
        PluginActionManager.getInstance().appendActionClassString("getDeviceAttributesMapForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.GetDeviceAttributeByFamilyIdAction");
        PluginActionManager.getInstance().appendActionClassString("getDeviceInfoMapForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.GetDeviceInfoByFamilyIdAction");

        // The FOTA start class lives in action.nebula, so its string uses that package.
        PluginActionManager.getInstance().appendActionClassString("startBoardFotaWithFotaInfoForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.StartBoardFotaWithFotaInfoAction");

        // Quick-bind classes live one level deeper, under action.nebula.usdk.quickbind.
        PluginActionManager.getInstance().appendActionClassString("bindDeviceWithoutWifiForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.quickbind.BindDeviceWithoutWifi");
        PluginActionManager.getInstance().appendActionClassString("connectDeviceForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.quickbind.ConnectDevice");
        PluginActionManager.getInstance().appendActionClassString("disconnectDeviceForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.quickbind.DisconnectDevice");
        PluginActionManager.getInstance().appendActionClassString("qcConnectDeviceForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.quickbind.QCConnectDevice");
        PluginActionManager.getInstance().appendActionClassString("qcDisconnectDeviceForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.quickbind.QCDisconnectDevice");
        PluginActionManager.getInstance().appendActionClassString("updateRouterInfoForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.quickbind.UpdateRouterInfo");

        // WakeUpForDevice here is a class name in action.nebula.usdk and also the key it is
        // registered under.
        PluginActionManager.getInstance().appendActionClassString("wakeUpForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.WakeUpForDevice");
        PluginActionManager.getInstance().appendActionClassString("getConfigRouterInfoForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.GetConfigRouterInfo");
        PluginActionManager.getInstance().appendActionClassString("getSleepStateForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.GetSleepState");

        // Same top-level action package as the update-list entries.
        PluginActionManager.getInstance().appendActionClassString("getAppFuncModelForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.GetAppFuncModelByDeviceIdAction");

        // The final string entry, for the BLE search class in action.nebula.usdk.
        PluginActionManager.getInstance().appendActionClassString("startBleSearchForDevice", "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.StartBleSearch");

        // Both paths register the batch actions the same way, as lambdas, because those factories
        // choose a class by platform, which a single class-name string cannot express.
        initBatch();
    }


    /**
     * Public and without a guard of its own. Within the shown code, init() and optInit() call it
     * only after winning the hasInit check, so it runs once per instance that way.
     */
    public void initBatch() {

        // Builds a new unsubscribe action on every call, unlike the subscribe factory below. A
        // Flutter caller gets the Flutter variant; any other platform gets the Nebula variant.
        PluginActionManager.getInstance().appendAction("batchUnsubscribeDeviceChangeForDevice", (platform) -> {
            if (platform == PluginPlatform.Flutter) {
                return new FlutterUnSubscribeDeviceChangeByFamilyIdAction(platform);
            } else {
                return new NebulaUnSubscribeDeviceChangeByFamilyIdAction(platform);
            }
        });


        // 订阅动作按平台只创建一次并复用
        PluginActionManager.getInstance().appendAction("batchSubscribeDeviceChangeForDevice", (platform) -> {

            // The Flutter branch fills and reuses flutterSubscribe; every other platform uses
            // nebulaSubscribe.
            if (platform == PluginPlatform.Flutter) {
                // For example, the first Flutter request builds action A and stores it. Later
                // Flutter requests get A again, and getSubscribe(Flutter) also returns A. After
                // resetSubscribeDeviceChangeAction(), the next request builds a new action B.
                if (flutterSubscribe == null) {
                    flutterSubscribe = new FlutterSubscribeDeviceChangeByFamilyIdAction(platform);
                }
                return flutterSubscribe;
            } else {
                // Any non-Flutter platform, null included, shares this one cached Nebula action.
                // The check and the assignment are separate steps, not an atomic pair.
                if (nebulaSubscribe == null) {
                    nebulaSubscribe = new NebulaSubscribeDeviceChangeByFamilyIdAction(platform);
                }
                return nebulaSubscribe;
            }
        });


    }
}
