package com.easemob.chat;

/*
 * Stand-in for the Easemob IM 2.x SDK's chat room record, which no registry serves. Rooms are only
 * known locally (see EMChatManager): a joined room has its id as name and nick, and no description.
 */
public class EMChatRoom {
    private final String roomId;
    private String name;
    private String description;

    public EMChatRoom(String roomId) {
        this.roomId = roomId;
        this.name = roomId;
    }

    /** The room id. */
    public String getUsername() {
        return roomId;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
