/*
 * Read-only view of one floor in a family: its ids, labels and images as strings, plus its rooms.
 */
package com.galdarix.uhome.uplus.foundation.family;

import java.util.List;

/**
 * 家庭中的楼层及其房间.
 */
public interface FloorInfo {
    String getFloorId();

    String getFloorName();

    String getFloorOrderId();

    String getFloorLogo();

    String getFloorLabel();

    String getFloorCreateTime();

    String getFloorClass();

    String getFloorPicture();

    List<Room> getRooms();
}
