/*
 * Registers the family-plugin actions with the shared PluginActionManager by pairing the name a
 * caller sends with the fully qualified name of the class that handles it. The pairs are grouped
 * by area: rooms, floors, members, family records, devices and device sharing. Each name ends in
 * ForFamily, and the classes sit in subpackages of upfamily.action named after their group.
 * Nothing here loads or checks the classes; they are given only as strings.
 */
package com.galdarix.uhome.uplus.plugin.upfamily;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;

/**
 * Holds only the static registration method and no state.
 */
public class UpFamilyPluginRegister {

    /**
     * Appends 33 name-to-class pairs, and what a second call or an already present name does
     * depends on PluginActionManager's appendActionClassString.
     */
    public static void registerAction(){
        //family room
        PluginActionManager.getInstance().appendActionClassString("updateRoomNameForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.room.UpdateRoomNameAction");
        // The call name and the class name need not match: refreshRoomListForFamily is handled by
        // UpdateRoomListAction, so trace a call by the registered string, not by the class name.
        PluginActionManager.getInstance().appendActionClassString("refreshRoomListForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.room.UpdateRoomListAction");
        PluginActionManager.getInstance().appendActionClassString("familyAddRoomForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.room.AddFamilyRoomAction");
        PluginActionManager.getInstance().appendActionClassString("familyRemoveRoomForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.room.RemoveFamilyRoomAction");
        PluginActionManager.getInstance().appendActionClassString("moveDevicesToOtherRoomForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.room.MoveDevicesToOtherRoomAction");
        PluginActionManager.getInstance().appendActionClassString("saveRoomsOrderForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.room.SaveRoomsOrderAction");
        //family floor
        PluginActionManager.getInstance().appendActionClassString("createFamilyFloorForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.floor.CreateFamilyFloorAction");
        PluginActionManager.getInstance().appendActionClassString("deleteFamilyFloorForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.floor.DeleteFamilyFloorAction");
        PluginActionManager.getInstance().appendActionClassString("editFamilyFloorForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.floor.EditFamilyFloorAction");
        //members
        PluginActionManager.getInstance().appendActionClassString("changeFamilyAdminForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.member.ChangeFamilyAdminAction");
        // Some member names put the role first, such as adminDeleteMemberForFamily for
        // DeleteMemberAsAdminAction, while others put it last, so callers must use the exact
        // string registered.
        PluginActionManager.getInstance().appendActionClassString("deleteFamilyAsAdminForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.member.DeleteFamilyAsAdminAction");
        PluginActionManager.getInstance().appendActionClassString("adminDeleteMemberForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.member.DeleteMemberAsAdminAction");
        PluginActionManager.getInstance().appendActionClassString("exitFamilyAsAdminForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.member.ExitFamilyAsAdminAction");
        PluginActionManager.getInstance().appendActionClassString("exitFamilyAsMemberForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.member.ExitFamilyAsMemberAction");
        PluginActionManager.getInstance().appendActionClassString("adminInviteMemberForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.member.InviteMemberAsAdminAction");
        // updateDeviceNameForFamily is grouped with members and its class sits in action.member,
        // apart from updateAndCheckDeviceNameForFamily in action.device.
        PluginActionManager.getInstance().appendActionClassString("updateDeviceNameForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.member.UpdateDeviceNameAction");
        PluginActionManager.getInstance().appendActionClassString("addVirtualMemberForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.member.AddVirtualMemberAction");
        PluginActionManager.getInstance().appendActionClassString("modifyVirtualMemberForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.member.ModifyVirtualMemberAction");
        PluginActionManager.getInstance().appendActionClassString("queryFirstMemberForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.member.QueryFirstMemberAction");
        PluginActionManager.getInstance().appendActionClassString("modifyMemberRoleForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.member.ModifyMemberRoleAction");
        // Role changes for members and for virtual members are registered under two separate
        // names, each with its own class.
        PluginActionManager.getInstance().appendActionClassString("modifyVirtualMemberRoleForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.member.ModifyVirtualMemberRoleAction");
        //family
        PluginActionManager.getInstance().appendActionClassString("createFamilyForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.family.CreateFamilyAction");
        PluginActionManager.getInstance().appendActionClassString("getCurrentFamilyForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.family.GetCurrentFamilyAction");
        // getFamiliesForFamily maps to GetFamilyMapAction, another case where the call name and
        // the class name differ.
        PluginActionManager.getInstance().appendActionClassString("getFamiliesForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.family.GetFamilyMapAction");
        PluginActionManager.getInstance().appendActionClassString("setCurrentFamilyForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.family.SetCurrentFamilyAction");
        PluginActionManager.getInstance().appendActionClassString("updateFamilyInfoForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.family.UpdateFamilyInfoAction");
        PluginActionManager.getInstance().appendActionClassString("queryFamilyInfoForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.family.QueryFamilyInfoAction");
        //device
        PluginActionManager.getInstance().appendActionClassString("moveDevicesToFamilyForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.device.MoveDevicesToFamilyAction");
        // The name uses the singular device while the class is UnbindDevicesFromFamilyAction.
        PluginActionManager.getInstance().appendActionClassString("unbindDeviceFromFamilyForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.device.UnbindDevicesFromFamilyAction");
        PluginActionManager.getInstance().appendActionClassString("removeDevicesFromFamilyForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.device.RemoveDevicesFromFamilyAction");
        PluginActionManager.getInstance().appendActionClassString("updateAndCheckDeviceNameForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.device.UpdateAndCheckDeviceNameAction");
        //device sharing
        PluginActionManager.getInstance().appendActionClassString("confirmDeviceSharingRelationForFamily", "com.galdarix.uhome.uplus.plugin.upfamily.action.device.ConfirmDeviceSharingRelationAction");
        // The sharing actions sit in action.device like the device group above, and this name
        // equals the ACTION constant that CancelDeviceSharingRelationAction returns from
        // getAction, so keep the two strings equal when renaming either.
        PluginActionManager.getInstance().appendActionClassString("cancelDeviceSharingRelationForFamily","com.galdarix.uhome.uplus.plugin.upfamily.action.device.CancelDeviceSharingRelationAction");
    }
}
