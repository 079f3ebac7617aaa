/*
 * A mutable record of a device's room and floor ids and names and its room class, with value
 * equality over all five fields.
 */
package com.galdarix.uhome.uplus.fabricengine.device;

import java.io.Serializable;
import java.util.Objects;

/**
 * 房间信息: the room and floor a device is placed in.
 */
public class FabricRoomInfo implements Serializable {

    private String roomId;
    private String roomName;
    private String roomClass;
    private String floorId;
    private String floorName;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomClass() {
        return roomClass;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FabricRoomInfo that = (FabricRoomInfo) o;
        // Two rooms are equal only when all five fields match, with nulls matching nulls; a room
        // with the same id but a new name is a different value.
        return Objects.equals(roomId, that.roomId) && Objects.equals(roomName, that.roomName)
                && Objects.equals(roomClass, that.roomClass) && Objects.equals(floorId, that.floorId)
                && Objects.equals(floorName, that.floorName);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal rooms hash alike.
        return Objects.hash(roomId, roomName, roomClass, floorId, floorName);
    }
}
