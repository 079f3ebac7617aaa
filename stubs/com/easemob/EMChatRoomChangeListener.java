package com.easemob;

/*
 * Stand-in for part of the Easemob IM 2.x SDK, which no registry serves: changes of the chat rooms
 * the user is in. With no IM server here (see EMChatManager) no other member ever joins, leaves or
 * kicks, so nothing calls these.
 */
public interface EMChatRoomChangeListener {
    void onChatRoomDestroyed(String roomId, String roomName);

    void onMemberJoined(String roomId, String participant);

    void onMemberExited(String roomId, String roomName, String participant);

    void onMemberKicked(String roomId, String roomName, String participant);
}
