/*
 * Owns the family plugin's shared state: the user domain the actions run against and the RxJava
 * scheduler pair. It also registers the plugin's action names with PluginActionManager. The one
 * instance is built lazily by the nested holder class, and its constructor hands that instance to
 * PluginActionManager as the ManagerInitInterface. Calling init() then records 31 pairs of an
 * action name and a fully qualified action class name, guarded so that the registration happens at
 * most once. Actions read the user domain through getUserDomain(), which falls back to the
 * injection provider when nothing was set explicitly.
 */
package com.galdarix.uhome.uplus.plugin.upfamily;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpFamilyPluginManager implements ManagerInitInterface {

    /**
     * Stays null until setUpUserDomain or the first getUserDomain call fills it.
     */
    private UpUserDomain userDomain;

    /**
     * Guards init(); getAndSet lets exactly one caller through even when calls race.
     */
    private AtomicBoolean hasInit = new AtomicBoolean(false);

    /**
     * Defaults to FamilyPluginScheduler; setScheduler swaps it for every later getScheduler
     * caller.
     */
    private FamilyScheduler scheduler = new FamilyPluginScheduler();

    /**
     * Private, so the holder's INSTANCE is the only object, and its creation is what registers it
     * with PluginActionManager.
     */
    private UpFamilyPluginManager() {
        //设置manager初始化接口
        PluginActionManager.getInstance().setManagerInitInterface(this);
    }

    /**
     * An explicitly set domain takes precedence over the provider; passing null makes the next
     * getUserDomain fall back to the provider again.
     */
    public void setUpUserDomain(UpUserDomain userDomain) {
        this.userDomain = userDomain;
    }

    public UpUserDomain getUserDomain() {
        // The provider is asked only when the field is null, and its answer is cached, so later
        // calls return the same object until setUpUserDomain replaces it.
        if (this.userDomain == null)
            userDomain = UpUserDomainInjection.provideUserDomain();
        return userDomain;
    }

    /**
     * The holder class is initialized on the first call here, so the instance and its registration
     * with PluginActionManager come into being then, and the JVM's class-initialization lock makes
     * this thread-safe.
     */
    public static UpFamilyPluginManager getInstance() {
        return Singleton.INSTANCE;
    }

    private static final class Singleton {
        private static final UpFamilyPluginManager INSTANCE = new UpFamilyPluginManager();
    }

    public FamilyScheduler getScheduler() {
        return this.scheduler;
    }

    public void setScheduler(FamilyScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void init() {
        // The first call sees false and continues; any later call sees true and returns at once.
        // The flag flips before the work below, so a concurrent second caller returns even while
        // the first is still registering.
        if (hasInit.getAndSet(true))
            return;

        // Logging is set up before any registration, so nothing logged afterwards runs ahead of
        // initLog.
        FamilyPluginLogger.initLog();

        // Each registration pairs a name ending in "ForFamily" with the class name of the action
        // that serves it. A renamed or moved action class must be updated here too, because the
        // link is only this string. Room actions come first (six), then floor (three), member
        // (twelve), family (six) and device (four).
        PluginActionManager.getInstance().appendActionClassString("updateRoomNameForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.room.UpdateRoomNameAction");
        PluginActionManager.getInstance().appendActionClassString("refreshRoomListForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.room.UpdateRoomListAction");
        PluginActionManager.getInstance().appendActionClassString("familyAddRoomForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.room.AddFamilyRoomAction");
        PluginActionManager.getInstance().appendActionClassString("familyRemoveRoomForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.room.RemoveFamilyRoomAction");
        PluginActionManager.getInstance().appendActionClassString("moveDevicesToOtherRoomForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.room.MoveDevicesToOtherRoomAction");
        PluginActionManager.getInstance().appendActionClassString("saveRoomsOrderForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.room.SaveRoomsOrderAction");

        PluginActionManager.getInstance().appendActionClassString("createFamilyFloorForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.floor.CreateFamilyFloorAction");
        PluginActionManager.getInstance().appendActionClassString("deleteFamilyFloorForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.floor.DeleteFamilyFloorAction");
        PluginActionManager.getInstance().appendActionClassString("editFamilyFloorForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.floor.EditFamilyFloorAction");

        PluginActionManager.getInstance().appendActionClassString("changeFamilyAdminForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.member.ChangeFamilyAdminAction");
        PluginActionManager.getInstance().appendActionClassString("deleteFamilyAsAdminForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.member.DeleteFamilyAsAdminAction");
        PluginActionManager.getInstance().appendActionClassString("adminDeleteMemberForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.member.DeleteMemberAsAdminAction");
        PluginActionManager.getInstance().appendActionClassString("exitFamilyAsAdminForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.member.ExitFamilyAsAdminAction");
        PluginActionManager.getInstance().appendActionClassString("exitFamilyAsMemberForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.member.ExitFamilyAsMemberAction");
        PluginActionManager.getInstance().appendActionClassString("adminInviteMemberForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.member.InviteMemberAsAdminAction");
        PluginActionManager.getInstance().appendActionClassString("updateDeviceNameForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.member.UpdateDeviceNameAction");
        PluginActionManager.getInstance().appendActionClassString("addVirtualMemberForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.member.AddVirtualMemberAction");
        PluginActionManager.getInstance().appendActionClassString("modifyVirtualMemberForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.member.ModifyVirtualMemberAction");
        PluginActionManager.getInstance().appendActionClassString("queryFirstMemberForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.member.QueryFirstMemberAction");
        PluginActionManager.getInstance().appendActionClassString("modifyMemberRoleForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.member.ModifyMemberRoleAction");
        PluginActionManager.getInstance().appendActionClassString("modifyVirtualMemberRoleForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.member.ModifyVirtualMemberRoleAction");

        PluginActionManager.getInstance().appendActionClassString("createFamilyForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.family.CreateFamilyAction");
        PluginActionManager.getInstance().appendActionClassString("getCurrentFamilyForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.family.GetCurrentFamilyAction");
        PluginActionManager.getInstance().appendActionClassString("getFamiliesForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.family.GetFamilyMapAction");
        PluginActionManager.getInstance().appendActionClassString("setCurrentFamilyForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.family.SetCurrentFamilyAction");
        PluginActionManager.getInstance().appendActionClassString("updateFamilyInfoForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.family.UpdateFamilyInfoAction");
        PluginActionManager.getInstance().appendActionClassString("queryFamilyInfoForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.family.QueryFamilyInfoAction");

        // Device actions; the unbind key is the singular "Device" while its class is the plural
        // "Devices".
        PluginActionManager.getInstance().appendActionClassString("moveDevicesToFamilyForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.device.MoveDevicesToFamilyAction");
        PluginActionManager.getInstance().appendActionClassString("unbindDeviceFromFamilyForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.device.UnbindDevicesFromFamilyAction");
        PluginActionManager.getInstance().appendActionClassString("removeDevicesFromFamilyForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.device.RemoveDevicesFromFamilyAction");
        PluginActionManager.getInstance().appendActionClassString("updateAndCheckDeviceNameForFamily",
                "com.galdarix.uhome.uplus.plugin.upfamily.action.device.UpdateAndCheckDeviceNameAction");
    }
}
