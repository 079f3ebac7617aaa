/*
 * Mutable holder for a new room's name, type and floor id. create() is the same as the no-arg
 * constructor, and each field stays null until set. Distinct from CreateFamilyArgs.RoomArgs, which
 * uses roomName and roomClass.
 */
package com.galdarix.uhome.uplus.foundation.operator.args;

import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

/**
 * 在家庭的某一楼层下新建房间的参数: 房间名, 房间类别, 楼层ID.
 */
public class RoomArgs implements OperatorArgs {
    private String name;
    private String type;
    private String floorId;

    public static RoomArgs create() {
        return new RoomArgs();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }
}
