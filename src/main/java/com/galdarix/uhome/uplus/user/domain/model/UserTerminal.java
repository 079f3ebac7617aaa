/*
 * Immutable record of one sign-in by a user on a client: the user name, the client's display name
 * and the action time, all strings set once through the constructor.
 */
package com.galdarix.uhome.uplus.user.domain.model;

/**
 * 用户在某个终端(客户端)上的一条登录记录.
 */
public class UserTerminal {

    private final String userName;

    /** The client's display name (UserTerminalResponse maps client ids to names). */
    private final String clientName;

    /**
     * Kept as the text it arrived in; nothing here parses it.
     */
    private final String actionTime;

    public UserTerminal(String userName, String clientName, String actionTime) {
        this.userName = userName;
        this.clientName = clientName;
        this.actionTime = actionTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getClientName() {
        return clientName;
    }

    public String getActionTime() {
        return actionTime;
    }
}
