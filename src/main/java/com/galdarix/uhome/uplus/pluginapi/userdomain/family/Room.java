/*
 * One room on a floor, with its id, name, images, type and creation time.
 */
package com.galdarix.uhome.uplus.pluginapi.userdomain.family;

public interface Room {
    String getId();
    String getName();
    String getImage();
    String getLogo();
    String getLabel();
    String getType();
    String getCreateTime();
}
