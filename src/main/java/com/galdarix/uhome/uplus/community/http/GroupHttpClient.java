package com.galdarix.uhome.uplus.community.http;

import android.content.Context;

import com.galdarix.uhome.uplus.community.bean.ResultHandler;

/**
 * The group calls of the community pages (details, join, reply to an invitation, exit) under the
 * names those pages use; ImServiceManager sends them to the group IM server.
 */
public class GroupHttpClient {

    private static GroupHttpClient instance;

    private final ImServiceManager service;

    private GroupHttpClient(Context context) {
        service = ImServiceManager.getInstance(context);
    }

    public static synchronized GroupHttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new GroupHttpClient(context);
        }
        return instance;
    }

    public void getGroupDetails(String groupId, ResultHandler handler) {
        service.getGroupDetails(groupId, handler);
    }

    public void applyJoinGroup(String reason, String groupId, ResultHandler handler) {
        service.applyForJoinGroup(reason, groupId, handler);
    }

    public void joinGroup(String reason, String groupId, ResultHandler handler) {
        service.applyForJoinGroup(reason, groupId, handler);
    }

    public void replyInvite(int isAgree, String groupId, ResultHandler handler) {
        service.userReplyGroup(isAgree, groupId, handler);
    }

    public void exitGroup(String groupId, ResultHandler handler) {
        service.userOutGroup(groupId, handler);
    }
}
