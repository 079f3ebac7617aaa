/*
 * One floor of a family home, with its display attributes, an order id and the rooms it contains.
 */
package com.galdarix.uhome.uplus.pluginapi.userdomain.family;

import java.util.List;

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
