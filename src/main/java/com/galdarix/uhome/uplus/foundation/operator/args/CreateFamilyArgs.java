/*
 * Mutable holder of the data for creating a family, passed as args to OperatorManager.operate.
 * create() returns an empty instance, and every field stays null until its setter is called.
 * Coordinates and city code are kept as Strings.
 */
package com.galdarix.uhome.uplus.foundation.operator.args;

import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import java.util.List;

/**
 * 创建家庭的参数: 名称, 位置与初始房间.
 */
public class CreateFamilyArgs implements OperatorArgs {
    private String name;
    private String position;
    private String longitude;
    private String latitude;
    private String cityCode;
    /**
     * Refers to the nested RoomArgs below, not to the top-level args.RoomArgs in the same package.
     * The list is stored by reference, so changes the caller makes after setting it are visible
     * here.
     */
    private List<RoomArgs> roomArgs;

    public static CreateFamilyArgs create() {
        return new CreateFamilyArgs();
    }

    /**
     * 初始房间: 名称与类别.
     */
    public static class RoomArgs {
        /**
         * Both fields are final, so each initial room is fixed once built.
         */
        private final String roomName;
        private final String roomClass;

        public RoomArgs(String roomName, String roomClass) {
            this.roomName = roomName;
            this.roomClass = roomClass;
        }

        public String getRoomName() {
            return roomName;
        }

        public String getRoomClass() {
            return roomClass;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public List<RoomArgs> getRoomArgs() {
        return roomArgs;
    }

    public void setRoomArgs(List<RoomArgs> roomArgs) {
        this.roomArgs = roomArgs;
    }
}
