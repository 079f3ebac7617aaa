/*
 * Holds one room's id and name, its family id, and display attributes (class, label, logo,
 * picture). Each setter stores the string as given without validation, so null or empty values
 * pass through.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.model;

public class RoomInfo {

    private String roomId;
    private String roomName;
    private String familyId;
    private String roomClass;
    private String roomLabel;
    private String roomLogo;
    private String roomPicture;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * Links the room back to a family by id only; nothing here checks that the family exists.
     */
    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setRoomClass(String roomClass) {
        this.roomClass = roomClass;
    }

    public void setRoomLabel(String roomLabel) {
        this.roomLabel = roomLabel;
    }

    public void setRoomLogo(String roomLogo) {
        this.roomLogo = roomLogo;
    }

    public void setRoomPicture(String roomPicture) {
        this.roomPicture = roomPicture;
    }
}
