/*
 * Registers every uSDK plugin action with the shared PluginActionManager, pairing each action name
 * with a constructor reference that builds that action from a PluginPlatform. Only one
 * USDKPluginManager exists. Creating it hands it to PluginActionManager as the init interface, so
 * the manager exists only after getInstance has been called once. The init method does the
 * registration. An AtomicBoolean limits init to one run, however many times and from however many
 * threads it is called.
 */
package com.galdarix.uhome.uplus.plugin.usdk;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.usdk.action.AddFOTAListenerAction;
import com.galdarix.uhome.uplus.plugin.usdk.action.AddUpdatePathLinkStateListenerAction;
import com.galdarix.uhome.uplus.plugin.usdk.action.EnterSleepModeAction;
import com.galdarix.uhome.uplus.plugin.usdk.action.ExecOperationAction;
import com.galdarix.uhome.uplus.plugin.usdk.action.GetAbilityAction;
import com.galdarix.uhome.uplus.plugin.usdk.action.GetBleStatusAction;
import com.galdarix.uhome.uplus.plugin.usdk.action.GetFOTAStatusAction;
import com.galdarix.uhome.uplus.plugin.usdk.action.GetLocalStatusAction;
import com.galdarix.uhome.uplus.plugin.usdk.action.GetMap2DForDeviceAction;
import com.galdarix.uhome.uplus.plugin.usdk.action.GetRemoteStatusAction;
import com.galdarix.uhome.uplus.plugin.usdk.action.ReadAttributeAction;
import com.galdarix.uhome.uplus.plugin.usdk.action.RemoveFOTAListenerAction;
import com.galdarix.uhome.uplus.plugin.usdk.action.RemoveUpdatePathLinkStateListenerAction;
import com.galdarix.uhome.uplus.plugin.usdk.action.StartFOTAAction;
import com.galdarix.uhome.uplus.plugin.usdk.action.SubscribeBLEAction;
import com.galdarix.uhome.uplus.plugin.usdk.action.UnsubscribeBLEAction;
import com.galdarix.uhome.uplus.plugin.usdk.action.UserConfirmFOTAAction;
import com.galdarix.uhome.uplus.plugin.usdk.action.WakeUpV2Action;
import com.galdarix.uhome.uplus.plugin.usdk.action.WriteAttributeAction;

import java.util.concurrent.atomic.AtomicBoolean;

public class USDKPluginManager implements ManagerInitInterface {
    /**
     * Runs once, when the holder class below is first initialized. Registering here means
     * PluginActionManager can call back into init without any other setup step.
     */
    private USDKPluginManager() {
        PluginActionManager.getInstance().setManagerInitInterface(this);
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, so INSTANCE, and with
     * it the registration in the constructor, is created lazily and exactly once.
     */
    private static final class Singleton{
        private static final USDKPluginManager INSTANCE = new USDKPluginManager();
    }

    public static USDKPluginManager getInstance(){
        return Singleton.INSTANCE;
    }

    /**
     * Records whether init has started. It is never reset, so the action table can't be filled
     * twice in one process.
     */
    private final AtomicBoolean hasInit = new AtomicBoolean(false);

    @Override
    public void init() {
        // getAndSet returns the old value. The first caller sees false, stores true and goes on,
        // and every later caller sees true and returns. The flag is set before any appendAction
        // call, so a concurrent second caller may return while the first is still registering.
        if (hasInit.getAndSet(true)) {
            return;
        }

        // Each name must match exactly, character for character, the action string the caller
        // sends. Some names are literals here and others come from the action class's ACTION
        // constant, and either kind works.
        PluginActionManager.getInstance().appendAction("getFOTAAbilityForUSDKPlugin", GetAbilityAction::new);

        PluginActionManager.getInstance().appendAction(AddFOTAListenerAction.ACTION, AddFOTAListenerAction::new);

        PluginActionManager.getInstance().appendAction("removeUSDKFOTAListenerForUSDKPlugin", RemoveFOTAListenerAction::new);

        PluginActionManager.getInstance().appendAction("startFOTAForUSDKPlugin", StartFOTAAction::new);

        PluginActionManager.getInstance().appendAction("getFOTAStatusForUSDKPlugin", GetFOTAStatusAction::new);

        PluginActionManager.getInstance().appendAction("userConfirmFOTAForUSDKPlugin", UserConfirmFOTAAction::new);

        PluginActionManager.getInstance().appendAction(EnterSleepModeAction.ACTION, EnterSleepModeAction::new);

        PluginActionManager.getInstance().appendAction("uSDKDevicWakeUpV2Plugin", WakeUpV2Action::new);

        PluginActionManager.getInstance().appendAction("uSDKDevicSubscribeBLEPlugin", SubscribeBLEAction::new);

        PluginActionManager.getInstance().appendAction("uSDKDevicUnsubscribeBLEPlugin", UnsubscribeBLEAction::new);

        PluginActionManager.getInstance().appendAction("uSDKDevicWriteAttributePlugin", WriteAttributeAction::new);

        PluginActionManager.getInstance().appendAction("uSDKDevicReadAttributePlugin", ReadAttributeAction::new);

        PluginActionManager.getInstance().appendAction(ExecOperationAction.ACTION, ExecOperationAction::new);

        PluginActionManager.getInstance().appendAction("uSDKDeviceGetLocalStatusForUSDKPlugin", GetLocalStatusAction::new);

        PluginActionManager.getInstance().appendAction("uSDKDeviceGetRemoteStatusForUSDKPlugin", GetRemoteStatusAction::new);

        PluginActionManager.getInstance().appendAction("uSDKDeviceGetBleStatusForUSDKPlugin", GetBleStatusAction::new);

        PluginActionManager.getInstance().appendAction(AddUpdatePathLinkStateListenerAction.ACTION, AddUpdatePathLinkStateListenerAction::new);

        // Removal is registered under a literal name, while the matching add above uses
        // AddUpdatePathLinkStateListenerAction.ACTION.
        PluginActionManager.getInstance().appendAction("uSDKDeviceRemoveUpdateDeviceStateListenerPlugin", RemoveUpdatePathLinkStateListenerAction::new);

        PluginActionManager.getInstance().appendAction("MapBeautifyTransformForSCSDKPlugin", GetMap2DForDeviceAction::new);
    }
}
