/*
 * Presents a foundation-layer floor record as the plugin FloorInfo. Descriptive fields such as
 * name, order id and labels are forwarded as strings, and the room list is converted into plugin
 * Room objects through UserDomainTransformUtil.
 */
package com.galdarix.uhome.uplus.pluginimpl.userdomain.impl;

import com.galdarix.uhome.uplus.pluginapi.userdomain.family.FloorInfo;
import com.galdarix.uhome.uplus.pluginapi.userdomain.family.Room;
import com.galdarix.uhome.uplus.pluginimpl.userdomain.UserDomainTransformUtil;

import java.util.List;

public class FloorInfoPluginImpl implements FloorInfo {
    private com.galdarix.uhome.uplus.foundation.family.FloorInfo floorInfo;

    /**
     * Stores the reference without a null check.
     */
    public FloorInfoPluginImpl(com.galdarix.uhome.uplus.foundation.family.FloorInfo originalFloorInfo) {
        this.floorInfo = originalFloorInfo;
    }

    @Override
    public String getFloorId() {
        return floorInfo.getFloorId();
    }

    @Override
    public String getFloorName() {
        return floorInfo.getFloorName();
    }

    @Override
    public String getFloorOrderId() {
        return floorInfo.getFloorOrderId();
    }

    @Override
    public String getFloorClass() {
        return floorInfo.getFloorClass();
    }

    @Override
    public String getFloorLabel() {
        return floorInfo.getFloorLabel();
    }

    @Override
    public String getFloorLogo() {
        return floorInfo.getFloorLogo();
    }

    @Override
    public String getFloorPicture() {
        return floorInfo.getFloorPicture();
    }

    @Override
    public String getFloorCreateTime() {
        return floorInfo.getFloorCreateTime();
    }

    /**
     * Converts the whole room list on each call; handling of a null list is left to
     * transformToNewRoomList, with no check in this method.
     */
    @Override
    public List<Room> getRooms() {
        return UserDomainTransformUtil.transformToNewRoomList(floorInfo.getRooms());
    }
}
