/*
 * Adapts a foundation-layer room record to the plugin Room interface. Each getter, from id and
 * name through image and create time, returns the wrapped record's string unchanged, and the
 * create time is not parsed here.
 */
package com.galdarix.uhome.uplus.pluginimpl.userdomain.impl;

import com.galdarix.uhome.uplus.pluginapi.userdomain.family.Room;

public class RoomPluginImpl implements Room {
    private com.galdarix.uhome.uplus.foundation.family.Room room;

    /**
     * Keeps the reference as given, without a null check.
     */
    public RoomPluginImpl(com.galdarix.uhome.uplus.foundation.family.Room originalRoom) {
        this.room = originalRoom;
    }

    @Override
    public String getId() {
        return room.getId();
    }

    @Override
    public String getName() {
        return room.getName();
    }

    @Override
    public String getType() {
        return room.getType();
    }

    @Override
    public String getLogo() {
        return room.getLogo();
    }

    @Override
    public String getLabel() {
        return room.getLabel();
    }

    @Override
    public String getImage() {
        return room.getImage();
    }

    @Override
    public String getCreateTime() {
        return room.getCreateTime();
    }
}
