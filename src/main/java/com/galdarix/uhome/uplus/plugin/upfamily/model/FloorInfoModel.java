/*
 * Holds one floor and its rooms as plain fields filled only through setters; nothing in the class
 * reads the values back or checks them, so each field keeps exactly what was last passed in.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.model;

import java.util.List;

/**
 * 楼层信息 with its rooms, serialized with gson. Setters only, like the other models here.
 */
public class FloorInfoModel {

    /**
     * All floor attributes are kept as strings, including the order id and create time, so no
     * number or date parsing happens here.
     */
    private String floorId;
    private String floorName;
    private String floorClass;
    private String floorLabel;
    private String floorLogo;
    private String floorPicture;
    private String floorOrderId;
    private String floorCreateTime;
    /**
     * The list is stored as passed, not copied: later changes to the caller's list show up in the
     * model, and null stays null.
     */
    private List<RoomInfo> rooms;

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setFloorClass(String floorClass) {
        this.floorClass = floorClass;
    }

    public void setFloorLabel(String floorLabel) {
        this.floorLabel = floorLabel;
    }

    public void setFloorLogo(String floorLogo) {
        this.floorLogo = floorLogo;
    }

    public void setFloorPicture(String floorPicture) {
        this.floorPicture = floorPicture;
    }

    public void setFloorOrderId(String floorOrderId) {
        this.floorOrderId = floorOrderId;
    }

    public void setFloorCreateTime(String floorCreateTime) {
        this.floorCreateTime = floorCreateTime;
    }

    public void setRooms(List<RoomInfo> rooms) {
        this.rooms = rooms;
    }
}
